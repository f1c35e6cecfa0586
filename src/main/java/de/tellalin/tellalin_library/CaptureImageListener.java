/*
 * Dismisses the dialog, then asks a camera app through ACTION_IMAGE_CAPTURE to write its photo to
 * a fixed file on external storage. The result returns to the editor's onActivityResult with
 * request code 51.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

class CaptureImageListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	CaptureImageListener(MemoStep6Edit editor_) {
		editor = editor_;
	}
	
	public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();    
    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
    path = path + "/ms6tmpimg";
    File resultImageFile = new File(path);
    try{
      // Removes any file already at that path before the capture starts; a failed delete is
      // swallowed and the capture still runs.
      if(resultImageFile.exists()){
        resultImageFile.delete();
      }
    }catch(Exception te){}
    
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(resultImageFile));
    editor.startActivityForResult(intent, 51);	
		
	}

}
