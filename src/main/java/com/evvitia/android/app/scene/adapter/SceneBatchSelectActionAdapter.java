/*
 * Binds each SceneBatchModel to a row that shows its class name above a nested list of its
 * commands. For every bound row it builds a new child adapter. That adapter's tap callback opens
 * the device-selection screen with mSceneChildType, the row's class name and id, and the tapped
 * command. The child adapter is then filled with the row's commands.
 */
package com.evvitia.android.app.scene.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.scene.SceneBatchSelectDeviceAvtivity;
import com.evvitia.android.app.scene.model.SceneBatchModel;

import java.util.List;

/**
 * 操控
 */
public class SceneBatchSelectActionAdapter extends CommonAdapter<SceneBatchModel> {

    /**
     * Passed unchanged to the device-selection screen on each command tap. It is read when the tap
     * happens, so a value set after binding still applies.
     */
    public String mSceneChildType = "";

    public SceneBatchSelectActionAdapter(Activity context, List<SceneBatchModel> datas) {
        super(context, datas, R.layout.scene_batch_select_action_item);
    }

    @Override
    public void convert(ViewHolder holder, final SceneBatchModel item) {

        TextView tv_1 = holder.getView(R.id.tv_1);
        tv_1.setText(item.getClassName());

        NoScrollListView noScrollListView = holder.getView(R.id.gv_equipment);
        // Built with null data; the commands are supplied afterwards through resetDatas.
        SceneBatchSelectActionChildAdapter sceneControlItemAdapter = new SceneBatchSelectActionChildAdapter(mContext, null);

        sceneControlItemAdapter.setTapClickLitener(new SceneBatchSelectActionChildAdapter.TapClickLitener() {
            @Override
            public void tapClick(View v, SceneBatchModel.CmdBean itemChild) {

                // The callback captures the bound row item, so each nested list launches with its
                // own class name and id.
                SceneBatchSelectDeviceAvtivity.launch(mSceneChildType, item.getClassName(), item.getClassId(), itemChild, mContext);

            }
        });
        noScrollListView.setAdapter(sceneControlItemAdapter);
        sceneControlItemAdapter.resetDatas(item.getCmd());
    }

    private TapClickLitener tapClickLitener;

    public void setTapClickLitener(TapClickLitener tapClickLitener) {
        this.tapClickLitener = tapClickLitener;
    }

    public interface TapClickLitener {
        void tapClick(View v, SceneBatchModel itemFather, SceneBatchModel.CmdBean itemChild);
    }
}
