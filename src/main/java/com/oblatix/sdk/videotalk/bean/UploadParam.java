package com.oblatix.sdk.videotalk.bean;

/**
 * 日志上传参数
 */
public class UploadParam {
}
