/*
 * Generates an RSA key pair of a caller-chosen length at construction and keeps it in instance
 * fields for the getters and for the two save methods, which write each key to its own file with
 * Java object serialization. The static file readers reverse that step, deserializing one key from
 * a file and casting it to the RSA key type. The static string parsers take Base64 text instead:
 * the public key is read as X.509 encoded bytes, and the private key bytes get a fixed header
 * prepended before being read as PKCS#8.
 */
package com.solvetec.platform.security;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;

public class GenerateKeyRSA {
	private KeyPairGenerator kpg = null;
	private KeyPair kp = null;
	private RSAPublicKey public_key = null;
	private RSAPrivateKey private_key = null;

	private FileOutputStream public_file_out = null;
	private ObjectOutputStream public_object_out = null;

	private FileOutputStream private_file_out = null;
	private ObjectOutputStream private_object_out = null;

	private static FileInputStream public_file_in = null;
	private static ObjectInputStream public_object_in = null;

	private static FileInputStream private_file_in = null;
	private static ObjectInputStream private_object_in = null;

	/**
	 * 生成RSA密钥类
	 * 
	 * @param keylength
	 *            密钥长度
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public GenerateKeyRSA(int keylength) throws NoSuchAlgorithmException,
			FileNotFoundException, IOException {
		// A fresh SecureRandom feeds the generator, and keylength goes straight to initialize,
		// which throws InvalidParameterException for a size the provider does not support.
		SecureRandom sr = new SecureRandom();

		// 使用RSA加密算法
		kpg = KeyPairGenerator.getInstance("RSA");

		// 初始化密钥生成器
		kpg.initialize(keylength, sr);

		// 产生密钥对
		kp = kpg.genKeyPair();

		// 获得公钥
		this.public_key = (RSAPublicKey) kp.getPublic();

		// 获得私钥
		this.private_key = (RSAPrivateKey) kp.getPrivate();
	}

	/**
	 * 从文件获取的真实密匙
	 * 
	 * @param privateKeyFile
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static RSAPrivateKey getPrivateKeyByFileObject(
			final String privateKeyFile) throws IOException,
			ClassNotFoundException {
		RSAPrivateKey pkey = null;

		// Closing the object stream below also closes this file stream, so no separate close is
		// needed when reading succeeds.
		private_file_in = new FileInputStream(privateKeyFile);

		// 从文件读取私钥对象
		private_object_in = new ObjectInputStream(private_file_in);
		// readObject throws ClassNotFoundException for an unknown class, and the cast throws
		// ClassCastException if the file holds an object other than an RSA private key.
		pkey = (RSAPrivateKey) private_object_in.readObject();
		private_object_in.close();

		return pkey;
	}

	/**
	 * 从文件获取的真实密匙
	 * 
	 * @param publicKeyFile
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static RSAPublicKey getPublicKeyByFileObject(
			final String publicKeyFile) throws IOException,
			ClassNotFoundException {
		RSAPublicKey pkey = null;

		public_file_in = new FileInputStream(publicKeyFile);

		// 从文件读取公钥对象
		public_object_in = new ObjectInputStream(public_file_in);
		// Mirrors the private-key reader: the file must hold an object written by savePublicKey or
		// of the same serialized type.
		pkey = (RSAPublicKey) public_object_in.readObject();
		public_object_in.close();

		return pkey;
	}

	/**
	 * 生成公钥
	 * 
	 * @param pubKey
	 * @return
	 * @throws Exception
	 */
	public static PublicKey getPublicKey(String pubKey) throws Exception {

		PublicKey rsaPubKey = null;
		// The text must be Base64 of the X.509 encoding, as PublicKey.getEncoded() returns it;
		// otherwise generatePublic throws InvalidKeySpecException.
		byte[] bPubKeyInput = decryptBASE64(pubKey); // 对RSA公钥的二进制形式进行BASE64解码的结果;
		X509EncodedKeySpec rsaKeySpec = new X509EncodedKeySpec(bPubKeyInput);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		rsaPubKey = keyFactory.generatePublic(rsaKeySpec);
		return rsaPubKey;

	}

