// Stand-in part: WeChat sign-in and sharing are a service that can't be had here. The calls to the served
// WeChat SDK (com.tencent.mm.opensdk) are kept; no WeChat app answers them, so no sign-in result comes back.
package com.evvitia.android.app.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.manager.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * 微信登录、分享
 */
public class WeiXinUtils {

    /**
     * Shows a toast and returns false when the API object is missing or the WeChat app is not
     * installed. Every entry point checks this first.
     */
    private static boolean canUse() {
        if (MyApplication.mApi == null || !MyApplication.mApi.isWXAppInstalled()) {
            AppUtils.showToast("您还未安装微信客户端");
            return false;
        }
        return true;
    }

    /**
     * 微信授权登录, 结果回到 WXEntryActivity
     */
    public static void getToken() {
        if (!canUse()) return;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        MyApplication.mApi.sendReq(req);
    }

    /**
     * 分享本地图片给微信好友
     */
    public static void sharePicture(String path) {
        if (!canUse()) return;
        // The file is decoded only to check that it is readable and to build the thumbnail. The
        // full image is sent by path.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            AppUtils.showToast("图片不存在");
            return;
        }
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = path;
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        // The thumbnail is 150 px wide with the aspect kept, using integer division: 1200×900
        // gives 150×112.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150 * bitmap.getHeight() / bitmap.getWidth(), true);
        bitmap.recycle();
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp makes the transaction id differ between calls.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends to a chat rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        MyApplication.mApi.sendReq(req);
    }
}
