/*
 * Lets the user pick when a scene runs and returns the choice as a five-field cron string plus a
 * run-count flag. The launch DTO arrives as JSON in the intent and is parsed in setContentView.
 * findViewById then fills in defaults, and the DTO is edited through onClick, weekSelect and the
 * time dialog. Every edit rewrites mCronList and calls updataView, which recolors the options and
 * rebuilds the launch name. On submit the fields are joined into the DTO's cron, and the DTO is
 * sent back as JSON with result code 102.
 */
package com.evvitia.android.app.scene;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.scene.model.SceneDetailModel;
import com.evvitia.android.app.scene.utils.MaterialTimeDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * @title 周期设置
 */
public class SceneCreatRunTimeActivity extends BaseActivity {

    /**
     * Cron fields in the order minute, hour, day of month, month, day of week. The default is
     * 08:00 with every other field open. Index 0 is set from the dialog's minute and index 1 from
     * its hour.
     */
    String[] mCronList = new String[]{"00", "08", "*", "*", "*"};
    /**
     * True when the per-weekday picker is active; then mCronList[4] holds a comma list of digits 1
     * to 7, and updataView shows the weekday row.
     */
    boolean isCustomWeek = false;

    private SceneDetailModel.LaunchDTO mLaunchDTO;


    /**
     * Serializes the DTO with fastjson under the key launchBean and starts this screen for a
     * result with request code 100. A null DTO sends no extra, and findViewById builds a fresh
     * one.
     */
    public static void launch(SceneDetailModel.LaunchDTO launchDTO, Activity activity) {
        Intent intent = new Intent(activity, SceneCreatRunTimeActivity.class);
        if (launchDTO != null)
            intent.putExtra("launchBean", JSON.toJSONString(launchDTO));
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.scene_creat_run_time_activity);
        // The extra was put as a String, which is Serializable, so the cast back to String holds.
        Serializable launchBeanSerializable = getIntent().getSerializableExtra("launchBean");
        if (launchBeanSerializable != null)
            mLaunchDTO = JSON.parseObject((String) launchBeanSerializable, SceneDetailModel.LaunchDTO.class);
    }

    @Override
    public void findViewById() {
        // Defaults are source timer and times 1. Times 1 selects the run-once option and 0 the
        // repeating ones in updataView.
        if (mLaunchDTO == null)
            mLaunchDTO = new SceneDetailModel.LaunchDTO();
        if (TextUtils.isEmpty(mLaunchDTO.getSrc()))
            mLaunchDTO.setSrc("timer");
        if (mLaunchDTO.getTimes() == null)
            mLaunchDTO.setTimes(1);
        if (!TextUtils.isEmpty(mLaunchDTO.getCron())) {
            // Only a cron with exactly five space-separated fields replaces the default; e.g. "30
            // 21 * * 1,3" gives minute 30, hour 21 and weekdays 1 and 3.
            String[] cronList = mLaunchDTO.getCron().split(" ");
            if (cronList.length == 5)
                mCronList = cronList;
        }
        // Tidies stray commas in the weekday field before it is tested below.
        mCronList[4] = weekStyleChange(mCronList[4]);

        // matches must fit the whole string, so a single digit like "3" or any comma list like
        // "1,3" counts as custom, while the preset ranges "1-5" and "6-7" and "*" do not.
        if (mCronList[4].contains(",") || mCronList[4].matches("[1-7]"))
            isCustomWeek = true;
        updataView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item_scene_name_bg:
                showDatePickDlg();
                break;
            case R.id.bottom_submit:
                // updataView fills the launch name only when an option matches. It is empty when
                // nothing is chosen or when a custom week has no days left, so submission is
                // refused then.
                if (TextUtils.isEmpty(mLaunchDTO.getLaunchName())) {
                    AppUtils.showToast("请选择启动周期");
                    return;
                }
                // e.g. {"00","08","*","*","1-5"} becomes "00 08 * * 1-5".
                mLaunchDTO.setCron(String.join(" ", mCronList));
                String data = JSON.toJSONString(mLaunchDTO);
                Intent intent = new Intent();
                intent.putExtra("launchBeanJson", data);
                setResult(102, intent);// 把内容返回
                finish();
                break;
            case R.id.item_select_view_0: {
                isCustomWeek = false;
                mLaunchDTO.setTimes(1);
                // Each preset keeps the current minute and hour and replaces the other three
                // fields. The once and every-day presets share "* * *" and differ only by times.
                mCronList = new String[]{mCronList[0], mCronList[1], "*", "*", "*"};
                updataView();
            }
            break;
            case R.id.item_select_view_1:
                isCustomWeek = false;
                mLaunchDTO.setTimes(0);
                mCronList = new String[]{mCronList[0], mCronList[1], "*", "*", "*"};
                updataView();
                break;
            case R.id.item_select_view_2:
                isCustomWeek = false;
                mLaunchDTO.setTimes(0);
                mCronList = new String[]{mCronList[0], mCronList[1], "*", "*", "1-5"};
                updataView();
                break;
            case R.id.item_select_view_3:
                isCustomWeek = false;
                mLaunchDTO.setTimes(0);
                mCronList = new String[]{mCronList[0], mCronList[1], "*", "*", "6-7"};
                updataView();
                break;
            case R.id.item_select_view_4:
                isCustomWeek = true;
                mLaunchDTO.setTimes(0);
                // Custom mode starts with Monday (1) alone selected.
                mCronList = new String[]{mCronList[0], mCronList[1], "*", "*", "1"};
                updataView();
                break;
            case R.id.item_select_week_1:
                weekSelect("1");
                break;
            case R.id.item_select_week_2:
                weekSelect("2");
                break;
            case R.id.item_select_week_3:
                weekSelect("3");
                break;
            case R.id.item_select_week_4:
                weekSelect("4");
                break;
            case R.id.item_select_week_5:
                weekSelect("5");
                break;
            case R.id.item_select_week_6:
                weekSelect("6");
                updataView();
                break;
            case R.id.item_select_week_7:
                weekSelect("7");
                break;
        }
    }

    /**
     * Toggles one weekday digit in the day-of-week field. Removal deletes ",d" first, then a bare
     * d for a leading digit, then trims leftover commas: "1,3" minus 3 gives "1", and "1,3" minus
     * 1 gives ",3" then "3". Adding appends with a comma unless the field is empty: "1,3" plus 5
     * gives "1,3,5".
     */
    private void weekSelect(String week) {
        week = weekStyleChange(week);
        if (mCronList[4].contains(week)) {
            mCronList[4] = mCronList[4].replace("," + week, "");
            mCronList[4] = mCronList[4].replace(week, "");
            mCronList[4] = weekStyleChange(mCronList[4]);
        } else {
            //添加
            if (mCronList[4].isEmpty())
                mCronList[4] += week;
            else
                mCronList[4] += "," + week;
        }
        updataView();
    }

    /**
     * Collapses doubled commas and strips one leading and one trailing comma, e.g. ",3," becomes
     * "3". Null or empty input is returned unchanged.
     */
    private String weekStyleChange(String string) {
        if (TextUtils.isEmpty(string))
            return string;
        if (string.contains(",,"))
            string = string.replace(",,", ",");
        if (string.startsWith(","))
            string = string.substring(1);
        if (string.endsWith(","))
            string = string.substring(0, string.length() - 1);
        return string;
    }

    private void updataView() {
        ((TextView) findViewById(R.id.item_scene_run_time)).setText(mCronList[1] + ":" + mCronList[0]);

        // Indices 0 to 4 map to once, every day, workdays, weekend and custom. Options 0 to 3 are
        // chosen when times and the full cron equal the preset built from the current minute and
        // hour. For example, times 0 with "00 08 * * 6-7" picks weekend. A chosen option colors
        // its text, shows its tag and writes the launch name as label | hour:minute.
        for (int i = 0; i < 5; i++) {
            boolean choose;
            if (i == 0) {
                //仅一次
                choose = mLaunchDTO.getTimes() == 1 && String.join(" ", mCronList).equals(String.join(" ", new String[]{mCronList[0], mCronList[1], "*", "*", "*"}));
                ((TextView) findViewById(R.id.item_select_text_0)).setTextColor(choose ? Color.parseColor("#FF5CB5AE") : Color.parseColor("#FF1D1F24"));
                findViewById(R.id.item_select_tag_0).setVisibility(choose ? View.VISIBLE : View.GONE);
                if (choose)
                    mLaunchDTO.setLaunchName(String.format("仅一次 | %s:%s 执行", mCronList[1], mCronList[0]));
            } else if (i == 1) {
                //每天
                choose = mLaunchDTO.getTimes() == 0 && String.join(" ", mCronList).equals(String.join(" ", new String[]{mCronList[0], mCronList[1], "*", "*", "*"}));
                ((TextView) findViewById(R.id.item_select_text_1)).setTextColor(choose ? Color.parseColor("#FF5CB5AE") : Color.parseColor("#FF1D1F24"));
                findViewById(R.id.item_select_tag_1).setVisibility(choose ? View.VISIBLE : View.GONE);
                if (choose)
                    mLaunchDTO.setLaunchName(String.format("每天 | %s:%s 执行", mCronList[1], mCronList[0]));
            } else if (i == 2) {
                //工作日
                choose = mLaunchDTO.getTimes() == 0 && String.join(" ", mCronList).equals(String.join(" ", new String[]{mCronList[0], mCronList[1], "*", "*", "1-5"}));
                ((TextView) findViewById(R.id.item_select_text_2)).setTextColor(choose ? Color.parseColor("#FF5CB5AE") : Color.parseColor("#FF1D1F24"));
                findViewById(R.id.item_select_tag_2).setVisibility(choose ? View.VISIBLE : View.GONE);
                if (choose)
                    mLaunchDTO.setLaunchName(String.format("工作日 | %s:%s 执行", mCronList[1], mCronList[0]));
            } else if (i == 3) {
                //周末
                choose = mLaunchDTO.getTimes() == 0 && String.join(" ", mCronList).equals(String.join(" ", new String[]{mCronList[0], mCronList[1], "*", "*", "6-7"}));
                ((TextView) findViewById(R.id.item_select_text_3)).setTextColor(choose ? Color.parseColor("#FF5CB5AE") : Color.parseColor("#FF1D1F24"));
                findViewById(R.id.item_select_tag_3).setVisibility(choose ? View.VISIBLE : View.GONE);
                if (choose)
                    mLaunchDTO.setLaunchName(String.format("周末 | %s:%s 执行", mCronList[1], mCronList[0]));
            } else if (i == 4) {
                // The custom option depends only on isCustomWeek, not on matching a template.
                findViewById(R.id.item_select_week_bg).setVisibility(isCustomWeek ? View.VISIBLE : View.GONE);
                ((TextView) findViewById(R.id.item_select_text_4)).setTextColor(isCustomWeek ? Color.parseColor("#FF5CB5AE") : Color.parseColor("#FF1D1F24"));
                findViewById(R.id.item_select_tag_4).setVisibility(isCustomWeek ? View.VISIBLE : View.GONE);
                if (isCustomWeek) {
                    String lanuchName = "";
                    // Digits 1 to 7 map to the Monday through Sunday buttons. Each button is
                    // highlighted if the field contains its digit, and the chosen days' characters
                    // are joined in weekday order, so "3,1" still names Monday then Wednesday.
                    for (int a = 1; a < 8; a++) {
                        boolean chooseWeek = mCronList[4].contains(String.valueOf(a));
                        int id = 0;
                        String weekName = "";
                        if (a == 1) {
                            id = R.id.item_select_week_1;
                            weekName = "一";
                        } else if (a == 2) {
                            id = R.id.item_select_week_2;
                            weekName = "二";
                        } else if (a == 3) {
                            id = R.id.item_select_week_3;
                            weekName = "三";
                        } else if (a == 4) {
                            id = R.id.item_select_week_4;
                            weekName = "四";
                        } else if (a == 5) {
                            id = R.id.item_select_week_5;
                            weekName = "五";
                        } else if (a == 6) {
                            id = R.id.item_select_week_6;
                            weekName = "六";
                        } else if (a == 7) {
                            id = R.id.item_select_week_7;
                            weekName = "日";
                        }
                        getView(id).setBackgroundResource(chooseWeek ? R.drawable.round_week_selected_16 : R.drawable.round_week_unselected_16);
                        if (chooseWeek)
                            lanuchName += weekName;
                    }
                    // An empty launch name here makes submit show the toast instead of returning a
                    // result.
                    if (!TextUtils.isEmpty(lanuchName))
                        mLaunchDTO.setLaunchName(String.format("%s | %s:%s 执行", lanuchName, mCronList[1], mCronList[0]));
                    else
                        mLaunchDTO.setLaunchName("");
                }
            }
        }
    }

    private void showDatePickDlg() {
        // The dialog opens at the current time of day.
        Calendar calendar = Calendar.getInstance();
        MaterialTimeDialog instance = MaterialTimeDialog.getInstance(this,
                0,
                "",
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
        instance.setOnOkClickLitener(new MaterialTimeDialog.OnOkClickLitener() {
            @Override
            public void onOkClick(int hour, int minute, int second) {
                // Two-digit padding keeps the cron and the display consistent: hour 7 and minute 5
                // give "07" and "05", shown as 07:05. Seconds are ignored.
                DecimalFormat df = new DecimalFormat("00");
                mCronList[0] = df.format(minute);
                mCronList[1] = df.format(hour);
                updataView();
            }
        });
        instance.show(getSupportFragmentManager(), "TAG");
    }
}
