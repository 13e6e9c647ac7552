/*
 * Lists one day's recordings stored on a device, three clips per row, and opens playback when a
 * row is tapped. Each refresh, either automatic on open or after picking a date with
 * message_time_btn, runs getTodayVideoList on a worker thread. It searches the device for records
 * from 00:00:00 to 23:59:59 of selectDayCalendar. Then, on the UI thread, it sets the date title
 * and the no-data area and feeds getSubArry's groups to the adapter. selectDayCalendar and mDatas
 * are shared between the worker, the date dialog and the tap handler, and mDatas keeps the flat
 * list that is handed to playback.
 */
package com.evvitia.android.app.equipment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.DateTimeUtil;
import com.evvitia.android.app.common.utils.MaterialCalendarDialog;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.common.widget.PopShowCamera;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.equipment.adapter.YSYPlayVideoHistoryAdapter;
import com.evvitia.android.app.equipment.model.YSYPlayStateInfo;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 萤石视频 历史记录
 */
public class YSYPlayVideoHistoryActivity extends BaseActivity implements RefreshLayout.OnRefreshListener{
    // 刷新大圆圈
    private RefreshLayout refreshLayout;
    private NoScrollListView noScrollListView;
    private EquipmentModel mEquipmentModel;
    // 视频播放信息
    private YSYPlayStateInfo mPlayStateInfo;
    PopShowCamera popShowCamera;
    private YSYPlayVideoHistoryAdapter adapter;
    // 录像列表
    private List<EZDeviceRecordFile> mDatas;
    /**
     * Created in getTodayVideoList on the first refresh, so showDatePickDlg relies on a refresh
     * having run first; it always holds the end of the chosen day.
     */
    private Calendar selectDayCalendar;

