/*
 * A settings screen built from a preference XML resource, plus static helpers that other screens
 * call. Before starting it, callers set restrictedMode; onCreate reads that flag to enable or
 * disable two view options. getSettings opens the package's named preferences file.
 */
package de.tellalin.tellalin_library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;

public class MemoStep6Settings extends PreferenceActivity  {
    /**
     * Static and read only in onCreate, so it must be set before this screen starts and stays in
     * force for later starts.
     */
    static boolean restrictedMode = false;
    static CheckBoxPreference editViewPreference = null;
    static CheckBoxPreference lessonViewPreference = null;
    static boolean enabledDefault = true;

    /**
     * The file name is the package name plus "_preferences", opened with mode 0 (private).
     */
    public static final SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_"
                + "preferences", Context.MODE_PRIVATE);

    }
    /**
     * The administration screen sets this to false in onCreate and again before opening settings.
     */
    public static void setRestrictedMode(boolean restricted){
        restrictedMode = restricted;
    }
    /**
     * Kept for the caller (lesson choice); nothing on this screen depends on it.
     */
    public static void setNaturalOrientation(boolean natural){
    }
    /**
     * Called before a screen sets its layout; this screen has nothing to apply there.
     */
    public static void applySettings(Activity activity){
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(XmlIds.preferences);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Both option keys must exist in the XML, since findPreference returns null for an unknown
        // key; any exception here leaves both options as the XML defines them.
        try {
            if (restrictedMode){
               getPreferenceScreen().findPreference("edit_one_view_per_site").setEnabled(false);
               getPreferenceScreen().findPreference("lesson_one_view_per_site").setEnabled(false);
            }else{
                getPreferenceScreen().findPreference("edit_one_view_per_site").setEnabled(true);
                getPreferenceScreen().findPreference("lesson_one_view_per_site").setEnabled(true);
            }
        } catch (Exception ex) {
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen; the method returns false whatever item was chosen.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

}
