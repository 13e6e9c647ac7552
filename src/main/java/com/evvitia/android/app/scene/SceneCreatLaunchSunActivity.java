/*
 * Lets the user build a sun-based scene launch condition: sunrise or sunset, a city, and a repeat
 * pattern, then returns it as JSON. A caller starts it through launch, which passes any existing
 * condition as a JSON extra and waits on request code 100. setContentView parses that extra, and
 * findViewById fills defaults when none came. onClick and weekSelect only change the shared
 * mLaunchDTO and isCustomWeek, and updataView redraws every control from that state while also
 * rewriting the launch name. While editing, the weekday field holds bare digits; submit joins them
 * with commas and returns the condition with result code 102.
 */
package com.evvitia.android.app.scene;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.WeatherUtil;
import com.evvitia.android.app.home.FamilyLocalActivity;
import com.evvitia.android.app.home.model.CityModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.scene.model.SceneDetailModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述: 场景设置-启动条件-太阳
 */
public class SceneCreatLaunchSunActivity extends BaseActivity {
    /**
     * Opens the editor for a new condition when launchBean is null, or for an existing one
     * otherwise; the caller gets the edited condition back in onActivityResult.
     */
    public static void launch(SceneDetailModel.LaunchDTO launchBean, Activity activity) {
        Intent intent = new Intent(activity, SceneCreatLaunchSunActivity.class);
        if (launchBean != null) {
            // The condition travels as a fastjson string under "launchBean", which setContentView
            // reads back with the same key.
            intent.putExtra("launchBean", JSON.toJSONString(launchBean));
        }
        // Request code 100 is the value the caller must match; the result this screen sends back
        // uses code 102 and the extra "launchBeanJson".
        activity.startActivityForResult(intent, 100);
    }

    /**
     * The condition being edited, shared by every handler; findViewById guarantees that it and its
     * sun part are non-null before any click can arrive.
     */
    private SceneDetailModel.LaunchDTO mLaunchDTO;
    /**
     * True while the custom weekday row is active. The preset options set it back to false, but
     * updataView can only set it to true, so a hand-picked set stays in custom mode until a preset
     * is clicked.
     */
    private boolean isCustomWeek = false;

    @Override
    public void setContentView() {
        setContentView(R.layout.scene_creat_launch_sun_activity);
        // A String is Serializable, so reading the extra this way returns the JSON text that
        // launch stored; when the editor was opened for a new condition, the extra is absent and
        // mLaunchDTO stays null.
        String launchJson = (String) getIntent().getSerializableExtra("launchBean");
        if (launchJson != null) {
            mLaunchDTO = JSON.parseObject(launchJson, SceneDetailModel.LaunchDTO.class);
        }
    }

