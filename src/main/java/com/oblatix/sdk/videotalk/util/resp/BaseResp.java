package com.oblatix.sdk.videotalk.util.resp;

import com.google.gson.annotations.SerializedName;

public class BaseResp {
    @SerializedName("meta")
    public Meta meta;

    public static class Meta {
        public int code;
        public String message;
    }
}
