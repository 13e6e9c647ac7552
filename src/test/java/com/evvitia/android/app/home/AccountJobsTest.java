package com.evvitia.android.app.home;

import static org.junit.Assert.assertNotNull;

import com.evvitia.android.app.AppRun;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import org.junit.Test;

public class AccountJobsTest extends AppRun {

    @Test
    public void smsLoginFromTheStart() {
        startLoggedIn("13800138000");
        assertNotNull(HomeLogicUtil.infoModel.getUserPhone());
        System.out.println(host.describe());
    }
}
