/*
 * Lists a device's model entries by name and reports a tap on any row to a single listener,
 * passing the tapped row view and its entry. With no listener set, taps do nothing.
 */
package com.evvitia.android.app.scene.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.scene.model.SceneEquipmentModel;

import java.util.List;

public class SceneSelectDeviceChildAdapter extends CommonAdapter<SceneEquipmentModel.ModelListBean> {

    public interface ChildTapClickLitener {
        void tapClick(View view, SceneEquipmentModel.ModelListBean item);
    }

    private ChildTapClickLitener childTapClickLitener;


    public SceneSelectDeviceChildAdapter(Activity context, List<SceneEquipmentModel.ModelListBean> mDatas) {
        super(context, mDatas, R.layout.scene_select_device_child_item);

    }

    @Override
    public void convert(ViewHolder viewHolder, SceneEquipmentModel.ModelListBean item) {
        ((TextView) viewHolder.getView(R.id.tv_1)).setText(item.getName());

        // The listener is read at tap time, so a listener set after binding still receives the
        // tap.
        viewHolder.getConvertView().setOnClickListener(view -> {
            if (childTapClickLitener != null){
                childTapClickLitener.tapClick(view,item);
            }
        });

    }
    /**
     * Replaces any earlier listener; null turns the reporting off.
     */
    public void setChildTapClickLitener(ChildTapClickLitener childTapClickLitener) {
        this.childTapClickLitener = childTapClickLitener;
    }
}
