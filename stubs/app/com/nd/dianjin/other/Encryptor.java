// Stand-in for the ad SDK's body cipher: XOR with a random session key shared with the in-process ad service.
package com.nd.dianjin.other;

import java.security.SecureRandom;

public class Encryptor {

	private static byte[] key;

	public static void generateKey(int length) {
		key = new byte[length];
		new SecureRandom().nextBytes(key);
	}

	/** XOR is its own inverse, so this also decrypts. */
	public static byte[] encrypt(byte[] data) {
		if (key == null) {
			generateKey(24);
		}
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return out;
	}
}
