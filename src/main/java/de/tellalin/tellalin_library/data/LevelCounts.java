package de.tellalin.tellalin_library.data;

/** Anzahl der Karten je Level 0 bis 6 */
public class LevelCounts {
	public int count0 = 0;
	public int count1 = 0;
	public int count2 = 0;
	public int count3 = 0;
	public int count4 = 0;
	public int count5 = 0;
	public int count6 = 0;
}
