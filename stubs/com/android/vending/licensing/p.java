// Stand-in for the licence-server library's policy (not the real one): only the constructor
// MemoStep6Main calls. It keeps nothing.
package com.android.vending.licensing;

import android.content.Context;

public class p {

	public p(Context context, int code, AESObfuscator obfuscator, int seed) {
	}
}
