/*
 * Computes MD5 hex digests: strings are passed on to ToolKit.GetHashKey, and files are streamed
 * into a MessageDigest whose result ToolKit.BytesToHexString converts.
 */
package com.mirezo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex text.
 */
public class MD5ToolKit {

    public static String getStringMD5(String text) {
        return ToolKit.GetHashKey(text);
    }

    /**
     * @return the file's digest, or null when the file can't be read.
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Hashes the file in 8192-byte chunks, so a large file never has to fit in memory;
            // only the len bytes actually read go into the digest.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return ToolKit.BytesToHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            ToolKit.Close(in);
        }
    }
}