    public static void launch(Activity activity, EquipmentModel equipmentModel, YSYPlayStateInfo playStateInfo) {
        Intent i = new Intent(activity, YSYPlayVideoHistoryActivity.class);
        // Extras use the same keys that setContentView reads back, this class's simple name and
        // "playStateInfo".
        i.putExtra(YSYPlayVideoHistoryActivity.class.getSimpleName(), equipmentModel);
        i.putExtra("playStateInfo",playStateInfo);
        activity.startActivityForResult(i, 100);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_ysy_play_video_history);
        mEquipmentModel = (EquipmentModel) getIntent().getSerializableExtra(
                getClass().getSimpleName());
        mPlayStateInfo = (YSYPlayStateInfo) getIntent().getSerializableExtra("playStateInfo");
    }

    @Override
    public void findViewById() {
        refreshLayout = getView(R.id.rf_content);
        refreshLayout.setRefreshListener(this);
        noScrollListView = getView(R.id.lv_view);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.message_time_btn:
                showDatePickDlg();
                break;
        }
    }

    /**
     * 显示时间选择对话框
     */
    private void showDatePickDlg() {
        // 创建一个日期选择对话框,该对话框为日历，可选择日／月／年
        MaterialCalendarDialog dialog = MaterialCalendarDialog.getInstance(this, selectDayCalendar.getTime());
        dialog.setOnOkClickLitener(new MaterialCalendarDialog.OnOkClickLitener() {
            @Override
            public void onOkClick(Date date) {
                // mDatas is cleared so that a failed search for the new day leaves an empty list
                // instead of the old day's clips.
                mDatas = new ArrayList<>();
                selectDayCalendar.setTime(date);
                // Pins the picked date to 23:59:59 as the end of the range; getTodayVideoList sets
                // the same values again.
                selectDayCalendar.set(Calendar.HOUR_OF_DAY,23);
                selectDayCalendar.set(Calendar.MINUTE,59);
                selectDayCalendar.set(Calendar.SECOND,59);
                refreshLayout.autoRefresh();
            }
        });
        dialog.show(getSupportFragmentManager(), "TAG");
    }

    private void iniAdaper(List<List<EZDeviceRecordFile>> listData) {
        // The adapter and its tap listener are created once; later refreshes only swap the grouped
        // data through resetDatas.
        if (adapter == null) {
            adapter = new YSYPlayVideoHistoryAdapter(this, listData);
            // Passes the whole day's list together with the tapped group of up to three clips;
            // mDatas is read at tap time, so it is the latest search result.
            adapter.setTapClickLitener((v, results) -> YSYPlayActivity.launch(YSYPlayVideoHistoryActivity.this, mEquipmentModel, mPlayStateInfo.getToken(), mDatas, results));
            noScrollListView.setAdapter(adapter);
        } else {
            adapter.resetDatas(listData);
        }
    }

    @Override
    public void onRefresh() {
        getTodayVideoList();
    }

    /**
     * 获取一天的视频
     */
    private void getTodayVideoList() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // With no date chosen yet, the first load covers today.
                if (selectDayCalendar == null) {
                    selectDayCalendar = Calendar.getInstance();
                }
                selectDayCalendar.set(Calendar.HOUR_OF_DAY,23);
                selectDayCalendar.set(Calendar.MINUTE,59);
                selectDayCalendar.set(Calendar.SECOND,59);
                // calendarOld copies the chosen date and sets it to 00:00:00, giving the start of
                // the same day that selectDayCalendar ends.
                Calendar calendarOld = Calendar.getInstance();
                calendarOld.setTime(selectDayCalendar.getTime());
                calendarOld.set(Calendar.HOUR_OF_DAY,0);
                calendarOld.set(Calendar.MINUTE,0);
                calendarOld.set(Calendar.SECOND,0);
                try {
                    // On a BaseException mDatas keeps its earlier value: null on first load, empty
                    // after a date pick, or the previous list on a plain refresh.
                    mDatas = EZOpenSDK.getInstance().searchRecordFileFromDevice(mEquipmentModel.getMac(), 1, calendarOld, selectDayCalendar);
                } catch (BaseException e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String format1 = "yyyy.MM.dd";
                        String formatToString = DateTimeUtil.formatToString(selectDayCalendar.getTime(),
                                format1);
                        Calendar today = Calendar.getInstance();
                        String dateStr = formatToString;
                        // The " | 今天" suffix is added only when year, month and day all match the
                        // current date, e.g. a yyyy.MM.dd title followed by " | 今天".
                        if (selectDayCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                                selectDayCalendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                                selectDayCalendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)){
                            dateStr = dateStr+" | " + "今天";
                        }
                        ((TextView) findViewById(R.id.message_time_title)).setText(dateStr);
                        if (mDatas != null && mDatas.size() > 0) {
                            findViewById(R.id.area_no_data).setVisibility(View.GONE);
                            iniAdaper(getSubArry(mDatas));
                        }else{
                            findViewById(R.id.area_no_data).setVisibility(View.VISIBLE);
                            // An empty group list still goes to the adapter, so rows left from a
                            // previous day are cleared.
                            iniAdaper(new ArrayList<>());
                        }
                        refreshLayout.refreshComplete();
                    }
                });
            }
        }).start();
    }

    /**
     * Splits the clips into groups of three in order, e.g. 7 clips give groups of 3, 3 and 1. With
     * fewer than 3 clips, the same list object is the only group, and null gives no groups.
     */
    private List<List<EZDeviceRecordFile>> getSubArry(List<EZDeviceRecordFile> datas) {
        List<List<EZDeviceRecordFile>> listData = new ArrayList<>();
        if (datas == null) {
            // 异常
        } else if (datas.size() < 3) {
            listData.add(datas);
        } else {
            int size = 0;
            List<EZDeviceRecordFile> listTem = null;
            for (EZDeviceRecordFile item : datas) {
                if (listTem == null) {
                    listTem = new ArrayList<>();
                }
                listTem.add(item);
                // After exactly 3, 6, … items a fresh empty list is started, and the isEmpty check
                // below keeps it from being added as a trailing group.
                if (++size >= 3) {
                    listData.add(listTem);
                    listTem = new ArrayList<>();
                    size = 0;
                }
            }
            // 剩余不足3个的一组
            if (listTem != null && !listTem.isEmpty()) {
                listData.add(listTem);
            }
        }
        return listData;
    }
}
