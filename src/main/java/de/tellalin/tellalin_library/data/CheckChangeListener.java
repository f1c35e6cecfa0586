package de.tellalin.tellalin_library.data;

import android.widget.CompoundButton;

/**
 * Ein einfacher Listener fuer den Status der CheckBox.
 * Uebertraegt den Status auf das <code>ListItem</code>, das als Tag an der CheckBox haengt.
 */
class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Das <code>View</code>
	 */
	private final ItemViewHolder holder;

	/**
	 * Das zugeordnete <code>CardListAdapter</code>
	 */
	final CardListAdapter parent;

	/**
	 * Standard Konstruktor
	 * 
	 * @param parent Das zugeordnete <code>CardListAdapter</code>
	 * @param holder Das <code>View</code>
	 */
	CheckChangeListener(CardListAdapter parent, ItemViewHolder holder) {
		this.parent = parent;
		// onCheckedChanged uses the ListItem tagged on this holder's checkbox when the event
		// fires. If that tag is not a ListItem it throws ClassCastException, and if it is null it
		// throws NullPointerException.
		this.holder = holder;
	}

	/**
	 * Wird benachrichtigt, wenn sich der Status der CheckBox geaendert hat
	 * 
	 * @param buttonView Das <code>CheckBox</code> view
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((ListItem)holder.checkBox.getTag()).setChecked(buttonView.isChecked());
	}
}
