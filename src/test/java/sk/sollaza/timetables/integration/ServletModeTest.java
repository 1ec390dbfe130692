/*
 * Runs aScIntegration's web server in servlet mode behind an embedded Jetty. A small servlet hands
 * each POST to handleServletRequest, and AscClient talks HTTP to it, so sessions come from the
 * container. Setup sets aScIntegration's static mode, database and callback before startWebServer.
 * Teardown stops Jetty, then the web server, then clears servlet mode so later tests see the
 * default.
 */
package sk.sollaza.timetables.integration;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Servlet mode L6: a caller's servlet inside Jetty hands each request to aScIntegration.
 */
public class ServletModeTest
{
    /** The caller's servlet. */
    public static class AscServlet extends HttpServlet
    {
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException
	{
	    // Only POST is forwarded, which is all AscClient sends.
	    aScIntegration.handleServletRequest(req, res);
	}
    }

    Server jetty;
    WebServerTest.Callback callback = new WebServerTest.Callback();
    AscClient client;

    @Before
    public void start() throws Exception
    {
	aScIntegration.setWebServerServletsMode(true);
	// The database is FileJobsTest's sample tables with no database options.
	aScIntegration.setWebServerDatabase(FileJobsTest.source(FileJobsTest.sampleTables(), null));
	aScIntegration.setWebServerCallback(callback);
	aScIntegration.startWebServer();

	// Port 0 lets Jetty pick a free port, which is read back from the first connector after start.
	jetty = new Server(0);
	// The SESSIONS flag gives the context container sessions, the source of the JSESSIONID cookie
	// checked below.
	ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
	context.addServlet(AscServlet.class, "/asc");
	jetty.setHandler(context);
	jetty.start();
	client = new AscClient("http://127.0.0.1:" + ((ServerConnector)jetty.getConnectors()[0]).getLocalPort() + "/asc");
    }

    @After
    public void stop() throws Exception
    {
	jetty.stop();
	aScIntegration.stopWebServer();
	aScIntegration.setWebServerServletsMode(false);
    }

    @Test
    public void answersCommandsWithContainersSession() throws Exception
    {
	Hashtable r = client.cmd("connect");
	assertEquals("ok", r.get("status"));
	assertEquals("1", r.get("needslogin"));
	assertTrue(client.cookie.startsWith("JSESSIONID="));
	assertEquals("error", client.cmd("login", "username", "user", "password", "x").get("status"));
	r = client.cmd("login", "username", "user", "password", "password");
	assertEquals("ok", r.get("status"));
	assertEquals("Demo school", r.get("schoolname"));
	// The new timetable is expected to get id "7", which upload, list and end then use.
	assertEquals("7", client.cmd("new", "name", "Autumn").get("id"));

	// The non-ASCII teacher name checks that the uploaded bytes reach the callback unchanged,
	// stored under "id/filename".
	byte[] tt = "<timetable importtype=\"database\"><teachers><teacher id=\"T1\" name=\"\u0160tefan\"/></teachers></timetable>".getBytes("UTF-8");
	r = AscClient.parse(new String(client.post(new String[] {"cmd", "upload", "id", "7", "file", "timetable.xml"}, "timetable.xml", tt), "UTF-8"));
	assertEquals("ok", r.get("status"));
	// The upload reply is expected to report this renumbering for the teachers table.
	assertEquals("teachers:*1=T5", r.get("tableidrenumbering"));
	assertArrayEquals(tt, (byte[])callback.files.get("7/timetable.xml"));
	assertEquals("7=Autumn\r\n", client.text("list"));

	// Downloading id 0 returns a database XML built from the sample tables, where students row 1
	// is Minnie.
	aScDatabase db = aScIntegration.readTimetableDatabaseFile(client.post(new String[] {"cmd", "download", "id", "0", "file", "timetable.xml"}, null, null));
	assertEquals("Minnie", db.getTableRows(aScDatabase.TABLE_STUDENTS)[1].getColumnValue(aScDatabase.COLUMN_NAME));
	assertEquals("message 6", client.cmd("end", "operation", "download", "id", "7").get("message"));

	// a client without the container's session is not logged in
	assertEquals("", new AscClient(client.url).text("list"));
    }
}
