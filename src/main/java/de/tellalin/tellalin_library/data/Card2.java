package de.tellalin.tellalin_library.data;

/**
 * Die Datenbeschreibung einer Karte, die Metadaten.<br>
 *
 */
public class Card2 {
	public String getText() {
		return text;
	}
	/** Der Text der Karteikarte */
	private String text = "";

	public void setText(String text) {
		// The parameter shadows the field, so trimming changes only the argument. Trimming runs
		// before the cut, and a null argument throws NullPointerException.
		text = text.trim();
		// Text auf hoechstens 128 Zeichen kuerzen
		this.text = (text.length() > 128) ? text.substring(0,128) : text;
	}
	public int position;
	public int count = 0;
	public String title = "";
	public String subtitle = "";
	public int sortIndex = 0;
	public String source = "";
	public String extra = "";
	public byte kind = 0;
	public String tags = "";
	public int rating = 0;

}  // public class Card2
