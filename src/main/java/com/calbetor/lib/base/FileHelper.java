package com.calbetor.lib.base;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the text file at a full path.
 */
public class FileHelper {
    /**
     * Returns an empty string when the file can't be read.
     */
    public static String readCfgFile(String path) {
        // Any failure, including a missing file, gives an empty string, so callers can't tell it
        // from an empty file.
        try {
            return readText(new FileInputStream(path));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text, then closes it.
     */
    static String readText(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        for (int len; (len = is.read(buffer)) > 0; ) {
            out.write(buffer, 0, len);
        }
        is.close();
        // Decoding once at the end keeps multi-byte characters intact when they are split across
        // reads.
        return out.toString("UTF-8");
    }

    /**
     * Overwrites any existing file, and returns false on failure instead of throwing.
     */
    public static boolean saveCfgFile(String path, String text) {
        try {
            OutputStream os = new FileOutputStream(path);
            os.write(text.getBytes("UTF-8"));
            os.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