	public static PrivateKey getPrilicKey(String priKey) throws Exception {

		PrivateKey rsaPriKey = null;
		// The input is expected to be Base64 of the key data without the header below, which is
		// added here.
		byte[] bPriKeyInput = decryptBASE64(priKey);
		// PKCS#8 头部（RSA 算法标识），与解码后的私钥数据拼接
		byte[] pkcs8PriKeyHeader = { 0x30, (byte) 0x82, 0x02, 0x75, 0x02, 0x01,
				0x00, 0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48,
				(byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00,
				0x04, (byte) 0x82, 0x02, 0x5f };

		// The combined length is the 26 header bytes plus the decoded length, so 100 decoded bytes
		// give an array of 126.
		byte[] bPriKey = new byte[pkcs8PriKeyHeader.length
				+ bPriKeyInput.length];

		System.arraycopy(pkcs8PriKeyHeader, 0, bPriKey, 0,
				pkcs8PriKeyHeader.length);
		// Key data is copied in right after the header, starting at offset 26.
		System.arraycopy(bPriKeyInput, 0, bPriKey, pkcs8PriKeyHeader.length,
				bPriKeyInput.length);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(bPriKey);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		// Throws InvalidKeySpecException if the joined bytes do not parse as PKCS#8.
		rsaPriKey = keyFactory.generatePrivate(pkcs8KeySpec);
		return rsaPriKey;
	}

	/**
	 * 获取私钥
	 * 
	 * @return
	 */
	public RSAPrivateKey getPrivateKey() {
		return this.private_key;
	}

	/**
	 * 获取公钥
	 * 
	 * @return
	 */
	public RSAPublicKey getPublicKey() {
		return this.public_key;
	}

	/**
	 * 获取密钥对
	 * 
	 * @return
	 */
	public KeyPair getKeyPair() {
		return this.kp;
	}

	/**
	 * 保存私钥
	 * 
	 * @param privateKeyName
	 * @throws IOException
	 */
	public void savePrivateKey(String privateKeyName) throws IOException {
		try {
			// The stream is held in a field so the finally block can still close the file if
			// creating the ObjectOutputStream or writing fails.
			private_file_out = new FileOutputStream(privateKeyName);

			// 将私钥写入到文件
			private_object_out = new ObjectOutputStream(private_file_out);
			private_object_out.writeObject(this.private_key);
			// Closing the object stream flushes the serialized key and closes the file; closing it
			// again in finally has no further effect.
			private_object_out.close();
		} catch (IOException e) {
			throw e;
		} finally {
			// This close matters when an exception skipped the close above, and the caught
			// IOException is rethrown unchanged.
			if (private_file_out != null)
				private_file_out.close();
		}
	}

	/**
	 * 保存公钥
	 * 
	 * @param publicKeyName
	 * @throws IOException
	 */
	public void savePublicKey(String publicKeyName) throws IOException {
		try {
			// Same write-then-close order as savePrivateKey, applied to the public key.
			public_file_out = new FileOutputStream(publicKeyName);

			// 将公钥写入到文件
			public_object_out = new ObjectOutputStream(public_file_out);
			public_object_out.writeObject(this.public_key);
			public_object_out.close();
		} catch (IOException e) {
			throw e;
		} finally {
			if (public_file_out != null)
				public_file_out.close();
		}
	}

	public static byte[] decryptBASE64(String key) throws Exception {
		// Plain Base64 decoding through Commons Codec, shared by both string key parsers.
		return Base64.decodeBase64(key);
	}

	public static String encryptBASE64(byte[] key) throws Exception {
		// Inverse of decryptBASE64; applied to PublicKey.getEncoded() it gives text that
		// getPublicKey accepts.
		return Base64.encodeBase64String(key);
	}

	public static void main(String[] args) {
	}
}
