/*
 * Drives the scene screens end to end under Robolectric, mixing UI steps through the inherited
 * host with direct cloud calls made by call. Each test seeds devices or rooms through call, moves
 * through the screens with host.click, row and text, then reads the saved scene back through call
 * to check what the UI stored. Asynchronous results are polled with host.waitFor and a 5000 ms
 * limit. text looks in the showing dialog before the current activity window, so row and the
 * checks prefer dialog content. launch and tpl turn an editor's result intent into a LaunchDTO and
 * a flat string, so one assertEquals covers several fields.
 */
package com.evvitia.android.app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitia.android.app.AppRun;
import com.evvitia.stub.host.AndroidHost;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.listener.NetBackImp;
import com.evvitia.android.app.common.utils.ApiUrlUtil;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.MainActivity;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.scene.model.SceneDetailModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Extends AppRun, which supplies the host and cloud fields and the startLoggedIn, startToMain,
 * await and pick helpers used here without a declaration.
 */
public class SceneJobsTest extends AppRun {

    @Test
    public void manualSceneSaveRunEditDelete() {
        startLoggedIn("13800138101");
        // Seeds a lamp and a room through the API first, so the scene editors have a device and a
        // room to list.
        call(HomeUrl.EQUIPMENT_ADD_BLUETOOTH, "productId", "p_lamp", "mac", "AA01", "deviceName", "台灯", "homeId", HomeLogicUtil.HOME_ID);
        call(HomeUrl.ROOM_ADD, "homeId", HomeLogicUtil.HOME_ID, "roomName", "卧室");
        host.click(R.id.area_bottom_4);
        host.click(R.id.iv_add_room);
        await(SceneAddSelectActivity.class);
        host.click(R.id.item_bg_one);
        // Picking the first scene type shows a tips area that must be agreed to before the
        // hand-run preview opens.
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.area_tips).getVisibility());
        host.click(R.id.tv_agree);
        ScenePreviewHandActivity hand = await(ScenePreviewHandActivity.class);
        host.click(R.id.item_scene_name_set);
        ((EditText) hand.findViewById(R.id.et_modify)).setText("晚安");
        host.click(R.id.tv_sure);
        host.click(R.id.scene_head_image);
        // The icon grid arrives in a dialog, so this waits until the dialog is showing and the
        // grid is present; grid child index 2 is checked below as an icon ending in
        // scene_logo_3.png.
        assertTrue(host.waitFor(() -> dialog() != null && dialog().findViewById(R.id.gv_info) != null, 5000));
        ((ViewGroup) dialog().findViewById(R.id.gv_info)).getChildAt(2).performClick();
        host.clickText("确定");
        host.click(R.id.scene_address_set);
        assertTrue(host.waitFor(() -> text("卧室") != null, 5000));
        row("卧室");
        host.clickText("确定");
        // Turns the shortcut switch on; the saved scene later reports shortcutLabel 1.
        host.click(R.id.scen_kj_switch);
        host.click(R.id.item_add_task);
        host.click(R.id.item_bg_one);
        await(SceneCreatDeviceAddAvtivity.class);
        // The result of this wait is not asserted; if the text never appears, row fails with its
        // own message naming the missing text.
        host.waitFor(() -> text("开关") != null, 5000);
        row("开关");
        host.clickText("确定");
        await(ScenePreviewHandActivity.class);
        host.click(R.id.bottom_submit);
        await(MainActivity.class);
        assertTrue(host.waitFor(() -> text("晚安") != null, 5000));
        // Reads the list straight from the cloud, so the checks cover what was stored rather than
        // what is drawn; index 0 is the only manual scene this test has created.
        JSONObject saved = call(HomeUrl.SCENE_LIST_MY, "spaceId", HomeLogicUtil.HOME_ID).optJSONArray("manual").optJSONObject(0);
        assertEquals("卧室", saved.optString("roomName"));
        assertTrue(saved.optString("icon").endsWith("scene_logo_3.png"));
        assertEquals(1, saved.optInt("shortcutLabel"));
        // 执行
        host.clickText("执行");
        // Running the scene is judged only by the latest toast text.
        assertTrue(host.waitFor(() -> "场景操作成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // 打开、改名保存
        row("晚安");
        await(ScenePreviewHandActivity.class);
        // The reopened preview shows the device action as the device name with a leading dash,
        // next to the room.
        assertTrue(host.waitFor(() -> text("-台灯") != null && text("卧室") != null, 5000));
        host.click(R.id.item_scene_name_set);
        ((EditText) host.current().findViewById(R.id.et_modify)).setText("晚安模式");
        host.click(R.id.tv_sure);
        host.click(R.id.bottom_submit);
        await(MainActivity.class);
        assertTrue(host.waitFor(() -> text("晚安模式") != null, 5000));
        // 删除
        row("晚安模式");
        await(ScenePreviewHandActivity.class);
        // The right header action asks for confirmation; after it, the name must vanish from the
        // main list.
        host.click(R.id.aty_head_tv_right);
        host.clickText("确定");
        await(MainActivity.class);
        assertTrue(host.waitFor(() -> text("晚安模式") == null, 5000));
    }

    @Test
    public void autoSceneConditionsActionsSwitchDelete() {
        startLoggedIn("13800138102");
        call(HomeUrl.EQUIPMENT_ADD_BLUETOOTH, "productId", "p_lamp", "mac", "AA02", "deviceName", "台灯", "homeId", HomeLogicUtil.HOME_ID);
        call(HomeUrl.EQUIPMENT_ADD_BLUETOOTH, "productId", "p_ceiling", "mac", "AA03", "deviceName", "吸顶灯", "homeId", HomeLogicUtil.HOME_ID);
        call(HomeUrl.ROOM_ADD, "homeId", HomeLogicUtil.HOME_ID, "roomName", "客厅");
        host.click(R.id.area_bottom_4);
        host.click(R.id.iv_add_room);
        host.click(R.id.item_bg_tow);
        host.click(R.id.tv_agree);
        ScenePreviewAutoActivity auto = await(ScenePreviewAutoActivity.class);
        host.click(R.id.item_scene_name_set);
        ((EditText) auto.findViewById(R.id.et_modify)).setText("回家");
        host.click(R.id.tv_sure);
        // With only a name set, submit is refused at once with the trigger toast, so this check
        // reads the toast synchronously.
        host.click(R.id.bottom_submit);
        assertEquals("最少添加一条触发条件", ShadowToast.getTextOfLatestToast());
        // 条件：工作日定时、设备状态
        host.click(R.id.item_add_task_top);
        host.click(R.id.item_bg_tow);
        await(SceneCreatLaunchTimingActivity.class);
        // Option 2 of the timing editor is the weekday repeat, saved below as cron "00 08 * *
        // 1-5", meaning minute 00, hour 08, days 1 to 5.
        host.click(R.id.item_select_view_2);
        host.click(R.id.bottom_submit);
        host.click(R.id.item_add_task_top);
        host.click(R.id.item_bg_one);
        await(SceneCreatDeviceAddAvtivity.class);
        host.waitFor(() -> text("开关") != null, 5000);
        row("开关");
        host.clickText("确定");
        await(ScenePreviewAutoActivity.class);
        host.click(R.id.bottom_submit);
        // Two triggers now exist, so the next refusal is for the missing action instead.
        assertEquals("最少添加一条执行任务", ShadowToast.getTextOfLatestToast());
        // 动作：批量开灯、延时
        host.click(R.id.item_add_task);
        host.click(R.id.item_bg_tow);
        await(SceneBatchSelectActionAvtivity.class);
        host.waitFor(() -> text("照明") != null, 5000);
        // The row with the text "开" in the batch action list leads to the device picker.
        row("开");
        await(SceneBatchSelectDeviceAvtivity.class);
        host.waitFor(() -> text("吸顶灯") != null, 5000);
        host.click(R.id.tv_2);
        host.click(R.id.bottom_submit);
        await(ScenePreviewAutoActivity.class);
        host.click(R.id.item_add_task);
        host.click(R.id.item_bg_three);
        // Wheel index 2 of the delay picker dialog is swiped once by drag; with the batch step,
        // the save holds 3 actions in all.
        ViewGroup wheels = (ViewGroup) dialog().findViewById(R.id.hour_second_picker_dialog);
        drag(wheels.getChildAt(2));
        host.clickText("确定");
        await(ScenePreviewAutoActivity.class);
        // 生效时间：工作日
        host.click(R.id.timer_select);
        await(SceneCreatEffectiveTimeActivity.class);
        host.click(R.id.item_select_view_2);
        host.click(R.id.bottom_submit);
        // The label is read from the preview activity kept from the earlier await, after the
        // effective-time editor has returned.
        assertEquals("工作日 全天", ((TextView) auto.findViewById(R.id.timer_select_text)).getText().toString());
        host.click(R.id.bottom_submit);
        await(MainActivity.class);
        assertTrue(host.waitFor(() -> text("回家") != null, 5000));
        JSONObject item = call(HomeUrl.SCENE_LIST_MY, "spaceId", HomeLogicUtil.HOME_ID).optJSONArray("automatic").optJSONObject(0);
        JSONObject saved = call(HomeUrl.SCENE_DETAIL, "sceneId", item.optString("sceneId"));
        assertEquals("00 08 * * 1-5", saved.optJSONArray("launch").optJSONObject(0).optString("cron"));
        // Trigger index 1 is the device condition, and its on state is stored as the string
        // "true".
        assertEquals("true", saved.optJSONArray("launch").optJSONObject(1).optJSONObject("deviceTpl").optString("launchValue"));
        assertEquals(3, saved.optJSONArray("action").length());
        assertEquals("1,2,3,4,5", saved.optJSONObject("inForceTime").optString("weekday"));
        // 列表里关闭自动场景
        assertEquals(1, item.optInt("enabled"));
        host.click(R.id.tap_2);
        assertTrue(host.waitFor(() -> call(HomeUrl.SCENE_DETAIL, "sceneId", item.optString("sceneId")).optInt("enabled") == 0
                && shadowOf(((android.widget.ImageView) host.current().findViewById(R.id.tap_2)).getDrawable()).getCreatedFromResId() == R.mipmap.scene_zx_open, 5000));
        // 打开、删除
        row("回家");
        await(ScenePreviewAutoActivity.class);
        // host.describe() is the failure message, so a timeout reports what was on screen.
        assertTrue(host.describe(), host.waitFor(() -> text("-吸顶灯") != null, 5000));
        host.click(R.id.aty_head_tv_right);
        host.clickText("确定");
        await(MainActivity.class);
        assertTrue(host.waitFor(() -> text("回家") == null, 5000));
    }

    @Test
    public void templateAppliedThenLogsPaged() {
        startLoggedIn("13800138103");
        call(HomeUrl.EQUIPMENT_ADD_BLUETOOTH, "productId", "p_lamp", "mac", "AA04", "deviceName", "台灯", "homeId", HomeLogicUtil.HOME_ID);
        call(HomeUrl.EQUIPMENT_ADD_BLUETOOTH, "productId", "p_curtain", "mac", "AA05", "deviceName", "窗帘", "homeId", HomeLogicUtil.HOME_ID);
        host.click(R.id.area_bottom_4);
        // Opens the template list and picks the sleep template; its detail shows each action with
        // its own remove icon.
        host.click(R.id.tv_tj);
        assertTrue(host.waitFor(() -> text("睡眠模式") != null, 5000));
        row("睡眠模式");
        await(SceneTJDetailActivity.class);
        assertTrue(host.waitFor(() -> text("关闭窗帘") != null, 5000));
        View r = text("关闭窗帘");
        while (r.findViewById(R.id.aty_head_iv_left) == null) r = (View) r.getParent();
        r.findViewById(R.id.aty_head_iv_left).performClick();
        host.click(R.id.bottom_submit);
        await(MainActivity.class);
        assertTrue(host.waitFor(() -> text("睡眠模式") != null, 5000));
        JSONObject item = call(HomeUrl.SCENE_LIST_MY, "spaceId", HomeLogicUtil.HOME_ID).optJSONArray("manual").optJSONObject(0);
        org.json.JSONArray actions = call(HomeUrl.SCENE_DETAIL, "sceneId", item.optString("sceneId")).optJSONArray("action");
        assertEquals(1, actions.length());
        assertEquals("灯光调暗", actions.optJSONObject(0).optString("actionName"));
        // 执行 11 次后看日志：第一页 10 条，滑到底再载入 1 条
        for (int n = 0; n < 11; n++) call(HomeUrl.SCENE_RUN, "sceneId", item.optString("sceneId"), "spaceId", HomeLogicUtil.HOME_ID);
        host.click(R.id.iv_cj_log);
        SceneLogActivity log = await(SceneLogActivity.class);
        com.evvitia.android.app.common.widget.LoadMoreListView list = log.findViewById(R.id.listMoreView);
        assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 11, 5000));
        // Selects the last position and lets layout settle. The idle scroll callback is then
        // called directly, so the list's load-more check sees the end of the list.
        list.setSelection(10);
        host.settle();
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 12, 5000));
        row("睡眠模式");
        await(SceneLogDetailActivity.class);
        assertTrue(host.waitFor(() -> text("台灯") != null && text("执行成功") != null, 5000));
    }

    /** 设备条件：按分类选设备、定状态；在预览里点开该条件改值 */
    @Test
    public void deviceConditionByCategoryThenEdited() {
        startLoggedIn("13800138104");
        call(HomeUrl.EQUIPMENT_ADD_BLUETOOTH, "productId", "p_lamp", "mac", "AA06", "deviceName", "台灯", "homeId", HomeLogicUtil.HOME_ID);
        call(HomeUrl.EQUIPMENT_ADD_BLUETOOTH, "productId", "p_curtain", "mac", "AA07", "deviceName", "卧室窗帘", "homeId", HomeLogicUtil.HOME_ID);
        // Opens the auto preview directly with an empty model stored under the activity's simple
        // name, skipping the scene type chooser.
        host.open(ScenePreviewAutoActivity.class, new android.content.Intent().putExtra(ScenePreviewAutoActivity.class.getSimpleName(), new SceneDetailModel()));
        host.click(R.id.item_add_task_top);
        host.click(R.id.item_bg_one);
        SceneCreatDeviceAddAvtivity add = await(SceneCreatDeviceAddAvtivity.class);
        host.click(R.id.device_select_type);
        // The type selector opens a popup window; its list is taken from the latest popup and set
        // to the category mode.
        pick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView), "分类");
        assertTrue(host.waitFor(() -> text("照明") != null, 5000));
        // Choosing the curtain category drops the lamp and leaves only the curtain device.
        row("窗帘");
        assertTrue(host.waitFor(() -> text("台灯") == null && text("卧室窗帘") != null, 5000));
        row("开合度");
        // One drag on the value wheel gives 4 here, and the same drag starting from 4 in the edit
        // screen gives 8 below.
        drag(dialog().findViewById(R.id.picker_dialog_value));
        host.clickText("确定");
        await(ScenePreviewAutoActivity.class);
        // The result is read from the finished add activity's result intent, after the preview is
        // back on top.
        SceneDetailModel.LaunchDTO l = launch(add);
        assertEquals("开合度：4 device 卧室窗帘 eq PROP percentControl 4", l.getLaunchName() + " " + l.getSrc() + " " + tpl(l));
        row("开合度：");
        SceneCreatDeviceEditAvtivity edit = await(SceneCreatDeviceEditAvtivity.class);
        assertTrue(host.waitFor(() -> text("4") != null, 5000));
        row("开合度");
        drag(dialog().findViewById(R.id.picker_dialog_value));
        host.clickText("确定");
        await(ScenePreviewAutoActivity.class);
        SceneDetailModel.LaunchDTO e = launch(edit);
        // The edited condition carries a generated id starting with "tempId_", and its name,
        // operator, property and value change to 8.
        assertTrue(e.getLaunchId().startsWith("tempId_"));
        assertEquals("开合度：8 卧室窗帘 eq PROP percentControl 8", e.getLaunchName() + " " + tpl(e));
        assertTrue(host.waitFor(() -> text("8") != null && text("4") == null, 5000));
    }

    /** 定时的自动场景到点执行(日志、场景消息、设备变化)；停用的、不在生效时间内的不执行 */
    @Test
    public void timedAutoSceneRunsAtItsTime() throws Exception {
        startLoggedIn("13800138105");
        String lamp = call(HomeUrl.EQUIPMENT_ADD_BLUETOOTH, "productId", "p_lamp", "mac", "AA08", "deviceName", "台灯", "homeId", HomeLogicUtil.HOME_ID).optString("deviceId");
        // Aims 12 hours ahead. getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday,
        // matching the weekday digits used in cron and weekday strings.
        java.time.LocalDateTime t = java.time.LocalDateTime.now().plusHours(12);
        int day = t.getDayOfWeek().getValue();
        // Builds minute, hour and day-of-week fields; for example, Wednesday at 21:05 gives "05 21
        // * * 3".
        String cron = String.format("%02d %02d * * %d", t.getMinute(), t.getHour(), day);
        // Three scenes share the cron: one enabled and in force today, one disabled, and one in
        // force only on the next day. day % 7 + 1 turns 7 into 1, so Sunday wraps to Monday.
        for (String[] s : new String[][]{{"开灯", "1", "" + day}, {"停用", "0", "" + day}, {"改天", "1", "" + (day % 7 + 1)}}) {
            // org.json accepts single quotes and unquoted keys. The action value is itself a JSON
            // string, so its quotes are escaped for both Java and JSON.
            call(HomeUrl.SCENE_CREAT_EDIT, new JSONObject("{spaceId:'" + HomeLogicUtil.HOME_ID + "',sceneName:'" + s[0] + "',stId:30,enabled:" + s[1]
                    + ",launch:[{src:'timer',times:0,cron:'" + cron + "'}],inForceTime:{type:0,weekday:'" + s[2] + "',startTime:'00:00',endTime:'23:59'}"
                    + ",action:[{type:2,actionName:'开',deviceTpl:{deviceId:'" + lamp + "',modelCode:'powerState',value:'{\\\"powerState\\\":true}'}}]}"));
        }
        // Hands the target time to cloud.tick. The checks below expect only the enabled, in-force
        // scene to have run: it appears in the log, gives one message of type 3, and turns the
        // lamp on.
        cloud.tick(t);
        host.click(R.id.area_bottom_4);
        host.click(R.id.iv_cj_log);
        await(SceneLogActivity.class);
        assertTrue(host.describe(), host.waitFor(() -> text("开灯") != null && text("停用") == null && text("改天") == null, 5000));
        assertEquals(1, call(HomeUrl.MESSAGE, "messageType", "3").optJSONArray("records").length());
        assertEquals("true", call(HomeUrl.EQUIPMENT_DETAIL, "deviceId", lamp).optJSONArray("jsonList").optJSONObject(0).optString("value"));
    }

    /**
     * Editors return their condition as JSON in the "launchBeanJson" extra, which fastjson parses
     * back into a LaunchDTO.
     */
    private static SceneDetailModel.LaunchDTO launch(android.app.Activity a) {
        return com.alibaba.fastjson.JSON.parseObject(shadowOf(a).getResultIntent().getStringExtra("launchBeanJson"), SceneDetailModel.LaunchDTO.class);
    }

    private static String tpl(SceneDetailModel.LaunchDTO l) {
        SceneDetailModel.LaunchDTO.LaunchDeviceTplDTO t = l.getDeviceTpl();
        return t.getDeviceName() + " " + t.getCondition() + " " + t.getModelType() + " " + t.getModelCode() + " " + t.getLaunchValue();
    }

    private void drag(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        // All three events share one timestamp and move from y 200 up to y 50, a single upward
        // swipe that turns a picker wheel by a fixed step.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 200, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, 50, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 50, 0));
    }

    /** 以登录的令牌调用云端接口(如同用户先前在别处的操作)，返回 data */
    private JSONObject call(String url, String... kv) {
        // Turns the alternating key and value arguments into a JSON request body.
        return call(url, new JSONObject(com.evvitia.android.app.common.net.HttpUtils.getParams(kv)));
    }

    private JSONObject call(String url, JSONObject body) {
        // A one-element array lets the anonymous callback hand back its result. Only onSuccess is
        // overridden, so a failed request leaves it null and the wait fails after 5000 ms.
        JSONObject[] out = new JSONObject[1];
        ApiUrlUtil.postUrl(url, new NetBackImp() {
            @Override
            public void onSuccess(JSONObject o) {
                out[0] = o;
            }
        }, body);
        assertTrue(host.waitFor(() -> out[0] != null, 5000));
        // Returns only the "data" member, which is null when the response lacks it.
        return out[0].optJSONObject("data");
    }

    private View text(String t) {
        View d = dialog();
        View v = d == null ? null : AndroidHost.findText(d, t);
        // Falls back to the current activity's window; null when neither the dialog nor the window
        // shows the text.
        return v != null ? v : AndroidHost.findText(host.current().getWindow().getDecorView(), t);
    }

    /** 正在显示的对话框 */
    private static View dialog() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts, so text ignores dismissed dialogs.
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** 点击显示该文字的列表行(监听在行上) */
    private void row(String t) {
        View v = text(t);
        assertTrue("no " + t + " on " + host.describe(), v != null);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        host.settle();
    }
}
