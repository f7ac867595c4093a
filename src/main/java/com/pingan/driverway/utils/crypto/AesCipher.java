/*
 * Derives a 128-bit AES key with PBKDF2 (HMAC-SHA1, 10000 iterations, fixed salt), picking the
 * seed string from the platform name given to the constructor. It then encrypts byte arrays with
 * AES/CBC/PKCS5Padding under a fixed IV and returns Base64 text. The key and IV are built once in
 * the constructor and reused by every encryptToBase64 call, so one instance gives the same
 * ciphertext for the same input.
 */
package com.pingan.driverway.utils.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private final String  algorithm            = "PBKDF2WithHmacSHA1";
    private final int     iterationCount       = 10000;
    private final int     keyLength            = 128;
    private String primaryKeySeed      = "PRIMARY_KEY_SEED_PLACEHOLDER";
    private String secondaryKeySeed    = "SECONDARY_KEY_SEED_PLACEHOLDER";
    private String defaultPassword     = "PASSWORD_PLACEHOLDER";
    // salt placeholder, replace with the real salt bytes
    private byte[] salt                = new byte[16];

    /**
     * Field initializers run in declaration order, so the seed and salt fields must stay above
     * these specs. defaultSpec uses the same seed as androidSpec, so both branches derive the same
     * key.
     */
    private PBEKeySpec    primarySpec   = new PBEKeySpec(primaryKeySeed.toCharArray(), salt, iterationCount, keyLength);
    private PBEKeySpec    androidSpec   = new PBEKeySpec(secondaryKeySeed.toCharArray(), salt, iterationCount, keyLength);
    private PBEKeySpec    defaultSpec   = new PBEKeySpec(secondaryKeySeed.toCharArray(), salt, iterationCount, keyLength);

    private final String  cipherTransformation = "AES/CBC/PKCS5Padding";
    
    private SecretKeyFactory keyFactory = null;
    private SecretKey secretKey = null;
    private SecretKeySpec aesKey = null;
    private byte[] ivBytes = new byte[] { 0x0A, 0x01, 0x0B, 0x05, 0x04, 0x0F, 0x7, 0x09, 0x17, 0x03, 0x01, 0x06, 0x08, 0x0C, 0x0D, 0x5B };
    private IvParameterSpec ivSpec = null;

    public AesCipher(String osType) {
        try {
            keyFactory = javax.crypto.SecretKeyFactory.getInstance(algorithm);
            // Matching is case-sensitive and null-tolerant because equals is called on the
            // literal. "iOS" or the literal "osType" select the primary seed, and any other value,
            // null included, uses defaultSpec.
            if ("android".equals(osType)) {
                secretKey = keyFactory.generateSecret(androidSpec);
            } else if ("iOS".equals(osType) || "osType".equals(osType)) {
                secretKey = keyFactory.generateSecret(primarySpec);
            } else {
                secretKey = keyFactory.generateSecret(defaultSpec);
            }
        } catch (NoSuchAlgorithmException e) {
            
        } catch (InvalidKeySpecException e) {
            
        }
        // getEncoded yields 16 bytes (128 bits / 8). They are re-wrapped as an "AES" key because
        // the PBKDF2 secret does not carry the AES algorithm name that Cipher.init expects.
        byte[] aesKeyBytes = secretKey.getEncoded();
        aesKey = new SecretKeySpec(aesKeyBytes, "AES");
        ivSpec = new IvParameterSpec(ivBytes);
        
    }
    /**
     * PKCS5 padding rounds up to the next 16-byte block, so 20 input bytes give 32 ciphertext
     * bytes, and exactly 16 bytes also give 32.
     */
    public String encryptToBase64(byte[] data){
        return ByteEncoder.encodeToBase64(encrypt(cipherTransformation, aesKey, ivSpec, data));
    }

    
    /**
     * Creates a fresh Cipher on each call, so no cipher state carries over between calls. Any JCE
     * exception makes the method return null instead of throwing.
     */
    private byte[] encrypt(String cipherTransformation, SecretKey aesKey, IvParameterSpec initialVector, byte[] data) {
        Cipher cipher = null;
        byte[] encryptedBytes = null;
    
        try {
            cipher = Cipher.getInstance(cipherTransformation);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, initialVector);
            encryptedBytes = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            
            return null;
        } catch (NoSuchPaddingException e) {
            
            return null;
        } catch (InvalidKeyException e) {
            
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            
            return null;
        } catch (IllegalBlockSizeException e) {
            
            return null;
        } catch (BadPaddingException e) {
            
            return null;
        }
    
        return encryptedBytes;
    }


}
