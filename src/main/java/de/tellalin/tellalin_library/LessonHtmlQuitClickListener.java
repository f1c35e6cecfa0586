/*
 * Dialog button handler that ends the HTML lesson by calling finish on its MemoStep6Lesson_html,
 * with no other cleanup here.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class LessonHtmlQuitClickListener implements DialogInterface.OnClickListener
{
    final MemoStep6Lesson_html lesson;

    LessonHtmlQuitClickListener(MemoStep6Lesson_html lesson)
    {
	this.lesson = lesson;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        lesson.finish();
    }
}
