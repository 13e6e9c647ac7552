/*
 * Decodes raw BLE advertising bytes into a ParsedAd and formats byte arrays as hex text. parseData
 * walks the length-type-data structures in order, keeping the flags, the type 0x02 data as hex,
 * the local name and the 0xFF payload, and skipping every other type.
 */
package com.ralsadex.libsoftap.util;

import com.ralsadex.libsoftap.bean.ParsedAd;
import com.ralsadex.libsoftap.ble.encypt.ByteUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BleAdUtils {

    /**
     * 根据广播解析设备名称
     * @param adv_data 广播数据
     * @return 解析出的广播信息
     */
    public static ParsedAd parseData(byte[] adv_data) {
        ParsedAd ad = new ParsedAd();
        ByteBuffer deviceIdByteBuffer = ByteBuffer.wrap(adv_data).order(ByteOrder.LITTLE_ENDIAN);
        int buffer_length;
        byte buffer_type;
        // Stops when two or fewer bytes remain, on a zero length byte, or when a structure claims
        // more data than is left.
        while (deviceIdByteBuffer.remaining() > 2) {
            buffer_length = deviceIdByteBuffer.get() & 0xff;
            if (buffer_length == 0)
                break;
            buffer_type = deviceIdByteBuffer.get();
            // The length byte counts the type byte too, so this leaves the data size; e.g. 02 01
            // 06 gives a data size of 1 and flag 0x06.
            buffer_length -= 1;
            if (buffer_length > deviceIdByteBuffer.remaining())
                break;
            byte[] buffer_data;
            switch (buffer_type) {
                case 0x01:                                                                        //ble标记
                    ad.setFlags(deviceIdByteBuffer.get());                                        //保存
                    // Only one flag byte is kept; the rest of this structure's data is skipped
                    // below.
                    buffer_length -= 1;  //抛去广播类型值
                    break;
                case 0x02:                                                                        //
                    buffer_data = new byte[buffer_length];
                    deviceIdByteBuffer.get(buffer_data, 0, buffer_length);
                    ad.setDeviceCapacity(ByteUtil.bytesToHexString(buffer_data));
                    buffer_length = 0;//防止修改position 对后面数据影响
                    break;
                case 0x09:               //蓝牙名称
                    buffer_data = new byte[buffer_length];
                    deviceIdByteBuffer.get(buffer_data, 0, buffer_length);
                    // Decoded with the platform default charset, then trimmed.
                    ad.setLocalName(new String(buffer_data).trim());//保存
                    buffer_length = 0; //防止修改position 对后面数据影响
                    break;
                case (byte) 0xff:                   //
                    buffer_data = new byte[buffer_length];
                    deviceIdByteBuffer.get(buffer_data, 0, buffer_length);
                    ad.setManufacturerData(buffer_data);
                    buffer_length = 0; //防止修改position 对后面数据影响
                    break;
                default:
                    break;
            }
            // Data not consumed by a case, including unknown types, is skipped so the next read
            // lands on the next length byte.
            if (buffer_length > 0 && buffer_length < 0xff)                                        //未读取的数据，修改缓冲区position 到下一个广播解析
                ((Buffer) deviceIdByteBuffer).position(deviceIdByteBuffer.position() + buffer_length);
        }
        return ad;
    }

    /**
     * byte转成16进制字符串
     */
    public static String bytesToHex(byte[] checksum) {
        // Each byte becomes two lowercase hex digits, e.g. 0x0A gives "0a" and -1 becomes 255 and
        // so "ff".
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < checksum.length; i++) {
            digital = checksum[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append(0);
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * 判断字符串是MAC
     */
    private boolean stringIsMac(String str) {
        // The whole string must be exactly twelve hex digits with no separators.
        if (str.matches("([A-Fa-f0-9]{2}){5}[A-Fa-f0-9]{2}")) {
            return true;
        } else {
            return false;
        }
    }


}
