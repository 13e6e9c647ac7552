package com.oblatix.mediarecoder.mediacodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;

import java.io.IOException;

public class VideoMediaCodec {

    /**
     * 按配置创建并配置好视频编码器（未start）
     * @param surfaceInput true时由createInputSurface的Surface输入，否则输入YUV420SP
     */
    public static MediaCodec getVideoMediaCodec(VideoConfiguration configuration, boolean surfaceInput) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(configuration.mime, configuration.width, configuration.height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, surfaceInput ? MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
                : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, configuration.bps);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, configuration.fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, configuration.ifi);
        MediaCodec mediaCodec = MediaCodec.createEncoderByType(configuration.mime);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return mediaCodec;
    }
}
