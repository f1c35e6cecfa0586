/*
 * Serves one fixed file, ms6tmpimg.jpg in the app's files directory, through the content provider
 * interface. onCreate makes sure the file exists, openFile hands out a read-write descriptor to it
 * for any URI, and getType reports image/jpeg for URIs ending in .jpg or .jpeg. Insert, query,
 * update and delete do nothing.
 */
package de.tellalin.tellalin_library.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

// Exposes a temp image as a content provider.
public class FileContentProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://de.tellalin.TellaLin_android/");
   
    private static final HashMap<String, String> MIME_TYPES = new HashMap<String, String>();
    
    static {
        MIME_TYPES.put(".jpg", "image/jpeg");
        MIME_TYPES.put(".jpeg", "image/jpeg");
    }
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.toString();
        
        // Matches the end of the whole URI string case-sensitively, so ".JPG" or any other suffix
        // yields null.
        for (String extension : MIME_TYPES.keySet()) {
          if (path.endsWith(extension)) {
            return (MIME_TYPES.get(extension));
          }
        }
        
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returns false only if creating the file or sending the change notice throws; the error
        // is logged.
        boolean fileExists = false;
        
        try {
            File file = new File(getContext().getFilesDir(), "ms6tmpimg.jpg");
            
            if (! file.exists()) {
                file.createNewFile();
            }
            
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
            fileExists = true;
        }
        catch (Exception e) {
            Log.e("FileContentProvider", "ms6tmpimg.jpg", e);
        }
        
        return fileExists;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        
        // The URI only feeds the error message: every URI opens this same file, read-write
        // whatever mode was asked for.
        File file = new File(getContext().getFilesDir(), "ms6tmpimg.jpg");
        
        if (! file.exists()) {
          throw new FileNotFoundException(uri.getPath());
        }
        
        return (ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE));
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sort) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        return 0;
    }
  
}
