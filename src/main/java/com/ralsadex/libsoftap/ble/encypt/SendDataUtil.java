/*
 * Builds outgoing BLE provisioning frames for the app side. Public-key frames and encrypted-data
 * frames go through one packer, and only the two app-side type codes are packed here.
 */
package com.ralsadex.libsoftap.ble.encypt;

/**
 * 加密蓝牙配网的数据帧：1字节类型 + 2字节长度（大端） + 数据
 */
public class SendDataUtil {

    //APP 发送公钥
    public static final byte APP_SEND_KEY = 0x01;
    //固件发送公钥
    public static final byte FIRMWARE_SEND_KEY = 0x02;
    //APP 发送加密数据
    public static final byte APP_SEND_DATA = 0x03;
    //固件发送加密数据
    public static final byte FIRMWARE_SEND_DATA = 0x04;

    public static byte[] getSendKey(byte[] publicKey) {
        return pack(APP_SEND_KEY, publicKey);
    }

    public static byte[] getSendData(byte[] encryptData) {
        return pack(APP_SEND_DATA, encryptData);
    }

    private static byte[] pack(byte type, byte[] body) {
        byte[] data = new byte[body.length + 3];
        data[0] = type;
        // The length is written big-endian in two bytes: a 64-byte key gives 0x00 0x40. For bodies
        // above 65535 bytes, only the low 16 bits of the length are kept.
        data[1] = (byte) (body.length >> 8);
        data[2] = (byte) body.length;
        System.arraycopy(body, 0, data, 3, body.length);
        return data;
    }
}
