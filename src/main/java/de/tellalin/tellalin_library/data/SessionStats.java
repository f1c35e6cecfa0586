/*
 * All counters start at zero and finished starts false. Callers set and read the fields directly.
 */
package de.tellalin.tellalin_library.data;

/** Zaehler einer laufenden Lernsitzung */
public class SessionStats {
	public int wrong = 0;
	public int correct = 0;
	public int done = 0;
	public int total = 0;
	public int remaining = 0;
	public int progressValue = 0;
	public boolean finished = false;
}
