/*
 * JNA mirror of a native encode-parameter struct. It holds three ints followed by 244 reserved
 * bytes, a fixed 4+4+4+244 = 256-byte block, and the reserved tail must keep its length for the
 * layout to match.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientSBavEcodeParam extends Structure {
    public int m_iVersion;                               	/*< 云信道结构体版本号*/
    public int m_iMaxBitRate;                            	/*< 指定推流编码码率,0为不指定 */
    public int m_iResolution;                            	/*< 推流分辨率, 0:原始分辨率, 1:720p, 2:1080, 3:480p, 宽屏对应 */
    public byte[] m_szRes = new byte[244];                 	/*< 保留 */

    @Override
    protected List<String> getFieldOrder() {
        return  Arrays.asList(
                "m_iVersion",
                "m_iMaxBitRate",
                "m_iResolution",
                "m_szRes"
        );
    };
}
