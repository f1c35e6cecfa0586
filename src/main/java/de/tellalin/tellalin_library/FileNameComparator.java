/*
 * Orders file-list names for a FileExplorer: the parent entry ".." first, then names ending in "/"
 * ahead of all others, and within each group case-insensitively.
 */
package de.tellalin.tellalin_library;

import java.util.Comparator;

class FileNameComparator implements Comparator
{
	final FileExplorer explorer;
	
	FileNameComparator(FileExplorer explorer)
	{
		this.explorer = explorer;
	}

	public int compareNames(String name0, String name1)
	{
		int result; // -1 is less than, 0 is equal and 1 is greater than
		// Example: "b/" against "a.txt" gives -1 because only the first ends in "/". "A.txt"
		// against "a.txt" gives 0.
		if (!name0.equals("..")) {
			if (name1.equals(".."))
				result = 1;
			else if (name0.endsWith("/") && !name1.endsWith("/"))
				result = -1;
			else if (name1.endsWith("/") && !name0.endsWith("/"))
				result = 1;
			else
				result = name0.toLowerCase().compareTo(name1.toLowerCase());
		} else {
			result = -1;
		}
		return result;
	}
	
	@Override
	public int compare(Object o1, Object o2)
	{
		// Both arguments must be Strings, or the cast throws ClassCastException.
		return compareNames((String) o1, (String) o2);
	}
}
