/*
 * Wraps the conference, device, stream-route, log-upload and cloud-recording HTTP calls as static
 * methods. Each method returns only after its request completes and the reply has been parsed.
 * Each one builds an anonymous BaseInfo whose @HttpParam fields hold the request values. It passes
 * that object, with an endpoint path and an anonymous ApiResponse, to RestfulUtils, or to EzvizAPI
 * for the stream-route lookup, and then casts the object that comes back. The parse overrides read
 * a server code of 200 as success, and most of them turn any other code into a BaseException
 * carrying the server's message and code. The methods share no state beyond the log TAG.
 */
package com.oblatix.sdk.videotalk.util;

import android.text.TextUtils;

import com.oblatix.sdk.videotalk.EvcErrorMessage;
import com.oblatix.sdk.videotalk.bean.EZConfluenceInfo;
import com.oblatix.sdk.videotalk.bean.EZConfluenceOrderInfo;
import com.oblatix.sdk.videotalk.bean.ServerInfo;
import com.oblatix.sdk.videotalk.bean.UploadParam;
import com.oblatix.sdk.videotalk.util.resp.RoomInfoResp;
import com.google.gson.Gson;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseHeaderInfo;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.JsonTools;
import com.videogo.util.LogUtil;
import com.videogo.util.ReflectionUtils;
import com.videogo.util.RestfulUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpApi {
    private static final String TAG = "HttpApi";
    /**
     * Asks the server to bring a device channel into a conference room, returning true only when
     * the reply's meta.code is 200. The eight arguments are copied into the request object as
     * given, with no null or range checks.
     */
    public static boolean deviceEnterRoom(final int roomId, final String deviceSerial, final int channelNo,final int streamType, final int mode, final int maxActiveSeconds, final int authType, final String token) throws BaseException {
        LogUtil.i(TAG, "Enter inviteDeviceEnterMeeting");
        // BaseHeaderInfo goes along with the body here, while queryOrderedConfluence and
        // orderConfluence call the post overload that omits it.
        Object obj = RestfulUtils.getInstance().post(new BaseHeaderInfo(), new BaseInfo() {
            // Each field initializer captures the matching final argument, and the @HttpParam
            // name, not the Java field name, labels the value for the request.
            @HttpParam(name = "roomId")
            private int mRoomId = roomId;
            @HttpParam(name = "deviceSerial")
            private String mDeviceSerial = deviceSerial;
            @HttpParam(name = "channelNo")
            private int mChannelNo = channelNo;
            @HttpParam(name = "streamType")
            private int mStreamType = streamType;
            @HttpParam(name = "mode")
            private int mMode = mode;
            @HttpParam(name = "maxActiveSeconds")
            private int mMaxActiveSeconds = maxActiveSeconds;
            @HttpParam(name = "authType")
            private int mAuthType = authType;
            @HttpParam(name = "token")
            private String mToken = token;
        }, "/api/v3/conference/device/invite", new ApiResponse() {
            @Override
            public Object parse(String res) throws BaseException, JSONException {
                LogUtil.d(TAG, "inviteDeviceEnterMeeting ret " + res);
                JSONObject jsonObj = new JSONObject(res);
                // The reply must carry a meta object, because its integer code alone decides the
                // outcome.
                JSONObject jsonMeta = jsonObj.optJSONObject("meta");
                int code = jsonMeta.optInt("code");
                // Only 200 counts as success. Any other code, for example 403, becomes a
                // BaseException holding meta.message and 403.
                if (code == 200) {
                    return true;
                } else {
                    throw new BaseException(jsonMeta.optString("message"), code);
                }
            }
        });
        // The cast unboxes obj, so a null result or a non-Boolean value throws here and the catch
        // turns it into false. Anything thrown by post sits outside this try and reaches the
        // caller through the throws clause.
        try {
            return (boolean) obj;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Asks the server to remove a device channel from a room. The request, parse and result
     * handling match deviceEnterRoom, but without the stream type, mode or active-seconds fields.
     */
    public static boolean devicekickoutRoom(final int roomId, final String deviceSerial, final int channelNo,final int authType, final String token) throws BaseException {
        LogUtil.i(TAG, "Enter kickoutDeviceMoveOutRoom");
        Object obj = RestfulUtils.getInstance().post(new BaseHeaderInfo(), new BaseInfo() {
            @HttpParam(name = "roomId")
            private int mRoomId = roomId;
            @HttpParam(name = "deviceSerial")
            private String mDeviceSerial = deviceSerial;
            @HttpParam(name = "channelNo")
            private int mChannelNo = channelNo;
            @HttpParam(name = "authType")
            private int mAuthType = authType;
            @HttpParam(name = "token")
            private String mToken = token;
        }, "/api/v3/conference/device/kickout", new ApiResponse() {
            @Override
            public Object parse(String res) throws BaseException, JSONException {
                LogUtil.d(TAG, "kickoutDeviceMoveOutRoom ret " + res);
                JSONObject jsonObj = new JSONObject(res);
                JSONObject jsonMeta = jsonObj.optJSONObject("meta");
                int code = jsonMeta.optInt("code");
                if (code == 200) {
                    return true;
                } else {
                    throw new BaseException(jsonMeta.optString("message"), code);
                }
            }
        });
        try {
            return (boolean) obj;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks up a conference by appId, roomId and customId and returns its details, or null when
     * the object post returns is not an EZConfluenceInfo.
     */
    public static EZConfluenceInfo queryOrderedConfluence(String appId,int roomId,String customId) throws BaseException {
        LogUtil.i(TAG, "Enter queryOrderedConfluence");
        Object obj = RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "appId")
            private String mAppId = appId;
            @HttpParam(name = "customId")
            private String custom = customId;
            @HttpParam(name = "roomId")
            private int room = roomId;
        }, "/api/v3/conference/query", new ApiResponse() {
            @Override
            public Object parse(String res) throws BaseException, JSONException {
                JSONObject jsonObj = new JSONObject(res);
                JSONObject jsonMeta = jsonObj.optJSONObject("meta");
                int code = jsonMeta.optInt("code");
                if (code == 200) {
                    // conferenceInfos is read as raw text and handed to Gson, which maps the
                    // nested object onto EZConfluenceInfo.
                    String child = jsonObj.optString("conferenceInfos");
                    Gson gson = new Gson();
                    EZConfluenceInfo confluenceInfo = gson.fromJson(child, EZConfluenceInfo.class);
                    // clientId sits at the top level of the reply beside meta, not inside
                    // conferenceInfos, so it is copied in separately after Gson runs.
                    confluenceInfo.clientId =jsonObj.optInt("clientId");
                    return confluenceInfo;
                } else {
                    throw new BaseException(jsonMeta.optString("message"), code);
                }
            }
        });
        try {
            return (EZConfluenceInfo) obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Books a conference for the host customId with a password and a limit, returning an
     * EZConfluenceOrderInfo that carries only the new roomId.
     */
    public static EZConfluenceOrderInfo orderConfluence(String customId,String passwd,int limit) throws BaseException {
        LogUtil.i(TAG, "Enter orderConfluence");
        Object obj = RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "hostCustomId")
            private String hostCustomId = customId;
            @HttpParam(name = "password")
            private String password = passwd;
            @HttpParam(name = "limit")
            private int lmt = limit;
        }, "/api/v3/conference/order", new ApiResponse() {
            @Override
            public Object parse(String res) throws BaseException, JSONException {
                JSONObject jsonObj = new JSONObject(res);
                JSONObject jsonMeta = jsonObj.optJSONObject("meta");
                int code = jsonMeta.optInt("code");
                if (code == 200) {
                    JSONObject conferenceInfo = jsonObj.optJSONObject("conferenceInfos");
                    EZConfluenceOrderInfo orderInfo = new EZConfluenceOrderInfo();
                    // Only roomId is copied out of conferenceInfos. optInt gives 0 when that key
                    // is absent.
                    orderInfo.roomId= conferenceInfo.optInt("roomId");
                    return orderInfo;
                } else {
                    throw new BaseException(jsonMeta.optString("message"), code);
                }
            }
        });
        try {
            return (EZConfluenceOrderInfo) obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the stream-server settings for a device through EzvizAPI's GET instead of
     * RestfulUtils. It returns null, rather than throwing, when the reply has no
     * data.streamServerConfig object.
     */
    public static ServerInfo getServerInfo(String deviceSerial) throws BaseException {
        // deviceSerial becomes the last path segment, so serial ABC123 gives
        // /api/route/streaming/dual/video/ABC123.
        String url = "/api/route/streaming/dual/video/" + deviceSerial;
        return (ServerInfo) EzvizAPI.getInstance().get(url, new ApiResponse() {

            @Override
            public Object parse(String response) throws BaseException, JSONException {
                // parseCode either throws or returns the success flag. A false result skips
                // straight to the null return below.
                if (parseCode(response)) {
                    JSONObject body = new JSONObject(response).optJSONObject("data");
                    if (body != null) {
                        JSONObject serverObj = body.optJSONObject("streamServerConfig");
                        if (serverObj != null) {
                            ServerInfo info = new ServerInfo();
                            ReflectionUtils.convJSONToObject(serverObj, info);
                            return info;
                        }
                    }
                }
                // Reached when parseCode returns false or when data or streamServerConfig is
                // missing, so callers must cope with a null ServerInfo.
                return null;
            }

            // Widens the success test. The inherited check runs first, and only if it throws is
            // the top-level code field of the raw reply compared with 200.
            @Override
            public boolean parseCode(String response) throws BaseException {
                boolean isSuccess = false;
                try {
                    isSuccess = super.parseCode(response);
                } catch (BaseException e) {
                    try {
                        JSONObject tempObj = new JSONObject(response);
                        String code = tempObj.optString("code");
                        // optString renders both the string "200" and the number 200 as "200", so
                        // either form passes. A missing code yields an empty string and fails.
                        isSuccess = String.valueOf(200).equals(code);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (!isSuccess) {
                        // Rethrows the inherited check's exception, not the JSONException. A body
                        // that cannot be read as JSON therefore still reports the original error.
                        throw e;
                    }
                }
                return isSuccess;

            }
        });

    }
    /**
     * uploadLog
     */
    public static UploadParam getUploadParam(final String appId) throws BaseException {
        // Uses the same post-with-header pattern as deviceEnterRoom, plus a trailing false
        // argument. On a 200 code, parse hands the data object's text to GsonUtils to build an
        // UploadParam.
        Object obj= RestfulUtils.getInstance().post(new BaseHeaderInfo(), new BaseInfo() {
            @HttpParam(name = "appId")
            private String mAppId = appId;
        }, "/api/v3/rtc/datacollect", new ApiResponse() {
            @Override
            public Object parse(String res) throws BaseException, JSONException {
                JSONObject jsonObj= new JSONObject(res);
                JSONObject jsonMeta= jsonObj.optJSONObject("meta");
                int code = jsonMeta.optInt("code");
                if (code == 200) {
                    String child= jsonObj.optString("data");
                    return GsonUtils.fromJson(child, UploadParam.class);
                } else {
                    throw new BaseException(jsonMeta.optString("message"), code);
                }
            }
        }, false);
        try {
            // As in the other post wrappers, a null or wrongly typed result turns into null here
            // instead of an exception.
            return (UploadParam) obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建通话 通过 pwd
     */
    public static String genRoomInfoByPassword(String password, String customId, String limit) throws BaseException {
        // Creates a room from a password, customId and limit. Here limit travels as a String,
        // while orderConfluence sends it as an int.
        String url = "/api/v3/conference/gen";

        Object data = RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "password")
            private String mPassword = TextUtils.isEmpty(password) ? "" : password;
            @HttpParam(name = "customId")
            private String mCustomId = TextUtils.isEmpty(customId) ? "" : customId;
            @HttpParam(name = "limit")
            private String mLimit = TextUtils.isEmpty(limit) ? "" : limit;
        }, url, new ApiResponse() {
            @Override
            public Object parse(String response) throws BaseException, JSONException {
                RoomInfoResp resp = null;
                try {
                    // The whole reply is mapped onto RoomInfoResp only to reach meta. Any mapping
                    // failure is reported as BaseException code 400030 in place of the underlying
                    // exception.
                    resp = JsonTools.fromJson(response, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json 解析出错", 400030);
                }

                if (resp != null) {
                    if (resp.meta.code == 200) {
                        // Returns the raw reply text, not resp, so the caller reads the room
                        // details itself. getRoomInfoByRoomId returns the parsed object instead.
                        return response;
                    } else {
                        throw new BaseException(resp.meta.message, resp.meta.code);
                    }
                } else {
                    // A null mapping result is reported with the
                    // MULTI_CALL_FAILED_TO_GET_ROOM_INFO description and code.
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }
            }

            // Uses the same fallback as in getServerInfo: a top-level code of 200 accepts a reply
            // that the inherited check rejects.
            @Override
            public boolean parseCode(String response) throws BaseException {
                boolean isSuccess = false;
                try {
                    isSuccess = super.parseCode(response);
                } catch (BaseException e) {
                    try {
                        JSONObject tempObj = new JSONObject(response);
                        String code = tempObj.optString("code");
                        isSuccess = String.valueOf(200).equals(code);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (!isSuccess) {
                        throw e;
                    }
                }
                return isSuccess;
            }
        });
        return (String) data;

    }

    /**
     * 加入通话 通过房间id
     */
    public static RoomInfoResp getRoomInfoByRoomId(Integer roomId, String customId, String password) throws BaseException {
        // Joins an existing room. roomId is an Integer unboxed into an int field while the
        // BaseInfo is built, so a null roomId throws NullPointerException before any request is
        // sent.
        String url = "/api/v3/conference/join";
        Object data = RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "customId")
            private String mCustomId = TextUtils.isEmpty(customId) ? "" : customId;
            @HttpParam(name = "roomId")
            private int mRoomId = roomId;
            @HttpParam(name = "password")
            private String mPassword = TextUtils.isEmpty(password) ? "" : password;
        }, url, new ApiResponse() {
            @Override
            public Object parse(String response) throws BaseException, JSONException {
                RoomInfoResp resp = null;
                try {
                    resp = JsonTools.fromJson(response, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json 解析出错", 400030);
                }
                if (resp != null) {
                    if (resp.meta.code == 200) {
                        // Unlike genRoomInfoByPassword, this returns the parsed RoomInfoResp,
                        // whose meta.code is known to be 200 at this point.
                        return resp;
                    } else {
                        throw new BaseException(resp.meta.message, resp.meta.code);
                    }
                } else {
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }
            }

            @Override
            public boolean parseCode(String response) throws BaseException {
                boolean isSuccess = false;
                try {
                    isSuccess = super.parseCode(response);
                } catch (BaseException e) {
                    try {
                        JSONObject tempObj = new JSONObject(response);
                        String code = tempObj.optString("code");
                        isSuccess = String.valueOf(200).equals(code);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (!isSuccess) {
                        throw e;
                    }
                }
                return isSuccess;
            }
        });
        return (RoomInfoResp) data;
    }

    /**
     * 创建项目
     */
    public static String createProject(String accessToken, String projectId, String projectName, int expireDays) throws BaseException {
        // projectId goes into the URL path, not the body. For example, project p1 posts to
        // /api/open/cloud/v1/project/p1.
        String url = "/api/open/cloud/v1/project/" + projectId;
        Object data = RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "accessToken")
            private String mAccessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;
            // projectName is sent as given. Unlike accessToken, a null or empty name is not
            // replaced with an empty string.
            @HttpParam(name = "projectName")
            private String mProjectName = projectName;
            @HttpParam(name = "expireDays")
            private int mExpireDays = expireDays;
        }, url, new ApiResponse() {
            @Override
            public String parse(String response) throws BaseException, JSONException {
                RoomInfoResp resp = null;
                try {
                    resp = JsonTools.fromJson(response, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json 解析出错", 400030);
                }

                // This parse never reads meta.code. Any reply that maps onto RoomInfoResp is
                // returned as text, so a non-200 meta code does not become an exception here.
                if (resp != null) {
                    return response;
                } else {
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }
            }

            @Override
            public boolean parseCode(String response) throws BaseException {
                boolean isSuccess = false;
                try {
                    isSuccess = super.parseCode(response);
                } catch (BaseException e) {
                    try {
                        JSONObject tempObj = new JSONObject(response);
                        String code = tempObj.optString("code");
                        isSuccess = String.valueOf(200).equals(code);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (!isSuccess) {
                        throw e;
                    }
                }
                return isSuccess;
            }
        });
        return (String) data;
    }

    /**
     * 开启真实通话录制
     */
    public static String startConRecord(String accessToken, int roomId, String recUsers, String projectId, String field, String customId) throws BaseException {
        // Starts recording a room for recUsers into a project, returning the reply text once it
        // has passed the mapping check.
        String url = "/api/v3/open/cloud/video/start/real/rec";
        Object data = RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "accessToken")
            private String mAccessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;
            @HttpParam(name = "roomId")
            private int mRoomId = roomId;
            @HttpParam(name = "recUsers")
            private String mRecUsers = TextUtils.isEmpty(recUsers) ? "" : recUsers;
            @HttpParam(name = "projectId")
            private String mProjectId = TextUtils.isEmpty(projectId) ? "" : projectId;
            // The field argument is sent under the parameter name fileId.
            @HttpParam(name = "fileId")
            private String mField = TextUtils.isEmpty(field) ? "" : field;
            @HttpParam(name = "customId")
            private String mCustomId = TextUtils.isEmpty(customId) ? "" : customId;
        }, url, new ApiResponse() {
            @Override
            public String parse(String response) throws BaseException, JSONException {
                RoomInfoResp resp = null;
                try {
                    resp = JsonTools.fromJson(response, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json 解析出错", 400030);
                }
                // As in createProject, meta.code is not checked, so the caller must read the
                // outcome from the returned text.
                if (resp != null) {
                    return response;
                } else {
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }
            }

            @Override
            public boolean parseCode(String response) throws BaseException {
                boolean isSuccess = false;
                try {
                    isSuccess = super.parseCode(response);
                } catch (BaseException e) {
                    try {
                        JSONObject tempObj = new JSONObject(response);
                        String code = tempObj.optString("code");
                        isSuccess = String.valueOf(200).equals(code);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (!isSuccess) {
                        throw e;
                    }
                }
                return isSuccess;
            }
        });
        return (String) data;
    }

    /**
     * 结束通话录制
     */
    public static String stopConRecord(String accessToken, int roomId, String customId) throws BaseException {
        // Ends recording for the room given by roomId and customId. The reply handling matches
        // startConRecord.
        String url = "/api/v3/open/cloud/video/end/all/real/rec";
        Object data = RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "accessToken")
            private String mAccessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;
            @HttpParam(name = "roomId")
            private int mRoomId = roomId;
            @HttpParam(name = "customId")
            private String mCustomId = TextUtils.isEmpty(customId) ? "" : customId;
        }, url, new ApiResponse() {
            @Override
            public String parse(String response) throws BaseException, JSONException {
                RoomInfoResp resp = null;
                try {
                    resp = JsonTools.fromJson(response, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json 解析出错", 400030);
                }
                if (resp != null) {
                    return response;
                } else {
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }
            }

            @Override
            public boolean parseCode(String response) throws BaseException {
                boolean isSuccess = false;
                try {
                    isSuccess = super.parseCode(response);
                } catch (BaseException e) {
                    try {
                        JSONObject tempObj = new JSONObject(response);
                        String code = tempObj.optString("code");
                        isSuccess = String.valueOf(200).equals(code);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (!isSuccess) {
                        throw e;
                    }
                }
                return isSuccess;
            }
        });
        return (String) data;
    }

    /**
     * 查询录像接口
     */
    public static String searchConRecord(String accessToken, String projectId, String fileId) throws BaseException {
        // The query string is built by concatenating the raw arguments, while the same values are
        // also set on the BaseInfo below.
        String url = "/api/open/cloud/v1/file/download?accessToken=" + accessToken + "&projectId=" + projectId + "&fileId=" + fileId;
        // Uses the GET overload, which takes the URL first and a trailing true argument, unlike
        // the post calls above.
        Object data = RestfulUtils.getInstance().get(url, new BaseInfo() {
            @HttpParam(name = "accessToken")
            private String mAccessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;
            @HttpParam(name = "projectId")
            private String mProjectId = projectId;
            @HttpParam(name = "fileId")
            private String mFileId = fileId;
        }, new ApiResponse() {
            @Override
            public String parse(String response) throws BaseException, JSONException {
                RoomInfoResp resp = null;
                try {
                    resp = JsonTools.fromJson(response, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json 解析出错", 400030);
                }
                // Only a null mapping result is rejected, so the caller receives the reply text
                // whatever its meta code.
                if (resp != null) {
                    return response;
                } else {
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }
            }

            @Override
            public boolean parseCode(String response) throws BaseException {
                boolean isSuccess = false;
                try {
                    isSuccess = super.parseCode(response);
                } catch (BaseException e) {
                    try {
                        JSONObject tempObj = new JSONObject(response);
                        String code = tempObj.optString("code");
                        isSuccess = String.valueOf(200).equals(code);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (!isSuccess) {
                        throw e;
                    }
                }
                return isSuccess;
            }
        }, true);
        return (String) data;
    }
}
