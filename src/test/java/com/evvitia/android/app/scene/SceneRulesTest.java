package com.evvitia.android.app.scene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.AppRun;
import com.evvitia.android.app.R;
import com.evvitia.android.app.scene.model.SceneDetailModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SceneRulesTest extends AppRun {

    /** 定时条件：各重复方式生成的 cron 与名称 */
    @Test
    public void timingCronAndLaunchNames() {
        startToMain();
        SceneDetailModel.LaunchDTO l = timing(R.id.item_select_view_0);
        assertEquals("00 08 * * *", l.getCron());
        assertEquals("仅一次 | 08:00 执行", l.getLaunchName());
        assertEquals(Integer.valueOf(1), l.getTimes());
        l = timing(R.id.item_select_view_3);
        assertEquals("00 08 * * 6-7", l.getCron());
        assertEquals("周末 | 08:00 执行", l.getLaunchName());
        assertEquals(Integer.valueOf(0), l.getTimes());
        l = timing(R.id.item_select_view_4, R.id.item_select_week_3, R.id.item_select_week_7);
        assertEquals("00 08 * * 1,3,7", l.getCron());
        assertEquals("一三日 | 08:00 执行", l.getLaunchName());
    }

    private SceneDetailModel.LaunchDTO timing(int... clicks) {
        Activity a = host.open(SceneCreatLaunchTimingActivity.class, new Intent());
        for (int id : clicks) host.click(id);
        host.click(R.id.bottom_submit);
        return JSON.parseObject(shadowOf(a).getResultIntent().getStringExtra("launchBeanJson"), SceneDetailModel.LaunchDTO.class);
    }

    /** 生效时间：星期组合的文字与 weekday */
    @Test
    public void effectiveTimeText() {
        startToMain();
        SceneDetailModel.InForceTimeDTO t = effective(R.id.item_select_view_3);
        assertEquals("周末 全天", t.getTitle());
        assertEquals("6,7", t.getWeekday());
        t = effective(R.id.item_select_view_4, R.id.item_select_week_2, R.id.item_select_week_3, R.id.item_select_week_4, R.id.item_select_week_5);
        assertEquals("一六日 全天", t.getTitle());
        assertEquals("1,6,7", t.getWeekday());
        t = effective(R.id.item_select_view_4, R.id.item_select_week_6, R.id.item_select_week_7);
        assertEquals("工作日 全天", t.getTitle());
    }

    private SceneDetailModel.InForceTimeDTO effective(int... clicks) {
        Activity a = host.open(SceneCreatEffectiveTimeActivity.class, new Intent());
        for (int id : clicks) host.click(id);
        host.click(R.id.bottom_submit);
        return JSON.parseObject(shadowOf(a).getResultIntent().getStringExtra("inForceTimeDTO"), SceneDetailModel.InForceTimeDTO.class);
    }

    /** 保存被拒：无名称、无执行任务 */
    @Test
    public void refusedSaves() {
        startToMain();
        Intent i = new Intent().putExtra(ScenePreviewHandActivity.class.getSimpleName(), new SceneDetailModel());
        host.open(ScenePreviewHandActivity.class, i);
        host.click(R.id.bottom_submit);
        assertEquals("场景名称不可为空", ShadowToast.getTextOfLatestToast());
        host.click(R.id.item_scene_name_set);
        ((android.widget.EditText) host.current().findViewById(R.id.et_modify)).setText("空场景");
        host.click(R.id.tv_sure);
        host.click(R.id.bottom_submit);
        assertEquals("最少添加一条执行任务", ShadowToast.getTextOfLatestToast());
        i = new Intent().putExtra(ScenePreviewAutoActivity.class.getSimpleName(), new SceneDetailModel());
        host.open(ScenePreviewAutoActivity.class, i);
        host.click(R.id.bottom_submit);
        assertEquals("场景名称不可为空", ShadowToast.getTextOfLatestToast());
    }
}
