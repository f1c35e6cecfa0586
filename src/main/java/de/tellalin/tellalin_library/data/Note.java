package de.tellalin.tellalin_library.data;

/**
 * Die Daten einer Karte, das Memo.<br>
 *
 */
public class Note {

	public int position;
	public String getText() {
		return text;
	}

	/** Der Text der Karteikarte */
	private String text = "";

	public void setText(String value) {
		// Trimming comes before the 128-character cut, so leading and trailing spaces never use up
		// the limit. A null value throws NullPointerException.
		String trimmed = value.trim();
		// Text auf hoechstens 128 Zeichen kuerzen
		this.text = (trimmed.length() > 128) ? trimmed.substring(0,128) : trimmed;
	}

	public int count = 0;
	public String title = "";
	public String subtitle = "";
	public int sortIndex = 0;
	public String source = "";
	public String extra = "";
	public int level = 0;
	public FontStyle titleFont = new FontStyle("Arial",(float)11.0,(byte)0);
	public FontStyle textFont = new FontStyle("Arial",(float)11.0,(byte)0);
	public byte[] image = null;
	public int publisherId = 0;
	public String serialCode = "";
	public String contentSerialCode = "";
	public int transferFlag = 0;

} // public class Note
