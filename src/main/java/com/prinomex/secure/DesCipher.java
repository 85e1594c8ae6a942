/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using the fixed IV in the
 * iv field and the bytes of the caller's key string. Ciphertext travels as text through
 * Base64.encode and back through Base64.decode. Both directions turn strings into bytes with the
 * platform default charset, so both ends must share it.
 */
package com.prinomex.secure;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    /**
     * The same IV serves both directions, so decrypt only recovers text that encrypt produced with
     * this IV and the same key string.
     */
    private static byte iv[] = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};

    // 加密
    public static String encrypt(String cryptStr, String userkey) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(userkey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);

        // Any failure, such as a wrong key on decrypt producing invalid padding, reaches the
        // caller as the thrown Exception.
        byte encryBytes[] = cipher.doFinal(cryptStr.getBytes());
        return Base64.encode(encryBytes);
    }

    // 解密
    public static String decrypt(String enCryptedStr, String userkey) throws Exception {

        byte decryBytes[] = Base64.decode(enCryptedStr);
        IvParameterSpec zeroIv = new IvParameterSpec(iv);

        // Now create the key from the keyBytes
        SecretKeySpec key = new SecretKeySpec(userkey.getBytes(), "DES");
        // And create the cipher
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

        // Initialize the cipher for decryption
        cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);

        // Decrypt the encrypted data
        byte[] de = cipher.doFinal(decryBytes);

        return new String(de);
    }
}
