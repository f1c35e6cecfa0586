package de.tellalin.tellalin_library;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.net.URI;

public class MemoStep6FileBrowser extends MemoStep6Base {

    /**
     * Request code 0 ties the reply in onActivityResult to the request made in onCreate.
     */
    int requestCode = 0;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {                  
                Uri uri = data.getData();
                data.getType();
                // A result without a link leaves the screen open.
                if (uri != null) {
                    String location = uri.toString();
                    if  (location.toLowerCase().startsWith("file://")) {
                        // convert the file:// URI into a plain file system path
                        location = new File(URI.create(location)).getAbsolutePath();
                        String fileName = new File(location).getName();
                        String parentPath = new File(location).getParent();
                        Intent intent = new Intent();
                        intent.putExtra("file_name", fileName);
                        intent.putExtra("file_path", parentPath);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // a link that is no file link closes the screen without a result
                        finish();
                    }
                }
            } else {
                // A cancelled pick closes the screen without setting a result.
                this.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutResources.file_browser);

        
        Uri myUri = Uri.fromFile(new File("/sdcard"));
        Intent myIntent = new Intent();
        myIntent.setAction("android.intent.action.PICK");
        // A directory MIME type with a file Uri; the extras give a title, colours and layout for a
        // picker that reads them.
        myIntent.setDataAndType(myUri, "vnd.android.cursor.dir/*");
        myIntent.putExtra("explorer_title", "Select a file");
        myIntent.putExtra("browser_title_background_color", "440000AA");
        myIntent.putExtra("browser_title_foreground_color", "FFFFFFFF");
        myIntent.putExtra("browser_list_background_color", "00000066");
        myIntent.putExtra("browser_list_fontscale", "120%");
        myIntent.putExtra("browser_list_layout", "0");
        
        startActivityForResult(myIntent, requestCode);
    }

}
