/*
 * Checks the rules of single scene condition editors and of refused saves. Each test opens one
 * editor directly with host.open, clicks option views, submits, and parses the JSON the editor put
 * in its result intent. launch and effective run this click, submit and parse cycle, and sun and
 * weather flatten a DTO so one assertEquals covers several fields. The sun and weather results
 * depend on the static HomeLogicUtil.HOME_LOCAL_CITY_CODE, which tests set before opening those
 * editors; that shared state carries from one step to the next.
 */
package com.evvitia.android.app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.AppRun;
import com.evvitia.android.app.R;
import com.evvitia.android.app.home.FamilyLocalActivity;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.scene.model.SceneDetailModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SceneRulesTest extends AppRun {

    /** 定时条件：各重复方式生成的 cron 与名称 */
    @Test
    public void timingCronAndLaunchNames() {
        startToMain();
        // "Once" sets a wildcard day field and times 1, while the weekend option sets "6-7" and
        // times 0.
        SceneDetailModel.LaunchDTO l = timing(R.id.item_select_view_0);
        assertEquals("00 08 * * *", l.getCron());
        assertEquals("仅一次 | 08:00 执行", l.getLaunchName());
        assertEquals(Integer.valueOf(1), l.getTimes());
        l = timing(R.id.item_select_view_3);
        assertEquals("00 08 * * 6-7", l.getCron());
        assertEquals("周末 | 08:00 执行", l.getLaunchName());
        assertEquals(Integer.valueOf(0), l.getTimes());
        // Custom mode starts with Monday selected, so picking Wednesday and Sunday gives "1,3,7",
        // named by the day characters in that order.
        l = timing(R.id.item_select_view_4, R.id.item_select_week_3, R.id.item_select_week_7);
        assertEquals("00 08 * * 1,3,7", l.getCron());
        assertEquals("一三日 | 08:00 执行", l.getLaunchName());
        // 自定义星期里取消排在最前的一天：cron 不留逗号
        l = timing(R.id.item_select_view_4, R.id.item_select_week_2, R.id.item_select_week_1);
        assertEquals("00 08 * * 2", l.getCron());
        assertEquals("二 | 08:00 执行", l.getLaunchName());
    }

    /**
     * Opens a fresh timing editor for each call, so earlier clicks never carry over.
     */
    private SceneDetailModel.LaunchDTO timing(int... clicks) {
        return launch(host.open(SceneCreatLaunchTimingActivity.class, new Intent()), clicks);
    }

    /** 日出日落：未设地点被拒；选城市后日落+周末；首页已定位时日出+自定义星期 */
    @Test
    public void sunConditions() {
        startToMain();
        // Clearing the home city leaves the editor with no location, so submit is refused with a
        // toast.
        HomeLogicUtil.HOME_LOCAL_CITY_CODE = null;
        Activity a = host.open(SceneCreatLaunchSunActivity.class, new Intent());
        host.click(R.id.bottom_submit);
        assertEquals("请设置触发条件地理位置", ShadowToast.getTextOfLatestToast());
        host.click(R.id.item_address_select);
        ListView cities = await(FamilyLocalActivity.class).findViewById(R.id.listView);
        assertTrue(host.waitFor(() -> cities.getAdapter() != null, 5000));
        // The city list is picked three times in turn, ending at a district whose name becomes the
        // condition name's prefix.
        for (String c : new String[]{"北京市", "北京市", "朝阳区"}) pick(cities, c);
        await(SceneCreatLaunchSunActivity.class);
        SceneDetailModel.LaunchDTO l = launch(a, R.id.item_sunset_select, R.id.item_select_view_3);
        assertEquals("朝阳区 | 周末", l.getLaunchName());
        assertEquals("sun", l.getSrc());
        assertEquals("sunSet 0 6,7 101010300", sun(l));
        // With the home city code set, a freshly opened editor uses it without a city being
        // picked.
        HomeLogicUtil.HOME_LOCAL_CITY_CODE = "101010200";
        l = launch(host.open(SceneCreatLaunchSunActivity.class, new Intent()), R.id.item_select_view_4, R.id.item_select_week_1, R.id.item_select_week_3);
        assertEquals("海淀区 | 一三", l.getLaunchName());
        assertEquals("sunRise 0 1,3 101010200", sun(l));
    }

    private static String sun(SceneDetailModel.LaunchDTO l) {
        return l.getSun().getType() + " " + l.getSun().getTimes() + " " + l.getSun().getWeekday() + " " + l.getSun().getCityCode();
    }

    /** 温湿度、PM2.5、天气：首页所在城市，选项与滚轮的结果 */
    @Test
    public void weatherConditions() {
        startToMain();
        HomeLogicUtil.HOME_LOCAL_CITY_CODE = "101010200";
        Activity a = host.open(SceneCreatLaunchHumitureActivity.class, new Intent());
        host.click(R.id.item_temperature_select);
        // Swiping both wheels moves the comparison and the value, giving "gt 4".
        dial(R.id.picker_dialog_type, R.id.picker_dialog_value);
        SceneDetailModel.LaunchDTO l = launch(a);
        assertEquals("海淀区 | 高于4°C", l.getLaunchName());
        assertEquals("weather temp gt 4 101010200", weather(l));
        a = host.open(SceneCreatLaunchHumitureActivity.class, new Intent());
        host.click(R.id.item_humidity_select);
        dial(R.id.picker_dialog_value);
        assertEquals("weather humidityState eq 潮湿（70%-100%） 101010200", weather(launch(a)));
        l = launch(host.open(SceneCreatLaunchPM25Activity.class, new Intent()), R.id.item_liang_select);
        assertEquals("海淀区 | 良", l.getLaunchName());
        assertEquals("weather pm25State eq 良 101010200", weather(l));
        // Clicking two weather options in a row leaves the second as the chosen one.
        l = launch(host.open(SceneCreatLaunchWeatherActivity.class, new Intent()), R.id.item_xt_select, R.id.item_yt_select);
        assertEquals("海淀区 | 雨天", l.getLaunchName());
        assertEquals("weather conditionState eq 雨天 101010200", weather(l));
        // 编辑已有的天气条件、不改就提交：地址不再叠加
        l = launch(host.open(SceneCreatLaunchWeatherActivity.class, new Intent().putExtra("launchBean", JSON.toJSONString(l))));
        assertEquals("海淀区 | 雨天", l.getLaunchName());
    }

    private static String weather(SceneDetailModel.LaunchDTO l) {
        SceneDetailModel.LaunchDTO.WeatherDTO w = l.getWeather();
        return l.getSrc() + " " + w.getType() + " " + w.getCondition() + " " + w.getValue() + " " + w.getCityCode();
    }

    /** 在弹出的滚轮对话框里把各滚轮往后拨几格，再确定 */
    private void dial(int... wheels) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        long t = android.os.SystemClock.uptimeMillis();
        // Action codes 0, 2 and 1 are MotionEvent ACTION_DOWN, ACTION_MOVE and ACTION_UP, sent
        // with the same y path as a single upward swipe on each wheel in order.
        for (int id : wheels) for (int[] e : new int[][]{{0, 200}, {2, 50}, {1, 50}})
            d.findViewById(id).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        d.findViewById(R.id.select_submit).performClick();
        host.settle();
    }

    private SceneDetailModel.LaunchDTO launch(Activity a, int... clicks) {
        for (int id : clicks) host.click(id);
        host.click(R.id.bottom_submit);
        // Works only after the editor has set its result intent on submit; otherwise the parse has
        // no JSON to read.
        return JSON.parseObject(shadowOf(a).getResultIntent().getStringExtra("launchBeanJson"), SceneDetailModel.LaunchDTO.class);
    }

    /** 生效时间：星期组合的文字与 weekday */
    @Test
    public void effectiveTimeText() {
        startToMain();
        SceneDetailModel.InForceTimeDTO t = effective(R.id.item_select_view_3);
        assertEquals("周末 全天", t.getTitle());
        assertEquals("6,7", t.getWeekday());
        // Custom mode here starts with all seven days selected. Deselecting Tuesday to Friday
        // leaves "1,6,7", and deselecting Saturday and Sunday leaves the workday set.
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
        // An empty model is refused for its missing name before the missing action; the auto
        // preview below also checks the name first.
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
