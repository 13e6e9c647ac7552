/*
 * Binds each action of a scene template detail to a list row in one of two ways. An action with no
 * bound device shows the template device's image and name, grey action text and a status label. An
 * action with a bound device shows the device image, a room-name title, tinted action text and a
 * toggle icon. Tapping the toggle flips the item's delete flag and redraws the list, so the icon
 * follows that flag.
 */
package com.evvitia.android.app.scene.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.scene.model.SceneTJDetailModel;

import java.util.List;

public class SceneTJDetailAdapter extends CommonAdapter<SceneTJDetailModel.ActionDTO> {

    public SceneTJDetailAdapter(Activity context, List<SceneTJDetailModel.ActionDTO> mDatas) {
        super(context, mDatas, R.layout.scene_tj_detail_item);
    }

    @Override
    public void convert(ViewHolder viewHolder, SceneTJDetailModel.ActionDTO item) {

        // The branch is chosen by whether a concrete device is bound, and getTmplDeviceTpl() is
        // read in both branches, so it must be non-null for every item.
        if (item.getDeviceTpl() == null) {
            ImageUrlUtils.setImageRoundCorners(item.getTmplDeviceTpl().getImage(), 10, R.mipmap.img_def, (ImageView) viewHolder.getView(R.id.iv_goHome));
            viewHolder.initText(R.id.tv_1, item.getTmplDeviceTpl().getName(), Color.parseColor("#333333"));
            viewHolder.initText(R.id.tv_2, item.getActionName(), Color.parseColor("#999999"));
            viewHolder.getView(R.id.tv_status).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.aty_head_iv_left).setVisibility(View.GONE);
        } else {
            ImageUrlUtils.setImageRoundCorners(item.getDeviceTpl().getDeviceImg(), 10, R.mipmap.img_def, (ImageView) viewHolder.getView(R.id.iv_goHome));
            // The title joins room and template device name with a hyphen, e.g. room "Kitchen" and
            // name "Light" give "Kitchen-Light".
            viewHolder.initText(R.id.tv_1, String.format("%s-%s", item.getDeviceTpl().getRoomName(), item.getTmplDeviceTpl().getName()), Color.parseColor("#333333"));
            viewHolder.initText(R.id.tv_2, item.getActionName(), Color.parseColor("#5CB5AE"));
            viewHolder.getView(R.id.tv_status).setVisibility(View.GONE);
            viewHolder.getView(R.id.aty_head_iv_left).setVisibility(View.VISIBLE);
            ((ImageView) viewHolder.getView(R.id.aty_head_iv_left)).setImageResource(item.isDelete() ? R.mipmap.scene_control_item_unselect : R.mipmap.scene_control_item_select);
            // The item is stored as the icon's tag on each bind, so the listener acts on whatever
            // item the row is bound to at click time rather than on one captured earlier.
            viewHolder.getView(R.id.aty_head_iv_left).setTag(item);
            viewHolder.getView(R.id.aty_head_iv_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SceneTJDetailModel.ActionDTO actionDTO = (SceneTJDetailModel.ActionDTO) v.getTag();
                    // Flipping the flag and calling notifyDataSetChanged re-runs convert, which
                    // then picks the unselect icon when isDelete() is true and the select icon
                    // when it is false.
                    actionDTO.setDelete(!actionDTO.isDelete());
                    notifyDataSetChanged();
                }
            });
        }


    }

}
