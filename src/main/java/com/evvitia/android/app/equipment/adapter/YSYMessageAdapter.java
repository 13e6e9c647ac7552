/*
 * Binds alarm message records to list rows, each with a time label, a text for the alarm type and
 * a rounded thumbnail from the first picture. Every field is read through a chain of null checks
 * on the push message and its body, so a record missing part of that chain skips the matching
 * field. Tapping a row parses the alarm time into a Date and hands it, with the tapped view, to
 * the listener set through setTapClickLitener.
 */
package com.evvitia.android.app.equipment.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.DateTimeUtil;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.equipment.model.YSYPlayMessageModel;

import java.util.Date;
import java.util.List;

public class YSYMessageAdapter extends CommonAdapter<YSYPlayMessageModel.RecordsDTO> {
    /**
     * Optional, and read at tap time, so it may be set after rows are bound.
     */
    private TapClickLitener tapClickLitener;

    public void setTapClickLitener(TapClickLitener tapClickLitener) {
        this.tapClickLitener = tapClickLitener;
    }

    public YSYMessageAdapter(Activity context, List<YSYPlayMessageModel.RecordsDTO> datas) {
        super(context, datas, R.layout.activity_ysy_play_item);
    }

    @Override
    public void convert(ViewHolder holder, YSYPlayMessageModel.RecordsDTO item) {


        TextView time_title = (TextView) holder.getView(R.id.message_time_title);
        String name = "";
        if (item.getPushMessage()!=null&&item.getPushMessage().getBody()!=null&&item.getPushMessage().getBody().getAlarmTime()!=null){
            String dateTimeStr = item.getPushMessage().getBody().getAlarmTime();
            // Turns a T between date and time into a space; a value without T is used as is.
            if (dateTimeStr.contains("T"))
               dateTimeStr = dateTimeStr.replace("T", " ");
               // Runs whenever an alarm time exists, with or without the T, and asks DateTimeUtil
               // for the HH:mm:ss pattern, so the title carries the time of day.
               name = DateTimeUtil.formatToString(dateTimeStr,"HH:mm:ss");
        }
        time_title.setText(name);

        TextView time_detail = (TextView) holder.getView(R.id.message_time_detail);
        if (item.getPushMessage()!=null&&item.getPushMessage().getBody()!=null&&item.getPushMessage().getBody().getAlarmType()!=null){
            String alarmType = item.getPushMessage().getBody().getAlarmType();
            // Maps the known type codes to fixed labels; any other non-null code falls to the
            // default label.
            switch (alarmType){
                case "10000"://有人出现
                time_detail.setText("有人出现");
                break;
                case "10002"://移动侦测告警
                    time_detail.setText("移动侦测告警");break;
                case "10010"://人体感应告警
                    time_detail.setText("人体感应告警");break;
                case "10011"://遮挡告警
                    time_detail.setText("遮挡告警");break;
                case "10014"://区域入侵
                    time_detail.setText("区域入侵");break;
                case "10015"://检测到人脸
                    time_detail.setText("检测到人脸");break;
                default://检测到画面抖动
                    time_detail.setText("检测到画面抖动");break;

            }

        }

        ImageView image_view = holder.getView(R.id.play_Image_view);
        // Loads only when a first picture with a URL exists, using corner value 15 and a fallback
        // image.
        if (item.getPushMessage()!=null&&item.getPushMessage().getBody()!=null&&item.getPushMessage().getBody().getPictureList()!=null&&item.getPushMessage().getBody().getPictureList().size()>0&&item.getPushMessage().getBody().getPictureList().get(0)!=null&&item.getPushMessage().getBody().getPictureList().get(0).getUrl()!=null){
            ImageUrlUtils.setImageRoundCorners(item.getPushMessage().getBody().getPictureList().get(0).getUrl(), 15, R.mipmap.woshi_room_bg, image_view);
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both a listener and an alarm time; otherwise the tap does nothing.
                if (tapClickLitener != null&&item.getPushMessage()!=null&&item.getPushMessage().getBody()!=null&&item.getPushMessage().getBody().getAlarmTime()!=null){
                    String dateTimeStr = item.getPushMessage().getBody().getAlarmTime();
                    // Same T-to-space step as for the title, so the string fits the yyyy-MM-dd
                    // HH:mm:ss pattern parsed below.
                    if (dateTimeStr.contains("T"))
                        dateTimeStr = dateTimeStr.replace("T", " ");
                    Date alarmTime =  DateTimeUtil.parseStringToDate(dateTimeStr,"yyyy-MM-dd HH:mm:ss");
                    tapClickLitener.tapClick(v, alarmTime);
                }
            }
        });
    }

    /**
     * Receives the tapped row view and the record's alarm time as a Date.
     */
    public interface TapClickLitener {
        void tapClick(View view, Date item);
    }
}
