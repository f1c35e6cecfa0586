package de.tellalin.tellalin_library.data;

public class Statistics {
	private java.util.Date startTime = new java.util.Date();

	private java.text.SimpleDateFormat timeFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public int tutorialSessions = 0;
	public int tutorialCards = 0;

	/** the time in seconds */
	public long tutorialSeconds = 0;
	public String formatElapsed() {
		// Hours do not wrap at 24, so 90061 seconds gives 25:01:01. From 100 hours on, the hour
		// field grows past two digits.
		return String.format("%02d:%02d:%02d",((int)(tutorialSeconds/60/60)),(int)((tutorialSeconds/60)%60),(int)(tutorialSeconds%60));
	}

	public int trainingCorrect = 0; 
	
	public int trainingWrong = 0;
	
	public int trainingSessions = 0;
	public int trainingCards = 0;
	/** a time in seconds */	
	public long trainingSeconds = 0;
	public String formatTrainingTime() {
		return String.format("%02d:%02d:%02d",((int)(trainingSeconds/60/60)),(int)((trainingSeconds/60)%60),(int)(trainingSeconds%60));
	}

	public int trainingCardsTotal = 0;
	public int examCards = 0;
	public int examCorrect = 0;
	public int examWrong = 0;

	public long firstStartTime = 0;
	public long lastEndTime = 0;
	/** a time in seconds */
	public long examSeconds = 0;
	public String formatExamTime() {
		return String.format("%02d:%02d:%02d",((int)(examSeconds/60/60)),(int)((examSeconds/60)%60),(int)(examSeconds%60));
	}

	public long examPausedMillis = 0;
	public long trainingSecondsPerAnswer = 0;

	public long examSecondsPerAnswer = 0;

	/** Bezugsindex fuer <code>cyclicDistance</code> */
	public int weekOfYear = 0;

	public long timeSpan = 0;
	public long weightedTimeSpan = 0;
	public int examSessions = 0;
	public int examCardsTotal = 0;

	/**
	 * Abstand von <code>index</code> zu <code>weekOfYear</code>; Werte kleiner 1 werden um 52 verschoben
	 */
	public int cyclicDistance(int index) {
		// For indices 0 to 51 the result lies in 1 to 52 and is never 0 or negative.
		int dist = weekOfYear-index;
		if(dist < 1) {
			// This equals 52 + dist. For example, weekOfYear 3 and index 10 give -7, then 45, and
			// equal indices give 52.
			dist = 52 - (dist*-1);
		}
		return (dist);
	}
} // class Statistics
