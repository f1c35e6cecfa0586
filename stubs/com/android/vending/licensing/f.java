// Stand-in for the licence-server library's checker (not the real one): only the members
// MemoStep6Main calls. It asks no server and always refuses the licence.
package com.android.vending.licensing;

import android.content.Context;

public class f {

	public f(Context context, int seed, p policy, String publicKey, String key) {
	}

	/** Checks the licence: always refused. */
	public void a(String key, LicenseCheckerCallback callback, int seed) {
		callback.dontAllow();
	}

	/** Ends the checker. */
	public void a() {
	}
}
