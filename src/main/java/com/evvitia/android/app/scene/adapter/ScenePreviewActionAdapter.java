/*
 * Binds the action rows of a scene preview. Type 1 rows are delays and type 2 rows are device
 * actions. The action name is split into label and value, and an RGB colour value is shown as a
 * swatch instead of text. A tap on a delay row opens a picker that rewrites the delay in place. A
 * tap on a device row opens the device edit screen. The delete icon is forwarded to an optional
 * TapClickLitener set by the owner.
 */
package com.evvitia.android.app.scene.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.scene.SceneCreatDeviceEditAvtivity;
import com.evvitia.android.app.scene.model.SceneDetailModel;
import com.evvitia.android.app.scene.utils.PopShowPickerDelayTime;

import java.util.List;

public class ScenePreviewActionAdapter extends CommonAdapter<SceneDetailModel.ActionDTO> {
    /**
     * Passed through unchanged to the device edit screen. The owner sets it directly before rows
     * are tapped.
     */
    public String mSceneChildType = "";

    public ScenePreviewActionAdapter(Activity mContext, List<SceneDetailModel.ActionDTO> datas) {
        super(mContext, datas, R.layout.scene_preview_action_item);
    }

    /**
     * The action whose row was last tapped. The click handler sets it before calling
     * selectRunTimer, which reads and updates it.
     */
    private SceneDetailModel.ActionDTO mActionDTO;

    @Override
    public void convert(ViewHolder holder, SceneDetailModel.ActionDTO item) {
        ImageView image = (ImageView) holder.getView(R.id.iv_logo);
        if (item.getType() == 1) {
            image.setScaleType(ImageView.ScaleType.CENTER);
            ImageUrlUtils.setImageUrl("", image, R.mipmap.scene_delay);
            ((TextView) holder.getView(R.id.tv_1)).setText("延时");
            holder.getView(R.id.area_content).setEnabled(true);
            holder.getView(R.id.bind_text_1).setVisibility(View.GONE);
            holder.getView(R.id.bind_text_2).setVisibility(View.GONE);
        } else if (item.getType() == 2) {
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (item.getDeviceTpl() != null) {
                ImageUrlUtils.setImageUrl(item.getDeviceTpl().getDeviceImg(), image, R.mipmap.img_def);
                ((TextView) holder.getView(R.id.tv_1)).setText(String.format("%s-%s", item.getDeviceTpl().getRoomName(), item.getDeviceTpl().getDeviceName()));
            }
            // Only an explicit false from getBind() disables the row and shows both notice texts.
            // A null bind value is treated like a bound device.
            if (item.getDeviceTpl() != null && item.getDeviceTpl().getBind() != null && !item.getDeviceTpl().getBind()) {
                holder.getView(R.id.area_content).setEnabled(false);
                holder.getView(R.id.bind_text_1).setVisibility(View.VISIBLE);
                holder.getView(R.id.bind_text_2).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.area_content).setEnabled(true);
                holder.getView(R.id.bind_text_1).setVisibility(View.GONE);
                holder.getView(R.id.bind_text_2).setVisibility(View.GONE);
            }
        }

        TextView tv_2 = (TextView) holder.getView(R.id.tv_2);
        TextView tv_3 = (TextView) holder.getView(R.id.tv_3);
        // Split the action name at the full-width colon into label and value
        if (item.getActionName() != null && item.getActionName().contains("：")) {
            // Same split as the log rows: "Power：On" gives "Power：" and "On". A trailing-colon
            // name gives one part and goes entirely to tv_3.
            String parts[] = item.getActionName().split("：");
            if (parts.length == 1) {
                tv_2.setText(null);
                tv_3.setText(parts[0]);
            } else if (parts.length == 2) {
                tv_2.setText(parts[0] + "：");
                tv_3.setText(parts[1]);
            }
        } else {

            tv_2.setText(null);
            tv_3.setText(item.getActionName());
        }

