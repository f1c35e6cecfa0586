/*
 * List adapter that lets ArrayAdapter build each row and then applies the lesson's answerTextSize,
 * both to the closed view and to every drop-down row.
 */
package de.tellalin.tellalin_library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class LessonTextSizeAdapter extends ArrayAdapter
{
	final MemoStep6Lesson lesson;
	
	@SuppressWarnings("unchecked")
	LessonTextSizeAdapter(MemoStep6Lesson lesson, Context context, int textViewResourceId, List objects)
	{
		super(context, textViewResourceId, objects);
		this.lesson = lesson;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The cast requires the row layout given as textViewResourceId to be a bare TextView, or
		// ClassCastException follows.
		View v = super.getDropDownView(position, convertView, parent);				
		((TextView) v).setTextSize(lesson.answerTextSize);
		return v;					
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The size is read on every call, so a changed answerTextSize shows on rows built
		// afterwards; one-argument setTextSize takes scaled pixels (sp).
		View v = super.getView(position, convertView, parent);				
		((TextView) v).setTextSize(lesson.answerTextSize);
		return v;
	}
}