    @Override
    public void findViewById() {

        // A new condition defaults to a one-time sunrise at the home city: times 1 means once and
        // 0 means repeating, and weekType starts at 0.
        if (mLaunchDTO == null) {
            mLaunchDTO = new SceneDetailModel.LaunchDTO();
            mLaunchDTO.setSrc("sun");
            mLaunchDTO.setLaunchName("仅一次");
            mLaunchDTO.setSun(new SceneDetailModel.LaunchDTO.SunDTO());
            mLaunchDTO.getSun().setWeekType(0);
            mLaunchDTO.getSun().setType("sunRise");
            mLaunchDTO.getSun().setTimes(1);
            mLaunchDTO.getSun().setCityCode(HomeLogicUtil.HOME_LOCAL_CITY_CODE);
        }
        // Every later contains and replace call assumes weekday is non-null.
        if (mLaunchDTO.getSun().getWeekday() == null)
            mLaunchDTO.getSun().setWeekday("");
        // Saved conditions store days as "1,3,5"; stripping the commas gives "135", the digit-only
        // form that weekSelect and updataView test against.
        mLaunchDTO.getSun().setWeekday(mLaunchDTO.getSun().getWeekday().replace(",", ""));

        // Falls back to the home city when the condition has none; if both are empty, no lookup
        // runs, the address text stays blank, and submit is refused until the user picks an
        // address.
        String cityCode = TextUtils.isEmpty(mLaunchDTO.getSun().getCityCode()) ? HomeLogicUtil.HOME_LOCAL_CITY_CODE : mLaunchDTO.getSun().getCityCode();
        if (!TextUtils.isEmpty(cityCode)) {
            // The lookup answers through a callback, which shows the county name and stores the
            // resolved code, so the saved code may be replaced by the one the lookup returns.
            WeatherUtil.getAddressModelForCode(this, cityCode, new WeatherUtil.WeatherBack() {
                @Override
                public void modelBack(CityModel model) {
                    iniTextView(R.id.scene_address_text, model.getCounty());
                    mLaunchDTO.getSun().setCityCode(model.getCode());
                }
            });
        }
        // The first draw happens at once, before the city callback runs; updataView does not touch
        // the address text, so the two do not conflict.
        updataView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with code 101 is handled here, and its extras must carry an "addressJson"
        // string with "province", "city" and "country" keys.
        if (resultCode == 101) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String newAddressStr = bundle.getString("addressJson");
                Map map = JSON.parseObject(newAddressStr, Map.class);
                // The picked address is resolved to a city model in the same way as at startup,
                // replacing both the shown county and the stored city code.
                WeatherUtil.getAddressModelForAddress(this, (String) map.get("province"), (String) map.get("city"), (String) map.get("country"), new WeatherUtil.WeatherBack() {
                    @Override
                    public void modelBack(CityModel model) {
                        iniTextView(R.id.scene_address_text, model.getCounty());
                        mLaunchDTO.getSun().setCityCode(model.getCode());
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item_sunrise_select://日出
                // Type is kept as the literal "sunRise" or "sunSet"; updataView treats anything
                // other than "sunRise" as sunset.
                mLaunchDTO.getSun().setType("sunRise");
                updataView();
                break;
            case R.id.item_sunset_select://日落
                mLaunchDTO.getSun().setType("sunSet");
                updataView();
                break;
            case R.id.item_select_view_0://仅一次
                // "Once" clears the days and sets times to 1, which is the only state in which
                // updataView marks the first option.
                isCustomWeek = false;
                mLaunchDTO.getSun().setTimes(1);
                mLaunchDTO.getSun().setWeekday("");
                updataView();
                break;
            case R.id.item_select_view_1://每天
                isCustomWeek = false;
                // The preset options store full day strings, so "every day" gives "1234567" and
                // updataView then finds all seven digits and marks the second option.
                mLaunchDTO.getSun().setTimes(0);
                mLaunchDTO.getSun().setWeekday("1234567");
                updataView();
                break;
            case R.id.item_select_view_2://工作日
                isCustomWeek = false;
                mLaunchDTO.getSun().setTimes(0);
                mLaunchDTO.getSun().setWeekday("12345");
                updataView();
                break;
            case R.id.item_select_view_3://周末
                isCustomWeek = false;
                mLaunchDTO.getSun().setTimes(0);
                mLaunchDTO.getSun().setWeekday("67");
                updataView();
                break;
            case R.id.item_select_view_4://自定义选择星期
                // Custom mode keeps the current days and only turns on the weekday row; for
                // example, "12345" stays selected until the user toggles a day.
                isCustomWeek = true;
                mLaunchDTO.getSun().setTimes(0);
                updataView();
                break;
            case R.id.item_address_select:
                // Mode 2 asks the picker for an address; its reply comes back through
                // onActivityResult, not through this call.
                FamilyLocalActivity.launch(this, 2, null, null);
                updataView();
                break;
            case R.id.item_select_week_1://星期一
                weekSelect("1");
                break;
            case R.id.item_select_week_2://星期二
                weekSelect("2");
                break;
            case R.id.item_select_week_3://星期三
                weekSelect("3");
                break;
            case R.id.item_select_week_4://星期四
                weekSelect("4");
                break;
            case R.id.item_select_week_5://星期五
                weekSelect("5");
                break;
            case R.id.item_select_week_6://星期六
                weekSelect("6");
                updataView();
                break;
            case R.id.item_select_week_7://星期日
                weekSelect("7");
                break;
            case R.id.bottom_submit:
                // A condition with no city code cannot be saved; the screen stays open so the user
                // can pick an address.
                if (TextUtils.isEmpty(mLaunchDTO.getSun().getCityCode())) {
                    AppUtils.showToast("请设置触发条件地理位置");
                    return;
                }
                // Prefixes the shown address to the schedule name that updataView last chose, so
                // "X" with "工作日" becomes "X | 工作日".
                mLaunchDTO.setLaunchName(getTextView(R.id.scene_address_text).getText() + " | " + mLaunchDTO.getLaunchName());
                List<String> datelist = new ArrayList<>();
                // Splits the digit string into single days, skipping any comma, and joins them
                // with commas: "135" becomes "1,3,5", the form that findViewById strips again on
                // the next edit.
                for (int i = 0; i < mLaunchDTO.getSun().getWeekday().length(); i++) {
                    String week = mLaunchDTO.getSun().getWeekday().substring(i, i + 1);
                    if (!TextUtils.isEmpty(week) && !week.equals(",")) {
                        datelist.add(week);
                    }
                }
                mLaunchDTO.getSun().setWeekday(String.join(",", datelist));
                String launchJson = JSON.toJSONString(mLaunchDTO);
                Intent intent = new Intent();
                intent.putExtra("launchBeanJson", launchJson);
                // Code 102 and the "launchBeanJson" extra are what the caller reads to get the
                // edited condition.
                setResult(102, intent);
                finish();
                break;
        }
    }

    /**
     * Toggles one day digit in the weekday string. A present day is removed only while more than
     * one character remains, so the last selected day cannot be cleared: "135" with "3" gives
     * "15", and "5" with "5" stays "5". An absent day is appended, so "15" with "2" gives "152";
     * order does not matter, because every reader uses contains.
     */
    private void weekSelect(String str) {
        String week = mLaunchDTO.getSun().getWeekday();
        if (week == null) {
            week = "";
        }
        if (week.contains(str)) {
            if (week.length() > 1) {
                // replaceAll treats str as a pattern, which for a single digit matches only that
                // digit.
                week = week.replaceAll(str, "");
            }
        } else {
            week += str;
        }
        mLaunchDTO.getSun().setWeekday(week);
        // Redrawing here lets updataView switch to custom mode or rename the condition once the
        // day set changes.
        updataView();
    }

    /**
     * Rebuilds the whole screen from mLaunchDTO and isCustomWeek, and also sets the launch name to
     * the label of whichever option matches. Options are checked in order, and a later match
     * overwrites an earlier name.
     */
    private void updataView() {
        if (mLaunchDTO.getSun().getType().equals("sunRise")) {
            ImageUrlUtils.setImageResource((ImageView) findViewById(R.id.tv_1), R.mipmap.scene_control_item_select);
            ImageUrlUtils.setImageResource((ImageView) findViewById(R.id.tv_2), R.mipmap.scene_control_item_unselect);
        } else {
            ImageUrlUtils.setImageResource((ImageView) findViewById(R.id.tv_1), R.mipmap.scene_control_item_unselect);
            ImageUrlUtils.setImageResource((ImageView) findViewById(R.id.tv_2), R.mipmap.scene_control_item_select);
        }
        // The five options are, in order: once, every day, weekdays, weekend and custom. Each
        // checks times and the digit set on its own, so any digit string maps to at most one
        // preset.
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                boolean isSelect = mLaunchDTO.getSun().getTimes() == 1 && !isCustomWeek;
                ((TextView) findViewById(R.id.item_select_text_0)).setTextColor(isSelect ? Color.parseColor("#FF5CB5AE") : Color.parseColor("#FF1D1F24"));
                findViewById(R.id.item_select_tag_0).setVisibility(isSelect ? View.VISIBLE : View.GONE);
                if (isSelect) {
                    mLaunchDTO.setLaunchName("仅一次");
                }
            } else if (i == 1) {
                // Matches only when times is 0 and all seven digits are present, outside custom
                // mode.
                boolean isSelect = mLaunchDTO.getSun().getTimes() == 0
                        && mLaunchDTO.getSun().getWeekday().contains("1")
                        && mLaunchDTO.getSun().getWeekday().contains("2")
                        && mLaunchDTO.getSun().getWeekday().contains("3")
                        && mLaunchDTO.getSun().getWeekday().contains("4")
                        && mLaunchDTO.getSun().getWeekday().contains("5")
                        && mLaunchDTO.getSun().getWeekday().contains("6")
                        && mLaunchDTO.getSun().getWeekday().contains("7")
                        && !isCustomWeek;
                ((TextView) findViewById(R.id.item_select_text_1)).setTextColor(isSelect ? Color.parseColor("#FF5CB5AE") : Color.parseColor("#FF1D1F24"));
                findViewById(R.id.item_select_tag_1).setVisibility(isSelect ? View.VISIBLE : View.GONE);
                if (isSelect) {
                    mLaunchDTO.setLaunchName("每天");
                }
            } else if (i == 2) {
                // Weekdays needs 1 to 5 and neither 6 nor 7, so "123456" matches no preset and is
                // shown as custom.
                boolean isSelect = mLaunchDTO.getSun().getTimes() == 0
                        && mLaunchDTO.getSun().getWeekday().contains("1")
                        && mLaunchDTO.getSun().getWeekday().contains("2")
                        && mLaunchDTO.getSun().getWeekday().contains("3")
                        && mLaunchDTO.getSun().getWeekday().contains("4")
                        && mLaunchDTO.getSun().getWeekday().contains("5")
                        && !mLaunchDTO.getSun().getWeekday().contains("6")
                        && !mLaunchDTO.getSun().getWeekday().contains("7")
                        && !isCustomWeek;
                ((TextView) findViewById(R.id.item_select_text_2)).setTextColor(isSelect ? Color.parseColor("#FF5CB5AE") : Color.parseColor("#FF1D1F24"));
                findViewById(R.id.item_select_tag_2).setVisibility(isSelect ? View.VISIBLE : View.GONE);
                if (isSelect) {
                    mLaunchDTO.setLaunchName("工作日");
                }
            } else if (i == 3) {
                // Weekend needs exactly 6 and 7 with none of 1 to 5; for example, "67" matches.
                boolean isSelect = mLaunchDTO.getSun().getTimes() == 0
                        && !mLaunchDTO.getSun().getWeekday().contains("1")
                        && !mLaunchDTO.getSun().getWeekday().contains("2")
                        && !mLaunchDTO.getSun().getWeekday().contains("3")
                        && !mLaunchDTO.getSun().getWeekday().contains("4")
                        && !mLaunchDTO.getSun().getWeekday().contains("5")
                        && mLaunchDTO.getSun().getWeekday().contains("6")
                        && mLaunchDTO.getSun().getWeekday().contains("7")
                        && !isCustomWeek;
                ((TextView) findViewById(R.id.item_select_text_3)).setTextColor(isSelect ? Color.parseColor("#FF5CB5AE") : Color.parseColor("#FF1D1F24"));
                findViewById(R.id.item_select_tag_3).setVisibility(isSelect ? View.VISIBLE : View.GONE);
                if (isSelect) {
                    mLaunchDTO.setLaunchName("周末");
                }
            } else if (i == 4) {
                // A non-empty selection that matches none of the preset patterns switches to custom mode
                if (!(mLaunchDTO.getSun().getWeekday().contains("1")
                        && mLaunchDTO.getSun().getWeekday().contains("2")
                        && mLaunchDTO.getSun().getWeekday().contains("3")
                        && mLaunchDTO.getSun().getWeekday().contains("4")
                        && mLaunchDTO.getSun().getWeekday().contains("5")
                        && mLaunchDTO.getSun().getWeekday().contains("6")
                        && mLaunchDTO.getSun().getWeekday().contains("7")) &&
                        !(mLaunchDTO.getSun().getWeekday().contains("1")
                                && mLaunchDTO.getSun().getWeekday().contains("2")
                                && mLaunchDTO.getSun().getWeekday().contains("3")
                                && mLaunchDTO.getSun().getWeekday().contains("4")
                                && mLaunchDTO.getSun().getWeekday().contains("5")
                                && !mLaunchDTO.getSun().getWeekday().contains("6")
                                && !mLaunchDTO.getSun().getWeekday().contains("7")) &&
                        (mLaunchDTO.getSun().getWeekday().contains("1")
                                || mLaunchDTO.getSun().getWeekday().contains("2")
                                || mLaunchDTO.getSun().getWeekday().contains("3")
                                || mLaunchDTO.getSun().getWeekday().contains("4")
                                || mLaunchDTO.getSun().getWeekday().contains("5")
                                || !mLaunchDTO.getSun().getWeekday().contains("6")
                                || !mLaunchDTO.getSun().getWeekday().contains("7")) &&
                        (mLaunchDTO.getSun().getWeekday().contains("1")
                                || mLaunchDTO.getSun().getWeekday().contains("2")
                                || mLaunchDTO.getSun().getWeekday().contains("3")
                                || mLaunchDTO.getSun().getWeekday().contains("4")
                                || mLaunchDTO.getSun().getWeekday().contains("5")
                                || mLaunchDTO.getSun().getWeekday().contains("6")
                                || mLaunchDTO.getSun().getWeekday().contains("7"))) {
                    // For example, "135" passes every test here and turns custom mode on, while ""
                    // and "67" do not.
                    isCustomWeek = true;
                }
                // The weekday row is visible only in custom mode, so day buttons can only be
                // reached from that state.
                findViewById(R.id.item_select_week_bg).setVisibility(isCustomWeek ? View.VISIBLE : View.GONE);
                ((TextView) findViewById(R.id.item_select_text_4)).setTextColor(isCustomWeek ? Color.parseColor("#FF5CB5AE") : Color.parseColor("#FF1D1F24"));
                findViewById(R.id.item_select_tag_4).setVisibility(isCustomWeek ? View.VISIBLE : View.GONE);
                if (isCustomWeek) {
                    String weekText = "";
                    // Walks days 1 to 7 in order, so the label follows weekday order rather than
                    // the order of the string: "51" gives "一五".
                    for (int weekIndex = 1; weekIndex < 8; weekIndex++) {
                        boolean isWeekSelect = mLaunchDTO.getSun().getWeekday().contains(String.valueOf(weekIndex));
                        int id = 0;
                        String text = "";
                        if (weekIndex == 1) {
                            id = R.id.item_select_week_1;
                            text = "一";
                        } else
                        if (weekIndex == 2) {
                            id = R.id.item_select_week_2;
                            text = "二";
                        } else
                        if (weekIndex == 3) {
                            id = R.id.item_select_week_3;
                            text = "三";
                        } else
                        if (weekIndex == 4) {
                            id = R.id.item_select_week_4;
                            text = "四";
                        } else
                        if (weekIndex == 5) {
                            id = R.id.item_select_week_5;
                            text = "五";
                        } else
                        if (weekIndex == 6) {
                            id = R.id.item_select_week_6;
                            text = "六";
                        } else
                        if (weekIndex == 7) {
                            id = R.id.item_select_week_7;
                            text = "日";
                        }
                        // Each day button shows the selected background exactly when its digit
                        // appears in the weekday string.
                        getView(id).setBackgroundResource(isWeekSelect ? R.drawable.round_week_selected_16 : R.drawable.round_week_unselected_16);
                        //拼接
                        if (isWeekSelect) {
                            weekText += text;
                        }
                    }
                    // Even in custom mode, a set that equals a preset keeps that preset's name: a
                    // hand-picked "1234567" is still named "每天". Any other set is named by its
                    // joined day characters.
                    if (!TextUtils.isEmpty(weekText)) {
                        if (mLaunchDTO.getSun().getWeekday().contains("1")
                                && mLaunchDTO.getSun().getWeekday().contains("2")
                                && mLaunchDTO.getSun().getWeekday().contains("3")
                                && mLaunchDTO.getSun().getWeekday().contains("4")
                                && mLaunchDTO.getSun().getWeekday().contains("5")
                                && mLaunchDTO.getSun().getWeekday().contains("6")
                                && mLaunchDTO.getSun().getWeekday().contains("7")) {
                            mLaunchDTO.setLaunchName("每天");
                        } else if (mLaunchDTO.getSun().getWeekday().contains("1")
                                && mLaunchDTO.getSun().getWeekday().contains("2")
                                && mLaunchDTO.getSun().getWeekday().contains("3")
                                && mLaunchDTO.getSun().getWeekday().contains("4")
                                && mLaunchDTO.getSun().getWeekday().contains("5")
                                && !mLaunchDTO.getSun().getWeekday().contains("6")
                                && !mLaunchDTO.getSun().getWeekday().contains("7")) {
                            mLaunchDTO.setLaunchName("工作日");
                        } else if (!mLaunchDTO.getSun().getWeekday().contains("1")
                                && !mLaunchDTO.getSun().getWeekday().contains("2")
                                && !mLaunchDTO.getSun().getWeekday().contains("3")
                                && !mLaunchDTO.getSun().getWeekday().contains("4")
                                && !mLaunchDTO.getSun().getWeekday().contains("5")
                                && mLaunchDTO.getSun().getWeekday().contains("6")
                                && mLaunchDTO.getSun().getWeekday().contains("7")) {
                            mLaunchDTO.setLaunchName("周末");
                        } else {
                            mLaunchDTO.setLaunchName(weekText);
                        }
                    }
                }
            }
        }
    }
}
