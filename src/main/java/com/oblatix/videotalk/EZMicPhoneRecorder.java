/*
 * Records from the microphone and, around capture, switches the system audio mode and routes audio
 * to a Bluetooth headset, a wired headset or the loudspeaker, then follows plug and Bluetooth
 * connection changes through a broadcast receiver. start saves the current mode, sets a new one
 * from the configuration's aec flag, picks the route and registers the receiver before the base
 * capture starts. stop ends capture, then restores the mode and unregisters the receiver. Encoded
 * data goes to a MediaProcessor, which setHandler must create before start or stop is called.
 */
package com.oblatix.videotalk;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.controller.EZAudioRecorder;
import com.oblatix.mediarecoder.controller.audio.IAudioController;
import com.oblatix.mediarecoder.utils.LogUtil;

public class EZMicPhoneRecorder extends EZAudioRecorder {


  /**
   * Route codes for setSpeakerMode; any other value leaves the route unchanged.
   */
  private static final int SPEAKER_MODE_HEADSET = 0;
  private static final int SPEAKER_MODE_SPEAKER = 1;
  private static final int SPEAKER_MODE_BLUETOOTH = 2;
  private final Context context;

  private final AudioManager audioManager;
  private BroadcastReceiver mAudioReceiver;
  private AudioConfiguration audioConfiguration = AudioConfiguration.createDefault();
  /**
   * Stays -2 until chooseVoiceMode saves the system mode, so resetVoiceMode can tell whether there
   * is a mode to restore.
   */
  private int mAudioMode = -2;
  private MediaProcessor mediaProcessor;

  public EZMicPhoneRecorder(Context context, IAudioController audioController) {
    super(audioController);
    // Receiver registration and unregistration go through the application context, not the
    // caller's context.
    this.context = context.getApplicationContext();
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  private void initReceiver() {
    mAudioReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
          // For a headset plug event, state 0 is unplugged and 1 is plugged; on unplug, audio goes
          // to Bluetooth if the headset profile (1) reports connected (2), else to the
          // loudspeaker.
          int state = intent.getIntExtra("state", 0);
          if (state == 0) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            int connectionState = adapter == null ? 0 : adapter.getProfileConnectionState(1);
            boolean bluetoothState = (2 == connectionState);
            int mode =
                (bluetoothState ? SPEAKER_MODE_BLUETOOTH : SPEAKER_MODE_SPEAKER);
            setSpeakerMode(mode);
          } else if (state == 1) {
            setSpeakerMode(SPEAKER_MODE_HEADSET);
          }
        } else if (action.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
          int newConnectState =
              intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
          // Bluetooth headset state 2 is connected; any other state, disconnecting included, sends
          // audio back to the loudspeaker.
          if (newConnectState == 2) {
            setSpeakerMode(SPEAKER_MODE_BLUETOOTH);
          } else {
            setSpeakerMode(SPEAKER_MODE_SPEAKER);
          }
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
          setSpeakerMode(SPEAKER_MODE_SPEAKER);
        }
      }
    };
  }

  public void setHandler(long handle, Handler handler, int type, boolean calc) {
    mediaProcessor = new MediaProcessor(type, handler);
    mediaProcessor.setTalkHandle(handle);
    // calc is passed to the processor as its audio-level calculation switch.
    mediaProcessor.setCalcAudioLevel(calc);
  }

  @Override
  public void setAudioConfig(AudioConfiguration configuration) {
    super.setAudioConfig(configuration);
    // Kept here because chooseVoiceMode reads its aec flag at each start; until set, the default
    // configuration applies.
    this.audioConfiguration = configuration;
  }

  @Override public synchronized int start() {
    setOnCodecListener(mediaProcessor);
    mediaProcessor.onStartBefore();
    // Mode and route are set before the base start, so capture begins on the chosen route.
    chooseVoiceMode();
    int ret = super.start();
    mediaProcessor.onStartOver();
    return ret;
  }

  @Override public synchronized void stop() {
    setOnCodecListener(null);
    super.stop();
    mediaProcessor.onStop();
    // The mode is restored after the base stop, once capture has ended.
    resetVoiceMode();
  }

  public void setCanPushData(boolean canPushData) {
    mediaProcessor.setCanPushData(canPushData);
  }

  private void chooseVoiceMode() {
    mAudioMode = audioManager.getMode();
    // With echo cancellation on, communication mode is used; otherwise normal mode.
    if (audioConfiguration.aec) {
      audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    } else {
      audioManager.setMode(AudioManager.MODE_NORMAL);
    }
    // Route priority is Bluetooth first, then wired headset, then loudspeaker.
    if (isBluetoothHeadsetOn()) {
      setSpeakerMode(SPEAKER_MODE_BLUETOOTH);
    } else {
      if (isWiredHeadsetOn()) {
        setSpeakerMode(SPEAKER_MODE_HEADSET);
      } else {
        setSpeakerMode(SPEAKER_MODE_SPEAKER);
      }
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_HEADSET_PLUG);
    filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
    // The receiver is built lazily; resetVoiceMode nulls it after unregistering, so the next start
    // builds a new one.
    if (mAudioReceiver == null) {
      initReceiver();
    }
    context.registerReceiver(mAudioReceiver, filter);
  }

  private void resetVoiceMode() {
    if (mAudioMode != -2) audioManager.setMode(mAudioMode);
    if (mAudioReceiver != null) {
      context.unregisterReceiver(mAudioReceiver);
      mAudioReceiver = null;
    }
  }

  private void setSpeakerMode(int state) {
    LogUtil.d(getClass().getSimpleName(), "setSpeakerMode " + state);
    switch (state) {
      case SPEAKER_MODE_HEADSET:
        // Wired route: SCO is stopped and speakerphone turned off, so output goes to the plugged
        // headset.
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(false);
        break;
      case SPEAKER_MODE_SPEAKER:
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(true);
        break;
      case SPEAKER_MODE_BLUETOOTH:
        // When SCO is already on, this case does nothing, so a repeated Bluetooth event leaves the
        // route unchanged.
        if (!audioManager.isBluetoothScoOn()) {
          audioManager.setBluetoothScoOn(true);
          audioManager.setSpeakerphoneOn(false);
          audioManager.startBluetoothSco();
        }
        break;
      default:
        break;
    }
  }


  private boolean isWiredHeadsetOn() {
    // Below API 23 the AudioManager flag is used; from 23 on, the output devices are scanned for
    // wired headphones or a wired headset.
    if (Build.VERSION.SDK_INT < 23) {
      return audioManager.isWiredHeadsetOn();
    } else {
      AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
      for (AudioDeviceInfo deviceInfo : audioDevices) {
        if (deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
            || deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
          return true;
        }
      }
      return false;
    }
  }

  private boolean isBluetoothHeadsetOn() {
    // Below API 23 an active SCO or A2DP route counts as on; from 23 on, only a connected headset
    // profile (1, state 2) counts, whatever the current route.
    if (Build.VERSION.SDK_INT < 23) {
      return audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn();
    } else {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      int connectionState = adapter == null ? 0 : adapter.getProfileConnectionState(1);
      return 2 == connectionState;
    }
  }
}
