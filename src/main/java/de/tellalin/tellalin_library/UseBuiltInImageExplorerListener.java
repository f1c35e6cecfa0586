/*
 * Cancels the dialog, clears the editor's useSystemImagePicker flag, then runs the image source
 * choice again with that flag false.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class UseBuiltInImageExplorerListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	UseBuiltInImageExplorerListener(MemoStep6Edit editor_) {
		editor = editor_;
	}
	
	public void onClick(DialogInterface dialog,int id) {
    dialog.cancel();
    editor.useSystemImagePicker = false;
    editor.chooseImageSource();
		
	}

}
