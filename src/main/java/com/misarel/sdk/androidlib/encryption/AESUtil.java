package com.misarel.sdk.androidlib.encryption;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.ArrayUtils;

public class AESUtil {

    /**
     * This is prepended to every password, so changing it makes earlier output undecryptable.
     */
    private static final String OBFUSCATOR = "OBFUSCATOR_PLACEHOLDER";

    public static SecretKey createSecretKey(String password, byte[] salt) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        // 65536 iterations produce a 256-bit key, which is 32 bytes and therefore AES-256.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 65536, 256);
        byte[] secretBytes= factory.generateSecret(spec).getEncoded();

        return new SecretKeySpec(secretBytes, "AES");
    }

    public static String decrypt(String input, String key) throws Exception {
        // Input that decodes to fewer than 32 bytes makes a later copyOfRange call throw.
        byte[] bytesArray = Base64.decode(input, Base64.NO_PADDING | Base64.URL_SAFE);

        // layout: salt (16 bytes) | iv (16 bytes) | cipher text
        byte[] saltBytes = Arrays.copyOfRange(bytesArray, 0, 16);
        byte[] ivBytes   = Arrays.copyOfRange(bytesArray, 16, 32);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(
                Cipher.DECRYPT_MODE,
                createSecretKey(OBFUSCATOR + key, saltBytes),
                new IvParameterSpec(ivBytes)
        );

        byte[] textBytes = Arrays.copyOfRange(bytesArray, 32, bytesArray.length);

        // The bytes are decoded with the platform default charset, matching the getBytes call in
        // encrypt.
        return new String(cipher.doFinal(textBytes));
    }

    public static String encrypt(String text, String key) throws Exception {
        byte[] saltBytes = generateRandomBytes(16);
        byte[] iv = generateRandomBytes(16);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(
                Cipher.ENCRYPT_MODE,
                createSecretKey(OBFUSCATOR + key, saltBytes),
                new IvParameterSpec(iv)
        );
        byte[] textBytes = text.getBytes();
        // For example, 5 text bytes pad to one 16-byte block, the output totals 48 bytes, and that
        // encodes to 64 characters.
        byte[] out = ArrayUtils.addAll(
                saltBytes, ArrayUtils.addAll(iv, cipher.doFinal(textBytes))
        );

        return new String(Base64.encode(out, Base64.NO_PADDING | Base64.URL_SAFE));
    }

    public static byte[] generateRandomBytes(int size) {
        byte[] bytes = new byte[size];
        // A new SecureRandom is created for each call.
        new SecureRandom().nextBytes(bytes);

        return bytes;
    }
}
