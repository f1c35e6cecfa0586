/*
 * Dialog button handler that ends the image screen by calling finish on the MemoStep6Image it was
 * built with.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class ImageFinishClickListener implements DialogInterface.OnClickListener 
{
	final MemoStep6Image image;
	
	ImageFinishClickListener(MemoStep6Image image)
	{
		this.image = image;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
           image.finish();
    }
}
