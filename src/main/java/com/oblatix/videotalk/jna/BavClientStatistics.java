/*
 * JNA view of a native statistics record: client id, type and length ints followed by a pointer to
 * a JSON string, which JNA maps to m_strStatistics.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class BavClientStatistics extends Structure {
    public int m_uClientId;           /*< 客户端id */
    public int m_eType;               /*< 统计类型 */
    public int  m_iLength;                   /*< 统计信息长度 */
    /**
     * 统计信息, json字符串
     */
    public String m_strStatistics;

    public BavClientStatistics(Pointer pointer) {
        super(pointer);
    }

    /**
     * The String field is a native char pointer, so the struct is 12 bytes plus the pointer with
     * its alignment: 16 bytes on 32-bit and 24 on 64-bit.
     */
    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_uClientId", "m_eType", "m_iLength", "m_strStatistics");
    }

    @Override
    public String toString() {
        return String.format(Locale.CHINA, "m_uClientId:%d\nm_eType:%d\nm_strStatistics:%s", m_uClientId,
                m_eType, m_strStatistics);
    }

}
