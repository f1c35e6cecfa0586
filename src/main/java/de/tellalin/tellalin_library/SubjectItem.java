/*
 * Mutable holder for one subject row, filled field by field by LessonExpandableListAdapter.
 */
package de.tellalin.tellalin_library;

import java.util.List;

class SubjectItem
{
	public int index;
	public int id;
	public String title;
	public String statsText;
	public String dueDateText;
	/**
	 * Untyped list of LessonChildItem entries, later copied into the adapter's lessons array.
	 */
	public List lessons;
	public byte[] icon;
	final MemoStep6SelectLessonSingle activity;

	SubjectItem( MemoStep6SelectLessonSingle activity )
	{
		this.activity = activity;
	}
}
