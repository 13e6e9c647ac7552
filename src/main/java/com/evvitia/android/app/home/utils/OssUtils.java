/*
 * Uploads local files to Alibaba Cloud OSS with temporary STS credentials fetched from the app's
 * server. The first sendPicture call, or the first after exitToken, requests a token, builds a
 * client and caches it in a static field; later calls reuse that client and upload at once. Each
 * upload gets a new object key from a fixed directory prefix and a UUID, and its result reaches
 * the caller's callback on the main thread. exitToken drops the cached client and sets a flag that
 * silences callbacks from uploads still running.
 */
package com.evvitia.android.app.home.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.evvitia.android.app.common.listener.CallBackDiy;
import com.evvitia.android.app.common.listener.NetBackImp;
import com.evvitia.android.app.common.utils.ApiUrlUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.manager.MyApplication;

import org.json.JSONObject;

public class OssUtils {

    /**
     * Shared client; null means the next sendPicture must fetch a new STS token before uploading.
     */
    private static OSS oss;//阿里云上传文件对象

    /**
     * Set by exitToken and cleared only when a new token is requested; while true, upload results
     * are logged but not passed to callbacks.
     */
    private static boolean finish = false;

    // 用STS临时凭证创建OSS客户端
    private static OSS getOSSClient(
            Context cons,
            String accessKeyId,
            String accessSecret,
            String securityToken) {
        // The key id, secret and security token together form one STS credential, so all three
        // must come from the same token response.
        OSS oss = null;

        String endpoint = com.evvitia.android.app.config.BaseUrl.getOssEndpoint();
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessSecret, securityToken);

        ClientConfiguration conf = new ClientConfiguration();
        // 15 * 1000 gives 15000 ms for both the connect and socket timeouts; at most 5 requests
        // run at once and a failed one is retried at most twice.
        conf.setConnectionTimeout(15 * 1000); // 连接超时，默认15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，默认15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求书，默认5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，默认2次
        oss = new OSSClient(cons, endpoint, credentialProvider, conf);

        return oss;
    }

    private static void upLoadeData(OSS oss, String uploadObject, String uploadFilePath, final CallBackDiy callBackDiy) {
        // The key is the bucket directory prefix plus a fresh UUID, so repeated uploads of the
        // same file get distinct keys.
        String s = AppUtils.getUUID();
        String uploadObject1 = HomeUrl.BUCKETNAME_ALI_DIC + s;
        PutObjectRequest put = new PutObjectRequest(HomeUrl.BUCKETNAME_ALI, uploadObject1, uploadFilePath);
        // asyncPutObject returns at once; the SDK runs the callbacks on its own worker thread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // On success the caller gets true and the object key, not a full URL, so any URL
                // must be built from the key.
                LogAppUtil.Show("上传中成功");
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                LogAppUtil.Show("上传路径：" + request.getUploadFilePath());
                LogAppUtil.Show("URL：" + request.getUploadUri());
                if (!finish)//回调在上传线程，调用方要动界面：交给主线程
                    new Handler(Looper.getMainLooper()).post(() -> callBackDiy.onSuccess(true, request.getObjectKey()));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                LogAppUtil.Show("上传中失败");
                // Failure reports false with a null key through the same onSuccess callback on the
                // main thread; then client exceptions (local problems such as network errors) and
                // service exceptions (server error code and request ids) are logged.
                if (!finish) {
                    new Handler(Looper.getMainLooper()).post(() -> callBackDiy.onSuccess(false, null));
                }

                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * @param filePath       上传本地路径
     * @param callBackDiy
     */
    public static void sendPicture(String filePath, final CallBackDiy callBackDiy) {
        // No cached client means no credential is held: finish is cleared so the coming upload can
        // report again, then the token is requested and the upload starts inside the response
        // handler.
        if (oss == null) {
            LogAppUtil.Show("初始化上传信息");

            finish = false;
            ApiUrlUtil.postUrl(HomeUrl.STS_TOKEN, new NetBackImp() {
                @Override
                public void onSuccess(JSONObject object) {
                    super.onSuccess(object);
                    JSONObject data = object.optJSONObject("data");
                    String securityToken=null ;
                    String accessKeySecret=null ;
                    String accessKeyId = null;
                    // Without a data object the caller gets false at once; this call and the one
                    // in onError are not posted through the main-thread Handler.
                    if (data != null) {
                         securityToken = data.optString("securityToken");
                         accessKeySecret = data.optString("accessKeySecret");
                         accessKeyId = data.optString("accessKeyId");
                        data.optString("expiration");
                        // The client is cached before the upload, so later sendPicture calls skip
                        // the token request until exitToken clears it.
                        oss = getOSSClient(MyApplication.application, accessKeyId, accessKeySecret, securityToken);
                        upLoadeData(oss, filePath, filePath, callBackDiy);
                    }else {
                        callBackDiy.onSuccess(false, null);
                    }
                }

                @Override
                public void onError(String errorStr) {
                    super.onError(errorStr);
                    callBackDiy.onSuccess(false, null);
                }
            });
        } else {
            LogAppUtil.Show("执行上传");
            upLoadeData(oss, filePath, filePath, callBackDiy);
        }
    }

    //完成请求
    public static void exitToken(){
        // The flag is set first, so uploads already in flight stop reporting even though only the
        // client reference is dropped; the next sendPicture resets it when it fetches a new token.
        finish = true;

        if(oss!=null){
            oss = null;
        }
    }
}
