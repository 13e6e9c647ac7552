/*
 * Binds one card in the user's scene list and wires its three click targets. The card shows the
 * scene name, a room label and up to five device thumbnails. A tap on the card opens a preview
 * screen chosen by stId. The run button posts a run request. The toggle button posts the flipped
 * enabled flag and, on success, flips the item locally and redraws. stId 15 shows the run button
 * and stId 30 shows the toggle, so each card exposes at most one of them.
 */
package com.evvitia.android.app.scene.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.listener.NetBackImp;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ApiUrlUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.scene.ScenePreviewAutoActivity;
import com.evvitia.android.app.scene.ScenePreviewHandActivity;
import com.evvitia.android.app.scene.model.SceneDetailModel;
import com.evvitia.android.app.scene.model.SceneMyModel;

import java.util.List;

import org.json.JSONObject;

public class SceneMyAdapter extends CommonAdapter<SceneMyModel.SceneMyModelBean> {


    public SceneMyAdapter(Activity mContext, List<SceneMyModel.SceneMyModelBean> datas) {
        super(mContext, datas, R.layout.scene_my_item);
    }

    @Override
    public void convert(ViewHolder holder, SceneMyModel.SceneMyModelBean item) {
        holder.initText(R.id.tv_1, item.getSceneName());

        if (item.getSceneDevices() != null && item.getSceneDevices().size() > 0) {
            // The room label is written only when the scene has devices. An empty room name falls
            // back to a fixed default label.
            holder.initText(R.id.room_name, TextUtils.isEmpty(item.getRoomName()) ? "全屋" : item.getRoomName());
        }

        // A null device list counts as zero devices, so every thumbnail slot below is hidden.
        int deviceCount = item.getSceneDevices() == null ? 0 : item.getSceneDevices().size();
        // The layout has exactly five thumbnail slots, device_0 to device_4. With 3 devices, slots
        // 0–2 are shown with rounded images and slots 3–4 are set GONE. Devices beyond the fifth
        // are never drawn.
        for (int i = 0; i < 5; i++) {
            ImageView imageView = null;
            if (i == 0) {
                imageView = (ImageView) holder.getView(R.id.device_0);
            } else if (i == 1) {
                imageView = (ImageView) holder.getView(R.id.device_1);
            } else if (i == 2) {
                imageView = (ImageView) holder.getView(R.id.device_2);
            } else if (i == 3) {
                imageView = (ImageView) holder.getView(R.id.device_3);
            } else if (i == 4) {
                imageView = (ImageView) holder.getView(R.id.device_4);
            }
            if (i < deviceCount) {
                imageView.setVisibility(View.VISIBLE);
                ImageUrlUtils.setImageRoundCorners(item.getSceneDevices().get(i).getDeviceImg(), 10, R.mipmap.img_def, imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        holder.getView(R.id.device_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list bean is serialised to JSON and parsed back as a SceneDetailModel.
                // Fields with matching names carry over, so the preview screens receive the detail
                // type they expect.
                SceneDetailModel actionBean = JSON.parseObject(JSON.toJSONString(item), SceneDetailModel.class);
                // For any stId other than 15 or 30, the tap does nothing.
                if (item.getStId() == 15) {
                    ScenePreviewHandActivity.launch(actionBean, item.getSceneDevices(), mContext);
                } else if (item.getStId() == 30) {
                    ScenePreviewAutoActivity.launch(actionBean, item.getSceneDevices(), mContext);
                }
            }
        });
        if (item.getStId() == 15) {//手动
            ImageUrlUtils.setImageResource(((ImageView) holder.getView(R.id.title_image)), R.mipmap.scene_hand_run);
            holder.getView(R.id.tap_1).setVisibility(View.VISIBLE);
            holder.getView(R.id.tap_2).setVisibility(View.GONE);

        } else if (item.getStId() == 30) {//自动
            ImageUrlUtils.setImageResource(((ImageView) holder.getView(R.id.title_image)), R.mipmap.scene_tjcj_sb);
            holder.getView(R.id.tap_1).setVisibility(View.GONE);
            holder.getView(R.id.tap_2).setVisibility(View.VISIBLE);

            // Passing a null URL makes setImageUrl show only the fallback resource. That turns the
            // toggle into a static icon chosen by the current enabled value, where 0 selects
            // scene_zx_open.
            ImageUrlUtils.setImageUrl(null, ((ImageView) holder.getView(R.id.tap_2)),
                    item.getEnabled() == 0 ? R.mipmap.scene_zx_open : R.mipmap.scene_zx_close);
        }

        holder.getView(R.id.tap_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request sends the scene id and the current HOME_ID. Either outcome only
                // shows a toast; the item is not changed.
                ApiUrlUtil.postUrl(HomeUrl.SCENE_RUN, new NetBackImp() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        AppUtils.showToast("场景操作成功");
                    }

                    @Override
                    public void onError(String s) {
                        super.onError(s);
                        AppUtils.showToast("场景操作失败");
                    }
                }, "sceneId", item.getSceneId(), "spaceId", HomeLogicUtil.HOME_ID);
            }
        });

        holder.getView(R.id.tap_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request sends the opposite of the current enabled value. The local item is
                // flipped only in onSuccess, so a failed request leaves the icon as it was.
                ApiUrlUtil.postUrl(HomeUrl.SCENE_ENABLE, new NetBackImp() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        item.setEnabled(item.getEnabled() == 0 ? 1 : 0);
                        // Redrawing the list re-runs convert, which picks the toggle icon from the
                        // new enabled value.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String s) {
                        super.onError(s);
                        AppUtils.showToast("场景操作失败");
                    }
                }, "enabled", item.getEnabled() == 0 ? "1" : "0", "sceneId", item.getSceneId(), "spaceId", HomeLogicUtil.HOME_ID);
            }
        });

    }


}
