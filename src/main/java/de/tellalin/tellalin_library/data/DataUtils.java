/*
 * Static helpers and process-wide settings for the data layer. serialize turns objects into
 * URL-safe Base64 text and deserialize turns it back, and loadSelection and saveSelection use this
 * to keep a SelectionState in SharedPreferences under "selectionobject". A single "dat" file in
 * the app's files directory is read and written through the synchronized loadData and saveData,
 * and storage paths depend on the useInternalStorage flag at call time. The remaining helpers
 * derive device identifiers, MD5 hex digests and Calendar-based date offsets, while the public
 * static fields are mutable state read by other classes, e.g. StudySession.addCard checks
 * licenseState.
 */
package de.tellalin.tellalin_library.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;

import de.tellalin.tellalin_library.SelectionState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;
import java.util.UUID;

public final class DataUtils {

    // Defines in what area the app stores data:
    // -> true:  internal, private app area (other apps can't read the files)
    // -> false: visible to user and other apps
    public static boolean useInternalStorage = false;
    
    public static String dataFolder = "";
    
    public static byte storageMode = 0;
    
    public static final byte[] keyA = new byte[] {1, 2};
    
    public static final byte[] keyB = new byte[] {3, 4};
    
    public static boolean debugMode = false;
    
    public static TreeMap sessionMap = null;
    
    // Unless this is 1, the number of cards is limited.
    public static byte licenseState = 0;
    
    public static String serial = "";
    
    public static boolean cacheEnabled = false;
    
    // Loads the currently selected SelectionState object from the preferences. Restored using De-serialization. If nothing is stored, new default object is returned.
    public static SelectionState loadSelection(SharedPreferences preferences) {
        // Any decoding or cast failure is swallowed, so a corrupt value or one that is not a
        // SelectionState also yields a fresh default object.
        SelectionState selection = null;
        
        try {
            selection = (SelectionState) deserialize(preferences.getString("selectionobject", ""));
        }
        catch (Exception e) {
            
        }
        
        if (selection == null) {
            selection = new SelectionState();
        }
        
        return selection;
    }
    
    // Gets an object that has been encoded as a Base64 string.
    public static Object deserialize(String encoded) {
        
        // Reverses serialize: the string's bytes are Base64-decoded (URL_SAFE) while streaming
        // into an ObjectInputStream. Null or empty input returns null, and any read or class error
        // also yields null, so callers cannot tell a stored null from a failure.
        Object restored = null;
        
        if (encoded == null || encoded.length() == 0) {
            return restored;
        }
        
        try {
            byte[] encodedData = encoded.getBytes();
            
            if (encodedData != null) {
                
                ByteArrayInputStream streamData = new ByteArrayInputStream(encodedData); 
                
                if (streamData != null) {
                    restored = new ObjectInputStream(new Base64InputStream(streamData, Base64.URL_SAFE)).readObject();
                }
                
            }
            
        }
        catch (Exception e) {
            
        }
        
        return restored;
    }
    
    // Builds a device ID from the Android ID or, if that is not usable, from hardware information.
    public static String getDeviceId(Context context) {
        
        // Try to get the Android ID.
        String androidId = null;
        
        // The Android ID path needs an ID of at least 10 characters; its MD5 with a fixed suffix
        // is 32 hex characters, of which the first 15 are kept. Otherwise the thrown exception
        // sends control on to the hardware path.
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            
            if (androidId == null || androidId.length() < 10) {
                throw new Exception();
            }
            
            // Hash the Android ID together with a fixed suffix.
            String result = md5(androidId + "63gfzrhfjd6738d");
            return result.substring(0, 15);
        }
        catch (Exception e) {
            
        }
        
        // Use different hardware information to generate the ID.
        String combinedHash = "35" + 
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + 
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + 
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + 
                Build.PRODUCT.length() % 10;
        
