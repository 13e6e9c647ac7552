/*
 * Runs a native peer-to-peer talk session through JNA and connects it to the camera and microphone
 * recorders. The constructor creates the native handle. Setters for surfaces, video configuration,
 * the audio/video flags and callbacks are meant to be called before start, which fills a native
 * parameter struct and starts the session. Punch info and peer connection data pass through
 * getPunchInfo and setPeerConnection. Native events arrive in onMsg, which starts capture on code
 * 1 and hands most app callbacks to the TaskManager looper via mHandler; stop and release halt
 * capture.
 */
package com.oblatix.videotalk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;

import com.oblatix.mediarecoder.camera.CameraHolder;
import com.oblatix.mediarecoder.configuration.CameraConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.controller.audio.NormalAudioController;
import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.mediarecoder.video.MyRenderer;
import com.oblatix.videotalk.jna.BavClientJoinInfo;
import com.oblatix.videotalk.jna.BavClientVideoTalkVideoSize;
import com.oblatix.videotalk.jna.StructureRtcP2PParam;
import com.oblatix.videotalk.p2ptalk.ByteArrayByReference;
import com.oblatix.videotalk.p2ptalk.P2PPunchInfoResp;
import com.oblatix.videotalk.p2ptalk.P2PTalkParam;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.io.File;

public class EZRtcP2PImpl implements JNAApi.MsgCallback {
	private final static String TAG = "EZRtcP2PImpl";

	/**
	 * Handle from ez_meeting_create; zero counts as "no native session" in the guards of
	 * setRemoteWindow, setLocalIP, start, stop and setPeerConnection.
	 */
	private long mNativeHandle;
	private Context mContext;
	private TaskManager mTaskManager;
	/**
	 * Bound to the TaskManager looper, so startAV and app callbacks posted here run on that thread
	 * rather than on the thread that calls onMsg.
	 */
	private Handler mHandler;

	static {
		// Runs once when the class loads, before any instance creates its native handle, and sets
		// the native log level to info.
		EZVideoTalk.getSdkVersionInfo();
		EZGlobalSDK.setBavLevel(ConstVideoMeeting.BavLogLevel.BAV_LOG_LEVEL_INFO);
	}

	private EZCameraRecorder mVideoRecorder;
	private EZMicPhoneRecorder mAudioRecorder;
	private EZLogCallback mEZLogCallback;
	private Surface mLocalSurface, mRemoteSurface;
	/**
	 * Read each time startAV runs, so configAV only affects the next startAV.
	 */
	private boolean videoEnable = true, audioEnable = true;
	/**
	 * Copies the NUL-terminated native string and forwards it at level 1, only when an app log
	 * callback has been set through setLogCallback.
	 */
	private JNAApi.LogCallback mLogCallback = new JNAApi.LogCallback() {
		@Override
		public void onLog(Pointer pLogData, int dwDataSize, long pUserParam) {
			String log = pLogData.getString(0);
			if (log != null && mEZLogCallback != null) {
				mEZLogCallback.onRcvLog(1, log);
			}
		}
	};
	/**
	 * Taken from the latest join message (code 4); a remote window set before any join is bound to
	 * client id 0.
	 */
	private int mPeerClientId;
	private VideoConfiguration videoConfiguration;
	private EZEZRtcP2PCallback mCallBack;
	private MyRenderer myRenderer;

	/**
	 * Passes this object as the native message callback, so onMsg can fire as soon as the session
	 * runs.
	 */
	EZRtcP2PImpl(Context context) {
		mContext = context.getApplicationContext();
		mTaskManager = new TaskManager();
		mHandler = new Handler(mTaskManager.getLooper());
		mNativeHandle = JNAApi.sJNAApi.ez_meeting_create(this, mLogCallback);
		myRenderer = new MyRenderer(context);
	}

	/**
	 * The same renderer is handed to the camera recorder that startAV creates, so preview size and
	 * surface set here reach capture.
	 */
	void setLocalWindow(Surface surface, int width, int height) {
		mLocalSurface = surface;
		myRenderer.setPreviewSize(width, height);
		myRenderer.setPreviewSurface(surface);
	}

	synchronized void setRemoteWindow(Surface surface) {
		mRemoteSurface = surface;
		if (mNativeHandle != 0) {
			NativeAPI.setDisplay(mNativeHandle, surface, mPeerClientId, 0);
		}
	}
	
	void setLocalIP(String ip) {
		if (mNativeHandle != 0) {
			JNAApi.sJNAApi.ez_p2p_set_local_ip(mNativeHandle, ip);
		}
	}

