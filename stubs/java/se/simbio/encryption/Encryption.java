/*
 * Stand-in (stubs/) for the encryption library, which no registry here serves: AES in CBC mode
 * with PKCS5 padding, under a 128-bit key derived by PBKDF2 from the given key and salt, with
 * Base64 text in and out.
 */
package se.simbio.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

    private static final int ITERATIONS = 1000;
    private static final int KEY_LENGTH = 128;

    private final SecretKeySpec mKey;
    private final IvParameterSpec mIv;

    private Encryption(SecretKeySpec key, byte[] iv) {
        mKey = key;
        mIv = new IvParameterSpec(iv);
    }

    /**
     * Returns null when the platform lacks the key derivation.
     */
    public static Encryption getDefault(String key, String salt, byte[] iv) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] keyBytes = factory.generateSecret(new PBEKeySpec(key.toCharArray(),
                    salt.getBytes(StandardCharsets.UTF_8), ITERATIONS, KEY_LENGTH)).getEncoded();
            return new Encryption(new SecretKeySpec(keyBytes, "AES"), iv);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String encryptOrNull(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public String decryptOrNull(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, mKey, mIv);
        return cipher;
    }
}
