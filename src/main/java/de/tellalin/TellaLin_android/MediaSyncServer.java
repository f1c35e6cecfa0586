/*
 * Runs a small HTTP server that a peer uses to synchronise a learning database and its media files
 * with the device. Every request enters serve, which branches on the method and on how the URI
 * ends. POST requests copy uploaded temporary files into the web root or its Media folder. Other
 * requests stream the database or a media file, list the Media folder, report identity values,
 * delete media or store a new device id. Most branches also broadcast a progress text to the app
 * through sendStatus, and every answer uses status 200, so the outcome travels in the body text.
 */
package de.tellalin.TellaLin_android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.tellalin.tellalin_library.data.DataUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class MediaSyncServer extends HttpServer {

	private Context context = null;
	/**
	 * Web root as passed in; paths built from it place the database at the root and media files in
	 * its Media subfolder.
	 */
	private File    rootDir;

	public MediaSyncServer(int port, String wwwroot, Context context) throws IOException {
		super(port, new File(wwwroot).getAbsoluteFile());
		rootDir = new File(wwwroot); 
		this.context = context;
	}

	/**
	 * Broadcast with action "ToActivity" and the text under "status"; setPackage limits delivery
	 * to this app's own package.
	 */
	private void sendStatus(String status)
	{
		Intent intentToActivity = new Intent();
		intentToActivity.setAction("ToActivity");
		intentToActivity.setPackage(context.getPackageName());
		intentToActivity.putExtra("status", status);
		context.sendBroadcast(intentToActivity);
	}
	
	/**
	 * Joins path and file name as plain strings, so one part must carry the separator: to_path
	 * "/www" with to_file "/a.jpg" gives "/www/a.jpg". Returns true without copying when the
	 * target exists and overwrite is false, and false after any logged exception.
	 */
	private boolean copyFile(String from_path, String from_file, String to_path, String to_file, boolean overwrite)
	{
		boolean copied = false;
		try
		{
			File toDir = new File(to_path);
			if (!toDir.exists())
				toDir.mkdirs(); 
			
			boolean do_copy = overwrite || !(new File(to_path+to_file).exists());
			if (!do_copy)
			  copied = true;
			else
			{
				InputStream input = new FileInputStream(from_path+from_file);
				OutputStream output = new FileOutputStream(to_path+to_file);
				byte[] buf = new byte[1024];
				while (true)
				{
					int len = input.read(buf);
					if (len == -1)
						break;
					output.write(buf,0,len);
				}
				input.close();
				output.flush();
				output.close();
				
				// Success means only that the target exists afterwards.
				copied = new File(to_path+to_file).exists();
			}
			
		} catch (FileNotFoundException e) {
			Log.e("de.tellalin.tellalin_android.WebServer", e.getMessage());
		} catch (Exception e) {
			Log.e("de.tellalin.tellalin_android.WebServer", e.getMessage());
		} 
		
		return copied; 
	}
	
	@Override
	public HttpResponse serve(String uri, String method, Properties header, Properties parms, Properties files) 
	{
			HttpResponse result = null;
		
        
            String msg = "";
    		String tempLocation = System.getProperty("java.io.tmpdir");
    		
    		// When no branch replaces it, the body is this debug text of URI, method, temp folder
    		// and, for POST, the file name.
    		msg += uri+" -- "+method+" -- "+tempLocation+" -- ";
    		
    		if (method.equalsIgnoreCase("POST"))
    		{
    			String[] segments = uri.split("/");
    			// The last path segment names the target; "/sync/Data_Android.db" gives
    			// "Data_Android.db".
    			String filename = segments[(segments.length)-1];
    			
        		msg+=filename+" -- ";    			
    			
	    		if (uri.endsWith("/Data_Android.db"))
	    		{
	    			String from_path = "";
	    			String from_file = "Data_Android.db"; 
	    			String to_path =  rootDir.getAbsolutePath();
	    			String to_file =  "/"+filename;

	    			sendStatus("Uploading database ...");
	    			
	    			// only the first uploaded file is used
	    			for (Map.Entry<?, ?> e : files.entrySet())
	    			{
	    			    // The upload map's value is the temporary file path, so from_file stays
	    			    // empty.
	    			    from_path = e.getValue().toString();
	    			    from_file = "";
	    			    
	    				msg += from_path+" -- ";
	    			    
	    			    if (!copyFile(from_path, from_file, to_path, to_file, true))
	    			    {
	    			    	msg += "Error: Database-File not correctly copied; SourcePath:"+from_path+"; DestPath: "+to_path+to_file;
	    			    	msg = "UploadDatabaseNotOk -- "+msg+"; ";
	    			    }
	    			    else
	    			    	msg = "UploadDatabaseOk";
	    			    
	    			    break;
	    			}
	    			
	    		}
	    		
	    		else if (uri.toLowerCase().endsWith(".jpg") ||
	    				 uri.toLowerCase().endsWith(".png") ||
	    				 uri.toLowerCase().endsWith(".mp3") ||
        				 uri.toLowerCase().endsWith(".wav") ||
        				 uri.toLowerCase().endsWith(".mpeg"))
	    		{
	    			String from_path = "";
	    			String from_file = "/"+filename; 
	    			String to_path =  rootDir.getAbsolutePath()+"/Media";
	    			String to_file =  "/"+filename;
	    			
	    			int copiedcount = 0;
	    			
	    			for (Map.Entry<?, ?> e : files.entrySet())
	    			{
	    			    from_path = e.getValue().toString();
	    			    from_file = "";
	    			    
	    			    // Overwrite is false, so a media file already present is kept and still
	    			    // counts as copied; the first failure ends the loop.
	    			    if (!copyFile(from_path, from_file, to_path, to_file, false))
	    			    {
	    			    	msg = "Error: Media-File not correctly copied; SourcePath:"+from_path+"; DestPath: "+to_path+to_file;
	    			    	msg += " --- ";
	    			    	break;
	    			    }
	    			    copiedcount++;
	    			}
	    			
	    			// An empty upload map leaves the count at zero and reports NotOk, as does an
	    			// early break.
	    			if (copiedcount > 0 && copiedcount == files.size())
	    			  msg = "UploadMediaFilesOk";
	    			else
	    			  msg = "UploadMediaFilesNotOk -- "+msg;
	
	    		}
    			
    			result = new HttpResponse(this, "200 OK", "text/plain", msg);
    		}
    		else
    		{
    			if (uri.toLowerCase().endsWith(".jpg") ||
	   				 uri.toLowerCase().endsWith(".png") ||
	   				 uri.toLowerCase().endsWith(".mp3") ||
    				 uri.toLowerCase().endsWith(".wav") ||
    				 uri.toLowerCase().endsWith(".mpeg"))
    			{
    				String[] segments = uri.split("/");
	    			String filename = segments[(segments.length)-1];
	    			
            		FileInputStream is;
            		try {
            			is = new FileInputStream(rootDir.getAbsolutePath()+"/Media/"+filename);
            		} catch (FileNotFoundException e) {
            			// The body gets the exception text, the Media path and the name, still
            			// with status 200.
            			msg = "ERR".replace("ERR", e.getMessage()+"--"+rootDir.getAbsolutePath()+"/Media/"+"--"+filename);
            			return new HttpResponse(this, "200 OK", "text/plain",msg);
            		}
            		
            		
            		result = new HttpResponse(this, "200 OK", "application/octet-stream", is);
            		
    			}
    			else
    			{
			    	if (uri.endsWith("/Media/"))
				    {
    	    			sendStatus("Transfer media files ...");
	    		    	msg = "";
	    			    String path = rootDir.getAbsolutePath()+"/Media/";
	    			    // Each name ends with ";", so a.jpg and b.png give "a.jpg;b.png;"; a
	    			    // missing folder yields null and an empty body.
	    			    File[] dirlist = (new File(path)).listFiles();
	    			     
	    			    if (dirlist != null)
	    			      for (int i = 0; i < dirlist.length; i++)
	    			        msg+=dirlist[i].getName()+";";
	    	
	    			    result = new HttpResponse(this, "200 OK", "text/plain", msg);
				    }
				    else
				    {
				    	if (uri.endsWith("/Data_Android.db"))
				    	{
	    	    			sendStatus("Downloading database ...");
	    	    			
			        		FileInputStream is;
	  			    		
			    			
		    				try
		    				{
		    					// the path segment before the file name carries the device id
		    					String data = uri.replace("/Data_Android.db", "");
		    					// For "/sync/ID/Data_Android.db" the replace leaves "/sync/ID",
		    					// the last slash precedes ID and removing slashes leaves "ID"; a
		    					// bare "/Data_Android.db" leaves "", substring(-1) throws and the
		    					// empty catch skips storing.
		    					int startpos = data.lastIndexOf("/");
		    					data = data.substring(startpos);
		    					data = data.replace("/", "");
		    					
		    					sendStatus(data);
	                            // Only values of exactly 22 characters are stored, the length the
	                            // new-id branch produces.
	                            if (data.length() == 22)
	                              DataUtils.saveData(context, data, true);
		    					
		    				} catch (Exception e)
		    				{
		    				}
		    				
				        	try {
				    			is = new FileInputStream(rootDir.getAbsolutePath()+"/Data_Android.db");
				    		} catch (FileNotFoundException e) {
				    			msg = "ERR";
				    			msg = msg.replace("ERR", e.getMessage());
				    			return new HttpResponse(this, "200 OK", "text/plain",msg);
				    		}
				    		    
				    		    result = new HttpResponse(this, "200 OK", "application/octet-stream", is);
				    	}
				        else
				        {
					        if (uri.endsWith("whoareyou"))
					        {
					    		sendStatus("Connecting for syncronisation ...");
								result = new HttpResponse(this, "200 OK", "text/plain","android_tellalin");
					        }
					        else
						    {
							
			    				if (uri.endsWith("/jdz53ndh438wjmd/"))
			    				{
			    					result = new HttpResponse(this, "200 OK", "text/plain",DataUtils.getDeviceId(context));
			    				}
							  else
						      {
						    	if (uri.endsWith("getdevicename"))
				  		    	{
			    	    			sendStatus("Connecting for syncronisation ...");
			    			        result = new HttpResponse(this, "200 OK", "text/plain",DataUtils.getDeviceName());
				        		}
						        else
			        		    {
								  if (uri.endsWith("deletemedia"))
								  {
			    	    			sendStatus("Uploading media files ...");
									String mediaDir = this.rootDir.getAbsolutePath()+"/Media/";
									
									try
									{
										// Only names beginning with "HtmlPic" are removed; if
										// listFiles returns null for a missing folder, the
										// exception's message is returned instead of "done".
										for (File f : (new File(mediaDir)).listFiles())
											if (f.getName().startsWith("HtmlPic"))
												f.delete();

									} catch (Exception e2)
									{
										return new HttpResponse(this, "200 OK", "text/plain",e2.getMessage());
									}
									result = new HttpResponse(this, "200 OK", "text/plain","done");
									
								  }
								  else
						          {
									if (uri.endsWith("deleteallmedia"))
									{
				    	    			sendStatus("Uploading media files ...");
										String mediaDir = this.rootDir.getAbsolutePath()+"/Media/";
										
										try
										{
											// Delete results are ignored, so an entry that stays
											// in place still ends in "done".
											for (File f : (new File(mediaDir)).listFiles())
											  f.delete();
										} catch (Exception e2)
										{
											return new HttpResponse(this, "200 OK", "text/plain",e2.getMessage());
										}
										result = new HttpResponse(this, "200 OK", "text/plain","done");
									}
									else
							        {
									  if (uri.endsWith("/jdf872kasd92asdf2/"))
									  {
										try
										{
											// Removing the four dashes leaves 32 hex digits, of
											// which the first 22 are kept.
											String  new_id =  UUID.randomUUID().toString().replace("-","");
				    			                    new_id = new_id.substring(0,22);  
						    						// licenseState is reset only when saving succeeds,
						    						// yet the reply below is sent either way; only an
						    						// exception answers "Error".
						    						if (DataUtils.saveData(context, new_id, true))
						    						  DataUtils.licenseState = 0;
										} catch (Exception e2)
										{
											return new HttpResponse(this, "200 OK", "text/plain","Error");
										}
										result = new HttpResponse(this, "200 OK", "text/plain","jdf872kasd92asdf2");
										
									  }
									else
								    {
								      result = new HttpResponse(this, "200 OK", "text/plain",msg);
								    }							        		
							      }
						        }
						      }
						    }
				        }
			       }
		      }
		    }
    		}
    		

            return result;
	}

}