	/**
	 * Returns -1 without a native handle, otherwise the native start result. All string fields
	 * must be non-null, and the byte copies use String.length(), which equals the byte count only
	 * for single-byte characters. secretKey must give at least 40 bytes, since exactly 40 are
	 * copied.
	 */
	int start(P2PTalkParam p2pTalkParam) {
		LogUtil.d(TAG, "p2pTalk Start");
		if (mNativeHandle == 0) return -1;

		StructureRtcP2PParam.ByReference reference = new StructureRtcP2PParam.ByReference();

		// 设定客户端类型
		reference.m_iCltType = 3;

		// 设定房间号
		reference.m_iRoomId = p2pTalkParam.roomId;

		// 设定客户端标识
		reference.m_uClientId = p2pTalkParam.clientId;

		// 拷贝Password
		System.arraycopy(p2pTalkParam.password.getBytes(), 0, reference.m_szPassword, 0, p2pTalkParam.password.length());

		// 拷贝SecretKey
		System.arraycopy(p2pTalkParam.secretKey.getBytes(), 0, reference.m_szSecretKey, 0, 40);

		// 拷贝CustomerId
		System.arraycopy(p2pTalkParam.customerId.getBytes(), 0, reference.m_szCustomId, 0, p2pTalkParam.customerId.length());

		// 拷贝m_szExtensionParas
		System.arraycopy(p2pTalkParam.extensions.getBytes(), 0, reference.m_szExtensionParas, 0, p2pTalkParam.extensions.length());

		// 设定日志路径
		if (!TextUtils.isEmpty(p2pTalkParam.debugFilePath)) {
			File path = new File(p2pTalkParam.debugFilePath);
			// Creates the log directory; the path is still copied below when empty, as zero bytes.
			path.mkdirs();
		}
		System.arraycopy(p2pTalkParam.debugFilePath.getBytes(), 0, reference.m_szFilePath, 0, p2pTalkParam.debugFilePath.length());
		// Pushes the Java field values into the struct's native memory before it is passed to
		// ez_p2p_start.
		reference.write();
		LogUtil.d(TAG, "enterConfluence" + reference.toJson());
		return JNAApi.sJNAApi.ez_p2p_start(mNativeHandle, reference);
	}

	void stop(int roomId) {
		// Capture stops before the native session so recorders stop feeding data into it.
		stopAV();

		if (mNativeHandle != 0) {
			JNAApi.sJNAApi.ez_p2p_stop(mNativeHandle, roomId);
		}
	}

	/**
	 * Recorders are created once and reused, so videoConfiguration only reaches a new video
	 * recorder; a later setVideoConfiguration does not change an existing one.
	 */
	void startAV() {
		if (videoEnable) {
			if (mVideoRecorder == null) {
				mVideoRecorder = new EZCameraRecorder(myRenderer);
				mVideoRecorder.setHandler(mNativeHandle, mHandler, 1);
				if (videoConfiguration != null) {
					mVideoRecorder.setVideoConfiguration(videoConfiguration);
				}
			}
			mVideoRecorder.setCanPushData(true);
			mVideoRecorder.start();
		}

		if (audioEnable) {
			if (mAudioRecorder == null) {
				mAudioRecorder = new EZMicPhoneRecorder(mContext, new NormalAudioController());
				mAudioRecorder.setHandler(mNativeHandle, mHandler, 2, false);
			}
			mAudioRecorder.setCanPushData(true);
			mAudioRecorder.start();
		}
	}

	void stopAV() {
		if (mVideoRecorder != null) {
			mVideoRecorder.stop();
		}

		if (mAudioRecorder != null) {
			mAudioRecorder.stop();
		}
	}

	/**
	 * lenRef carries the 128-byte capacity in and the written length out. data is copied only when
	 * ret is 0 and len is positive. role.ordinal() is passed, so the enum's order matters.
	 */
	P2PPunchInfoResp getPunchInfo(EZRtcP2P.EZ_P2P_ROLE role) {
		P2PPunchInfoResp resp = new P2PPunchInfoResp();
		ByteArrayByReference byData = new ByteArrayByReference(128);
		IntByReference lenRef = new IntByReference(128);
		resp.ret = JNAApi.sJNAApi.ez_p2p_getPunchInfo(mNativeHandle, role.ordinal(), byData, lenRef);
		resp.len = lenRef.getValue();
		if (resp.ret == 0 && resp.len > 0) {
			resp.data = byData.getPointer().getByteArray(0, resp.len);
		}
		return resp;
	}
	
	/**
	 * Copies the bytes into native memory of exactly data.length; returns -1 without a native
	 * handle.
	 */
	int setPeerConnection(byte[] data) {
		if (mNativeHandle != 0) {
			Pointer pointer = new Memory(data.length);
			pointer.write(0, data, 0, data.length);
			LogUtil.d(TAG, "setPeerConnection " + new String(data));
			return JNAApi.sJNAApi.ez_p2p_setPeerConnectInfo(mNativeHandle, pointer, data.length);
		} else {
			return -1;
		}
	}

	void setCameraConfiguration(CameraConfiguration config) {
		// Goes to the process-wide CameraHolder, not to this instance.
		CameraHolder.instance().setConfiguration(config);
	}

	void switchCamera() {
		CameraHolder.instance().switchCamera();
	}

	void setVideoConfiguration(VideoConfiguration videoConfiguration) {
		this.videoConfiguration = videoConfiguration;
	}

	void configAV(boolean enableAudio, boolean enableVideo) {
		audioEnable = enableAudio;
		videoEnable = enableVideo;
	}

