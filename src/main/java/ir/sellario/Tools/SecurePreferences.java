/*
 * Stores string values encrypted in a private SharedPreferences file. put encrypts and writes,
 * getString reads and decrypts, and both pass the entry name through toKey, so a name maps the
 * same way on every call. The pass and encryptKeys given to the constructor must match those used
 * when the values were written, or old entries cannot be found or read.
 */
package ir.sellario.Tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences file whose values are AES encrypted with a key made from the given pass by
 * SHA-256. Each value is Base64(IV + cipher text). With encryptKeys the entry names are stored as
 * Base64(SHA-256(name)).
 */
public class SecurePreferences {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SharedPreferences preferences;
    private final SecretKeySpec keySpec;
    private final boolean encryptKeys;

    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // SHA-256 gives 32 bytes, so the AES key is 256 bits; the same pass always yields the same
        // key.
        this.keySpec = new SecretKeySpec(sha256(secureKey), "AES");
        this.encryptKeys = encryptKeys;
    }

    /** A null value removes the entry. */
    public void put(String key, String value) {
        if (value == null) {
            removeValue(key);
            return;
        }
        // apply writes to disk asynchronously, while a getString right after already sees the new
        // value in memory.
        preferences.edit().putString(toKey(key), encrypt(value)).apply();
    }

    /** Null when the entry is absent. */
    public String getString(String key) {
        String stored = preferences.getString(toKey(key), null);
        return stored == null ? null : decrypt(stored);
    }

    public void removeValue(String key) {
        preferences.edit().remove(toKey(key)).apply();
    }

    private String toKey(String key) {
        // Hashing is one-way, so with encryptKeys the stored names cannot be turned back into the
        // original names.
        return encryptKeys ? Base64.encodeToString(sha256(key), Base64.NO_WRAP) : key;
    }

    private String encrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is given, so the cipher makes a random one; each write of the same value
            // therefore stores different text.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] iv = cipher.getIV();
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] all = Arrays.copyOf(iv, iv.length + data.length);
            System.arraycopy(data, 0, all, iv.length, data.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String stored) {
        try {
            byte[] all = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV occupies the first block-size bytes (16 for AES), matching how encrypt
            // prepends it.
            int ivLength = cipher.getBlockSize();
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(all, 0, ivLength));
            return new String(cipher.doFinal(all, ivLength, all.length - ivLength), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
