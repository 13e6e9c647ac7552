/*
 * Binds scene execution log entries, showing scene name and execution time plus a date header only
 * when the entry has a first date; tapping a row opens the detail screen for that entry's
 * execution id.
 */
package com.evvitia.android.app.scene.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.scene.SceneLogDetailActivity;
import com.evvitia.android.app.scene.model.SceneLogModel;

import java.util.List;

public class SceneLogAdapter extends CommonAdapter<SceneLogModel.SceneLogBean> {

    public SceneLogAdapter(Activity context, List<SceneLogModel.SceneLogBean> datas) {
        super(context, datas, R.layout.scene_log_item);
    }

    @Override
    public void convert(ViewHolder holder, final SceneLogModel.SceneLogBean item) {

        holder.initText(R.id.tv_1, item.getSceneName());
        holder.initText(R.id.tv_2, item.getExecTime());
        // Visibility is set in both branches, so the header state depends only on the current
        // item.
        if (TextUtils.isEmpty(item.getFirstDate())){
            holder.getView(R.id.tv_0).setVisibility(View.GONE);
        }else{
            holder.getView(R.id.tv_0).setVisibility(View.VISIBLE);
            holder.initText(R.id.tv_0, item.getFirstDate());
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the execution id is passed; the detail screen works from that id.
                SceneLogDetailActivity.launch(item.getExecId(), mContext);
            }
        });

    }

}
