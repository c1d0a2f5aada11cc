/*
 * Hashes a string's UTF-8 bytes or a file's contents with a fresh digest each call, and formats
 * the 16 bytes as 32 hex characters for comparison.
 */
package com.zy.zms.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex strings.
 */
public class MD5 {

    public static String str(String text) {
        MessageDigest md = newDigest();
        return hex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getString(File file) throws IOException {
        MessageDigest md = newDigest();
        try (InputStream in = new FileInputStream(file)) {
            // Reads in 8192-byte chunks so a large file is never held in memory whole; the stream
            // is closed even when a read fails, and the IOException reaches the caller.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
        }
        return hex(md.digest());
    }

    /**
     * True when the file's MD5 equals md5 (case ignored).
     */
    public static boolean checkFileMd5Value(File file, String md5) throws IOException {
        // A null md5 returns false before the file is read.
        return md5 != null && md5.equalsIgnoreCase(getString(file));
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking drops the sign: byte 0xA3 is -93, -93 >> 4 is -6, and & 0xf gives 10, so the
            // pair is "a3"; 0x05 gives "05", keeping the leading zero.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
