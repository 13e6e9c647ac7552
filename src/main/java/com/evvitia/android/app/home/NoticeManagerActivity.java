/*
 * Loads three notification switches (device, scene and system) from HomeUrl.NOTIFY_LSIT when the
 * screen is set up and shows each as an open or closed icon. Tapping a switch flips its field,
 * records the tapped view and new value in ivCurrent and currentStatus, and posts the value to
 * HomeUrl.UPDATE_NOTIFY_LSIT with flag 4098. The icon changes only when that reply succeeds, using
 * those two remembered fields. A value of 1 means on; any other value is shown as off.
 */
package com.evvitia.android.app.home;

import android.view.View;
import android.widget.ImageView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.ButtionFastUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.config.HomeUrl;

import org.json.JSONObject;

public class NoticeManagerActivity extends BaseActivity {

    private ImageView ivCurrent;
    /**
     * Value last sent by a tap; onSuccess(4098) uses it with ivCurrent to pick the icon.
     */
    private int currentStatus;
    /**
     * -1 until the list request succeeds; a tap before then turns the switch on, because every
     * value other than 1 flips to 1.
     */
    private int deviceNotify = -1;
    private int senceNotify = -1;
    private int sysNotify = -1;

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_mannger_notice);
    }

    @Override
    public void findViewById() {
        iniTextView(R.id.tv_title,"通知管理",R.color.color_333333);
        postURL(4097, HomeUrl.NOTIFY_LSIT);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_equipment:
                // A tap is ignored when ButtionFastUtils.canNext() returns false, leaving the
                // field and the pending request unchanged.
                if(!ButtionFastUtils.canNext()) return;
                ivCurrent = (ImageView) v;
                // The field is flipped before the server answers: 1 becomes 2, while 2, 0 or -1
                // becomes 1.
                if(deviceNotify==1){
                    deviceNotify=2;
                }else{
                    deviceNotify=1;
                }
                currentStatus=deviceNotify;
                postURL(4098,HomeUrl.UPDATE_NOTIFY_LSIT,"deviceNotify",""+currentStatus);
                break;
            case R.id.iv_changjing:
                if(!ButtionFastUtils.canNext()) return;
                ivCurrent = (ImageView) v;
                if(senceNotify==1){
                    senceNotify=2;
                }else{
                    senceNotify=1;
                }
                currentStatus=senceNotify;
                postURL(4098,HomeUrl.UPDATE_NOTIFY_LSIT,"sceneNotify",""+currentStatus);
                break;
            case R.id.iv_system:
                if(!ButtionFastUtils.canNext()) return;
                ivCurrent = (ImageView) v;
                if(sysNotify==1){
                    sysNotify=2;
                }else{
                    sysNotify=1;
                }
                currentStatus=sysNotify;
                showLoadingDialog();
                postURL(4098,HomeUrl.UPDATE_NOTIFY_LSIT,"sysNotify",""+currentStatus);
                break;
        }
    }

    @Override
    public void onSuccess(int flag, JSONObject json) {
        super.onSuccess(flag, json);
        switch (flag){
            case 4097:
                // With no data object the three fields keep their previous values, -1 on first
                // load, and no icons are set.
                JSONObject data = json.optJSONObject("data");
                if(data!=null){
                    // optInt gives 0 for a missing key, which is shown as off and flips to 1 on
                    // the next tap.
                    deviceNotify = data.optInt("deviceNotify");
                    senceNotify = data.optInt("sceneNotify");
                    sysNotify = data.optInt("sysNotify");

                    if(deviceNotify==1){
                        ImageUrlUtils.setImageUrl(null,getImageView(R.id.iv_equipment),R.mipmap.tongzhi_open);
                    }else{
                        ImageUrlUtils.setImageUrl(null,getImageView(R.id.iv_equipment),R.mipmap.tongzhi_close);
                    }

                    if(senceNotify==1){
                        ImageUrlUtils.setImageUrl(null,getImageView(R.id.iv_changjing),R.mipmap.tongzhi_open);
                    }else{
                        ImageUrlUtils.setImageUrl(null,getImageView(R.id.iv_changjing),R.mipmap.tongzhi_close);
                    }

                    if(sysNotify==1){
                        ImageUrlUtils.setImageUrl(null,getImageView(R.id.iv_system),R.mipmap.tongzhi_open);
                    }else{
                        ImageUrlUtils.setImageUrl(null,getImageView(R.id.iv_system),R.mipmap.tongzhi_close);
                    }
                }
                break;
            case 4098:
                // The icon is chosen from the stored currentStatus, not from the reply body, and
                // it applies to the view tapped most recently.
                if(currentStatus==1){
                    ImageUrlUtils.setImageUrl(null,ivCurrent,R.mipmap.tongzhi_open);
                }else{
                    ImageUrlUtils.setImageUrl(null,ivCurrent,R.mipmap.tongzhi_close);
                }
                break;
        }
    }
}
