/*
 * Lets the user choose the weekdays and the hours in which a scene is in force, by editing an
 * InForceTimeDTO that arrives and leaves as JSON. launch serializes the DTO into the intent, and
 * setContentView parses it back. findViewById fills defaults and strips the commas so the weekday
 * becomes a plain digit string. Clicks change the DTO or the two flags and then call updataView,
 * which redraws the screen and also rewrites the DTO title from the selected days. Submit appends
 * the time range to that title, puts the commas back into the weekday and returns the JSON with
 * result code 103.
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
import com.evvitia.android.app.common.utils.DateTimeUtil;
import com.evvitia.android.app.scene.model.SceneDetailModel;
import com.evvitia.android.app.scene.utils.MaterialTimeDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *   说明: 创建场景选择生效时间界面
 */

public class SceneCreatEffectiveTimeActivity extends BaseActivity {
    /**
     * The scene time being edited, shared by every handler and the only source of the values
     * updataView draws. While this screen is open its weekday holds digits with no separators,
     * such as "12345".
     */
    private SceneDetailModel.InForceTimeDTO mInForceTimeDTO;
    /**
     * Set by the custom-days row and cleared by the three preset rows. While true, the preset rows
     * stay unhighlighted even when the digits match a preset. updataView also sets it when the
     * digits fit no preset, but nothing there clears it.
     */
    boolean isCustomWeek = false;
    /**
     * True when the range is the whole day, 00:00 to 23:59. While true, taps on the begin and end
     * time rows return early and open no picker.
     */
    boolean isAllDay = true;

