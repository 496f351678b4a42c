/*
 * Checks reading channel data from an APK Signing Block. writeApk builds a small zip, inserts a
 * signing block holding one ID-value pair with channel JSON just before the central directory, and
 * patches the end record to point at the moved directory. One test points the application's
 * sourceDir at that file and expects AppInfoUtils.getChannel to return the channel and
 * WalleChannelReader.get to expose the other JSON field as extra info; the other expects null for
 * a zip with no signing block.
 */
package com.meituan.android.walle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.selbevia.midunovel.common.utils.AppInfoUtils;
import com.selbevia.midunovel.common.utils.PrefsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalleChannelReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appReadsChannelFromApkSigningBlock() throws Exception {
        File apk = writeApk("{\"channel\":\"store_a\",\"campaign\":\"spring\"}");
        Application app = RuntimeEnvironment.getApplication();
        // AppInfoUtils.getChannel is given only the application, so the test makes its source path
        // the crafted file.
        app.getApplicationInfo().sourceDir = apk.getAbsolutePath();
        PrefsManager.getInstance().init(app, "walle_test", 0);

        assertEquals("store_a", AppInfoUtils.getChannel(app));
        assertEquals("spring", WalleChannelReader.get(apk).getExtraInfo().get("campaign"));
    }

    @Test
    public void apkWithoutSigningBlockHasNoChannel() throws Exception {
        File plain = folder.newFile("plain.apk");
        Files.write(plain.toPath(), zipBytes());
        assertNull(WalleChannelReader.get(plain));
    }

    /** A zip with an APK Signing Block holding the channel JSON under the channel id. */
    private File writeApk(String channelJson) throws Exception {
        byte[] zip = zipBytes();
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // ZipOutputStream writes no archive comment, so the end-of-central-directory record is
        // exactly the last 22 bytes, and offset 16 inside it holds the central directory's start.
        int eocd = zip.length - 22;
        int cdOffset = in.getInt(eocd + 16);

        byte[] value = channelJson.getBytes(StandardCharsets.UTF_8);
        // Sizes: 8 for the leading size field, 8 + 4 + value for the one pair (length, id, value),
        // 8 for the trailing size and 16 for the magic; with this test's 41-byte JSON that is 8 +
        // 53 + 8 + 16 = 85.
        int blockSize = 8 + (8 + 4 + value.length) + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate(blockSize).order(ByteOrder.LITTLE_ENDIAN);
        // Both size fields hold blockSize - 8 because the block size excludes the leading size
        // field; the pair length 4 + value covers the id and the value.
        block.putLong(blockSize - 8).putLong(4 + value.length).putInt(WalleChannelReader.CHANNEL_BLOCK_ID).put(value)
                .putLong(blockSize - 8).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Splices the file as entries, then the new block, then the original central directory and
        // end record.
        out.write(zip, 0, cdOffset);
        out.write(block.array());
        out.write(zip, cdOffset, zip.length - cdOffset);
        byte[] apk = out.toByteArray();
        // The central directory now starts blockSize bytes later, so its offset is rewritten in
        // the end record, which still sits in the last 22 bytes.
        ByteBuffer.wrap(apk).order(ByteOrder.LITTLE_ENDIAN).putInt(apk.length - 22 + 16, cdOffset + blockSize);
        File file = folder.newFile("channel.apk");
        Files.write(file.toPath(), apk);
        return file;
    }

    /**
     * A one-entry zip used both as the base for the signed file and as the plain file with no
     * block.
     */
    private static byte[] zipBytes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex".getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
