/*
 * Binds each scene launch condition into a row of the scene_preview_action_item layout, with icon,
 * scale type and labels chosen by the item's src value ("timer", "device", "sun" or "weather").
 * convert first clears the row's views, then fills them in the branch for that src, then splits
 * the launch name across tv_2 and tv_3. Tapping the content area opens an editing screen picked by
 * the same src, and by weather type for weather rows. Tapping the delete icon hands the item to
 * the listener given to setTapClickLitener. mSceneChildType is read when a device row is tapped,
 * so assign it before rows can be tapped.
 */
package com.evvitia.android.app.scene.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.scene.SceneCreatDeviceEditAvtivity;
import com.evvitia.android.app.scene.SceneCreatLaunchHumitureActivity;
import com.evvitia.android.app.scene.SceneCreatLaunchPM25Activity;
import com.evvitia.android.app.scene.SceneCreatLaunchSunActivity;
import com.evvitia.android.app.scene.SceneCreatLaunchTimingActivity;
import com.evvitia.android.app.scene.SceneCreatLaunchWeatherActivity;
import com.evvitia.android.app.scene.model.SceneDetailModel.LaunchDTO;

import java.util.List;

public class ScenePreviewLaunchAdapter extends CommonAdapter<LaunchDTO> {

    /**
     * Written from the tapped view's tag inside the click listener; it holds whichever item was
     * tapped last and is shared by all rows.
     */
    private LaunchDTO mLaunchDTO;
    /**
     * Passed unchanged to the device edit screen when a device row is tapped; callers assign it
     * directly.
     */
    public String mSceneChildType = "";
    /**
     * Optional; while it is null, taps on the delete icon do nothing.
     */
    private TapClickLitener tapClickLitener;

    public void setTapClickLitener(TapClickLitener tapClickLitener) {
        this.tapClickLitener = tapClickLitener;
    }

    public ScenePreviewLaunchAdapter(Activity context, List<LaunchDTO> datas) {
        super(context, datas, R.layout.scene_preview_action_item);
    }

    /**
     * Receives the tapped delete icon and the item of its row.
     */
    public interface TapClickLitener {
        void tapClick(View view, LaunchDTO statusDTO);
    }

    @Override
    public void convert(ViewHolder holder, LaunchDTO item) {
        // Logo, texts, enabled state and bind hints are reset before binding, so a reused row
        // shows nothing from its previous item where the branch below sets nothing, e.g. a device
        // with no deviceTpl or an unmatched weather value.
        ImageView iv_logo = (ImageView) holder.getView(R.id.iv_logo);
        iv_logo.setImageDrawable(null);
        iv_logo.setBackground(null);
        TextView tv_1 = (TextView) holder.getView(R.id.tv_1);
        tv_1.setText(null);
        TextView tv_2 = (TextView) holder.getView(R.id.tv_2);
        tv_2.setText(null);
        TextView tv_3 = (TextView) holder.getView(R.id.tv_3);
        tv_3.setText(null);
        holder.getView(R.id.area_content).setEnabled(true);
        holder.getView(R.id.bind_text_1).setVisibility(View.GONE);
        holder.getView(R.id.bind_text_2).setVisibility(View.GONE);
        // getSrc() must be non-null; an src outside the four handled values leaves the cleared
        // views, and only the name split below fills text.
        if (item.getSrc().equals("timer")) {
            iv_logo.setScaleType(ImageView.ScaleType.CENTER);
            holder.getView(R.id.local_image).setVisibility(View.GONE);

            ImageUrlUtils.setImageUrl("", iv_logo,
                    R.mipmap.scene_run_time);

            ((TextView) holder.getView(R.id.tv_1)).setText("定时");
        } else  if (item.getSrc().equals("device")) {
            iv_logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // With a null deviceTpl the logo and tv_1 stay cleared, and the row is treated as
            // bound.
            if (item.getDeviceTpl() != null) {
                ImageUrlUtils.setImageUrl(item.getDeviceTpl().getDeviceImg(), iv_logo,
                        R.mipmap.img_def);

                ((TextView) holder.getView(R.id.tv_1)).setText(String.format("%s-%s", item.getDeviceTpl().getRoomName(), item.getDeviceTpl().getDeviceName()));
            }
            holder.getView(R.id.local_image).setVisibility(View.GONE);
            // Only an explicit false counts as unbound; a null bind is shown as bound. An unbound
            // row is disabled so taps do not open the editor, and its two bind hints are shown.
            if (item.getDeviceTpl() != null && item.getDeviceTpl().getBind() != null && !item.getDeviceTpl().getBind()) {
                holder.getView(R.id.area_content).setEnabled(false);
                holder.getView(R.id.bind_text_1).setVisibility(View.VISIBLE);
                holder.getView(R.id.bind_text_2).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.area_content).setEnabled(true);
                holder.getView(R.id.bind_text_1).setVisibility(View.GONE);
                holder.getView(R.id.bind_text_2).setVisibility(View.GONE);
            }

        } else if (item.getSrc().equals("sun")) {
            iv_logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Any type other than "sunRise" is shown with the sunset icon and label.
            if (item.getSun().getType().equals("sunRise")) {
                ImageUrlUtils.setImageResource(iv_logo, R.mipmap.scene_preview_rc);
                ((TextView) holder.getView(R.id.tv_1)).setText("日出");
            } else {
                ImageUrlUtils.setImageResource(iv_logo, R.mipmap.scene_preview_rl);
                ((TextView) holder.getView(R.id.tv_1)).setText("日落");
            }

            ((TextView) holder.getView(R.id.tv_3)).setText(item.getLaunchName());

            // local_image is shown only for sun and weather rows; timer and device rows hide it.
            holder.getView(R.id.local_image).setVisibility(View.VISIBLE);

        } else if (item.getSrc().equals("weather")) {
            iv_logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Each weather type picks its own label and icon; for "conditionState" the label is
            // the weather value itself, and a value outside the five matched ones leaves the logo
            // cleared.
            if (item.getWeather().getType().equals("temp")) {
                ((TextView) holder.getView(R.id.tv_1)).setText("室外温度");
                ImageUrlUtils.setImageResource(iv_logo, R.mipmap.scene_preview_wd);
            } else if (item.getWeather().getType().equals("humidityState")) {
                ((TextView) holder.getView(R.id.tv_1)).setText("室外湿度");
                ImageUrlUtils.setImageResource(iv_logo, R.mipmap.scene_preview_sd);
            } else if (item.getWeather().getType().equals("pm25State")) {
                ((TextView) holder.getView(R.id.tv_1)).setText("PM2.5");
                ImageUrlUtils.setImageResource(iv_logo, R.mipmap.scene_preview_pm25);
            } else if (item.getWeather().getType().equals("conditionState")) {
                ((TextView) holder.getView(R.id.tv_1)).setText(item.getWeather().getValue());
                if (item.getWeather().getValue().equals("强风")) {
                    ImageUrlUtils.setImageResource(iv_logo, R.mipmap.scene_preview_qf);
                } else if (item.getWeather().getValue().equals("雪天")) {
                    ImageUrlUtils.setImageResource(iv_logo, R.mipmap.scene_preview_xt);
                } else if (item.getWeather().getValue().equals("雨天")) {
                    ImageUrlUtils.setImageResource(iv_logo, R.mipmap.scene_preview_yt);
                } else if (item.getWeather().getValue().equals("晴天"))  {
                    ImageUrlUtils.setImageResource(iv_logo, R.mipmap.scene_preview_qt);
                } else if (item.getWeather().getValue().equals("霾天"))  {
                    ImageUrlUtils.setImageResource(iv_logo, R.mipmap.scene_preview_wm);
                }
            }

            ((TextView) holder.getView(R.id.tv_3)).setText(item.getLaunchName());

            holder.getView(R.id.local_image).setVisibility(View.VISIBLE);
        }

