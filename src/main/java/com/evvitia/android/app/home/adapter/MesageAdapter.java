/*
 * Binds system message rows: the message text, its creation time as the model gives it, and its
 * picture loaded from a URL with img_def as the default image.
 */
package com.evvitia.android.app.home.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.home.model.SystemMessageModel;

import java.util.List;

public class MesageAdapter extends CommonAdapter<SystemMessageModel> {
    public MesageAdapter(Activity activity, List<SystemMessageModel> list) {
        super(activity, list, R.layout.home_item_msg);
    }

    @Override
    public void convert(ViewHolder holder, SystemMessageModel model) {
        holder.setText(R.id.tv_1,model.getMessageContent());
        // The time string is shown as it comes from the model, with no formatting here.
        holder.setText(R.id.tv_time,model.getCreateTime());
        ImageUrlUtils.setImageUrl(model.getMessagePicture(),(ImageView)holder.getView(R.id.iv_1),R.mipmap.img_def);
    }
}
