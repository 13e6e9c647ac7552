/*
 * Binds each room card in a room list, showing its wallpaper, name, device count and a nested grid
 * of the room's scenes. Tapping a card opens RoomDetailActivity. Tapping a scene runs it on the
 * server, and long-pressing a scene turns on a delete mode in which the scene delete icons appear.
 * The public showDel flag and each RoomModel.showDel hold that mode, and hideDel clears both and
 * rebinds every row, which rebuilds each scene grid without icons. While the mode is on, a tap on
 * a card or a scene only leaves the mode.
 */
package com.evvitia.android.app.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.listener.NetBackImp;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ApiUrlUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.common.widget.ImageViewOval;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.RoomDetailActivity;
import com.evvitia.android.app.home.model.RoomModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.ipad.model.SceneModel;

import org.json.JSONObject;

import java.util.List;

public class KonjianAdapter extends CommonAdapter<RoomModel> {
    private int pictureWidth;
    /**
     * Adapter-wide delete mode. It is public so that KonjianNoCjAdapter can read it and end the
     * mode through hideDel.
     */
    public boolean showDel;
    public KonjianAdapter(Activity activity, List<RoomModel> list) {
        super(activity, list, R.layout.home_item_home);
        // On pads the value is half of AppUtils.getMinWorH() minus dip2px(31); on other devices it
        // stays 0.
        if(HomeLogicUtil.PAD_SYSTEM){
            pictureWidth = AppUtils.getMinWorH() / 2 - AppUtils.dip2px(31);
        }
    }

    /**
     * Clears delete mode on every room and on the adapter, then rebinds all rows, so each scene
     * grid is rebuilt without delete icons.
     */
    public void hideDel(){
        for (RoomModel model : getmDatas()) {
            model.showDel = false;
            showDel = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, final RoomModel model) {
        // In delete mode the touch is consumed and only ends the mode; otherwise false lets the
        // touch go on as normal.
        holder.getView(R.id.area_space).setOnTouchListener((v, event) -> {
            if (showDel) {
                hideDel();
                return true;
            }
            return false;
        });
        ImageViewOval iv_1 = (ImageViewOval)holder.getView(R.id.iv_bg);
        iv_1.setImageView(model.getRoomWallpaper(),R.mipmap.keting_room_bg);
        holder.initText(R.id.tv_roomName,model.getRoomName());
        // The device count is followed by the suffix text, so 3 shows as "3个设备".
        holder.initText(R.id.tv_room_equipNum,model.getDeviceQuantity()+"个设备");


        holder.getView(R.id.area_content).setOnClickListener(v -> {
            if (showDel) {
                hideDel();
            }else {
                Intent intent = new Intent(mContext, RoomDetailActivity.class);
                // The room model is passed as the extra keyed by RoomDetailActivity's simple class
                // name.
                intent.putExtra(RoomDetailActivity.class.getSimpleName(), model);
                mContext.startActivity(intent);
            }
        });
        GridView gv_cj = (GridView)holder.getView(R.id.gridView);
        // A new scene adapter is built on every bind, so the grid follows the room's current
        // showDel flag and scene list.
        setChangjing(gv_cj,model);
    }


    /**
     * Fills a room's scene grid with a nested adapter over the room's own scene list, so removing
     * a scene from that list also removes it from the model.
     */
    private void setChangjing(final GridView gv_cj, final RoomModel model) {
        CommonAdapter<SceneModel> cjSource = new CommonAdapter<SceneModel>(mContext, model.getSceneBaseList(), R.layout.home_item_space_cj) {
            @Override
            public void convert(ViewHolder holder, final SceneModel scene) {
                // These are captured here because inside the network callbacks below, this names
                // the callback object rather than the scene adapter.
                CommonAdapter<SceneModel> self = this;
                  Context context =mContext;
                // Delete icons follow the room's own flag, not the adapter-wide one, so only the
                // long-pressed room shows them.
                if (model.showDel) {
                    holder.getView(R.id.iv_del).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.iv_del).setVisibility(View.GONE
                    );
                }

                ImageView iv_1 = holder.setImageView(R.id.iv_1, scene.getIcon());
                // Names longer than four characters are cut to four plus "...", so a six-character
                // name shows its first four and then "...". Null or empty names are passed through
                // unchanged.
                if (TextUtils.isEmpty(scene.getSceneName())) {
                    holder.setText(R.id.tv_1, scene.getSceneName());
                } else if(scene.getSceneName().length()>4){
                    holder.setText(R.id.tv_1,scene.getSceneName().substring(0,4)+"...");
                }else {
                    holder.setText(R.id.tv_1, scene.getSceneName());
                }
                // A long press puts this room and the adapter into delete mode and refreshes only
                // this scene grid, so its delete icons appear.
                holder.getView(R.id.area_content).setOnLongClickListener(v -> {
                    model.showDel = true;
                    showDel = true;
                    notifyDataSetChanged();
                    return true;
                });

                holder.getView(R.id.area_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In delete mode a tap only ends the mode. Otherwise the icon animates and
                        // the scene is run for HomeLogicUtil.HOME_ID, with a toast for success or
                        // failure.
                        if (showDel) {
                            hideDel();
                        }else {
                            HomeLogicUtil.homeCjAnim(iv_1);
                            ApiUrlUtil.postUrl(HomeUrl.SCENE_RUN, new NetBackImp() {
                                @Override
                                public void onSuccess(JSONObject json) {
                                    super.onSuccess(json);
                                    AppUtils.showToast("场景操作成功");
                                }

                                @Override
                                public void onError(String error) {
                                    super.onError(error);
                                    AppUtils.showToast("场景操作失败");
                                }
                            }, "sceneId", scene.getSceneId(), "spaceId", HomeLogicUtil.HOME_ID);
                        }
                    }
                });

                /**
                 * 删除
                 */
                holder.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Posts the scene id and the scene's own space id with shortcutLabel "1".
                        // The scene is removed locally only after the server reports success.
                        ApiUrlUtil.postUrl(HomeUrl.ROOM_CJ_ENABLE, new NetBackImp() {
                            @Override
                            public void onSuccess(JSONObject json) {
                                model.getSceneBaseList().remove(scene);
                                self.notifyDataSetChanged();
                                // When the room has no scenes left, a notification carrying the
                                // room model is sent through InsideUpdate.
                                if (model.getSceneBaseList().size() == 0){
                                    InsideUpdate.sendNotify(65556,model);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // On failure the scene list is left as it was and a network error
                                // is shown.
                                AppUtils.showNetError(context);
                            }

                        } ,"sceneId", scene.getSceneId(),"shortcutLabel","1","spaceId",scene.getSpaceId());
                    }
                });
            }
        };
        // A single scene gets one column; any other count, zero included, uses two.
        if (model.getSceneBaseList().size()==1){
            gv_cj.setNumColumns(1);
        }else {
            gv_cj.setNumColumns(2);
        }
        gv_cj.setAdapter(cjSource);
    }

}
