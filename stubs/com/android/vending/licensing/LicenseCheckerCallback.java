// Stand-in for the licence-server library (not the real one): only what MemoStep6Main and its
// LicenseCallback use. Its checker always refuses.
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

	void allow();

	void dontAllow();

	void applicationError(int errorCode);
}
