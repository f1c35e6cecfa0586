/*
 * Supplies list rows for a file browser whose entries are plain strings. Each row gets an icon and
 * a display name derived from the entry's text. A trailing slash marks a folder and is removed,
 * ".." gets the back icon, and known picture or sound extensions pick those icons. A leading slash
 * is dropped from the shown name.
 */
package de.tellalin.tellalin_library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class FileExplorerAdapter extends ArrayAdapter {

	private ArrayList entries;
	final FileExplorer explorer;
	
	public FileExplorerAdapter(FileExplorer explorer, Context context, int textViewResourceId,
			ArrayList objects) {
		super(context, textViewResourceId, objects);
		this.explorer = explorer;
		entries = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused; only a missing view is inflated from the item layout.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) explorer.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.file_explorer_item, null);
		}
		String entry = (String) entries.get(position);
		if (entry != null) {
			TextView nameView = (TextView) view.findViewById(R.id.file_name);
			/*
			 * Entry.image to identify file kind
			 */
			ImageView iconView = (ImageView) view.findViewById(R.id.file_icon);
			String itemName = entry;
			// A reused row loses its old icon; a file of no known kind shows none.
			iconView.setImageDrawable(null);
			if (itemName.endsWith("/")) {
				iconView.setImageResource(R.drawable.folder);
				// Example: "docs/" gets the folder icon and is shown as "docs". The name must not
				// be empty after this step, because charAt(0) is read below.
				itemName = itemName.substring(0, itemName.length() - 1);
			} else {
				if (itemName.equals("..")) {
					iconView.setImageResource(R.drawable.back);
				} else {
					// Extension tests are case-sensitive, so "photo.PNG" gets no icon.
					if (itemName.endsWith(".png") ||
						itemName.endsWith(".jpg") ||
						itemName.endsWith(".tif") ||
						itemName.endsWith(".bmp")) {
						iconView.setImageResource(R.drawable.picture);
					} else {
						if (itemName.endsWith(".ogg") ||
							itemName.endsWith(".mp3") ||
							itemName.endsWith(".wav")) {
							iconView.setImageResource(R.drawable.sound);
						}
					}
				}
			}
			/*
			 * Entry.name
			 */
			nameView.setText((itemName.charAt(0) == '/') ? itemName.substring(1, itemName.length()) : itemName);
		}
		return view;
	}

}
