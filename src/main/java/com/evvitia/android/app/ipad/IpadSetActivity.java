/*
 * Shows the ipad_aty_set layout; findViewById is empty, so it binds no views or listeners.
 */
package com.evvitia.android.app.ipad;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;

public class IpadSetActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.ipad_aty_set);
    }

    @Override
    public void findViewById() {

    }
}
