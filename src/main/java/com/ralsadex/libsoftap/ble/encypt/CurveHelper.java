/*
 * Performs ECDH on secp256r1 with a key pair generated once per instance. The app's public key is
 * sent as the raw 64-byte X||Y taken from the tail of its X.509 encoding. The firmware's raw key
 * is wrapped back into X.509 with a fixed header before it is parsed. The calls chain as
 * getSendPublicKey, then handleBtPublicKey, readPublicKey, and calculateECDH with getPrivateKey.
 */
package com.ralsadex.libsoftap.ble.encypt;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

/**
 * ECDH 秘钥协商（secp256r1）
 * 与固件之间交换的公钥为裸坐标 X||Y（64字节），本地读写时补上 X.509 头
 */
public class CurveHelper {

    //secp256r1 公钥 X.509 编码头（含未压缩点标志 0x04）
    private static final byte[] X509_HEAD = {
            0x30, 0x59, 0x30, 0x13, 0x06, 0x07, 0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x02, 0x01,
            0x06, 0x08, 0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x03, 0x01, 0x07, 0x03, 0x42, 0x00, 0x04};
    /**
     * Size of the raw point: two 32-byte coordinates.
     */
    private static final int RAW_KEY_LENGTH = 64;

    private final KeyPair mKeyPair;

    public CurveHelper() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            mKeyPair = generator.generateKeyPair();
        } catch (Exception e) {
            // Generation failure is rethrown unchecked, so constructing this class can throw
            // IllegalStateException.
            throw new IllegalStateException("生成ECDH秘钥失败", e);
        }
    }

    /**
     * APP 发给固件的公钥（X||Y）
     */
    public byte[] getSendPublicKey() {
        byte[] encoded = mKeyPair.getPublic().getEncoded();
        // An X.509-encoded uncompressed P-256 key ends with its 64 coordinate bytes. Taking the
        // last 64 drops the header and the 0x04 marker.
        return Arrays.copyOfRange(encoded, encoded.length - RAW_KEY_LENGTH, encoded.length);
    }

    public PrivateKey getPrivateKey() {
        return mKeyPair.getPrivate();
    }

    /**
     * 固件公钥（X||Y，或带 0x04 前缀）转成 X.509 编码
     */
    public byte[] handleBtPublicKey(byte[] firmwarePublicKey) {
        byte[] raw = firmwarePublicKey;
        // A key longer than 64 bytes, such as 65 bytes with a leading 0x04, is cut to its last 64.
        // A shorter key is used unchanged.
        if (raw.length > RAW_KEY_LENGTH) {
            raw = Arrays.copyOfRange(raw, raw.length - RAW_KEY_LENGTH, raw.length);
        }
        // Copies the header into an array sized to also hold the key, then appends the key after
        // it.
        byte[] encoded = Arrays.copyOf(X509_HEAD, X509_HEAD.length + raw.length);
        System.arraycopy(raw, 0, encoded, X509_HEAD.length, raw.length);
        return encoded;
    }

    public PublicKey readPublicKey(byte[] x509Key) throws Exception {
        return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(x509Key));
    }

    /**
     * 计算共享密钥
     */
    public byte[] calculateECDH(PrivateKey privateKey, PublicKey publicKey) throws Exception {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(privateKey);
        agreement.doPhase(publicKey, true);
        // Returns the raw shared secret, which is 32 bytes on this curve.
        return agreement.generateSecret();
    }
}
