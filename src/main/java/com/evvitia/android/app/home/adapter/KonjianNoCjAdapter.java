/*
 * Binds room cards that have no scene grid, showing the wallpaper, name and device count, and
 * opens RoomDetailActivity on a tap. Through setAdapter it can be linked to a KonjianAdapter, so
 * that a tap here first ends that adapter's scene delete mode instead of opening a room.
 */
package com.evvitia.android.app.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.widget.ImageViewOval;
import com.evvitia.android.app.home.RoomDetailActivity;
import com.evvitia.android.app.home.model.RoomModel;

import java.util.List;

public class KonjianNoCjAdapter extends CommonAdapter<RoomModel> {
    /**
     * This link is optional; while it is null, every tap opens the room.
     */
    private KonjianAdapter kjAdapter ;
    public KonjianNoCjAdapter(Activity activity, List<RoomModel> list) {
        super(activity, list, R.layout.home_item_space_picture);
    }

    public void setAdapter(KonjianAdapter adapter){
        kjAdapter = adapter;
    }

    @Override
    public void convert(ViewHolder holder, final RoomModel item) {
        ImageViewOval iv_1 = (ImageViewOval)holder.getView(R.id.iv_bg);
        iv_1.setImageView(item.getRoomWallpaper(),R.mipmap.keting_room_bg);
        holder.initText(R.id.tv_roomName,item.getRoomName());
        holder.initText(R.id.tv_room_equipNum,item.getDeviceQuantity()+"个设备");


        holder.getView(R.id.area_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While delete mode is on in the linked adapter, a tap only calls hideDel, which
                // rebinds that adapter's rows; the next tap opens the room.
                if (null!=kjAdapter && kjAdapter.showDel) {
                    kjAdapter.hideDel();
                }else {
                    Intent intent = new Intent(mContext, RoomDetailActivity.class);
                    intent.putExtra(RoomDetailActivity.class.getSimpleName(), item);
                    mContext.startActivity(intent);
                }

            }
        });
    }

}
