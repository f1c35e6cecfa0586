/*
 * Runnable that scrolls the lesson's scrollAll view vertically to its own getBottom value, with x
 * held at zero.
 */
package de.tellalin.tellalin_library;

class LessonScrollRunnable implements Runnable
{
    final MemoStep6Lesson lesson;

    LessonScrollRunnable(MemoStep6Lesson lesson)
    {
	this.lesson = lesson;	
    }

    @Override
    public void run() {
	lesson.scrollAll.scrollTo(0, lesson.scrollAll.getBottom());
    }
}
