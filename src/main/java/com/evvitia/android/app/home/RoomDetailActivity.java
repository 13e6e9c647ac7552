/*
 * Shows one room: it fetches the room's wallpaper, devices and scenes and lets the user toggle,
 * run, open, edit or delete. The room arrives as an intent extra keyed by this class's simple
 * name, and onResume re-requests its info each time the screen returns to the front, so edits made
 * in other screens show up. Responses come back through onSuccess, keyed by the request codes
 * passed to postURL: 4097 rebuilds the device grid and the scene strip, and 4098 (delete) sends an
 * in-app notify and closes the screen. Each scene row's toggle and run buttons post their own
 * requests through ApiUrlUtil with inline callbacks.
 */
package com.evvitia.android.app.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.listener.NetBackImp;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.BaseRecyclerAdapter;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.RecyclerViewHolder;
import com.evvitia.android.app.common.utils.ApiUrlUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ButtionFastUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.common.widget.NoSlidingGridView;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.adapter.EquipmentAdapter;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.model.RoomModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.ipad.model.SceneModel;
import com.evvitia.android.app.scene.ScenePreviewAutoActivity;
import com.evvitia.android.app.scene.ScenePreviewHandActivity;
import com.evvitia.android.app.scene.model.SceneDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomDetailActivity extends BaseActivity {
    private CommonAdapter<EquipmentModel> adapter;
    private NoSlidingGridView gridView;
    private ImageView iv_bg;
    /**
     * Room passed in by the caller; getRoomInfo and delRoom dereference it, so the activity must
     * be started with this extra set.
     */
    private RoomModel mItem;

    private Dialog dialog;
    /**
     * Rebuilt on every successful room-info response; the toggle callback calls
     * notifyDataSetChanged on whichever instance this field holds at that moment.
     */
    private BaseRecyclerAdapter<SceneModel> adapterSc;
    private RecyclerView recyclerView;

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_room_detail);
    }

    @Override
    public void findViewById() {
        // The key matches the one RoomManagerActivity uses when it starts this screen, namely this
        // class's simple name.
        mItem = (RoomModel) getIntent().getSerializableExtra(getClass().getSimpleName());
        setTitle("空间详情").setTextColor(getResources().getColor(R.color.white));
        iniTextView(R.id.tv_name, "设备控制");
        setBackWhite();
        gridView = (NoSlidingGridView) getView(R.id.gv_equipment);
        // A pad layout gets three device columns and any other device gets two.
        if (AppUtils.isPad(this)) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(2);
        }
        recyclerView = (RecyclerView) getView(R.id.recycleCj);
        // Scenes scroll sideways in a single row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        iniClickView(R.id.aty_head_ll_left);
        getView(R.id.area_img_right).setVisibility(View.VISIBLE);
        iniClickView(R.id.iv_room_del).setVisibility(View.VISIBLE);
        iniClickView(R.id.iv_room__modify).setVisibility(View.VISIBLE);
        iv_bg = getImageView(R.id.iv_bg);
        setWhiteStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the fetch here rather than in findViewById reloads the room after returning from
        // the modify or scene-setting screens.
        getRoomInfo();
    }

    /**
     * Wraps the device list in an EquipmentAdapter and always appends one extra EquipmentModel(1)
     * after the server's devices, so the grid is never empty. For example, three devices from the
     * server give four cells, and a null list gives a single cell.
     */
    private void iniAdaper(List<EquipmentModel> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(new EquipmentModel(1));
        adapter = new EquipmentAdapter(this, list);
        gridView.setAdapter(adapter);
    }

    private void getRoomInfo() {
        // Request code 4097 routes the reply to the room-info branch of onSuccess; the user id
        // comes from the shared HomeLogicUtil.infoModel.
        postURL(4097, HomeUrl.ROOM_INFO, "roomId", mItem.getId(), "userId", HomeLogicUtil.infoModel.getId(), "homeId", mItem.getHomeId());
    }


    private void delRoom() {
        // Request code 4098 routes the reply to the delete branch of onSuccess; it is only sent
        // after the user accepts the dialog in showDelDialog.
        postURL(4098, HomeUrl.ROOM_DEL, "roomId", mItem.getId(), "userId", HomeLogicUtil.infoModel.getId(), "homeId", mItem.getHomeId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_set:
                // Both launches below pass the current room under the target class's simple name,
                // which is the key those screens read.
                Intent intent = new Intent(this, RoomSceneSetActivity.class);
                intent.putExtra(RoomSceneSetActivity.class.getSimpleName(), mItem);
                startActivity(intent);
                break;
            case R.id.iv_room_del:
                showDelDialog(mItem.getRoomName());
                break;
            case R.id.iv_room__modify:
                Intent intent1 = new Intent(this, RoomModifyActivity.class);
                intent1.putExtra(RoomModifyActivity.class.getSimpleName(), mItem);
                startActivity(intent1);
                break;
        }
    }


    @Override
    public void onSuccess(int requestType, JSONObject response) {
        super.onSuccess(requestType, response);
        switch (requestType) {
            case 4097:
                // If "data" is missing, nothing on screen changes and the previous grid and scene
                // strip stay as they were.
                JSONObject body = response.optJSONObject("data");
                if (body != null) {
                    String roomWallpaper = body.optString("roomWallpaper");
                    // With no wallpaper URL the built-in room background is shown; otherwise the
                    // URL is loaded, with a large default image as the placeholder.
                    if (TextUtils.isEmpty(roomWallpaper)) {
                        ImageUrlUtils.setImageUrl(null, iv_bg, R.mipmap.room_detail_bg);
                    } else {
                        ImageUrlUtils.setImageUrl(roomWallpaper, iv_bg, R.mipmap.img_def_big);
                    }

                    JSONArray array = body.optJSONArray("deviceInfoList");
                    if (array != null && array.length() > 0) {
                        List<EquipmentModel> list = JSON.parseArray(array.toString(), EquipmentModel.class);
                        iniAdaper(list);
                    } else {
                        iniAdaper(null);
                    }
                    JSONArray array2 = body.optJSONArray("sceneBaseList");
                    // An empty or absent scene list hides the whole scene area instead of showing
                    // an empty strip.
                    if (array2 != null && array2.length() > 0) {
                        List<SceneModel> list2 = JSON.parseArray(array2.toString(), SceneModel.class);
                        getView(R.id.area_scene).setVisibility(View.VISIBLE);
                        adapterSc = new BaseRecyclerAdapter<SceneModel>(this, list2, R.layout.home_item_space_cj_top) {
                            @Override
                            public void convert(RecyclerViewHolder holder, SceneModel item, int position) {
                                ImageView imageView = holder.setImageView(R.id.iv_1, item.getIcon());
                                holder.setText(R.id.tv_1, item.getSceneName());
                                // A stId of 15 gets the manual-scene label and no toggle button.
                                // Any other value gets the automatic label and an on/off toggle
                                // whose icon depends on whether enabled equals "1".
                                if (item.getStId() == 15) {
                                    holder.setText(R.id.tv_2, "手动场景").setVisibility(View.VISIBLE);
                                    holder.getView(R.id.iv_open).setVisibility(View.GONE);
                                } else {
                                    holder.setText(R.id.tv_2, "自动场景").setVisibility(View.VISIBLE);
                                    holder.getView(R.id.iv_open).setVisibility(View.VISIBLE);

                                    ImageView iv_open = (ImageView) holder.getView(R.id.iv_open);
                                    iv_open.setVisibility(View.VISIBLE);
                                    if (TextUtils.equals(item.getEnabled(), "1")) {
                                        iv_open.setBackgroundResource(R.mipmap.scene_zx_close);
                                    } else {
                                        iv_open.setBackgroundResource(R.mipmap.scene_zx_open);
                                    }
                                    iv_open.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The request is only sent when
                                            // ButtionFastUtils.canNext() allows it, and a loading
                                            // dialog stays up until onFinish.
                                            if (ButtionFastUtils.canNext()) {
                                                showLoadingDialog();
                                                ApiUrlUtil.postUrl(HomeUrl.ROOM_CJ_ENABLE, new NetBackImp() {
                                                    @Override
                                                    public void onSuccess(JSONObject response) {
                                                        // The local enabled flag is flipped only after the
                                                        // server answers with success, and the rebind then
                                                        // swaps the icon. The request itself does not carry
                                                        // the new state.
                                                        if (!AppUtils.canNextAty(RoomDetailActivity.this)) {
                                                            return;
                                                        }
                                                        if (TextUtils.equals(item.getEnabled(), "1")) {
                                                            item.setEnabled("0");
                                                        } else {
                                                            item.setEnabled("1");
                                                        }
                                                        adapterSc.notifyDataSetChanged();
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        super.onFinish();
                                                        // This check stops the loading dialog from being
                                                        // hidden once AppUtils.canNextAty rejects this
                                                        // activity.
                                                        if (!AppUtils.canNextAty(RoomDetailActivity.this)) {
                                                            return;
                                                        }
                                                        hideLodingDialog();
                                                    }
                                                }, "sceneId", item.getSceneId(), "shortcutLabel", "1", "spaceId", item.getSpaceId());
                                            }
                                        }
                                    });

                                }

                                holder.getView(R.id.area_click).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The preview model takes its space id from
                                        // HomeLogicUtil.HOME_ID, not from the scene's own spaceId.
                                        // The scene type then picks the manual or the automatic
                                        // preview screen.
                                        SceneDetailModel model = new SceneDetailModel();
                                        model.setSpaceId(HomeLogicUtil.HOME_ID);
                                        model.setSceneId(item.getSceneId());

                                        if (item.getStId() == 15) {
                                            ScenePreviewHandActivity.launch(model, null, RoomDetailActivity.this);
                                        } else {
                                            ScenePreviewAutoActivity.launch(model, null, RoomDetailActivity.this);
                                        }
                                    }
                                });

                                holder.getView(R.id.iv_1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the icon runs the scene only for stId 15; for
                                        // other scenes the tap does nothing. The animation starts
                                        // before the request, and the result is reported only as a
                                        // toast.
                                        if (item.getStId() == 15) {
                                            HomeLogicUtil.homeCjAnim(imageView);
                                            ApiUrlUtil.postUrl(HomeUrl.SCENE_RUN, new NetBackImp() {
                                                @Override
                                                public void onSuccess(JSONObject response) {
                                                    super.onSuccess(response);
                                                    AppUtils.showToast("场景操作成功");
                                                }

                                                @Override
                                                public void onError(String error) {
                                                    super.onError(error);
                                                    AppUtils.showToast("场景操作失败");
                                                }
                                            }, "sceneId", item.getSceneId(), "spaceId", HomeLogicUtil.HOME_ID);
                                        }

                                    }
                                });

                            }
                        };
                        recyclerView.setAdapter(adapterSc);
                    } else {
                        getView(R.id.area_scene).setVisibility(View.GONE);
                    }

                }
                break;

            case 4098:
                // After a successful delete, this broadcasts in-app update code 8, shows a toast
                // and closes the screen.
                InsideUpdate.sendNotify(8);
                AppUtils.showToast("删除成功");
                finish();
                break;
        }
    }


    private void showDelDialog(String data) {
        dialog = AppUtils.getDialog(this);
        Window window = dialog.getWindow();

        TextView title = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
        TextView mContent = (TextView) window.findViewById(R.id.tv_content);
        mContent.setText("您确认删除此空间？");
        mContent.setVisibility(View.VISIBLE);
        title.setText("删除此空间");
        // The view with the cancel id is labelled as the accept button and carries the delete
        // action. The view with the confirm id is labelled as the cancel button and only dismisses
        // the dialog.
        TextView cancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
        cancel.setText("确定");
        TextView confirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
        confirm.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the loading dialog is shown and the delete
                // request is sent.
                dialog.dismiss();
                showLoadingDialog();
                delRoom();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
