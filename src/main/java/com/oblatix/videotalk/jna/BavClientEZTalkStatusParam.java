/*
 * JNA mirror of a native struct holding only a room id, four bytes long, with pointer
 * (ByReference) and by-value (ByValue) variants for native calls.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientEZTalkStatusParam extends Structure {
    public int iRoomId;         /*< 房间ID */

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("iRoomId");
    }
    public static class ByReference extends BavClientEZTalkStatusParam implements Structure.ByReference {

    }

    public static class ByValue extends BavClientEZTalkStatusParam implements Structure.ByValue {

    }
}
