/*
 * Computes MD5 digests of a string's UTF-8 bytes or of a file's contents and renders them as 32
 * lowercase hex characters.
 */
package com.pritenia.autoupdate.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，32位十六进制小写
 */
public class MD5Util {

    public static String getMD5(String text) {
        MessageDigest digest = newDigest();
        digest.update(text.getBytes(StandardCharsets.UTF_8));
        return toHex(digest.digest());
    }

    public static String getFileMD5(String path) {
        MessageDigest digest = newDigest();
        // Reads in 4 KB chunks, so a large file is never held in memory whole; any failure to open
        // or read yields an empty string instead of a digest.
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on every Java platform, so the checked exception is only
            // rewrapped as unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0..255, and %02x pads with a zero, so
            // byte 0x0c becomes "0c", not "c".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
