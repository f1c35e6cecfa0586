/*
 * Dialog button listener that stores the MemoStep6SelectLessonSingle passed to its constructor in
 * a final field and does no work when clicked.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class LessonDialogClickListener
  implements DialogInterface.OnClickListener
{
  final MemoStep6SelectLessonSingle activity;

  LessonDialogClickListener( MemoStep6SelectLessonSingle activity )
{
	this.activity = activity;
}

public void onClick( DialogInterface dialog, int which )
{
	// Nothing to do, the dialog just closes
}
}
