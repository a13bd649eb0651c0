/*
 * Tests GenerateKeyRSA key generation, saving, loading and Base64 forms, and RSAEncrypt round
 * trips. Saved key files are reloaded and checked through /proc/self/fd so that no descriptor
 * stays open on them. A private key whose PKCS#1 body is 607 bytes is searched for to exercise
 * getPrilicKey. Each encrypt is paired with a decrypt using the opposite key, and a null key
 * returns null.
 */
package com.solvetec.platform;

import static org.junit.Assert.*;

import com.solvetec.platform.security.GenerateKeyRSA;
import com.solvetec.platform.security.RSAEncrypt;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.util.Arrays;

import org.junit.Test;

/**
 * RSA 密钥与 RSA 加解密
 */
public class RsaTest {

	@Test
	public void savedAndEncodedKeysLoadBackEqual() throws Exception {
		GenerateKeyRSA gen = new GenerateKeyRSA(1024);
		File dir = Files.createTempDirectory("rsa").toFile();
		gen.savePublicKey(new File(dir, "pub").getPath());
		gen.savePrivateKey(new File(dir, "pri").getPath());
		// isOpen scans this process's open descriptors, so both key files must be closed once
		// saved.
		assertFalse(isOpen(new File(dir, "pub")) || isOpen(new File(dir, "pri")));
		assertEquals(gen.getPublicKey(), GenerateKeyRSA.getPublicKeyByFileObject(new File(dir, "pub").getPath()));
		assertEquals(gen.getPrivateKey(), GenerateKeyRSA.getPrivateKeyByFileObject(new File(dir, "pri").getPath()));
		// getPublicKey returns the very object held in the key pair.
		assertSame(gen.getPublicKey(), gen.getKeyPair().getPublic());
		String pub = GenerateKeyRSA.encryptBASE64(gen.getPublicKey().getEncoded());
		assertEquals(gen.getPublicKey(), GenerateKeyRSA.getPublicKey(pub));

		// getPrilicKey 补上固定的 PKCS#8 头，用于 607 字节的 PKCS#1 私钥体（1024 位密钥的常见长度之一）
		for (int i = 0; i < 200; i++) {
			// The PKCS#1 body length varies with the key values, so keys are generated, up to 200
			// times, until one has a 607-byte body.
			PrivateKey key = new GenerateKeyRSA(1024).getPrivateKey();
			byte[] pkcs8 = key.getEncoded();
			// getEncoded gives PKCS#8; for this body length the first 26 bytes are the header
			// before the PKCS#1 body, so the copied range is the bare body.
			if (pkcs8.length == 26 + 607) {
				String body = GenerateKeyRSA.encryptBASE64(Arrays.copyOfRange(pkcs8, 26, pkcs8.length));
				assertEquals(key, GenerateKeyRSA.getPrilicKey(body));
				return;
			}
		}
		// Reached only if none of the 200 keys had a 607-byte body.
		fail("no 1024-bit key with a 607-byte body");
	}

	/** 本进程是否还开着 f（Linux 的 /proc/self/fd） */
	static boolean isOpen(File f) throws IOException {
		// Each entry is a symlink to an open file; the check works only where /proc exists, as on
		// Linux.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// The link target is an absolute resolved path, so it is compared with the
				// canonical path; a descriptor closed during the scan throws and is skipped.
				if (Files.readSymbolicLink(fd.toPath()).equals(f.getCanonicalFile().toPath()))
					return true;
			} catch (IOException gone) {
			}
		}
		return false;
	}

	@Test
	public void eachEncryptDecryptPairRoundTrips() throws Exception {
		GenerateKeyRSA gen = new GenerateKeyRSA(1024);
		RSAEncrypt rsa = new RSAEncrypt();
		String hex = rsa.encrypt(gen.getPublicKey(), "hello 中文");
		// Ciphertext is returned as lowercase hex.
		assertTrue(hex.matches("[0-9a-f]+"));
		assertEquals("hello 中文", rsa.decrypt(gen.getPrivateKey(), hex));
		// Encrypting with the private key and decrypting with the public key also round-trips.
		assertEquals("hello", rsa.decrypt(gen.getPublicKey(), rsa.encrypt(gen.getPrivateKey(), "hello")));
		byte[] data = "bytes".getBytes();
		assertArrayEquals(data, rsa.decrypt(gen.getPrivateKey(), rsa.encrypt(gen.getPublicKey(), data)));
		assertArrayEquals(data, rsa.decrypt(gen.getPublicKey(), rsa.encrypt(gen.getPrivateKey(), data)));
		// The cast picks the overload; a null key yields null rather than an exception.
		assertNull(rsa.encrypt((java.security.PublicKey) null, "x"));
		assertNull(rsa.decrypt((PrivateKey) null, "x"));
	}
}
