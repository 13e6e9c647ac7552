/*
 * Binds rows of recorded video files, where each row item is a list of up to three
 * EZDeviceRecordFile entries. Slot views are looked up by resource name. Each filled slot shows an
 * image and the file's start time, and reports taps with its file to the listener.
 */
package com.evvitia.android.app.equipment.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.text.SimpleDateFormat;
import java.util.List;

public class YSYPlayVideoHistoryAdapter extends CommonAdapter<List<EZDeviceRecordFile>> {
    private TapClickLitener tapClickLitener;

    public void setTapClickLitener(TapClickLitener tapClickLitener) {
        this.tapClickLitener = tapClickLitener;
    }

    public YSYPlayVideoHistoryAdapter(Activity context, List<List<EZDeviceRecordFile>> datas) {
        super(context, datas, R.layout.activity_ysy_play_video_history_item);
    }

    @Override
    public void convert(ViewHolder holder, List<EZDeviceRecordFile> item) {
        for (int i = 0; i < 3; i++) {
            // Ids are resolved by name, image_top_0 to image_top_2 and text_bootom_0 to
            // text_bootom_2, so the layout must define all three pairs.
            ImageView item_select_bg = (ImageView) holder.getView(mContext.getResources().getIdentifier("image_top_" + i, "id", mContext.getPackageName()));
            TextView text_time = (TextView) holder.getView(mContext.getResources().getIdentifier("text_bootom_" + i, "id", mContext.getPackageName()));
            // A row of two files fills slots 0 and 1 and hides slot 2.
            if (i < item.size()) {
                EZDeviceRecordFile bean = item.get(i);
                item_select_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tapClickLitener != null)
                            tapClickLitener.tapClick(v, bean);
                    }
                });
                item_select_bg.setVisibility(View.VISIBLE);
                ImageUrlUtils.setImageRoundCorners("", 10, R.mipmap.play_fist_default, item_select_bg);
                text_time.setVisibility(View.VISIBLE);
                // Shows the file's start time as hours and minutes.
                text_time.setText(new SimpleDateFormat("HH:mm").format(bean.getStartTime().getTime()));
            } else {
                item_select_bg.setVisibility(View.GONE);
                text_time.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the tapped image and the recording file it shows.
     */
    public interface TapClickLitener {
        void tapClick(View view, EZDeviceRecordFile item);
    }
}
