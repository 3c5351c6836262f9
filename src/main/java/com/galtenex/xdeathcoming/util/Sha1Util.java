/*
 * Hashes a string with SHA-1 and renders the digest as lowercase hex, 40 characters for the
 * 20-byte result.
 */
package com.galtenex.xdeathcoming.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {
    public static String sha1(String s) {
        String sha1 = s;
        // Empty or null input gives an empty string; if the digest or the encoding is unavailable,
        // the input is returned unchanged.
        if (TextUtils.isEmpty(s)) return "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 maps each char to one byte, keeping only the low 8 bits of chars above
            // U+00FF.
            byte[] b = s.getBytes("iso-8859-1");
            digest.update(b, 0, b.length);
            sha1 = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sha1;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for (byte b : bytes) {
            // The unsigned shift and mask yield the high nibble even for negative bytes: byte 0xAF
            // (-81) gives 0xA, written 'a', then the low nibble 0xF gives 'f'.
            int h = (b >>> 4) & 0x0f;

            for (int i = 0; i < 2; ++i) {
                char c;
                if (h >= 0 && h <= 9)
                    c = (char) ('0' + h);
                else
                    c = (char) ('a' + h - 10);

                sb.append(c);

                h = b & 0x0f;
            }
        }

        return sb.toString();
    }
}
