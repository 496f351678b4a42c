/*
 * Reads id-keyed payloads from a file through ApkUtil. getAll opens the file, locates its signing
 * block and collects an id-to-ByteBuffer map; get copies one entry's bytes out, and getString
 * decodes them as UTF-8. Any failure to open, find or read gives null, as does an id with no
 * entry.
 */
package com.meituan.android.walle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class PayloadReader {
    public static String getString(File file, int id) {
        String value = null;
        byte[] payload = get(file, id);
        if (payload != null) {
            try {
                value = new String(payload, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
        return value;
    }

    public static byte[] get(File file, int id) {
        // The whole file is opened and scanned again on every call, even for repeated ids.
        Map<Integer, ByteBuffer> payloadStrings = getAll(file);
        if (payloadStrings == null) {
            return null;
        }
        ByteBuffer buffer = payloadStrings.get(Integer.valueOf(id));
        if (buffer == null) {
            return null;
        }
        return getBytes(buffer);
    }

    private static byte[] getBytes(ByteBuffer buffer) {
        // Copies only the remaining bytes, counted from the backing array's offset: offset 10,
        // position 2 and limit 6 copy array indexes 12 to 15. The buffer must be backed by an
        // accessible array.
        int start = buffer.arrayOffset() + buffer.position();
        return Arrays.copyOfRange(buffer.array(), start, buffer.limit() + buffer.arrayOffset());
    }

    private static Map<Integer, ByteBuffer> getAll(File file) {
        Map<Integer, ByteBuffer> map = null;
        RandomAccessFile rafFile = null;
        FileChannel channel = null;
        try {
            rafFile = new RandomAccessFile(file, "r");
            channel = rafFile.getChannel();
            map = ApkUtil.findIdValues(ApkUtil.findApkSigningBlock(channel).first);
        } catch (SignatureNotFoundException ignored) {
            return null;
        } catch (IOException ignored) {
            return null;
        } finally {
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }
            if (rafFile != null) {
                try {
                    rafFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return map;
    }
}
