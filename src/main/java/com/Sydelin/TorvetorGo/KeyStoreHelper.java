/*
 * Encrypts and decrypts strings with an AES key kept in the Android keystore under KeyAlias, keeps
 * an RSA key pair there under KeyPairAlias, and formats an RSA public key as PEM. encrypt and
 * decrypt both get the key from loadSecretKey, which calls generateSecretKey when no entry exists
 * yet. encrypt's output is Base64 of a 12-byte IV, the ciphertext and a 16-byte tag, and decrypt
 * takes that same layout apart. Failures in the AES path are caught and give "" or null instead of
 * an exception. ensureKeyPair treats loadKeyPair's pair of nulls as the sign to generate the RSA
 * pair, and both of those let exceptions through.
 */
package com.Sydelin.TorvetorGo;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.Sydelin.TorvetorGo.utils.DerOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/** @noinspection CharsetObjectCanBeUsed*/
public class KeyStoreHelper {
	/**
	 * generateSecretKey stores the AES key under this alias and loadSecretKey looks it up here, so
	 * the two match only while this field is unchanged.
	 */
	private static String KeyAlias = "CryptoKey";
	/**
	 * ensureKeyPair generates under this alias and loadKeyPair reads from it.
	 */
	private static String KeyPairAlias = "CryptoKeyPair";
	
