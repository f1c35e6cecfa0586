package de.tellalin.tellalin_library.data;

public class Statistics {
	private java.util.Date startTime = new java.util.Date();

	private java.text.SimpleDateFormat timeFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public int hits = 0;
	public int misses = 0;

	/** the time in seconds */
	public long elapsedSeconds = 0;
	public String formatElapsed() {
		// Hours do not wrap at 24, so 90061 seconds gives 25:01:01. From 100 hours on, the hour
		// field grows past two digits.
		return String.format("%02d:%02d:%02d",((int)(elapsedSeconds/60/60)),(int)((elapsedSeconds/60)%60),(int)(elapsedSeconds%60));
	}

	public int correct = 0; 
	
	public int wrong = 0;
	
	public int streak = 0;
	public int bestStreak = 0;
	/** a time in seconds */	
	public long longestSeconds = 0;
	public String formatBest() {
		return String.format("%02d:%02d:%02d",((int)(longestSeconds/60/60)),(int)((longestSeconds/60)%60),(int)(longestSeconds%60));
	}

	public int sessions = 0;
	public int skipped = 0;
	public int reviews = 0;
	public int reviewLimit = 0;

	public long firstSeen = 0;
	public long lastSeen = 0;
	/** a time in seconds */
	public long savedSeconds = 0;
	public String formatSaved() {
		return String.format("%02d:%02d:%02d",((int)(savedSeconds/60/60)),(int)((savedSeconds/60)%60),(int)(savedSeconds%60));
	}

	public long pausedAt = 0;
	public long resumedAt = 0;

	public long totalMillis = 0;

	/** Bezugsindex fuer <code>cyclicDistance</code> */
	public int dayIndex = 0;

	public long weekMillis = 0;
	public long monthMillis = 0;
	public long yearMillis = 0;
	public long allMillis = 0;

	/**
	 * Abstand von <code>index</code> zu <code>dayIndex</code>; Werte kleiner 1 werden um 52 verschoben
	 */
	public int cyclicDistance(int index) {
		// For indices 0 to 51 the result lies in 1 to 52 and is never 0 or negative.
		int dist = dayIndex-index;
		if(dist < 1) {
			// This equals 52 + dist. For example, dayIndex 3 and index 10 give -7, then 45, and
			// equal indices give 52.
			dist = 52 - (dist*-1);
		}
		return (dist);
	}
} // class Statistics
