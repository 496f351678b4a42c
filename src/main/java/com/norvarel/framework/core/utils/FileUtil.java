/*
 * File helpers over java.io: creating a file together with its folders, reading a whole file as
 * UTF-8 text, and extracting a zip archive into a folder. I/O errors come back as false or null
 * instead of exceptions. readFileToString and unzip close their streams in finally blocks through
 * the quiet close helpers, so an error while closing never replaces the result already chosen.
 */
package com.norvarel.framework.core.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * Makes the file and its parent folders when missing; true when the file exists afterwards.
     */
    public static boolean ensureFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        // Folders are made first because createNewFile throws IOException when the parent is
        // absent. The result of mkdirs is not checked, so a failure here surfaces as that
        // exception and a false return.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // True only when this call created the file; if the file appeared after the exists
            // check, createNewFile returns false.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static void closeInputStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void closeOutputStream(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readFileToString(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 8192-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            closeInputStream(in);
        }
    }

    /**
     * Extracts every entry of the zip into the folder. False on any failure.
     */
    public static boolean unzip(String zipPath, String targetDir) {
        ZipInputStream zip = null;
        try {
            File dir = new File(targetDir);
            dir.mkdirs();
            String dirPath = dir.getCanonicalPath();
            zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                String filePath = file.getCanonicalPath();
                // Both paths are canonical, so ".." is resolved before the test. An entry such as
                // "../x.txt" lands outside dirPath and ends the extraction with false; files
                // written before that stay on disk. The appended separator stops a sibling such as
                // "/out2/x" from matching "/out".
                if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    // ZipInputStream.read returns -1 at the end of the current entry, so each pass
                    // of this loop copies exactly one file.
                    while ((len = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    // The file is closed even when a write fails; the IOException still reaches
                    // the outer catch, which returns false.
                    closeOutputStream(out);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeInputStream(zip);
        }
    }
}