        // The swatch branch below hides both texts and shows the swatch. So every bind first
        // restores the text layout and hides the swatch.
        tv_2.setVisibility(View.VISIBLE);
        tv_3.setVisibility(View.VISIBLE);
        View valueColor = holder.getView(R.id.value_color);
        valueColor.setVisibility(View.GONE);
        // RGB color values are shown as a color swatch instead of text
        if (!TextUtils.isEmpty(tv_3.getText()) && item.getDeviceTpl() != null && !TextUtils.isEmpty(item.getDeviceTpl().getModelCode()) && item.getDeviceTpl().getModelCode().equals("colorRGB_int") && tv_3.getText().toString().matches("[A-Za-z0-9]*")) {
            tv_2.setVisibility(View.GONE);
            tv_3.setVisibility(View.GONE);
            valueColor.setVisibility(View.VISIBLE);
            // This cast assumes the value_color background is a GradientDrawable, which is why
            // setColor can tint it.
            GradientDrawable drawable = (GradientDrawable) valueColor.getBackground();
            drawable.setColor(Color.parseColor(AppUtils.toHexEncoding(Integer.parseInt(tv_3.getText().toString()))));
        }

        // The bound item is stored on the view, so the click handler reads the row's own action
        // from the tag.
        holder.getView(R.id.area_content).setTag(item);
        holder.getView(R.id.area_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActionDTO = (SceneDetailModel.ActionDTO) view.getTag();
                if (mActionDTO.getType() == 1) {
                    selectRunTimer();
                } else if (mActionDTO.getType() == 2) {
                    SceneCreatDeviceEditAvtivity.launch(mSceneChildType, (SceneDetailModel.ActionDTO) view.getTag(), null, mContext);
                }
            }
        });

        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap on the delete icon does nothing.
                if (tapClickLitener != null) {
                    tapClickLitener.tapClick(view, item);
                }
            }
        });
    }

    private TapClickLitener tapClickLitener;

    public void setTapClickLitener(TapClickLitener tapClickLitener) {
        this.tapClickLitener = tapClickLitener;
    }

    public interface TapClickLitener {
        void tapClick(View view, SceneDetailModel.ActionDTO actionDTO);
    }

    private void selectRunTimer() {
        // The stored delay is split to preload the picker. For example, 3725 seconds opens at 1
        // hour, 2 minutes and 5 seconds.
        PopShowPickerDelayTime popShowPickerDelayTime = PopShowPickerDelayTime.getInstance(mContext, 1, "设置延时", mActionDTO.getSecond() / 3600, (mActionDTO.getSecond() % 3600) / 60, mActionDTO.getSecond() % 60);

        popShowPickerDelayTime.setOnOkClickLitener(new PopShowPickerDelayTime.OnOkClickLitener() {
            @Override
            public void onOkClick(int hour, int min, int sed) {
                // The picked parts are recombined, so 1 h 0 min 5 s gives 3605. A total of 0
                // returns early, leaving the action unchanged.
                int second = hour * 60 * 60 + min * 60 + sed;
                if (second < 1) {
                    return;
                }

                // Only non-zero parts are appended to the label, so 1 h 0 min 5 s produces a label
                // with hours and seconds but no minutes.
                String timerStr = "延迟执行：";
                if (hour > 0) {
                    timerStr = String.format("%s%s小时", timerStr, hour);
                }
                if (min > 0) {
                    timerStr = String.format("%s%s分钟", timerStr, min);
                }
                if (sed > 0) {
                    timerStr = String.format("%s%s秒", timerStr, sed);
                }

                // The tapped item is changed in place. notifyDataSetChanged then re-runs convert,
                // which splits the new name at its colon for display.
                mActionDTO.setSecond(second);
                mActionDTO.setActionName(timerStr);
                notifyDataSetChanged();
            }
        });
        // mContext must be a FragmentActivity, because the picker is shown through its support
        // fragment manager.
        popShowPickerDelayTime.show(((FragmentActivity) mContext).getSupportFragmentManager(), "TAG");
    }


}
