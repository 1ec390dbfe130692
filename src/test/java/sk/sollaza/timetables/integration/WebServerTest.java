/*
 * Tests the embedded web server that aScIntegration runs, talking to it over HTTP through
 * AscClient. Before each test, start picks a port, sets a database built from FileJobsTest's
 * sample tables, installs an in-memory Callback and only then starts the server; stop shuts it
 * down after each test. Each test sends commands and checks the reply fields one by one. Together
 * they cover login gating, sessions held by the cookie, failures reported through the "end"
 * command, switching the database at run time and byte-exact uploads.
 */
package sk.sollaza.timetables.integration;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Embedded server L5 over HTTP on a free local port, and the rules its commands rest on.
 */
public class WebServerTest
{
    /** A school system's callback: login user / password, timetables kept in memory. */
    public static class Callback implements aScDB_WebServerCallback
    {
	/**
	 * Uploaded bytes keyed by "id/file": aScDB_upload stores here, aScDB_download reads here, and
	 * the tests read it directly to compare with what they sent.
	 */
	public Hashtable files = new Hashtable();
	/**
	 * Timetable ids in creation order; the list's size sets the next new id.
	 */
	public Vector ids = new Vector();
	public Hashtable names = new Hashtable();

	/**
	 * Echoing the id lets each assertion see which message the server asked for, e.g. a successful
	 * login replies "message 2", a refused one "message 3".
	 */
	public String aScDB_message(aScSession s, int id) { return "message " + id; }
	public boolean aScDB_needsLogin(aScSession s) { return true; }
	public boolean aScDB_checkLogin(aScSession s)
	{
	    // Only user/password passes; any other pair returns false before the schoolname field is
	    // sent, which wrongPasswordIsRefused checks.
	    if (!s.getUsername().equals("user") || !s.getPassword().equals("password")) return false;
	    s.sendAdditionalField("schoolname", "Demo school");
	    return true;
	}
	public Vector aScDB_listTimetables(aScSession s) { return ids; }
	public String aScDB_timetableName(aScSession s, String id) { return (String)names.get(id); }
	public String aScDB_newTimetable(aScSession s, String name)
	{
	    // Ids are the list size plus 7, so the first new timetable gets "7" and the second "8",
	    // never colliding with id 0, which the tests download as the live database export.
	    String id = Integer.toString(ids.size() + 7);
	    ids.add(id);
	    names.put(id, name);
	    return id;
	}
	public boolean aScDB_upload(aScSession s, String id, String file, byte[] data)
	{
	    files.put(id + "/" + file, data);
	    // Every upload also reports teacher "*1" renumbered to "T5"; the server passes this on as
	    // the reply field "tableidrenumbering" with value "teachers:*1=T5".
	    s.sendTableIdRenumbering(aScDatabase.TABLE_TEACHERS, new Object[] {"*1", "T5"});
	    return true;
	}
	/**
	 * A key never uploaded gives null; downloadErrorIsReportedByEnd shows the server then answers
	 * with an empty body.
	 */
	public byte[] aScDB_download(aScSession s, String id, String file) { return (byte[])files.get(id + "/" + file); }
    }

    /**
     * JUnit 4 builds a new test instance per test method, so each test starts with an empty
     * Callback.
     */
    Callback callback = new Callback();
    AscClient client;
    int port;

    @Before
    public void start() throws Exception
    {
	port = AscClient.freePort();
	// The port must be set before startWebServer; the client's base URL below is built from the
	// same number.
	aScIntegration.setWebServerPort(port);
	aScIntegration.setWebServerDatabase(FileJobsTest.source(FileJobsTest.sampleTables(), new Object[] {"groupstype1"}));
	aScIntegration.setWebServerCallback(callback);
	aScIntegration.startWebServer();
	client = new AscClient("http://127.0.0.1:" + port + "/");
    }

    @After
    public void stop()
    {
	aScIntegration.stopWebServer();
    }

