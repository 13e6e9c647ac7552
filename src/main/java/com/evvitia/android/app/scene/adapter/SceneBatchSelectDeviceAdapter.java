/*
 * Shows each SceneEquipmentModel as a row with its icon (or a default image), device name, room
 * name and a selected or unselected mark taken from its tap flag. A row tap flips that flag on the
 * model itself and then passes the view and model to the listener. Selection state therefore lives
 * in the data list rather than in the views.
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
import com.evvitia.android.app.scene.model.SceneEquipmentModel;

import java.util.List;

/**
 * 操作
 */
public class SceneBatchSelectDeviceAdapter extends CommonAdapter<SceneEquipmentModel> {

    public SceneBatchSelectDeviceAdapter(Activity context, List<SceneEquipmentModel> datas) {
        super(context, datas, R.layout.scene_batch_select_device_item);
    }

    @Override
    public void convert(ViewHolder holder, final SceneEquipmentModel item) {
        ImageUrlUtils.setImageUrl(item.getDeviceIcon(),(ImageView) holder.getView(R.id.iv_logo),R.mipmap.img_def);
        TextView tv_1 = holder.getView(R.id.tv_1);
        TextView tv_2 = holder.getView(R.id.tv_2);
        ImageView tv_3 = holder.getView(R.id.tv_3);

        tv_1.setText(item.getDeviceName());
        tv_2.setText(item.getRoomName());

        // Set on every bind in both directions, so a reused row never keeps the previous item's
        // mark.
        tv_3.setImageResource((item.getTapShow()) ? R.mipmap.scene_control_item_select : R.mipmap.scene_control_item_unselect);

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the callback, so the listener sees the new selection
                // state. The mark itself only changes on the next bind.
                item.setTapShow(!item.getTapShow());
                tapClickLitener.tapClick(v, item);
            }
        });
    }

    private TapClickLitener tapClickLitener;

    public void setTapClickLitener(TapClickLitener tapClickLitener) {
        this.tapClickLitener = tapClickLitener;
    }

    public interface TapClickLitener {
        void tapClick(View v, SceneEquipmentModel item);
    }
}
