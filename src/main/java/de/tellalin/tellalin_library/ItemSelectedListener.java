/*
 * Selection listener for an adapter view; it keeps the activity reference but ignores both the
 * selection and the clearing callbacks, doing nothing in either.
 */
package de.tellalin.tellalin_library;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final MemoStep6SelectInputMT activity;
	
	ItemSelectedListener(MemoStep6SelectInputMT activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
	}
	
	@Override
	public void onNothingSelected(AdapterView parent) {
	}
	
}
