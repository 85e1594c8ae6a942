/*
 * Converts between byte arrays and standard Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet
 * and '=' padding. encode packs every three input bytes into four characters and puts a space
 * after each 15 groups, that is after each 60 characters. decode works through decodeTo, which
 * skips whitespace before each four-character group, maps characters with decodeChar and stops at
 * the first padded group. Because spaces only fall between groups, encoder output decodes back to
 * the same bytes.
 */
package com.prinomex.secure;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {
    /**
     * The array index is the 6-bit value, and decodeChar must keep the exact inverse of this
     * order.
     */
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    public static String encode(byte[] in) {
        int iLen = in.length;

        // The capacity is only a first guess, since the buffer grows as needed. Empty input
        // returns "" because neither the loop nor the tail branches run.
        StringBuffer out = new StringBuffer(iLen * 3 / 2);
        int ip = 0;
        int lineCount = 0;
        int i0, i1, i2;
        while (ip <= iLen - 3) {
            i0 = in[ip++] & 0xff;
            i1 = in[ip++] & 0xff;
            i2 = in[ip++] & 0xff;
            // Splits 24 bits into four 6-bit indices. For example, "Man" as bytes 77, 97, 110
            // gives 19, 22, 5, 46, which is "TWFu".
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            out.append(alphabet[o0]);
            out.append(alphabet[o1]);
            out.append(alphabet[o2]);
            out.append(alphabet[o3]);
            lineCount++;
            // Counts groups rather than characters, so the space lands after every 60 output
            // characters and always on a group boundary.
            if (lineCount >= 15) {
                out.append(" ");
                lineCount = 0;
            }
        }
        // Two leftover bytes give three characters plus one '=', and one leftover byte gives two
        // characters plus "=". The unused low bits of the last character are zero-filled.
        if (ip == iLen - 2) {
            i0 = in[ip++] & 0xff;
            i1 = in[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2);
            out.append(alphabet[o0]);
            out.append(alphabet[o1]);
            out.append(alphabet[o2]);
            out.append("=");
        } else if (ip == iLen - 1) {
            i0 = in[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4);
            out.append(alphabet[o0]);
            out.append(alphabet[o1]);
            out.append("==");
        }
        return out.toString();
    }

    /**
     * '=' maps to 0 so padding adds no bits. Any other character outside the alphabet, including a
     * space, throws RuntimeException, so whitespace must be skipped by decodeTo before it reaches
     * here.
     */
    private static int decodeChar(char c) {
        int o0;
        if (c >= 'A' && c <= 'Z') {
            o0 = c - 65;
        } else if (c >= 'a' && c <= 'z') {
            o0 = 26 + c - 97;
        } else if (c >= '0' && c <= '9') {
            o0 = 26 + 26 + c - 48;
        } else if (c == '+') {
            o0 = 62;
        } else if (c == '/') {
            o0 = 63;
        } else if (c == '=') {
            o0 = 0;
        } else {
            throw new RuntimeException("unexpected code: " + c);
        }
        return o0;
    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeTo(s, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }

    /**
     * Expects each non-blank group to have four characters; a truncated tail makes charAt throw
     * StringIndexOutOfBoundsException. Whitespace is only skipped between groups, never inside
     * one.
     */
    private static void decodeTo(String s, OutputStream out) throws IOException {
        int i = 0;
        int len = s.length();
        while (true) {
            while (i < len && s.charAt(i) <= ' ') {
                i++;
            }

            if (i == len) {
                break;
            }
            int tri = (decodeChar(s.charAt(i)) << 18) + (decodeChar(s.charAt(i + 1)) << 12)
                    + (decodeChar(s.charAt(i + 2)) << 6) + (decodeChar(s.charAt(i + 3)));

            out.write((tri >> 16) & 255);
            // '=' in the third position means the group carried one byte, and in the fourth
            // position two bytes. Decoding stops there, and anything after that group is ignored.
            if (s.charAt(i + 2) == '=') {
                break;
            }

            out.write((tri >> 8) & 255);
            if (s.charAt(i + 3) == '=') {
                break;
            }

            out.write(tri & 255);
            i += 4;
        }
    }
}
