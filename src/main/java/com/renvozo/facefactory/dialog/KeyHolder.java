/*
 * Holds two bit strings and returns the key that NativeBridge.desVsEncodeWithFallback produces
 * from the first one with false. The conversion itself happens in the native bridge.
 */
package com.renvozo.facefactory.dialog;

import com.renvozo.core.NativeBridge;

public class KeyHolder {
    private static String encodedKeyA = "011010111000010111001011100101110000110100011100100101111100110111000101110110010100011010100111101101100011000001000111100111111101000011111110100101011100111110100101010110100101000101010001";
    private static String encodedKeyB = "00011100010111110000001100001110011100000111111110111000001001001101110100111101101100000100101101010110010000100100111010111000";

    // 通过native库解码得到密钥
    public static String getKey() {
        return NativeBridge.desVsEncodeWithFallback(encodedKeyA, false);
    }
}