	void setLogCallback(EZLogCallback EZLogCallback) {
		EZGlobalSDK.setLogCallback(EZLogCallback);
		this.mEZLogCallback = EZLogCallback;
	}

	void setMsgCallBack(EZEZRtcP2PCallback p2PCallback) {
		this.mCallBack = p2PCallback;
	}

	/**
	 * Does nothing until startAV has created the video recorder.
	 */
	void startLocalVideoRecord(String path) {
		if (mVideoRecorder != null) {
			mVideoRecorder.startLocalVideoRecord(path);
		}
	}

	void stopLocalVideoRecord() {
		if (mVideoRecorder != null) {
			mVideoRecorder.stopLocalVideoRecord();
		}
	}

	void release() {
		// Quits the looper after stopping capture; runnables posted to mHandler afterwards no
		// longer run.
		stopAV();
		mTaskManager.quit();
	}

	/**
	 * Type 0 carries notifications and type 1 errors. Listed codes are handled here; any other
	 * code goes through filteredBySDK and then sendEventCodeToApp. The result is 0 in every case.
	 */
	@Override
	public int onMsg(int msgType, int msgCode, Pointer pMsgData, int nMsgDataLen, long pUserParam, int clientType) {
		if (msgType == 0) {
			if (msgCode == 1) {
				LogUtil.i(TAG, "开始推流");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						startAV();
					}
				});
				return 0;
			} else if (msgCode == 2) {
				return 0;
			} else if (msgCode == 4) {
				final BavClientJoinInfo joinInfo = new BavClientJoinInfo(pMsgData);
				// Read now, on the calling thread, so the posted runnable works on the Java copy
				// instead of pMsgData.
				joinInfo.read();
				LogUtil.i(TAG, "onMsg----" + "有客户端加入房间" + joinInfo.toString());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mCallBack != null) {
							mCallBack.onJoinRoom(joinInfo.toInfo());
						}
					}
				});
				this.mPeerClientId = joinInfo.m_uClientId;
				return 0;
			} else if (msgCode == 5) {
				LogUtil.i(TAG, "onMsg----" + "有客户端退出房间");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mCallBack != null) {
							// The room id is queried on the looper thread when the runnable runs,
							// not when the message arrives.
							int roomId = JNAApi.sJNAApi.ez_talk_getStatusParam(mNativeHandle).iRoomId;
							mCallBack.onQuitRoom(roomId,clientType);
						}
					}
				});
				return 0;
			} else if (msgCode == 1003) {
				LogUtil.i(TAG, "onMsg----" + "首帧显示");
				BavClientVideoTalkVideoSize videoSize = new BavClientVideoTalkVideoSize(pMsgData);
				videoSize.read();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						int width = videoSize.width;
						int height = videoSize.height;
						if (mCallBack != null) {
							mCallBack.onFirstFrameDisplayed(width,height,clientType);
						}
						LogUtil.i(TAG, "首帧显示:width = " + width + ",height = " + height);
					}
				});
				return 0;
			} else if (msgCode == 1004) {
				// Unlike the other branches, this calls onBadNet on the calling thread;
				// nMsgDataLen holds the delay, logged in ms.
				if (mCallBack != null) {
					mCallBack.onBadNet(nMsgDataLen,clientType);
					LogUtil.w(TAG, "onMsg----" + "onBadNet " + nMsgDataLen + "ms");
				}
				return 0;
			}
		} else if (msgType == 1) {
			if (msgCode == 50011) {
				LogUtil.i(TAG, "onMsg----" + "房间号无效");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// sendEventCodeToApp posts again, so onError(50011) arrives two looper
						// hops after this message.
						sendEventCodeToApp(msgType, msgCode);
					}
				});
				return 0;
			}
		}
		if (filteredBySDK(msgType, msgCode)) {
			return 0;
		}
		LogUtil.i(TAG, "onMsg----" + "msg type is: " + msgType + ", msg code is " + msgCode);
		sendEventCodeToApp(msgType, msgCode);

		return 0;
	}

	/**
	 * mCallBack is checked both before posting and on the looper, since it may be cleared in
	 * between. Message types other than 0 and 1 are dropped.
	 */
	private void sendEventCodeToApp(final int msgType, final int msgCode) {
		if (mCallBack == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallBack == null) {
					return;
				}
				if (msgType == 0) {
					mCallBack.onNotify(msgCode);
				} else if(msgType == 1){
					mCallBack.onError(msgCode);
				}
			}
		});
	}

	/**
	 * Drops type 0 codes 7 and 8, and codes 1001, 50001, 50032 and 60032 for any other type. For
	 * example, (1, 50032) returns true and is not delivered, while (0, 50032) returns false and
	 * reaches onNotify.
	 */
	private boolean filteredBySDK(int type, int code) {
		if (type == 0) {
			if (code == 7) {
				return true;
			} else if (code == 8) {
				return true;
			}
		} else {
			if (code == 1001) {
				LogUtil.i(TAG, "流头达到");
				return true;
			} else if (code == 50001) {
				return true;
			} else if (code == 50032) {
				return true;
			} else if (code == 60032) {
				return true;
			}
		}

		return false;
	}
}
