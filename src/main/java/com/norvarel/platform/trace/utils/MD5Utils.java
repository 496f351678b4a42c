/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters. If
 * hashing fails, the exception is wrapped in an AspectJ join point built from a catch-site static
 * part and passed to ExceptionReporter. Its stack trace is then printed, and the input string is
 * returned unchanged in place of a hash.
 */
package com.norvarel.platform.trace.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.platform.trace.throwable.handler.ExceptionReporter;

import java.security.MessageDigest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MD5Utils {
    private static final String[] hexDigitsLower = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    private static final char[] hexDigitsUpper = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static JoinPoint.StaticPart md5CatchJoinPoint1;
    private static JoinPoint.StaticPart md5CatchJoinPoint2;

    static {
        initJoinPoints();
    }

    private static String byteToHex(byte b) {
        // Java bytes are signed; adding 256 maps -128..-1 to 128..255, so -1 becomes 255 and gives
        // "ff", while 10 gives "0a".
        int n = b;
        if (n < 0) {
            n += 256;
        }
        return hexDigitsLower[n / 16] + hexDigitsLower[n % 16];
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            stringbuffer.append(byteToHex(bytes[i]));
        }
        return stringbuffer.toString();
    }

    public static String md5(String str) {
        try {
            // getBytes uses the platform default charset; a null str throws here and falls into
            // the catch, which then returns null.
            return bytesToHex(MessageDigest.getInstance("MD5").digest(str.getBytes()));
        } catch (Exception ex) {
            JoinPoint point = Factory.makeJP(md5CatchJoinPoint1, (Object) null, (Object) null, ex);
            ExceptionReporter.getInstance().reportException(point);
            ThrowableExtension.printStackTrace(ex);
            return str;
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MD5Utils.java", MD5Utils.class);
        // Static parts are built once at class load, so each catch only has to wrap the caught
        // exception.
        md5CatchJoinPoint1 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("com.norvarel.platform.trace.utils.MD5Utils", "java.lang.Exception", "ex"), 54);
        md5CatchJoinPoint2 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("com.norvarel.platform.trace.utils.MD5Utils", "java.lang.Exception", "e"), 85);
    }
}
