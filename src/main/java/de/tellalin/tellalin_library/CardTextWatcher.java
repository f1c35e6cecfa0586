package de.tellalin.tellalin_library;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the save button in line with the card texts, also for input from the soft keyboard.
 */
class CardTextWatcher implements TextWatcher {
	final MemoStep6Edit editor;

	CardTextWatcher(MemoStep6Edit editor) {
		this.editor = editor;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		editor.updateSaveEnabled();
	}

}
