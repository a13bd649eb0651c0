/*
 * Wraps RSA encryption and decryption with either key type, and each call builds a new Cipher on a
 * new Bouncy Castle provider instance. The byte-array methods do the cipher work, while the String
 * overloads convert text with the platform default charset, delegate to them, and carry ciphertext
 * as hex through Tools. Text encrypted with one key is meant for the String decrypt of the
 * matching other key. Every method returns null for a null key, and the byte methods print the
 * stack trace and return null when the cipher throws.
 */
package com.solvetec.platform.security;

import com.solvetec.platform.pubfunc.Tools;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RSAEncrypt {

	public byte[] encrypt(final PublicKey publicKey, final byte[] input) {

		if (publicKey == null)
			return null;

		try {
			// The transformation is just "RSA", so mode and padding are the provider's defaults,
			// and the decrypt side uses the same string so the two match.
			Cipher cipher = Cipher.getInstance("RSA",
					new BouncyCastleProvider());
			// 利用公钥加密
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// doFinal handles the input as a single block, so input too long for the key size
			// makes it throw, and null is returned.
			return (cipher.doFinal(input));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 公钥加密
	 * 
	 * @param publicKey
	 * @param text
	 * @return
	 */
	public String encrypt(final PublicKey publicKey, final String text) {

		if (publicKey == null)
			return null;

		try {
			byte[] resultbytes = encrypt(publicKey, text.getBytes());
			// text.getBytes uses the default charset, which decrypt mirrors with new String on the
			// decrypted bytes.
			return Tools.byteArrayToHexString(resultbytes);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 私钥加密
	 * 
	 * @param privateKey
	 * @param input
	 * @return
	 */
	public byte[] encrypt(final PrivateKey privateKey, final byte[] input) {

		if (privateKey == null)
			return null;

		try {

			Cipher cipher = Cipher.getInstance("RSA",
					new BouncyCastleProvider());
			// 利用私钥加密
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);
			return (cipher.doFinal(input));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 私钥加密
	 * 
	 * @param privateKey
	 * @param text
	 * @return
	 */
	public String encrypt(final PrivateKey privateKey, final String text) {

		if (privateKey == null)
			return null;

		try {
			byte[] resultbytes = encrypt(privateKey, text.getBytes());
			return Tools.byteArrayToHexString(resultbytes);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 私钥解密
	 * 
	 * @param privateKey
	 * @param input
	 * @return
	 */
	public byte[] decrypt(final PrivateKey privateKey, final byte[] input) {

		if (privateKey == null)
			return null;

		try {
			Cipher cipher = Cipher.getInstance("RSA",
					new BouncyCastleProvider());

			// 利用私钥解密
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			return cipher.doFinal(input);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 私钥解密
	 * 
	 * @param privateKey
	 * @param text
	 * @return
	 */
	public String decrypt(final PrivateKey privateKey, String text) {

		if (privateKey == null)
			return null;

		byte[] decryptData = decrypt(privateKey, Tools.String2Hexbyte(text));
		// A null result from the byte decrypt passes through as null instead of reaching the
		// String constructor.
		return decryptData == null ? null : new String(decryptData);
	}

	/**
	 * 公钥解密
	 * 
	 * @param publicKey
	 * @param input
	 * @return
	 */
	public byte[] decrypt(final PublicKey publicKey, final byte[] input) {

		if (publicKey == null) {
			return null;
		}

		byte[] finalBytes = null;
		try {
			Cipher cipher = Cipher.getInstance("RSA",
					new BouncyCastleProvider());

			// 利用公钥解密
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			// finalBytes stays null when an exception is caught, matching the null result of the
			// other methods.
			finalBytes = cipher.doFinal(input);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return finalBytes;
	}

	/**
	 * 公钥解密
	 * 
	 * @param publicKey
	 * @param text
	 * @return
	 */
	public String decrypt(final PublicKey publicKey, String text) {

		if (publicKey == null)
			return null;

		// 十六进制字符串转为二进制数据
		byte[] bytes = Tools.String2Hexbyte(text);
		byte[] decryptData = decrypt(publicKey, bytes);

		return decryptData == null ? null : new String(decryptData);
	}

}
