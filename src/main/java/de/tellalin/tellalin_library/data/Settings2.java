/*
 * Holds one user's settings as public mutable fields with fixed defaults, which callers read and
 * assign directly. The only derived value is today, set once at construction from the creation
 * time in yyyy-MM-dd form.
 */
package de.tellalin.tellalin_library.data;

/**
 * Einstellungen eines Benutzers (eine Zeile von tabUser)
 *
 */
public class Settings2 {
	
	/**
	 * Creation instant, read only while today is initialised, so it must stay declared above that
	 * field.
	 */
	private java.util.Date createdDate = new java.util.Date();
	
	private volatile java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");

	public int selectedIndex = -1;
	public int mode = 0;
	public String folder = "";
	public String title = "";
	public boolean enabled = false;
	public int offset = 0;
	public int interval1 = 3;
	public int interval2 = 9;
	public int interval3 = 27;
	public int interval4 = 81;
	public int interval5 = 160;
	public int interval6 = 243;
	public byte sortOrder = 0;
	public byte filterMode = 0;
	public String startDate = "2010-01-01";
	public FontStyle font = new FontStyle("Arial",(float)11.0,(byte)0);
	public String endDate = "2010-01-01";
	public String soundPath = "C:\\Sound";
	public byte sortKey = 1;
	public byte displayMode = 1;
	public byte showAnswer = 1;
	public int sessionCount = 0;
	public int windowWidth = 400;
	public int pageSize = 10;
	/**
	 * Field initialisers run in declaration order, so createdDate and dateFormat are already set
	 * here; later changes to either never update this string.
	 */
	public String today = dateFormat.format(createdDate);
	public byte reviewMode = 0;
	public int version = 1;
	public String userName = "";
	public int userId = 0;
	public String password = "";
	public byte status = 0;
	public byte compressToMp3 = 0;
	public byte comparison = 0;
	public int userIdMaster = -1;
	public byte mainStorage = 0;
	public String language = "";
	public String backupPath = "";
	public int totalCount = 0;
	public byte[] iconData = null;
	public byte flagA = 0;
	public byte flagB = 0;
}