	public static String decrypt(String encryptedString) {
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			
			// Malformed Base64 throws here, and the catch turns that into "".
			byte[] encryptedData = Base64.decode(encryptedString, Base64.DEFAULT);
			
			ByteBuffer byteBuffer = ByteBuffer.wrap(encryptedData);
			
			// 12 bytes matches the IV encrypt derives and puts first. For example, 40
			// decoded bytes leave 28: 12 of data plus the 16-byte tag. Input under 12 bytes throws
			// in get and yields "".
			int ivSize = 12;
			byte[] iv = new byte[ivSize];
			byteBuffer.get(iv);
			// The rest is the ciphertext followed by the 16-byte tag that doFinal checks.
			byte[] encryptedBytes = new byte[encryptedData.length - ivSize];
			byteBuffer.get(encryptedBytes);
			
			// The 128-bit tag length must match the one encrypt uses.
			GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv);
			SecretKey secretKey = loadSecretKey();
			cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmSpec);
			// A changed byte or a different key fails the tag check and throws, so the caller gets
			// "" and never altered text.
			byte[] decryptedText = cipher.doFinal(encryptedBytes);
			
			return new String(decryptedText, "UTF-8");
		}
		catch (Exception e) {
			e.getMessage();
		}
		
		return "";
	}
	
	public static String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			SecretKey secretKey = loadSecretKey();
			// A null text throws here, and the method returns "".
			byte[] plainText = text.getBytes("UTF-8");
			// One text gives one stored value, as DBAdapter's lookups by encrypted value need: the
			// IV is the key's keystream for the text's hash, so texts that differ get IVs that
			// differ and nothing of the text shows. It is read back next and stored in front.
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(plainText), 12)));
			// Encrypting 12 zero bytes gives 28 bytes: 12 of ciphertext and the 16-byte tag.
			// Because the input is all zeros, those first 12 bytes equal the keystream, and copyOf
			// keeps only them.
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, Arrays.copyOf(cipher.doFinal(new byte[12]), 12)));
			
			byte[] iv = cipher.getIV();
			
			byte[] cipherText = cipher.doFinal(plainText);
			
			// For a 5-byte text, cipherText is 21 bytes (5 plus the tag), so the buffer holds 33,
			// which decrypt splits at 12.
			ByteBuffer byteBuffer = ByteBuffer.allocate(iv.length + cipherText.length);
			byteBuffer.put(iv);
			byteBuffer.put(cipherText);
			
			byte[] combinedBytes = byteBuffer.array();
			return Base64.encodeToString(combinedBytes, Base64.DEFAULT);
		}
		catch (Exception e) {
			e.getMessage();
		}
		
		return "";
	}
	
	/**
	 * Returns the AES key under KeyAlias and creates it on first use. Any failure, including a
	 * generation that stored nothing, ends in null, and encrypt and decrypt then return "".
	 */
	public static SecretKey loadSecretKey() {
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			// AndroidKeyStore must be loaded with null before any lookup.
			keyStore.load(null);
			
			KeyStore.SecretKeyEntry keyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(KeyAlias, null);
			if (keyEntry == null) {
				generateSecretKey();
				
				// generateSecretKey stores the key and does not return it, so the entry has to be
				// read again.
				keyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(KeyAlias, null);
			}
			
			return keyEntry.getSecretKey();
		}
		catch (Exception e) {
			e.getMessage();
		}
		
		return null;
	}
	
	/**
	 * Encodes the modulus and exponent as a DER SEQUENCE of two INTEGERs, Base64-encodes the
	 * result and wraps it in RSA PUBLIC KEY armor. Any key that is not an RSAPublicKey is
	 * rejected.
	 */
	public static String toPemPublicKey(PublicKey publicKey) throws IOException {
		if (!(publicKey instanceof RSAPublicKey)) {
			throw new IllegalArgumentException("Public key is not an instance of RSAPublicKey");
		}
		
		RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;
		BigInteger modulus = rsaPublicKey.getModulus();
		BigInteger publicExponent = rsaPublicKey.getPublicExponent();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DerOutputStream out = new DerOutputStream();
		
		// DER SEQUENCE tag
		out.write(48);
		
		// The two INTEGERs are written to a separate stream first, so the outer SEQUENCE length is
		// known before it is written.
		DerOutputStream tmpOut = new DerOutputStream();
		// toByteArray gives two's complement, so a modulus with its top bit set gains a leading
		// zero byte. A 2048-bit modulus then gives 257 bytes and stays positive as a DER INTEGER;
		// an exponent of 65537 gives 3 bytes.
		byte[] moduleBytes = modulus.toByteArray();
		// DER INTEGER tag
		tmpOut.write(2);
		tmpOut.writeLength(moduleBytes.length);
		tmpOut.write(moduleBytes, 0, moduleBytes.length);
		
		byte[] exponentBytes = publicExponent.toByteArray();
		tmpOut.write(2);
		tmpOut.writeLength(exponentBytes.length);
		tmpOut.write(exponentBytes, 0, exponentBytes.length);
		
		out.writeLength(tmpOut.size());
		out.write(tmpOut.toByteArray());
		out.writeTo(baos);
		
		String base64PublicKey = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		// Base64.DEFAULT breaks lines every 76 characters; those breaks are removed and the text
		// is rebroken every 64.
		base64PublicKey = base64PublicKey.replaceAll("\n", "");
		base64PublicKey = base64PublicKey.replaceAll("(.{64})", "$1\n");
		
		base64PublicKey = "-----BEGIN RSA PUBLIC KEY-----\n" + base64PublicKey + "\n-----END RSA PUBLIC KEY-----\n";
		return base64PublicKey;
	}
	
	/**
	 * The key is limited to GCM with no padding, matching the "AES/GCM/NoPadding" cipher used by
	 * encrypt and decrypt; it takes the IVs encrypt derives, so the keystore must not pick them.
	 */
	public static void generateSecretKey() {
		try {
			KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
			
			KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(KeyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
				.setRandomizedEncryptionRequired(false);
			
			KeyGenParameterSpec keyGenParameterSpec = builder.build();
			
			keyGenerator.init(keyGenParameterSpec);
			// The key is kept in the keystore under KeyAlias. The returned object is not used,
			// because loadSecretKey reads the entry back.
			keyGenerator.generateKey();
		}
		catch (Exception e) {
			// On failure no key is stored, and loadSecretKey then returns null.
			e.getMessage();
		}
	}
	
	/**
	 * Creates the RSA pair only when loadKeyPair reports none. Unlike the AES path, failures here
	 * reach the caller.
	 */
	public static void ensureKeyPair() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException {
		KeyPair keyPair = loadKeyPair();
		if (keyPair.getPrivate() == null || keyPair.getPublic() == null) {
			KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
			
			// The pair is limited to ECB with PKCS#1 padding, at 2048 bits.
			KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(KeyPairAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(KeyProperties.BLOCK_MODE_ECB)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
				.setKeySize(2048);
			
			keyPairGenerator.initialize(builder.build());
			keyPairGenerator.generateKeyPair();
		}
	}
	
	/**
	 * Returns a KeyPair of two nulls when the entry, its private key or its certificate is
	 * missing, which is what ensureKeyPair checks for. Otherwise the public key is taken from the
	 * entry's certificate.
	 */
	public static KeyPair loadKeyPair() throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException {
		KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
		ks.load(null);
		// If an entry of another type sits under this alias, the cast throws ClassCastException to
		// the caller.
		KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) ks.getEntry(KeyPairAlias, null);
		
		if (entry == null ||
			entry.getPrivateKey() == null ||
			entry.getCertificate() == null) {
			return new KeyPair(null, null);
		}
		
		return new KeyPair(entry.getCertificate().getPublicKey(), entry.getPrivateKey());
	}
}
