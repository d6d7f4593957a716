/*
 * Turns a string into Base64 text that only the same password turns back. encrypt and decrypt both
 * derive the AES key through key, so they agree only when given the same password. The IV that
 * encrypt draws at random travels at the front of the output, where decrypt reads it back. Neither
 * method throws: any failure comes back as null.
 */
package com.pridelix.wstv.model.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts strings with a password (AES-GCM; the key is the first 16 bytes of the password's
 * SHA-256) and writes a random IV followed by the ciphertext as Base64. decrypt returns null when
 * the text was not made by encrypt with the same password.
 */
public class StringCipher {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /**
     * SHA-256 gives 32 bytes; keeping the first 16 makes a 128-bit AES key, which is the same
     * whenever the password is the same.
     */
    private static SecretKeySpec key(String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, key.length);
        return new SecretKeySpec(key, "AES");
    }

    public static String encrypt(String password, String clearText) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(password), new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(clearText.getBytes(StandardCharsets.UTF_8));
            // Layout: 12 IV bytes, then the ciphertext, then the 16-byte tag that GCM appends; a
            // 5-byte string becomes 12 + 5 + 16 = 33 bytes.
            byte[] encrypted = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, encrypted, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, encrypted, IV_LENGTH, sealed.length);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String password, String encryptedText) {
        try {
            byte[] encrypted = Base64.decode(encryptedText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is taken from the first 12 bytes of the decoded data.
            cipher.init(Cipher.DECRYPT_MODE, key(password), new GCMParameterSpec(TAG_BITS, encrypted, 0, IV_LENGTH));
            // doFinal checks the tag, so a wrong password or altered text throws and ends in null
            // rather than producing wrong text.
            byte[] decrypted = cipher.doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
