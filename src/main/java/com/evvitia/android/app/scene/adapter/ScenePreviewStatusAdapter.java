/*
 * Binds scene status conditions into the same row layout as the launch adapter, setting the icon
 * and tv_1 only for "timer" and "device" src values. The launch name is split on the full-width
 * colon into tv_2 and tv_3, in the same way as for launch rows. Each row stores its item as the
 * content area's tag, and a tap on a device row opens the device edit screen with mSceneChildType.
 */
package com.evvitia.android.app.scene.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.scene.SceneCreatDeviceEditAvtivity;
import com.evvitia.android.app.scene.model.SceneDetailModel.LaunchDTO;
import com.evvitia.android.app.scene.model.SceneDetailModel.StatusDTO;

import java.util.List;

public class ScenePreviewStatusAdapter extends CommonAdapter<StatusDTO> {

    /**
     * Set to the tapped item on each content-area click; public and shared by all rows.
     */
    public StatusDTO mStatusDTO;
    /**
     * Passed to the device edit screen when a device row is tapped.
     */
    public String mSceneChildType = "";
    private TapClickLitener tapClickLitener;

    public void setTapClickLitener(TapClickLitener tapClickLitener) {
        this.tapClickLitener = tapClickLitener;
    }

    public ScenePreviewStatusAdapter(Activity context, List<StatusDTO> datas) {
        super(context, datas, R.layout.scene_preview_action_item);
    }

    /**
     * The callback takes a LaunchDTO, not the StatusDTO this adapter binds.
     */
    public interface TapClickLitener {
        void tapClick(View view, LaunchDTO statusDTO);
    }

    @Override
    public void convert(ViewHolder holder, StatusDTO item) {
        ImageView iv_logo = (ImageView) holder.getView(R.id.iv_logo);

        // Only "timer" and "device" are bound here; other src values leave the icon and tv_1 as
        // the view already had them.
        if (item.getSrc().equals("timer")) {
            iv_logo.setScaleType(ImageView.ScaleType.CENTER);

            ImageUrlUtils.setImageUrl("", iv_logo,
                    R.mipmap.scene_run_time);

            ((TextView) holder.getView(R.id.tv_1)).setText("定时");
        } else if (item.getSrc().equals("device")) {
            iv_logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // A null deviceTpl leaves the logo and tv_1 untouched.
            if (item.getDeviceTpl() != null) {
                ImageUrlUtils.setImageUrl(item.getDeviceTpl().getDeviceImg(), iv_logo,
                        R.mipmap.img_def);

                ((TextView) holder.getView(R.id.tv_1)).setText(String.format("%s-%s", item.getDeviceTpl().getRoomName(), item.getDeviceTpl().getDeviceName()));
            }
        }

        TextView tv_2 = (TextView) holder.getView(R.id.tv_2);
        TextView tv_3 = (TextView) holder.getView(R.id.tv_3);

        // "A：B" gives tv_2 "A：" and tv_3 "B"; text with no full-width colon goes whole into tv_3,
        // and three or more parts set neither view.
        if (item.getLaunchName() != null && item.getLaunchName().contains("：")) {
            String[] launchNames = item.getLaunchName().split("：");
            if (launchNames.length == 1) {
                tv_2.setText(null);
                tv_3.setText(launchNames[0]);
            } else if (launchNames.length == 2){
                tv_2.setText(launchNames[0] + "：");
                tv_3.setText(launchNames[1]);
            }
        } else {
            tv_2.setText(null);
            tv_3.setText(item.getLaunchName());
        }

        // The tag lets the shared listener read the item of the tapped row.
        holder.getView(R.id.area_content).setTag(item);
        holder.getView(R.id.area_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStatusDTO = (StatusDTO) view.getTag();

                // Only device rows lead to another screen; timer rows and other src values do
                // nothing on tap.
                if (mStatusDTO.getSrc().equals("timer")) {
                    // 定时

                } else if (mStatusDTO.getSrc().equals("device")) {
                    // 设备
                    SceneCreatDeviceEditAvtivity.launch(mSceneChildType, null, (LaunchDTO) view.getTag(), mContext);
                }
            }
        });

        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapClickLitener != null) {
                }
            }
        });
    }
}
