package com.evterix.nusphr2a.instantAppOverview.Services;

import android.content.Context;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Undoes the server's encryption of the approving PIs' names and NUSNET ids. A value is Base64 of
 * salt (16 bytes), IV (16 bytes) and the AES-128-CBC ciphertext with PKCS#5 padding; the key is
 * PBKDF2 (HMAC-SHA1, 1000 iterations) of the password, which the callers take from the JWT.
 */
public class decryption {

    private static final int SALT_LENGTH = 16;
    private static final int IV_LENGTH = 16;
    private static final int ITERATIONS = 1000;
    private static final int KEY_BITS = 128;

    /**
     * The cipher needs nothing from the context. No field is kept, so Gson, which reflects over
     * UserInformation, finds nothing to read here.
     */
    public decryption(Context context) {
    }

    /**
     * Throws BadPaddingException when the password is not the one the value was encrypted with.
     */
    public byte[] decrypt(String ciphertext, char[] password) throws BadPaddingException {
        byte[] data = Base64.decode(ciphertext, Base64.DEFAULT);
        byte[] salt = Arrays.copyOfRange(data, 0, SALT_LENGTH);
        byte[] iv = Arrays.copyOfRange(data, SALT_LENGTH, SALT_LENGTH + IV_LENGTH);
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] key = factory.generateSecret(new PBEKeySpec(password, salt, ITERATIONS, KEY_BITS)).getEncoded();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data, SALT_LENGTH + IV_LENGTH, data.length - SALT_LENGTH - IV_LENGTH);
        } catch (BadPaddingException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Unable to decrypt", e);
        }
    }
}
