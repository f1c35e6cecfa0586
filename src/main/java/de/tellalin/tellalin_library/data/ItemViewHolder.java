package de.tellalin.tellalin_library.data;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Der ViewHolder fuer einen Listeneintrag - vermeidet unnoetige <code>findViewById</code> Zugriffe
 */
class ItemViewHolder {
	/** das erste <code>TextView</code> */
	protected TextView titleView;
	/** das zweite <code>TextView</code> */
	protected TextView subtitleView;
	/**	das dritte <code>TextView</code> */
	protected TextView valueView;
	/** die <code>CheckBox</code> fuer die Auswahl */
	protected CheckBox checkBox;
}