    /**
     * A session belongs to one client's cookie, so each AscClient that needs access runs connect
     * and then login itself.
     */
    void login(AscClient c) throws IOException
    {
	assertEquals("ok", c.cmd("connect").get("status"));
	assertEquals("ok", c.cmd("login", "username", "user", "password", "password").get("status"));
    }

    @Test
    public void servesEachCommand() throws Exception
    {
	Hashtable r = client.cmd("connect");
	// connect carries the API version, the callback's message 1, and needslogin "1" taken from
	// aScDB_needsLogin.
	assertEquals("2", r.get("internalapiversion"));
	assertEquals("ok", r.get("status"));
	assertEquals("message 1", r.get("message"));
	assertEquals("1", r.get("needslogin"));

	r = client.cmd("login", "username", "user", "password", "password");
	assertEquals("ok", r.get("status"));
	assertEquals("message 2", r.get("message"));
	assertEquals("Demo school", r.get("schoolname"));

	r = client.cmd("new", "name", "Spring term");
	assertEquals("ok", r.get("status"));
	assertEquals("7", r.get("id"));

	byte[] tt = FileJobsTest.DB_XML.getBytes("UTF-8");
	// The upload is a multipart POST with cmd, id and file as form fields plus a file part named
	// timetable.xml; the reply body is parsed as key/value text.
	r = AscClient.parse(new String(client.post(new String[] {"cmd", "upload", "id", "7", "file", "timetable.xml"}, "timetable.xml", tt), "UTF-8"));
	assertEquals("ok", r.get("status"));
	assertEquals("teachers:*1=T5", r.get("tableidrenumbering"));
	assertArrayEquals(tt, (byte[])callback.files.get("7/timetable.xml"));

	// list answers one "id=name" line per timetable, each ended by CRLF.
	assertEquals("7=Spring term\r\n", client.text("list"));

	// id 0 is the live export of the database
	aScTimetableData td = aScIntegration.readTimetableFile(client.post(new String[] {"cmd", "download", "id", "0", "file", "timetable.xml"}, null, null));
	// The name holds '&', '<' and '>', so the export must escape them and the reader must restore
	// them.
	assertEquals("Jan & <Novak>", td.getTeachers()[0].getName());
	assertEquals(2, td.getCards()[0].getGroups()[0].getStudents().length);
	assertArrayEquals(tt, client.post(new String[] {"cmd", "download", "id", "7", "file", "timetable.xml"}, null, null));

	// the database can be switched while the server runs
	Hashtable t = FileJobsTest.sampleTables();
	// Table 0 is replaced so the first teacher becomes Petra Mala; the next id-0 download must
	// show it without a server restart.
	t.put(0, new Object[] { new int[] {0, 3}, new Object[] {"T1", "Petra Mala"} });
	aScIntegration.setWebServerDatabase(FileJobsTest.source(t, null));
	td = aScIntegration.readTimetableFile(client.post(new String[] {"cmd", "download", "id", "0", "file", "timetable.xml"}, null, null));
	assertEquals("Petra Mala", td.getTeachers()[0].getName());

	// The end message depends on operation and id: download of 7 gives message 6, download of 0
	// gives message 8, upload gives message 4.
	r = client.cmd("end", "operation", "download", "id", "7");
	assertEquals("ok", r.get("status"));
	assertEquals("message 6", r.get("message"));
	assertEquals("message 8", client.cmd("end", "operation", "download", "id", "0").get("message"));
	assertEquals("message 4", client.cmd("end", "operation", "upload", "id", "7").get("message"));
	assertEquals("ok", client.cmd("checkconnect").get("status"));
	assertTrue(aScIntegration.isWebServerRunning());

	// the session cookie among others
	client.cookie = "theme=dark; " + client.cookie + "; lang=sk";
	assertEquals("ok", client.cmd("checkconnect").get("status"));
    }

