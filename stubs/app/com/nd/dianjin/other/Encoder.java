// Stand-in for the ad SDK's body encoder: Base64.
package com.nd.dianjin.other;

import android.util.Base64;

public class Encoder {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
