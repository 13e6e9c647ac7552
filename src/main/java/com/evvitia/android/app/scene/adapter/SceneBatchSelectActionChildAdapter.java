/*
 * Renders each command of a scene class as a row labelled with its model value description. A tap
 * on the row goes to the single listener set through setTapClickLitener, with the tapped view and
 * command.
 */
package com.evvitia.android.app.scene.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.scene.model.SceneBatchModel;

import java.util.List;

/**
 * 操控
 */
public class SceneBatchSelectActionChildAdapter extends CommonAdapter<SceneBatchModel.CmdBean> {

    public SceneBatchSelectActionChildAdapter(Activity context, List<SceneBatchModel.CmdBean> datas) {
        super(context, datas, R.layout.scene_batch_select_action_child_item);
    }

    @Override
    public void convert(ViewHolder holder, final SceneBatchModel.CmdBean item) {

        TextView tv_1 = holder.getView(R.id.tv_1);

        tv_1.setText(item.getModelValueDesc());

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (tapClickLitener != null) {
                    tapClickLitener.tapClick(v, item);
                }
            }
        });
    }

    /**
     * Read when a tap occurs, not at binding time, so setting it after the list is shown still
     * takes effect.
     */
    private TapClickLitener tapClickLitener;

    public void setTapClickLitener(TapClickLitener tapClickLitener) {
        this.tapClickLitener = tapClickLitener;
    }

    public interface TapClickLitener {
        void tapClick(View v, SceneBatchModel.CmdBean item);
    }
}
