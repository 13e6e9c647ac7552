/*
 * Binds one row of a scene execution log: each job's device image, name, result message, action
 * label and time go into the row's views. The message text is coloured by the job's success flag.
 * The action name is split at a full-width colon so the label and the value land in separate text
 * views.
 */
package com.evvitia.android.app.scene.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.scene.model.SceneLogDetailModel;

import java.util.List;

public class SceneLogDetailAdapter extends CommonAdapter<SceneLogDetailModel.ExecJobsBean> {


    public SceneLogDetailAdapter(Activity mContext, List<SceneLogDetailModel.ExecJobsBean> datas) {
        super(mContext, datas, R.layout.scene_log_detail_item);
    }

    @Override
    public void convert(ViewHolder holder, SceneLogDetailModel.ExecJobsBean item) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_logo);
        ImageUrlUtils.setImageUrl(item.getDeviceImg(), imageView, R.mipmap.img_def);

        holder.initText(R.id.tv_1, item.getDeviceName());
        // The message uses one fixed colour when isSuc() is true and a different fixed colour when
        // it is false.
        holder.initText(R.id.tv_2, item.getMsg(), Color.parseColor(item.isSuc() ? "#FF1D1F24" : "#FFFF5C5C"));

        // Split the action name at the full-width colon into label and value
        if (item.getActionName() != null && item.getActionName().contains("：")) {
            String parts[] = item.getActionName().split("：");
            // String.split drops trailing empty strings. So "Mode：Auto" gives two parts, shown as
            // "Mode：" and "Auto". "Mode：" gives one part, which goes to tv_4 with tv_3 cleared.
            // "：Auto" gives ["", "Auto"], which takes the two-part branch.
            if (parts.length == 1) {
                ((TextView) holder.getView(R.id.tv_3)).setText(null);
                ((TextView) holder.getView(R.id.tv_4)).setText(parts[0]);
            } else if (parts.length == 2) {
                ((TextView) holder.getView(R.id.tv_3)).setText(parts[0] + "：");
                ((TextView) holder.getView(R.id.tv_4)).setText(parts[1]);
            }
        } else {
            ((TextView) holder.getView(R.id.tv_3)).setText(null);
            ((TextView) holder.getView(R.id.tv_4)).setText(item.getActionName());
        }

        holder.initText(R.id.tv_5, item.getCreateTime());
    }

}
