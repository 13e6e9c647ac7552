/*
 * Holds playback state: a partition index, a token, play type and play state codes, volume, mic
 * and screen toggles, the SDK video level and playback rate, a LAN flag, a local record path and
 * share encryption fields. getYSYPlayModel builds an instance with starting values. All other
 * methods store or return a single field unchanged, so any rule about which state may follow which
 * lives in callers.
 */
package com.evvitia.android.app.equipment.model;

import com.evvitia.android.app.common.ui.BaseModel;
import com.videogo.openapi.EZConstants;

public class YSYPlayStateInfo extends BaseModel {

    private int partitionIndex;
    private String token;
    /**
     * Boxed Integer, so a bare new instance holds null here, and unboxing it in an int comparison
     * throws a NullPointerException; getYSYPlayModel sets 0 to avoid that.
     */
    private Integer playType;//  0：设备 1：本地录像；2：云录像
    private Integer playState;//  0: 未打开， 1：预览正在播放 2：回放正在播放 3：暂停
    private boolean volumeState;
    private boolean micState;
    private boolean screenState;
    /**
     * The factory sets VIDEO_LEVEL_HD; a bare new instance leaves this null.
     */
    private EZConstants.EZVideoLevel qulityMode;
    /**
     * getYSYPlayModel never sets this, so it stays null until setPlaybackRate is called.
     */
    private EZConstants.EZPlaybackRate playbackRate;
    private boolean lanYTState;//局域网操作时相关平台是否操作YT
    private String localRecordPath;//本地录像路径
    private String encryptValue;//分享加密密文
    private int isEncrypt;//分享是否有加密

    /**
     * Starting values are play type and play state 0, volume, mic and LAN flags false, video level
     * HD, and empty strings for the record path and encrypt value. partitionIndex, token,
     * screenState, playbackRate and isEncrypt keep Java defaults of 0, null, false, null and 0.
     */
    public static YSYPlayStateInfo getYSYPlayModel(){
        YSYPlayStateInfo ysyPlayStateInfo = new YSYPlayStateInfo();
        ysyPlayStateInfo.setPlayType(0);
        ysyPlayStateInfo.setPlayType(0);
        ysyPlayStateInfo.setPlayState(0);
        ysyPlayStateInfo.setVolumeState(false);
        ysyPlayStateInfo.setMicState(false);
        ysyPlayStateInfo.setQulityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
        ysyPlayStateInfo.setLanYTState(false);
        ysyPlayStateInfo.setLocalRecordPath("");
        ysyPlayStateInfo.setEncryptValue("");
        return ysyPlayStateInfo;
    }

    public int getPartitionIndex() {
        return partitionIndex;
    }

    public void setPartitionIndex(int partitionIndex) {
        this.partitionIndex = partitionIndex;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getPlayType() {
        return playType;
    }

    public void setPlayType(Integer playType) {
        this.playType = playType;
    }

    public Integer getPlayState() {
        return playState;
    }

    public void setPlayState(Integer playState) {
        this.playState = playState;
    }

    public boolean getVolumeState() {
        return volumeState;
    }

    public void setVolumeState(boolean volumeState) {
        this.volumeState = volumeState;
    }

    public boolean getMicState() {
        return micState;
    }

    public void setMicState(boolean micState) {
        this.micState = micState;
    }

    public boolean getScreenState() {
        return screenState;
    }

    public void setScreenState(boolean screenState) {
        this.screenState = screenState;
    }

    public EZConstants.EZVideoLevel getQulityMode() {
        return qulityMode;
    }

    public void setQulityMode(EZConstants.EZVideoLevel qulityMode) {
        this.qulityMode = qulityMode;
    }

    public EZConstants.EZPlaybackRate getPlaybackRate() {
        return playbackRate;
    }

    public void setPlaybackRate(EZConstants.EZPlaybackRate playbackRate) {
        this.playbackRate = playbackRate;
    }

    public boolean getLanYTState() {
        return lanYTState;
    }

    public void setLanYTState(boolean lanYTState) {
        this.lanYTState = lanYTState;
    }

    public String getLocalRecordPath() {
        return localRecordPath;
    }

    public void setLocalRecordPath(String localRecordPath) {
        this.localRecordPath = localRecordPath;
    }

    public String getEncryptValue() {
        return encryptValue;
    }

    public void setEncryptValue(String encryptValue) {
        this.encryptValue = encryptValue;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

}
