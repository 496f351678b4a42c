package com.meituan.android.walle;

/**
 * Part of the walle-format channel reader (walle is not served): the APK has no APK Signing Block.
 */
public class SignatureNotFoundException extends Exception {

    public SignatureNotFoundException(String message) {
        super(message);
    }
}
