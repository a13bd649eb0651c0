/*
 * Encrypts and decrypts text with single DES in ECB mode. Each call builds a fresh Cipher from the
 * key, and the hex conversions in Tools carry the ciphertext, so encodeStr and dencodeStr undo
 * each other for the same key.
 */
package com.solvetec.platform.utils;

import com.solvetec.platform.pubfunc.Tools;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（DES/ECB/PKCS5Padding），密文以十六进制字符串表示，用于配置文件中的数据库密码
 */
public class DESUtil {

	/**
	 * 解密：十六进制密文 -> 明文
	 */
	public static String dencodeStr(String key, String str) throws Exception {
		// The plaintext bytes are turned back into a String with the platform default charset, the
		// same charset encodeStr used.
		return new String(getCipher(Cipher.DECRYPT_MODE, key).doFinal(Tools.String2Hexbyte(str)));
	}

	/**
	 * 加密：明文 -> 十六进制密文，生成配置文件中的 pwd
	 */
	public static String encodeStr(String key, String str) throws Exception {
		return Tools.byteArrayToHexString(getCipher(Cipher.ENCRYPT_MODE, key).doFinal(str.getBytes()));
	}

	private static Cipher getCipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec takes the first 8 bytes of the key's bytes and throws InvalidKeyException if
		// there are fewer than 8.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
		return cipher;
	}
}
