package de.tellalin.TellaLin_android;

class UpdateStateRunnable implements Runnable
{
	final MemoStep6Main main;
	final boolean openDialog;
	
	UpdateStateRunnable(MemoStep6Main main, boolean openDialog)
	{
		this.main = main;
		this.openDialog = openDialog;
	}

	/**
	 * Ends the progress display of the licence check; opens the unlicensed dialog or enables the
	 * buttons again.
	 */
	@Override
	public void run() {
		main.setProgressBarIndeterminateVisibility(false);
		
		if (openDialog)
			main.showDialog(0);
		else
			main.updateButtonStates();
	}
}
