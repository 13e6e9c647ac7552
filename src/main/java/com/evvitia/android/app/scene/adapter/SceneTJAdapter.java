/*
 * Binds template records into rows showing a name, a description and a rounded-corner image, and
 * opens the detail screen for a record when its content area is tapped.
 */
package com.evvitia.android.app.scene.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.scene.SceneTJDetailActivity;
import com.evvitia.android.app.scene.model.SceneTJModel;

import java.util.List;

public class SceneTJAdapter extends CommonAdapter<SceneTJModel.RecordsDTO> {

    public SceneTJAdapter(Activity context, List<SceneTJModel.RecordsDTO> mDatas) {
        super(context, mDatas, R.layout.scene_tj_item);

    }

    @Override
    public void convert(ViewHolder viewHolder, SceneTJModel.RecordsDTO item) {
        viewHolder.initText(R.id.tv_1,item.getName());
        viewHolder.initText(R.id.tv_2,item.getDescription());
        ImageUrlUtils.setImageRoundCorners(item.getImgPath(), 10, R.mipmap.room_detail_bg,(ImageView) viewHolder.getView(R.id.iv_goHome));
        viewHolder.getView(R.id.area_content).setOnClickListener(view -> {
            // The template id is passed as a string; only area_content responds to taps, not the
            // whole row.
            SceneTJDetailActivity.launch(String.valueOf(item.getTemplateId()),mContext);
        });
    }
}
