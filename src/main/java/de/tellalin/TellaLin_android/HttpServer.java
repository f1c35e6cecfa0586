package de.tellalin.TellaLin_android;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A small HTTP server on NanoHTTPD: listens from its construction on, hands each request to
 * serve(uri, method, header, parms, files) and sends the HttpResponse it returns. Uploaded
 * files (multipart) reach serve as temporary file paths in files; they are deleted after the
 * answer.
 */
public abstract class HttpServer extends NanoHTTPD {

	public HttpServer(int port, File wwwroot) throws IOException {
		super(port);
		start();
	}

	public abstract HttpResponse serve(String uri, String method, Properties header, Properties parms, Properties files);

	@Override
	public Response serve(IHTTPSession session) {
		Properties header = new Properties();
		Properties parms = new Properties();
		Properties files = new Properties();
		Map<String, String> body = new HashMap<String, String>();

		try {
			if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT)
				session.parseBody(body);
		} catch (Exception ex) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, ex.getMessage());
		}

		// a raw POST body comes as its text, not as a file
		body.remove("postData");

		header.putAll(session.getHeaders());
		parms.putAll(session.getParms());
		files.putAll(body);

		return serve(session.getUri(), session.getMethod().name(), header, parms, files).response;
	}
}
