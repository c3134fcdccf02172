/*
 * Encrypts and decrypts strings with AES in CBC mode, deriving both the key and the IV from a text
 * key and carrying the ciphertext as Base64. encrypt and decrypt share one Cipher that each call
 * re-initialises, so two calls on the same instance must not run at the same time. decryptStored
 * builds a text key from StaticDatas.sdKey and decrypts StaticDatas.encryptedKey with it. Any
 * failure is printed and turned into an empty string rather than thrown.
 */
package com.Sydelin.TorvetorGo.AESCrypt;

import android.text.Html;
import android.util.Base64;

import com.Sydelin.TorvetorGo.StaticDatas;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {
    public final Cipher cipher;

    public AESCrypt()
            throws NoSuchAlgorithmException, NoSuchPaddingException {
        // A missing provider or transformation fails here in the constructor, so every instance
        // that exists holds a usable Cipher.
        this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
    }

    /**
     * HTML entities in the input are unescaped before Base64 decoding. An empty input or key
     * returns the input unchanged, while encrypt returns an empty string in that case. The key
     * derivation must stay identical to encrypt's, or ciphertext will not round-trip.
     */
    public String decrypt(final String input, final String key)
    {
        try {
            if (input.equals("") || key.equals(""))
                return input;

            String html = Html.fromHtml(input).toString();
            // The character count, not the byte count, picks the size: more than 16 characters
            // gives a 24-byte AES-192 key, and anything else gives a 16-byte AES-128 key.
            int aesKeySize = key.length() > 16 ? 24 : 16;
            byte[] rawKey = key.getBytes("UTF-8");
            // Each key byte is shifted by its position plus one
            byte[] tmp = new byte[rawKey.length];
            for (int ii = 0 ; ii < rawKey.length ; ii++) {
                // For example, key "ab" has bytes 0x61, 0x62, which become 0x62, 0x64. The byte
                // cast wraps on overflow, so 0x7F + 1 becomes -128.
                tmp[ii] = (byte)(rawKey[ii] + ii + 1);
            }
            // Short keys are zero-padded and long ones truncated. A 5-byte key fills bytes 0 to 4
            // of a 16-byte array and leaves the rest 0; a 30-byte key keeps only its first 24
            // bytes.
            int aesKeyByteLen = tmp.length < aesKeySize ? tmp.length : aesKeySize;
            byte[] aesRawKey = new byte[aesKeySize];
            System.arraycopy(tmp, 0, aesRawKey, 0, aesKeyByteLen);
            SecretKeySpec secretKeySpec = new SecretKeySpec(aesRawKey, "AES");

            // The IV is the first 16 bytes of the key
            int aesIVByteLen = 16;
            byte[] aesRawIV = new byte[aesIVByteLen];
            // aesRawKey always holds at least 16 bytes, so this copy never runs past its end.
            System.arraycopy(aesRawKey, 0, aesRawIV, 0, aesIVByteLen);

            IvParameterSpec ivParameterSpec = new IvParameterSpec(aesRawIV);
            this.cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            final byte[] decodedValue = Base64.decode(html, Base64.DEFAULT);
            final byte[] decryptedVal = this.cipher.doFinal(decodedValue);

            return new String(decryptedVal, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after an exception, so an empty result can mean either a failure or an
        // empty plaintext.
        return "";
    }

    /**
     * Uses the same key and IV derivation as decrypt, step for step.
     */
    public String encrypt(final String input, final String key)
    {
        try {
            if (input.equals("") || key.equals(""))
                return "";

            int aesKeySize = key.length() > 16 ? 24 : 16;
            byte[] rawKey = key.getBytes("UTF-8");
            // Each key byte is shifted by its position plus one
            byte[] tmp = new byte[rawKey.length];
            for (int ii = 0 ; ii < rawKey.length ; ii++) {
                tmp[ii] = (byte)(rawKey[ii] + ii + 1);
            }
            int aesKeyByteLen = tmp.length < aesKeySize ? tmp.length : aesKeySize;
            byte[] aesRawKey = new byte[aesKeySize];
            System.arraycopy(tmp, 0, aesRawKey, 0, aesKeyByteLen);
            SecretKeySpec secretKeySpec = new SecretKeySpec(aesRawKey, "AES");

            // The IV is the first 16 bytes of the key
            int aesIVByteLen = 16;
            byte[] aesRawIV = new byte[aesIVByteLen];
            System.arraycopy(aesRawKey, 0, aesRawIV, 0, aesIVByteLen);

            IvParameterSpec ivParameterSpec = new IvParameterSpec(aesRawIV);

            this.cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            final byte[] encryptedValue = this.cipher.doFinal(input.getBytes("UTF-8"));
            // With Base64.DEFAULT the encoded text may contain line breaks, and decrypt's DEFAULT
            // decoding accepts them.
            final byte[] encodedValue = Base64.encode(encryptedValue, Base64.DEFAULT);

            return new String(encodedValue, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * For example, an sdKey of "abcdefgh" is reordered to "acegbdfh" and cut to "aceg". With an
     * odd length of 7, the last line keeps 3 characters. If reading sdKey throws, aesKey stays
     * empty, so decrypt receives an empty key and returns secKey unchanged.
     */
    public String decryptStored(){

        String secKey = StaticDatas.encryptedKey;
        String keyID = StaticDatas.sdKey;
        StringBuilder aesKey = new StringBuilder();

        // The key is the first half of the sdKey's even-index characters followed by its odd-index ones
        try {
            StringBuilder even = new StringBuilder();
            StringBuilder odd = new StringBuilder();
            for(int p = 0; p<keyID.length();p++){
                if(p % 2 == 0) {
                    even.append(keyID.charAt(p));
                }else{
                    odd.append(keyID.charAt(p));
                }
            }
            even.append(odd);
            aesKey = even;

        } catch (final Exception ex) {
            ex.printStackTrace();
        }

        return  decrypt(secKey, aesKey.toString().substring(0, aesKey.length()/2));
    }

}
