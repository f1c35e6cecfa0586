/*
 * Lets the user browse folders and pick a file whose name ends with one of the extensions passed
 * in the starting intent, returning its name and folder as the activity result. onCreate takes the
 * start folder from the intent or from the last saved choice. showDirectory makes a folder current
 * and populateList rebuilds the entries relative to it. onItemClick moves between folders or, for
 * a file, saves its folder and finishes with the result.
 */
package de.tellalin.tellalin_library;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.tellalin.tellalin_library.data.DataUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileExplorer extends MemoStep6Base
implements AdapterView.OnItemClickListener {
  
  private String[] fileExtensions;
  private ListView fileList;
  private String   databaseName   = "";
  private String   defaultRootDir = "";
  private String   selectedName   = "";
  /**
   * Strings shown in the list: the one-level-up label, then names relative to currentDir, with
   * directories ending in "/".
   */
  private ArrayList entries       = new ArrayList();
  private File     currentDir     = new File("/");
  
  private String  defaultRoot;
  
  /**
   * Falls back to the app's data folder, creating its last level if needed, when no usable start
   * folder was given or saved.
   */
  private void showStartDirectory()
  {
    if ((defaultRoot == null) || !new File(defaultRoot).isDirectory())
    {
      File  ext = new File(DataUtils.getDataDir(this, defaultRootDir));
            ext.mkdir();
      showDirectory(ext);
    }
    else
      showDirectory(new File(defaultRoot+"/"));
  }
  
  private void showDirectory(File directory)
  {
    // A non-directory is ignored, so the current listing stays as it was.
    if (directory.isDirectory())
    {
      this.setTitle(directory.getPath());
      currentDir = directory;
      File[] contents  = directory.listFiles();
      // a folder that cannot be read lists nothing but the way up
      populateList(contents != null ? contents : new File[0]);
    }
  }
  
  /**
   * Creates the target first, then copies in 1024-byte chunks; try-with-resources closes both
   * streams even when a read or write fails, and the IOException reaches the caller.
   */
  public static void copyFile(String from_path, String to_path) throws IOException 
  {
	File  from_file = new File(from_path);
	File  to_file   = new File(to_path);
	
    to_file.createNewFile();

    try (InputStream  in  = new FileInputStream(from_file);
         OutputStream out = new FileOutputStream(to_file))
    {
      byte[] buf = new byte[1024];
      int len;
      while ((len = in.read(buf)) > 0) 
      {
        out.write(buf, 0, len);
      }
    }
  }

  
  private void populateList(File[] files)
  {
    int     dirPathLength;
    
    entries.clear();
    
    if (currentDir.getParent() != null)
      entries.add(this.getString(StringIds.one_level_up));
    
    // Cutting this many characters keeps the part after the folder: in "/sdcard" the folder
    // "/sdcard/Music" becomes "/Music/", which onItemClick appends back to the same path.
    dirPathLength = currentDir.getAbsolutePath().length();
    
    // directories are always listed, files only when their extension matches
    for (File file : files) 
    {
      if (file.isDirectory())
        entries.add(file.getAbsolutePath().substring(dirPathLength)+"/");
      else
      {
        // A name matching several extensions is added once per match.
        for (String extension : fileExtensions)
        {
          if (file.getName().toLowerCase().endsWith(extension.toLowerCase()))
            entries.add(file.getAbsolutePath().substring(dirPathLength));
        }
      }
    }
    
    fileList = (ListView) this.findViewById(ViewIds.file_list);
    
    FileExplorerAdapter adapter = new FileExplorerAdapter(this, this,
                    LayoutResources.file_explorer_item, entries);
    adapter.sort(new FileNameComparator(this));
    fileList.setAdapter(adapter);
    fileList.setOnItemClickListener(this);
  }
  
  
  private void goUp()
  {
    if (currentDir.getParent() != null)
      showDirectory(currentDir.getParentFile());
  }
  
  
  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    setContentView(LayoutResources.file_explorer);
    
    SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(this);
    Bundle bund = this.getIntent().getExtras();
    if (bund != null)
    {
      // Without the extra, the data folder named in the settings is the start folder.
      defaultRootDir = bund.getString("DefaultRootDir", data.getString("DefaultRootDir", ""));
      databaseName   = bund.getString("DatabaseName");
      defaultRoot    = bund.getString("default_root");
      // Extensions arrive as one comma-separated string such as ".txt,.db".
      fileExtensions = bund.getString("file_extension").split(",");
    }
    
    // Without a default_root extra, the folder of the last picked file is tried.
    if ((defaultRoot == null))
      defaultRoot = data.getString("sel_file", null);
    
    showStartDirectory();
  }
  
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    boolean go_up = false;
    String selected = (String) entries.get(position);
    
    if (selected.equals(this.getString(StringIds.cur_dir)))
      showDirectory(currentDir);
    else
    if (selected.equals(this.getString(StringIds.one_level_up)))
      go_up = true;
    else
    {
      File file = new File(currentDir.getAbsolutePath()+entries.get(position));
      if (file != null) 
      {
        try
        {
          if (file.isDirectory())
          {
            showDirectory(file);
          }
          else 
          if (file.isFile())
          {
            SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor ed = data.edit();
            // Stores the folder so the next opening starts there when no default_root is passed.
            ed.putString("sel_file", file.getParent());
            ed.commit();
                    
            Intent intent = new Intent();
            intent.putExtra("file_name", file.getName());
            intent.putExtra("file_path", file.getParent());
            setResult(RESULT_OK, intent);
            finish();
          }
        }  catch (Exception e) 
        {
          // Any failure while opening the entry resets the view to the file system root.
          showDirectory(new File("/"));
        }
      }
    }
    
    if (go_up)
      goUp();
  }
  
}