    /**
     * Opens this screen for a result with request code 100. A null DTO adds no extra, so
     * findViewById builds the default every-day, whole-day selection.
     */
    static public void launch(SceneDetailModel.InForceTimeDTO inForceTimeDTO, Activity activity) {
        Intent intent = new Intent(activity, SceneCreatEffectiveTimeActivity.class);
        if (inForceTimeDTO != null) {
            String inForceTimeDTOJson = JSON.toJSONString(inForceTimeDTO);
            intent.putExtra("inForceTimeDTO", inForceTimeDTOJson);
        }
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.scene_creat_effective_time_activity);
        // The extra is the JSON string written by launch. When it is absent, mInForceTimeDTO stays
        // null until findViewById replaces it.
        String inForceTimeDTOJson = (String) getIntent().getSerializableExtra("inForceTimeDTO");
        if (inForceTimeDTOJson != null) {
            mInForceTimeDTO =
                    JSON.parseObject(inForceTimeDTOJson, SceneDetailModel.InForceTimeDTO.class);
        }
    }

    @Override
    public void findViewById() {
        // Default for a new scene: type 0, all seven days and the full 00:00 to 23:59 range.
        if (mInForceTimeDTO == null) {
            mInForceTimeDTO = new SceneDetailModel.InForceTimeDTO();
            mInForceTimeDTO.setType(0);
            mInForceTimeDTO.setWeekday("1,2,3,4,5,6,7");
            mInForceTimeDTO.setStartTime("00:00");
            mInForceTimeDTO.setEndTime("23:59");
        }
        // An empty string instead of null keeps the contains checks in updataView and weekSelect
        // from failing.
        if (mInForceTimeDTO.getWeekday() == null) {
            mInForceTimeDTO.setWeekday("");
        }
        // Internal form is digits only, for example "1,3,5" becomes "135". The submit branch
        // rebuilds the comma-separated form.
        mInForceTimeDTO.setWeekday(mInForceTimeDTO.getWeekday().replace(",", ""));
        // Whole-day mode is inferred only from the exact pair 00:00 and 23:59, so any other stored
        // range opens with the section option selected.
        isAllDay =
                mInForceTimeDTO.getStartTime().equals("00:00") && mInForceTimeDTO.getEndTime().equals("23:59");
        updataView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Preset rows overwrite the weekday digits and leave custom mode. The custom row only
        // turns custom mode on and keeps the current digits, so they can then be edited with the
        // day buttons.
        switch (v.getId()) {
            case R.id.item_select_view_4:
                isCustomWeek = true;
                updataView();
                break;
            case R.id.item_select_view_1:
                isCustomWeek = false;
                mInForceTimeDTO.setWeekday("1234567");
                updataView();
                break;
            case R.id.item_select_view_2:
                isCustomWeek = false;
                mInForceTimeDTO.setWeekday("12345");
                updataView();
                break;
            case R.id.item_select_view_3:
                isCustomWeek = false;
                mInForceTimeDTO.setWeekday("67");
                updataView();
                break;
            // Each day button toggles one digit through weekSelect, which redraws on its own.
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
            case R.id.item_day_time_select:
                // Choosing whole day resets the stored times, so a previously picked section range
                // is discarded.
                isAllDay = true;
                mInForceTimeDTO.setStartTime("00:00");
                mInForceTimeDTO.setEndTime("23:59");
                updataView();
                break;
            case R.id.item_section_time_select:
                // Choosing a section keeps the current times and makes the begin and end rows
                // respond to taps.
                isAllDay = false;
                updataView();
                break;
            case R.id.item_section_begin:
                if (isAllDay) return;

                showBeginDatePickDlg();
                break;
            case R.id.item_section_end:
                if (isAllDay) return;

                showEndDatePickDlg();
                break;
            case R.id.bottom_submit:
                // Appends to the title that updataView last set. For example, 工作日 with 08:00 and
                // 18:00 gives "工作日 08:00-18:00", and the full-day pair gets " 全天" instead.
                if (mInForceTimeDTO.getStartTime().equals("00:00")
                        && mInForceTimeDTO.getEndTime().equals("23:59")) {
                    mInForceTimeDTO.setTitle(mInForceTimeDTO.getTitle() + " 全天");
                } else {
                    mInForceTimeDTO.setTitle(mInForceTimeDTO.getTitle() + " "
                            + mInForceTimeDTO.getStartTime() + "-" + mInForceTimeDTO.getEndTime());
                }
                // Rebuilds the comma-separated weekday one character at a time, so "135" becomes
                // "1,3,5". Digits keep the order in which they were added, so a day toggled on
                // later comes last.
                List<String> weeks = new ArrayList<>();
                for (int i = 0; i < mInForceTimeDTO.getWeekday().length(); i++) {
                    String itemWeek = mInForceTimeDTO.getWeekday().substring(i, i + 1);
                    if (!TextUtils.isEmpty(itemWeek)) {
                        if (!itemWeek.equals(",")) {
                            weeks.add(itemWeek);
                        }
                    }
                }
                String week = String.join(",", weeks);
                mInForceTimeDTO.setWeekday(week);

                String inForceTimeDTOJson = JSON.toJSONString(mInForceTimeDTO);
                Intent intent = new Intent();
                intent.putExtra("inForceTimeDTO", inForceTimeDTOJson);
                // Returns result code 103 with the JSON under the same extra key that launch uses.
                setResult(103, intent);
                finish();
                break;
        }
    }

    /**
     * Toggles one day digit. A digit already present is removed only when other days remain, so
     * the last selected day cannot be cleared: "12" minus "2" gives "1", but "1" stays "1". A new
     * digit is appended at the end, so "135" plus "2" gives "1352".
     */
    private void weekSelect(String week) {
        String str = mInForceTimeDTO.getWeekday();
        if (str == null) str = "";
        boolean isContain = str.contains(week);

        if (isContain) {
            if (str.length() > 1) {
                str = str.replaceAll(week, "");
            }
        } else {
            str = str + week;
        }
        mInForceTimeDTO.setWeekday(str);
        updataView();
    }

    /**
     * Redraws the screen from mInForceTimeDTO and the two flags, and rewrites the DTO title as a
     * side effect. Rows 1 to 3 read isCustomWeek before row 4 may set it. So for "135" with custom
     * mode off, no preset row lights up, and row 4 then switches to custom and shows the day
     * buttons.
     */
    private void updataView() {
        for (int i = 1; i < 5; i++) {
            if (i == 1) {
                // The every-day row needs all seven digits and custom mode off. It then titles the
                // DTO 每天.
                boolean isTrue =
                        (mInForceTimeDTO.getWeekday().contains("1") && mInForceTimeDTO.getWeekday().contains("2") && mInForceTimeDTO.getWeekday().contains("3") && mInForceTimeDTO.getWeekday().contains("4") && mInForceTimeDTO.getWeekday().contains("5") && mInForceTimeDTO.getWeekday().contains("6") && mInForceTimeDTO.getWeekday().contains("7")) && !isCustomWeek;
                getTextView(R.id.item_select_text_1).setTextColor(isTrue ? Color.parseColor("#FF5CB5AE") : Color.parseColor("#FF1D1F24"));
                getView(R.id.item_select_tag_1).setVisibility(isTrue ? View.VISIBLE : View.GONE);
                if (isTrue) {
                    mInForceTimeDTO.setTitle("每天");
                }
            }
            if (i == 2) {
                // The workday row needs digits 1 to 5 and neither 6 nor 7, for the title 工作日.
                boolean isTrue =
                        (mInForceTimeDTO.getWeekday().contains("1") && mInForceTimeDTO.getWeekday().contains("2") && mInForceTimeDTO.getWeekday().contains("3") && mInForceTimeDTO.getWeekday().contains("4") && mInForceTimeDTO.getWeekday().contains("5") && !mInForceTimeDTO.getWeekday().contains("6") && !mInForceTimeDTO.getWeekday().contains("7")) && !isCustomWeek;
                getTextView(R.id.item_select_text_2).setTextColor(isTrue ? Color.parseColor("#FF5CB5AE") : Color.parseColor("#FF1D1F24"));
                getView(R.id.item_select_tag_2).setVisibility(isTrue ? View.VISIBLE : View.GONE);
                if (isTrue) {
                    mInForceTimeDTO.setTitle("工作日");
                }
            }
            if (i == 3) {
                // The weekend row needs 6 and 7 and none of 1 to 5, for the title 周末.
                boolean isTrue =
                        (!mInForceTimeDTO.getWeekday().contains("1") && !mInForceTimeDTO.getWeekday().contains("2") && !mInForceTimeDTO.getWeekday().contains("3") && !mInForceTimeDTO.getWeekday().contains("4") && !mInForceTimeDTO.getWeekday().contains("5") && mInForceTimeDTO.getWeekday().contains("6") && mInForceTimeDTO.getWeekday().contains("7")) && !isCustomWeek;
                getTextView(R.id.item_select_text_3).setTextColor(isTrue ? Color.parseColor("#FF5CB5AE") : Color.parseColor("#FF1D1F24"));
                getView(R.id.item_select_tag_3).setVisibility(isTrue ? View.VISIBLE : View.GONE);
                if (isTrue) {
                    mInForceTimeDTO.setTitle("周末");
                }
            }
            if (i == 4) {
                // Any non-empty selection that is not every day, workdays or weekend counts as custom
                if (!(mInForceTimeDTO.getWeekday().contains("1") && mInForceTimeDTO.getWeekday().contains("2") && mInForceTimeDTO.getWeekday().contains("3") && mInForceTimeDTO.getWeekday().contains("4") && mInForceTimeDTO.getWeekday().contains("5") && mInForceTimeDTO.getWeekday().contains("6") && mInForceTimeDTO.getWeekday().contains("7"))
                        && !(mInForceTimeDTO.getWeekday().contains("1") && mInForceTimeDTO.getWeekday().contains("2") && mInForceTimeDTO.getWeekday().contains("3") && mInForceTimeDTO.getWeekday().contains("4") && mInForceTimeDTO.getWeekday().contains("5") && !mInForceTimeDTO.getWeekday().contains("6") && !mInForceTimeDTO.getWeekday().contains("7"))
                        && !(!mInForceTimeDTO.getWeekday().contains("1") && !mInForceTimeDTO.getWeekday().contains("2") && !mInForceTimeDTO.getWeekday().contains("3") && !mInForceTimeDTO.getWeekday().contains("4") && !mInForceTimeDTO.getWeekday().contains("5") && mInForceTimeDTO.getWeekday().contains("6") && mInForceTimeDTO.getWeekday().contains("7"))
                        && (mInForceTimeDTO.getWeekday().contains("1") || mInForceTimeDTO.getWeekday().contains("2") || mInForceTimeDTO.getWeekday().contains("3") || mInForceTimeDTO.getWeekday().contains("4") || mInForceTimeDTO.getWeekday().contains("5") || mInForceTimeDTO.getWeekday().contains("6") || mInForceTimeDTO.getWeekday().contains("7"))) {
                    isCustomWeek = true;
                }
                // Day buttons are visible only in custom mode.
                getView(R.id.item_select_week_bg).setVisibility(isCustomWeek ? View.VISIBLE : View.GONE);
                getTextView(R.id.item_select_text_4).setTextColor(isCustomWeek ? Color.parseColor("#FF5CB5AE") : Color.parseColor("#FF1D1F24"));
                getView(R.id.item_select_tag_4).setVisibility(isCustomWeek ? View.VISIBLE : View.GONE);
                if (isCustomWeek) {
                    String title = "";
                    // Paints each day button as selected or unselected and builds the title from
                    // the selected days in Monday-to-Sunday order, whatever the digit order. For
                    // example, "531" gives "一三五".
                    for (int j = 1; j < 8; j++) {
                        boolean isContain = mInForceTimeDTO.getWeekday().contains(String.valueOf(j));
                        String tip = "";
                        int id = 0;
                        if (j == 1) {
                            tip = "一";
                            id = R.id.item_select_week_1;
                        } else if (j == 2) {
                            tip = "二";
                            id = R.id.item_select_week_2;
                        } else if (j == 3) {
                            tip = "三";
                            id = R.id.item_select_week_3;
                        } else if (j == 4) {
                            tip = "四";
                            id = R.id.item_select_week_4;
                        } else if (j == 5) {
                            tip = "五";
                            id = R.id.item_select_week_5;
                        } else if (j == 6) {
                            tip = "六";
                            id = R.id.item_select_week_6;
                        } else if (j == 7) {
                            tip = "日";
                            id = R.id.item_select_week_7;
                        }
                        getView(id).setBackgroundResource(isContain ? R.drawable.round_week_selected_16 : R.drawable.round_week_unselected_16);
                        title += isContain ? tip : "";
                    }
                    // Even in custom mode, a set that equals a preset takes the preset's name. So
                    // tapping the custom row over "12345" still titles it 工作日.
                    if (!TextUtils.isEmpty(title)) {
                        if (mInForceTimeDTO.getWeekday().contains("1") && mInForceTimeDTO.getWeekday().contains("2") && mInForceTimeDTO.getWeekday().contains("3") && mInForceTimeDTO.getWeekday().contains("4") && mInForceTimeDTO.getWeekday().contains("5") && mInForceTimeDTO.getWeekday().contains("6") && mInForceTimeDTO.getWeekday().contains("7")) {
                            mInForceTimeDTO.setTitle("每天");
                        } else if (mInForceTimeDTO.getWeekday().contains("1") && mInForceTimeDTO.getWeekday().contains("2") && mInForceTimeDTO.getWeekday().contains("3") && mInForceTimeDTO.getWeekday().contains("4") && mInForceTimeDTO.getWeekday().contains("5") && !mInForceTimeDTO.getWeekday().contains("6") && !mInForceTimeDTO.getWeekday().contains("7")) {
                            mInForceTimeDTO.setTitle("工作日");
                        } else if (!mInForceTimeDTO.getWeekday().contains("1") && !mInForceTimeDTO.getWeekday().contains("2") && !mInForceTimeDTO.getWeekday().contains("3") && !mInForceTimeDTO.getWeekday().contains("4") && !mInForceTimeDTO.getWeekday().contains("5") && mInForceTimeDTO.getWeekday().contains("6") && mInForceTimeDTO.getWeekday().contains("7")) {
                            mInForceTimeDTO.setTitle("周末");
                        } else {
                            mInForceTimeDTO.setTitle(title);
                        }
                    }
                }
            }
        }

        // Swaps the two option icons so that exactly one of whole day and section shows as
        // selected.
        if (isAllDay) {
            getImageView(R.id.tv_1).setImageResource(R.mipmap.scene_control_item_select);
            getImageView(R.id.tv_2).setImageResource(R.mipmap.scene_control_item_unselect);
        } else {
            getImageView(R.id.tv_1).setImageResource(R.mipmap.scene_control_item_unselect);
            getImageView(R.id.tv_2).setImageResource(R.mipmap.scene_control_item_select);
        }

        // The begin and end labels always show the stored times, including 00:00 and 23:59 in
        // whole-day mode.
        getTextView(R.id.item_section_begin_time).setText(mInForceTimeDTO.getStartTime());
        getTextView(R.id.item_section_end_time).setText(mInForceTimeDTO.getEndTime());
    }

    /**
     * Opens the picker for the start time. When the end time is non-empty and splits into two
     * parts on a colon, the picker starts at the hour and minute of the current start time.
     * Otherwise it starts at 0 hours and 59 minutes.
     */
    private void showBeginDatePickDlg() {
        String h = "0";
        String m = "59";
        if (!TextUtils.isEmpty(mInForceTimeDTO.getEndTime())
                && mInForceTimeDTO.getEndTime().contains(":")
                && mInForceTimeDTO.getEndTime().split(":").length == 2) {
            h = mInForceTimeDTO.getStartTime().split(":")[0];
            m = mInForceTimeDTO.getStartTime().split(":")[1];
        }
        Calendar calendar = Calendar.getInstance();
        MaterialTimeDialog materialTimeDialog =
                MaterialTimeDialog.getInstance(this, 0, "",
                        Integer.valueOf(h), Integer.valueOf(m), 0);
        materialTimeDialog.setOnOkClickLitener(new MaterialTimeDialog.OnOkClickLitener() {
            @Override
            public void onOkClick(int hour, int min, int sec) {
                // Pads both fields to two digits, so hour 9 and minute 5 give "09:05". This
                // matches the HH:mm form of the stored times that is parsed for the comparison.
                DecimalFormat df = new DecimalFormat("00");
                Date initDate =
                        DateTimeUtil.parseStringToDate(df.format(hour) + ":" + df.format(min),
                                "HH:mm");
                Date endDate =
                        DateTimeUtil.parseStringToDate(mInForceTimeDTO.getEndTime(), "HH:mm");
                // A start later than the stored end is rejected with a toast, and the old start is
                // kept. Equal times pass because the check is strict.
                if (initDate.getTime() > endDate.getTime()) {
                    AppUtils.showToast("开始时间不能大于结束时间");
                    return;
                }
                mInForceTimeDTO.setStartTime(df.format(hour) + ":" + df.format(min));

                updataView();
            }
        });
        materialTimeDialog.show(getSupportFragmentManager(), "TAG");
    }

    /**
     * Opens the picker for the end time, starting from the stored end time when it splits into two
     * parts on a colon, and otherwise from 0 hours and 59 minutes.
     */
    private void showEndDatePickDlg() {
        String h = "0";
        String m = "59";
        if (!TextUtils.isEmpty(mInForceTimeDTO.getEndTime())
                && mInForceTimeDTO.getEndTime().contains(":")
                && mInForceTimeDTO.getEndTime().split(":").length == 2) {
            h = mInForceTimeDTO.getEndTime().split(":")[0];
            m = mInForceTimeDTO.getEndTime().split(":")[1];
        }
        Calendar calendar = Calendar.getInstance();
        MaterialTimeDialog materialTimeDialog =
                MaterialTimeDialog.getInstance(this, 0, "",
                        Integer.valueOf(h), Integer.valueOf(m), 0);
        materialTimeDialog.setOnOkClickLitener(new MaterialTimeDialog.OnOkClickLitener() {
            @Override
            public void onOkClick(int hour, int min, int sec) {
                DecimalFormat df = new DecimalFormat("00");
                // Mirrors the start picker: the stored start is compared against the newly picked
                // end.
                Date initDate =
                        DateTimeUtil.parseStringToDate(mInForceTimeDTO.getStartTime(), "HH:mm");
                Date endDate =
                        DateTimeUtil.parseStringToDate(df.format(hour) + ":" + df.format(min),
                                "HH:mm");
                // A picked end earlier than the stored start is rejected with a toast, and the old
                // end is kept. An end equal to the start is accepted.
                if (initDate.getTime() > endDate.getTime()) {
                    AppUtils.showToast("开始时间不能大于结束时间");
                    return;
                }
                mInForceTimeDTO.setEndTime(df.format(hour) + ":" + df.format(min));

                updataView();
            }
        });
        materialTimeDialog.show(getSupportFragmentManager(), "TAG");
    }
}
