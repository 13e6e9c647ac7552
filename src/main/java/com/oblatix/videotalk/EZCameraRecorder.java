/*
 * Records camera video and passes the encoder output to a MediaProcessor bound to a talk handle.
 * setHandler must run before start, stop or the recording and push methods, because each of them
 * calls the processor, which stays null until then.
 */
package com.oblatix.videotalk;

import android.os.Handler;

import com.oblatix.mediarecoder.controller.EZVideoRecorder;
import com.oblatix.mediarecoder.controller.video.CameraVideoController;
import com.oblatix.mediarecoder.video.MyRenderer;

public class EZCameraRecorder extends EZVideoRecorder {

  private MediaProcessor mediaProcessor;

  public EZCameraRecorder(MyRenderer myRenderer) {
    super(new CameraVideoController(myRenderer, false));
  }
  public EZCameraRecorder(MyRenderer myRenderer, boolean camera2Enable) {
    super(new CameraVideoController(myRenderer, camera2Enable));
  }

  public void setHandler(long handle, Handler handler, int type) {
    mediaProcessor = new MediaProcessor(type, handler);
    mediaProcessor.setTalkHandle(handle);
  }

  @Override
  public synchronized void start() {
    // The processor becomes the codec listener, and its before and after hooks bracket the base
    // start.
    setOnCodecListener(mediaProcessor);
    mediaProcessor.onStartBefore();
    super.start();
    mediaProcessor.onStartOver();
  }

  @Override
  public synchronized void stop() {
    // The listener is cleared before the base stop, and the processor's stop hook runs only after
    // the base stop returns.
    setOnCodecListener(null);
    super.stop();
    mediaProcessor.onStop();
  }

  public boolean startLocalVideoRecord(String path) {
    return mediaProcessor.startLocalVideoRecord(this, path);
  }

  public void stopLocalVideoRecord() {
    mediaProcessor.stopLocalVideoRecord();
  }


  public void setCanPushData(boolean max) {
    mediaProcessor.setCanPushData(max);
  }
}
