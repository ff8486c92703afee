package cn.sytarex.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of files, as lower-case hex text.
 */
public class Encode {

    /**
     * The SHA-1 of the file's bytes, e.g. "da39a3ee5e6b4b0d3255bfef95601890afd80709" for an empty
     * file; null when the file can't be read.
     */
    public static String SHA1Encode(File file) {
        return digest(file, "SHA-1");
    }

    static String digest(File file, String algorithm) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
