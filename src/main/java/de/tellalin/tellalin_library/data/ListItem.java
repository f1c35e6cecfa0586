package de.tellalin.tellalin_library.data;

/**
 * Die Daten fuer die Darstellung eines Eintrags der Card Liste<br>
 * <br>
 * Wird als Tag in <code>CheckBox</code> gespeichert.
 */
public class ListItem {
	/**
	 * Der Cardname der Karte
	 */
	private String name = "";
	/**
	 * Der Subtitle der Karte
	 */
	private String label = "";
	/**
	 * Der Name in lower case
	 */
	private String lowerName = "";
	/**
	 * Der Subtitle in lower case
	 */
	private String lowerLabel = "";
	/**
	 * Der Primary Key des Eintrags
	 */
	private long key = -1;
	/**
	 * Der Flag ob der Eintrag ausgewaehlt wurde, Vorbesetzung ist <code>false</code>
	 */
	private boolean checked = false;
	/**
	 * Der Eintragslevel
	 */
	private int level = -1;
	/**
	 * Flag locked
	 */
	private boolean locked = false;

	/**
	 * Konstruktor
	 * 
	 * @param key Der Primary Key des Adapter Eintrags
	 * @param name Der Name des Adapter Eintrags
	 * @param label Der Subtitle des Adapter Eintrags
	 * @param level Der Level des Adapter Eintrags
	 * @param locked Flag locked
	 */
	public ListItem(long key, String name, String label, int level, boolean locked) {
		this.key = key;
		this.name = name;
		this.label = label;
		// These lower-case copies are made only here. Name and label have no setters, so the
		// copies stay in step with them. A null name or label throws NullPointerException.
		this.lowerName = name.toLowerCase();
		this.lowerLabel = label.toLowerCase();
		// A new item always starts unchecked, and setChecked is the only way to change this.
		this.checked = false;
		this.level = level;
		this.locked = locked;
	}

	/**
	 * Liefert den Namen der Karte
	 * 
	 * @return Der Name der Karte
	 */
	public String getName() {
		return name;
	}

	/**
	 * Setzt den Level
	 * 
	 * @param level der Level
	 */
	public void setLevel(int level) {
		// Level is the only constructor value that can change later. Key, name, label and locked
		// stay fixed.
		this.level = level;
	}

	/**
	 * Setzt den Status
	 * 
	 * @param checked true, wenn der Eintrag in der Liste ausgewaehlt wurde
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Liefert den Namen der Karte in lower case
	 * 
	 * @return Der Name der Karte in <b><u>lower case</u></b>
	 */
	public String getLowerName() {
		return lowerName;
	}

	/**
	 * Liefert das Label
	 * 
	 * @return Das Label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Liefert das Label in lower case
	 * 
	 * @return Das Label
	 */
	public String getLowerLabel() {
		return lowerLabel;
	}

	/**
	 * Liefert den Primary Key
	 * 
	 * @return Der Primary Key
	 */
	public long getKey() {
		return key;
	}

	/**
	 * Liefert den Eintragslevel
	 * 
	 * @return Der Level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * Liefert den Status des Eintrags in der Liste, <code>true</code>, wenn der Eintrag in der Liste ausgewaehlt wurde
	 * 
	 * @return true, wenn der Eintrag in der Liste ausgewaehlt wurde, ansonsten false
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * Liefert Flag locked
	 * 
	 * @return Flag locked
	 */
	public boolean isLocked() {
		return locked;
	}

}
