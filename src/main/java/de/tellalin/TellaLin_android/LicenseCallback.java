package de.tellalin.TellaLin_android;

import com.android.vending.licensing.LicenseCheckerCallback;

import de.tellalin.tellalin_library.data.DataUtils;

class LicenseCallback implements LicenseCheckerCallback
{
	final MemoStep6Main main;
	
	LicenseCallback(MemoStep6Main main)
	{
		this.main = main;
	}

	/**
	 * The licence server allows the app: licensed, buttons enabled again.
	 */
	@Override
	public void allow() {
		if (main.isFinishing())
			return;
		
		DataUtils.licenseState = 1;
		main.postVisibility(false);
	}

	/**
	 * The licence server refuses the app: the unlicensed dialog.
	 */
	@Override
	public void dontAllow() {
		if (main.isFinishing())
			return;
		
		main.postVisibility(true);
	}

	/**
	 * The check failed: not licensed, the unlicensed dialog.
	 */
	@Override
	public void applicationError(int errorCode) {
		if (main.isFinishing())
			return;
		
		main.setErrorCode(errorCode);
		main.postVisibility(true);
	}
}
