/*
 * Computes MD5 digests as lowercase hex, 32 characters per digest, from the UTF-8 bytes of a
 * string or from a file's content read in chunks. A failure gives "" for a string and null for a
 * file.
 */
package com.norvarel.framework.core.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 hex digests of strings and files.
 */
public class FileHashUtils {

    /**
     * MD5 of the UTF-8 bytes of text, or "" when text is null.
     */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MD5 of the file's content, or null when it cannot be read.
     */
    public static String getFileMd5(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            // Reads 8 KB at a time, so a large file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            // Closes the stream on every path; a failing close is ignored so it cannot replace the
            // result.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes positive and %02x pads to two digits, e.g.
            // byte -1 gives ff and 5 gives 05.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
