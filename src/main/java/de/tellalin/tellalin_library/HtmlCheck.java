package de.tellalin.tellalin_library;

/** Erkennt Texte, die als HTML gespeichert sind */
public class HtmlCheck {

	/** true, wenn der Text ein html-Tag enthaelt (Gross-/Kleinschreibung egal) */
	public static boolean isHtml(String text) {
		return text.toLowerCase().contains("<html");
	}
}