        // Splits on the full-width colon, not the ASCII one, and overwrites the tv_3 text set by
        // the sun and weather branches. "A：B" gives tv_2 "A：" and tv_3 "B"; "A：" gives one part
        // because split drops trailing empty strings, so tv_3 is "A"; "A：B：C" gives three parts,
        // neither branch runs, and tv_2 and tv_3 keep their earlier text.
        if (item.getLaunchName() != null && item.getLaunchName().contains("：")) {
            String[] launchNames = item.getLaunchName().split("：");
            if (launchNames.length == 1) {
                tv_2.setText(null);
                tv_3.setText(launchNames[0]);
            } else if (launchNames.length == 2){
                tv_2.setText(launchNames[0] + "：");
                tv_3.setText(launchNames[1]);
            }
        } else {
            tv_2.setText(null);
            tv_3.setText(item.getLaunchName());
        }

        // The item is stored as the tag so the listener reads the item of the row actually tapped.
        holder.getView(R.id.area_content).setTag(item);
        holder.getView(R.id.area_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLaunchDTO = (LaunchDTO) view.getTag();

                // Dispatch mirrors the binding branches; "temp" and "humidityState" share the
                // humiture screen, and an unmatched src or weather type opens nothing.
                if (mLaunchDTO.getSrc().equals("timer")) {
                    // 定时
                    SceneCreatLaunchTimingActivity.launch(mLaunchDTO, mContext);
                } else if (mLaunchDTO.getSrc().equals("device")) {
                    // 设备
                    SceneCreatDeviceEditAvtivity.launch(mSceneChildType, null, (LaunchDTO) view.getTag(), mContext);
                } else if (mLaunchDTO.getSrc().equals("sun")) {
                    // 日出日落
                    SceneCreatLaunchSunActivity.launch((LaunchDTO) view.getTag(), mContext);
                } else if (mLaunchDTO.getSrc().equals("weather")) {
                    // 天气

                    if (mLaunchDTO.getWeather().getType().equals("temp") || mLaunchDTO.getWeather().getType().equals("humidityState")) {
                        // 室外温湿度
                        SceneCreatLaunchHumitureActivity.launch((LaunchDTO) view.getTag(), mContext);
                    } else if (mLaunchDTO.getWeather().getType().equals("pm25State")) {
                        // PM2.5
                        SceneCreatLaunchPM25Activity.launch((LaunchDTO) view.getTag(), mContext);
                    } else if (mLaunchDTO.getWeather().getType().equals("conditionState")) {
                        // 室外天气
                        SceneCreatLaunchWeatherActivity.launch((LaunchDTO) view.getTag(), mContext);
                    }
                }
            }
        });

        // Captures item directly instead of going through the view tag.
        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapClickLitener != null) {
                    tapClickLitener.tapClick(v, item);
                }
            }
        });
    }
}
