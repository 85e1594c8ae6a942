package com.prinomex.secure;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way digest of passwords (and of user ids for the push alias): the MD5 of the text's UTF-8
 * bytes as 32 lower-case hex digits. Only the digest of a password leaves the device; the stored
 * copy is that digest DES-encrypted (UserUtil.getmp decrypts it).
 */
public class DigestUtil {

    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The same digest: a password reset with it must match the digest sent at log-in, and a push
     * alias set with it must match the one set at log-in.
     */
    public static String encode(String text) {
        return digest(text);
    }
}
