/*
 * Holds a room-join response parsed by Gson: client and custom ids, plus a nested conferenceInfos
 * block whose two server addresses are "host:port" strings that the getters split into a host and
 * an integer port.
 */
package com.oblatix.sdk.videotalk.util.resp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class RoomInfoResp extends BaseResp{
    @SerializedName("clientId")
    public String clientId;
    @SerializedName("customId")
    public String customId;

    @SerializedName("conferenceInfos")
    public RoomConferenceInfos conferenceInfos;

    public class RoomConferenceInfos{
        public String controlServerAddress; // vc服务器地址
        public String vtmAddress; // vtm服务器地址
        public int roomId;

        public int limit; // 房间默认人数上限
        public String getVtmIp(){
            if(!TextUtils.isEmpty(vtmAddress)){
                return vtmAddress.split(":")[0];
            }else{
                return null;
            }
        }
        public int getVtmPort(){
            try{
                return Integer.parseInt(vtmAddress.split(":")[1]);
            }catch (Throwable t){

            }
            return 0;
        }


        public String getVcIp(){
            if(!TextUtils.isEmpty(controlServerAddress)){
                return controlServerAddress.split(":")[0];
            }else{
                return null;
            }
        }
        public int getVcPort(){
            try{
                return Integer.parseInt(controlServerAddress.split(":")[1]);
            }catch (Throwable t){

            }
            return 0;
        }

    }

}