        // Hardware path: "35" followed by seven digits, each a Build string length modulo 10, e.g.
        // a BRAND of 12 characters adds 2. Its hash and the serial's hash form a UUID, and
        // characters 5 to 19 are kept: 15 characters that include the hyphens at UUID positions 8,
        // 13 and 18. If the serial can't be read, a fixed string's hash takes its place.
        String deviceHash = null;
        
        try {
            String serialString = Build.class.getField("SERIAL").get(null).toString();
            deviceHash = new UUID(combinedHash.hashCode(), serialString.hashCode()).toString().substring(5, 20);
        }
        catch (Exception e) {
            deviceHash = new UUID(combinedHash.hashCode(), "hd639dkf63isdlkjf87q34asf".hashCode()).toString().substring(5, 20);
        }
        
        return deviceHash;
    }
    
    /**
     * With internal storage, Context.getDir creates the directory if needed; the external path is
     * only built, not created.
     */
    public static String getDataDir(Context context, String appName) {
        String dataPath = "";
        
        if (useInternalStorage) {
            dataPath = context.getDir(appName, Context.MODE_PRIVATE).getAbsolutePath();
        }
        else {
            dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appName;
        }
        
        return dataPath;
    }
    
    /**
     * Reads the whole file into one array sized from its length and decodes it with the default
     * charset, matching writeFile.
     */
    private static String readFile(File file) throws IOException {
        
        RandomAccessFile r = new RandomAccessFile(file, "r");
        byte[] data = new byte[(int) r.length()];
        r.readFully(data);
        r.close();
        return new String(data);
    }
    
    // Returns the given object as a Base64 string using serialization.
    public static String serialize(Serializable obj) {
        // Works in two stages: the object is serialized into bytes, then those bytes go through a
        // URL_SAFE Base64OutputStream. Closing that stream flushes the last encoded group, so it
        // must be closed before toByteArray. Any IOException, including one for a member that is
        // not serializable, yields null.
        ByteArrayOutputStream objectBytes = new ByteArrayOutputStream();
        String encoded = null;
        
        try {
            new ObjectOutputStream(objectBytes).writeObject(obj);
            byte[] outputBytes = objectBytes.toByteArray();
            objectBytes.close();
            objectBytes = new ByteArrayOutputStream();
            Base64OutputStream binaryStream = new Base64OutputStream(objectBytes, Base64.URL_SAFE);
            binaryStream.write(outputBytes);
            binaryStream.close();
            objectBytes.close();
            encoded = new String(objectBytes.toByteArray());
        }
        catch (IOException e) {
            
        }
        
        return encoded;
    }
    
    /**
     * Calendar arithmetic in the default time zone; negative values subtract and month or year
     * ends roll over, e.g. 30 December plus 3 days is 2 January.
     */
    public static Date addDays(Date date, int daysToAdd) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date); 
        calendar.add(Calendar.DAY_OF_YEAR, daysToAdd);
        return calendar.getTime();
    }
    
    /**
     * Replaces any existing content; the text is encoded with the default charset.
     */
    private static void writeFile(File file, String text) throws IOException {
        FileOutputStream f = new FileOutputStream(file);
        f.write(text.getBytes());
        f.close();
    }
    
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    // Writes the given string to the "dat" file if the file doesn't exist yet or if forced.
    public static synchronized boolean saveData(Context context, String entries, boolean forceSave) {
        
        // Writes only non-empty text, and only when the file is missing or forceSave is set, so an
        // existing file is kept unless forced. Returns true whenever no exception occurs, even
        // when nothing was written; null entries throw inside the try and give false. Shares the
        // class lock with loadData.
        File file = new File(context.getFilesDir(), "dat");
        boolean success = false;
        
        try {
            
            if ((! file.exists() && entries.length() > 0) || (forceSave && entries.length() > 0)) {
                writeFile(file, entries);
            }
            
            success = true;
        }
        catch (Exception e) {
            
        }
        
        return success;
    }
    
    // Save the currently selected SelectionState object to the preferences. The object is internally serialized and encoded as a Base64 string.
    public static boolean saveSelection(SharedPreferences.Editor preferencesEditor, SelectionState data) {
        // Only stages the value: the caller must still commit or apply the editor. success is true
        // even when serialize returned null.
        boolean success = false;
        
        try {
            preferencesEditor.putString("selectionobject", serialize(data));
            success = true;
        }
        catch (Exception e) {
            
        }
        
        return success;
    }
    
    // Gets the manufacturer and model name and tries to avoid any duplication.
    public static String getDeviceName() {
        // Example: manufacturer "maker" with model "maker Z2" gives "Maker Z2", and model "Z2"
        // also gives "Maker Z2"; the prefix test is case-sensitive.
        String deviceName = "";
        
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            
            if (model.startsWith(manufacturer)) {
                deviceName = capitalize(model);
            }
            else {
                deviceName = capitalize(manufacturer) + " " + model;
            }
            
        }
        catch (Exception e) {
            
        }
        
        return deviceName;
    }
    
    // Return the contents of the "dat" file, or an empty string.
    public static synchronized String loadData(Context context) {
        // A missing file and a read error both give an empty string.
        File file = new File(context.getFilesDir(), "dat");
        
        try {
            
            if (file.exists()) {
                return readFile(file);
            }
            
        }
        catch (Exception e) {
            
        }
        
        return "";
    }
    
    /**
     * With internal storage this returns the same directory as getDataDir; only the external path
     * adds a "Media" subfolder.
     */
    public static String getMediaDir(Context context, String appName) {
        String mediaPath = "";
        
        if (useInternalStorage) {
            mediaPath = context.getDir(appName, Context.MODE_PRIVATE).getAbsolutePath();
        }
        else {
            mediaPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appName + "/" + "Media";
        }
        
        return mediaPath;
    }
    
    // Produces MD5 hashes.
    public static String md5(String msg) {
        // Returns "s" if hashing fails. Each byte is masked with 255 to read it unsigned and
        // padded to two hex digits, e.g. -1 becomes "ff" and 10 becomes "0a", giving 32 characters
        // in all.
        String digest = "s";
        
        try {
            
            // Create MD5 hash.
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.update(msg.getBytes());
            byte bytes[] = msgDigest.digest();
            
            // Create hex string.
            StringBuilder hash = new StringBuilder();
            int i;
            
            for (byte currentByte : bytes) {
                i = (int) currentByte & 255;
                String value = Integer.toHexString(i);
                
                while (value.length() < 2) {
                    value = "0" + value;
                }
                
                hash.append(value);
            }
            
            digest = hash.toString();
        }
        catch (Exception e) {
            
        }
        
        return digest; 
    }
    
    /**
     * Each week is seven days of the same Calendar arithmetic as addDays.
     */
    public static Date addWeeks(Date date, int weeksToAdd) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date); 
        calendar.add(Calendar.WEEK_OF_YEAR, weeksToAdd);
        return calendar.getTime();
    }
    
    /**
     * Only the first character changes: null or empty input gives "", and input that already
     * starts upper-case is returned unchanged.
     */
    private static String capitalize(String input) {
        String capitalized = "";
        char firstChar;
        
        if (input == null || input.length() == 0) {
            capitalized = "";
        }
        else if (! Character.isUpperCase(input.charAt(0))) {
            firstChar = input.charAt(0);
            capitalized = Character.toUpperCase(firstChar) + input.substring(1);
        }
        else {
            capitalized = input;
        }
        
        return capitalized;
    }
    
    /**
     * Calendar keeps the day within the target month, e.g. 31 January plus one month gives the
     * last day of February.
     */
    public static Date addMonths(Date date, int monthsToAdd) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date); 
        calendar.add(Calendar.MONTH, monthsToAdd);
        return calendar.getTime();
    }
    
}
