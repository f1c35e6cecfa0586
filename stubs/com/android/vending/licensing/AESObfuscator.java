// Stand-in for the licence-server library (not the real one): only the constructor
// MemoStep6Main calls. It obfuscates nothing.
package com.android.vending.licensing;

public class AESObfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
