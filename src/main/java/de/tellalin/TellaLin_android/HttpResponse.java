package de.tellalin.TellaLin_android;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;

/**
 * An answer of the HttpServer: a status such as "200 OK", a MIME type and a text or a stream.
 */
public class HttpResponse {

	final NanoHTTPD.Response response;

	public HttpResponse(HttpServer server, String status, String mimeType, String text) {
		response = NanoHTTPD.newFixedLengthResponse(statusOf(status), mimeType, text);
	}

	public HttpResponse(HttpServer server, String status, String mimeType, InputStream data) {
		long length;

		try {
			length = data.available();
		} catch (IOException ex) {
			length = 0;
		}

		response = NanoHTTPD.newFixedLengthResponse(statusOf(status), mimeType, data, length);
	}

	private static NanoHTTPD.Response.IStatus statusOf(String status) {
		return NanoHTTPD.Response.Status.lookup(Integer.parseInt(status.substring(0, 3)));
	}
}
