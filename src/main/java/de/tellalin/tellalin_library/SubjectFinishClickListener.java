/*
 * Dialog button handler that ends the subject editing screen by calling finish on the held
 * MemoStep6EditSubject.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class SubjectFinishClickListener implements DialogInterface.OnClickListener 
{
	final MemoStep6EditSubject subject;
	
	SubjectFinishClickListener(MemoStep6EditSubject subject)
	{
		this.subject = subject;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
           subject.finish();
    }
}