    @Test
    public void requestWithoutBodyIsAnswered() throws Exception
    {
	HttpURLConnection c = (HttpURLConnection)new URL(client.url).openConnection();
	// The read timeout turns a server that never answers a bodiless GET into a failure instead of
	// a hang.
	c.setReadTimeout(5000);
	assertEquals(200, c.getResponseCode());
	assertNotNull(c.getHeaderField("Set-Cookie"));
    }

    @Test
    public void stoppedServerClosesItsPortAndStartsAgain() throws Exception
    {
	login(client);
	aScIntegration.stopWebServer();
	assertFalse(aScIntegration.isWebServerRunning());
	try {
	    // After stop the port refuses connections, so the client sees ConnectException rather than
	    // an HTTP error.
	    client.cmd("checkconnect");
	    fail("served after stop");
	}
	catch (ConnectException e) {
	}
	// The port set in start still holds, so the server comes back on the same URL; a new client
	// gets a new session.
	aScIntegration.startWebServer();
	assertEquals("ok", new AscClient(client.url).cmd("connect").get("status"));
	// the old session is gone with the old server
	assertEquals("", client.text("checkconnect"));
    }

    @Test
    public void requestBeforeLoginIsNotServed() throws Exception
    {
	// Before connect and login, text commands are answered with an empty body.
	assertEquals("", client.text("list"));
	assertEquals("", client.text("checkconnect"));
	client.cmd("connect");
	// Adding a timetable straight to the callback means a served list would not be empty; after
	// connect alone it still is, downloads are empty and checkconnect says "fail".
	callback.aScDB_newTimetable(null, "Hidden");
	assertEquals("", client.text("list"));
	assertEquals(0, client.post(new String[] {"cmd", "download", "id", "0", "file", "timetable.xml"}, null, null).length);
	assertEquals("fail", client.cmd("checkconnect").get("status"));
	// another client is another session
	login(new AscClient(client.url));
	assertEquals("", client.text("list"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception
    {
	client.cmd("connect");
	Hashtable r = client.cmd("login", "username", "user", "password", "secret");
	assertEquals("error", r.get("status"));
	assertEquals("message 3", r.get("message"));
	assertNull(r.get("schoolname"));
	assertEquals("fail", client.cmd("checkconnect").get("status"));
	assertEquals(0, client.post(new String[] {"cmd", "download", "id", "0", "file", "timetable.xml"}, null, null).length);
    }

    @Test
    public void downloadErrorIsReportedByEnd() throws Exception
    {
	login(client);
	// The missing file gives an empty download; the failure is kept for this session until end
	// reports it.
	assertEquals(0, client.post(new String[] {"cmd", "download", "id", "3", "file", "missing.roz"}, null, null).length);
	// the error belongs to this session alone
	AscClient other = new AscClient(client.url);
	login(other);
	assertEquals("ok", other.cmd("end", "operation", "download", "id", "7").get("status"));
	// The first end for id 3 reports fail with message 7; the second gets message 6, as a normal
	// download end does, so the error is reported once.
	Hashtable r = client.cmd("end", "operation", "download", "id", "3");
	assertEquals("fail", r.get("status"));
	assertEquals("message 7", r.get("message"));
	assertEquals("message 6", client.cmd("end", "operation", "download", "id", "3").get("message"));
    }

    @Test
    public void binaryFilePartArrivesUnchanged() throws Exception
    {
	login(client);
	byte[] data = new byte[600];
	// i*7 wraps modulo 256, spreading the byte values, and the CR LF at 10 and 11 put a line break
	// inside the part, which the multipart parser must keep as data.
	for (int i = 0; i < data.length; i++) data[i] = (byte)(i * 7);
	data[10] = '\r';
	data[11] = '\n';
	assertEquals("ok", AscClient.parse(new String(client.post(new String[] {"cmd", "upload", "id", "9", "file", "timetable.roz"}, "timetable.roz", data))).get("status"));
	assertArrayEquals(data, (byte[])callback.files.get("9/timetable.roz"));
    }
}
