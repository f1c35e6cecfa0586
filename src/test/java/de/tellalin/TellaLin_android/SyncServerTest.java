package de.tellalin.TellaLin_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import de.tellalin.tellalin_library.data.DataUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The sync server as MemoStep6Main starts it, over HTTP on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SyncServerTest {

	private Application app;
	private MemoStep6Main main;
	/**
	 * Controller of the running service, kept so tearDown can destroy it.
	 */
	private ServiceController<WebServerService> service;
	/**
	 * Data folder as the activity passes it to the service; the database and the Media folder live
	 * below it.
	 */
	private File dataDir;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		main = Robolectric.buildActivity(MemoStep6Main.class).setup().get();
		// The start activity's own service intent is reused unchanged, so the service sees the
		// same extras it would get in the app.
		Intent intent = shadowOf(main).getNextStartedService();
		assertEquals(WebServerService.class.getName(), intent.getComponent().getClassName());
		dataDir = new File(intent.getStringExtra("DataPath"));
		// startCommand(0, 1) delivers the intent with flags 0 and start id 1, which starts the
		// server.
		service = Robolectric.buildService(WebServerService.class, intent).create().startCommand(0, 1);
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	/**
	 * Fails the test unless the status is 200, then collects the whole body in 4 KiB chunks until
	 * read reports no more bytes.
	 */
	private static byte[] read(HttpURLConnection c) throws IOException {
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static HttpURLConnection open(String path) throws IOException {
		// Every request goes to loopback on the service's public PORT constant; path is appended
		// as given and must start with '/'.
		return (HttpURLConnection) new URL("http://127.0.0.1:" + WebServerService.PORT + path).openConnection();
	}

	private static String get(String path) throws IOException {
		return new String(read(open(path)), "UTF-8");
	}

	private static String post(String path, String contentType, byte[] body) throws IOException {
		HttpURLConnection c = open(path);
		// With output enabled, writing the body turns the request into a POST; the response is
		// read only after the body stream is closed.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", contentType);
		OutputStream out = c.getOutputStream();
		out.write(body);
		out.close();
		return new String(read(c), "UTF-8");
	}

	/**
	 * Builds a one-part multipart/form-data body by hand with boundary Grenze. The part header
	 * names form field file and the given file name, followed by a blank line and the raw bytes.
	 * The body ends with the closing boundary, which has two trailing dashes. The server's reply
	 * text tells which kind of upload it took the request for.
	 */
	private static String upload(String path, String fileName, byte[] data) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--Grenze\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		body.write(data);
		body.write("\r\n--Grenze--\r\n".getBytes("UTF-8"));
		return post(path, "multipart/form-data; boundary=Grenze", body.toByteArray());
	}

	@Test
	public void databaseUploadAndDownloadWithAnUnlicensingSerial() throws Exception {
		File db = new File(dataDir, "Data_Android.db");
		// The copied shipped database is kept in memory, then the file is overwritten with three
		// bytes so the upload's effect can be seen.
		byte[] shipped = Files.readAllBytes(db.toPath());
		Files.write(db.toPath(), "alt".getBytes());

		// Uploading under the database name answers UploadDatabaseOk and replaces the file byte
		// for byte.
		assertEquals("UploadDatabaseOk", upload("/Data_Android.db", "Data_Android.db", shipped));
		assertArrayEquals(shipped, Files.readAllBytes(db.toPath()));

		// A 22-character serial as the first path segment: the download still returns the
		// database, and the server stores the serial, which loadData then returns.
		String serial = "ABCDEFGHIJKLMNOPQRSTUV";
		assertArrayEquals(shipped, read(open("/" + serial + "/Data_Android.db")));
		assertEquals(serial, DataUtils.loadData(app));

		// the stored serial does not fit this device: still the free version
		main.findViewById(R.id.main_statistics).performClick();
		// The start screen reads the stored serial on this click and still reports the free
		// version, licenseState 0 with the 150-card toast.
		assertEquals(0, DataUtils.licenseState);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("150"));

		// This route echoes its own path segment and replaces the stored serial with a different
		// 22-character value.
		assertEquals("jdf872kasd92asdf2", get("/jdf872kasd92asdf2/"));
		assertNotEquals(serial, DataUtils.loadData(app));
		assertEquals(22, DataUtils.loadData(app).length());
	}

	@Test
	public void mediaUploadListFetchDelete() throws Exception {
		byte[] picture = { 1, 2, 3, 4, 5 };
		// Both names take the media branch, answered UploadMediaFilesOk rather than the database
		// reply.
		assertEquals("UploadMediaFilesOk", upload("/bild.jpg", "bild.jpg", picture));
		assertEquals("UploadMediaFilesOk", upload("/HtmlPic1.png", "HtmlPic1.png", picture));
		// The Media listing is the file names, each followed by ';'.
		assertTrue(get("/Media/").contains("bild.jpg;"));
		assertArrayEquals(picture, read(open("/bild.jpg")));

		// deletemedia removes HtmlPic1.png but keeps bild.jpg; deleteallmedia then empties the
		// folder, so the listing body comes back empty.
		assertEquals("done", get("/deletemedia"));
		assertFalse(new File(dataDir, "Media/HtmlPic1.png").exists());
		assertTrue(new File(dataDir, "Media/bild.jpg").exists());
		assertEquals("done", get("/deleteallmedia"));
		assertEquals("", get("/Media/"));
	}

	@Test
	public void identityRoutesAndStatusOnTheStartScreen() throws Exception {
		// whoareyou answers with a fixed identity, and the request posts a status toast to the
		// main thread, so the looper is idled before the toast is read.
		assertEquals("android_tellalin", get("/whoareyou"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Connecting for syncronisation ...", ShadowToast.getTextOfLatestToast());

		// The device-id route and getdevicename return exactly what DataUtils reports for this
		// device.
		assertEquals(DataUtils.getDeviceId(app), get("/jdz53ndh438wjmd/"));
		assertEquals(DataUtils.getDeviceName(), get("/getdevicename"));
	}
}
