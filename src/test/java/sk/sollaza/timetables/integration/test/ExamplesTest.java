/*
 * Drives the example frames through GuiDriver under Xvfb. start builds a frame on the EDT, sets a
 * port and calls the example's own static startWebServer; the tests then click menus and Add
 * dialogs, read the JList models, and talk to the example's server over HTTP through AscClient.
 * Modal dialogs and file choosers are opened with clickLater and then answered or waited for, so
 * the test thread is not blocked. close stops the server and removes the frame's window listeners
 * before disposing all windows.
 */
package sk.sollaza.timetables.integration.test;

import static org.junit.Assert.*;
import static sk.sollaza.GuiDriver.*;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sk.sollaza.timetables.integration.AscClient;
import sk.sollaza.timetables.integration.FileJobsTest;
import sk.sollaza.timetables.integration.aScDatabase;
import sk.sollaza.timetables.integration.aScIntegration;
import sk.sollaza.timetables.integration.aScTimetableData;

/**
 * The four example programs E1-E4 under Xvfb: each window with its own data source and callback,
 * its dialogs and file choosers, and its server on a free local port.
 */
public class ExamplesTest
{
    /** DB_XML with every card in a group. */
    static final String LINKED_XML = FileJobsTest.DB_XML.replace("<groupids></groupids>", "<groupids>G1</groupids>");

    /**
     * Holds the files for import, export and convert; they are deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by start; close reads it, so every test must call start first.
     */
    JFrame app;
    AscClient client;

    @After
    public void close() throws Exception
    {
	aScIntegration.stopWebServer();
	WindowListener[] ls = app.getWindowListeners();
	// the window listeners end the process
	for (int i = 0; i < ls.length; i++) app.removeWindowListener(ls[i]);
	disposeAll();
    }

    /** Shows the example's window and starts its server as its main does, on a free port. */
    void start(final Class c) throws Exception
    {
	// The frame is built and shown on the EDT; the class needs a public no-argument constructor
	// for newInstance.
	app = (JFrame)onEdt(new Task() { public Object run() throws Exception {
	    JFrame f = (JFrame)c.newInstance();
	    f.setVisible(true);
	    return f;
	} });
	// The port is set before the example's startWebServer runs; the client URL reads it back with
	// getWebServerPort.
	aScIntegration.setWebServerPort(AscClient.freePort());
	// The deprecated example has its own static starter; any other frame is cast to
	// aScIntegrationTest and started through that one.
	if (app instanceof aScIntegrationTest_Deprecated)
	    aScIntegrationTest_Deprecated.startWebServer((aScIntegrationTest_Deprecated)app);
	else
	    aScIntegrationTest.startWebServer((aScIntegrationTest)app);
	client = new AscClient("http://127.0.0.1:" + aScIntegration.getWebServerPort() + "/");
    }

    File file(String name, String text) throws Exception
    {
	// newFile fails if the name already exists, so each name is used once per test.
	File f = tmp.newFile(name);
	java.nio.file.Files.write(f.toPath(), text.getBytes("UTF-8"));
	return f;
    }

    ListModel list(int i)
    {
	// i counts JLists in the order findAll returns them; sizes and the assertions use the same
	// order.
	return ((JList)findAll(app, JList.class).get(i)).getModel();
    }

    int[] sizes()
    {
	// One item count per list, e.g. {2, 3, 4, 2, 3, 3} for the six lists of the integration
	// example at start.
	List l = findAll(app, JList.class);
	int[] s = new int[l.size()];
	for (int i = 0; i < s.length; i++) s[i] = list(i).getSize();
	return s;
    }

    AbstractButton addButton(int i)
    {
	List l = findAll(app, AbstractButton.class);
	for (int j = 0; j < l.size(); j++)
	    if ("Add".equals(((AbstractButton)l.get(j)).getText()) && i-- == 0) return (AbstractButton)l.get(j);
	throw new AssertionError();
    }

    /** Runs a File menu item that opens a file chooser, and picks the file. */
    void fileMenu(int item, File f) throws Exception
    {
	// The item opens a modal chooser, so it is clicked later; item 3 first shows a question that
	// is answered "Yes" before the chooser appears.
	clickLater(app.getJMenuBar().getMenu(0).getItem(item));
	if (item == 3) answer(null, "Yes");
	chooseFile(f);
	flush();
    }

    /** The table of the timetable dialog that is showing, as text; the dialog is closed. */
    String shownTimetable() throws Exception
    {
	// Each table row becomes its cells joined and ended by '|' plus a newline, the shape of
	// CARD_ROW; OK then closes the dialog.
	Window w = waitWindow(JTable.class);
	JTable t = (JTable)find(w, JTable.class);
	StringBuffer sb = new StringBuffer();
	for (int r = 0; r < t.getRowCount(); r++) {
	    for (int c = 0; c < t.getColumnCount(); c++) sb.append(t.getValueAt(r, c)).append('|');
	    sb.append('\n');
	}
	answer(null, "OK");
	return sb.toString();
    }

    /** Fills the Add dialog: the name, then the short name or the class. */
    void add(int button, final String name, final String shortName, final int classIndex) throws Exception
    {
	// The dialog's first text field takes the name; the second takes the short name, or, when
	// shortName is null, the combo is set to classIndex.
	clickLater(addButton(button));
	final Dialog d = waitDialog("Add...");
	onEdt(new Task() { public Object run() {
	    List f = findAll(d, JTextField.class);
	    ((JTextField)f.get(0)).setText(name);
	    if (shortName != null) ((JTextField)f.get(1)).setText(shortName);
	    else ((JComboBox)find(d, JComboBox.class)).setSelectedIndex(classIndex);
	    button(d, "Add").doClick();
	    return null;
	} });
	flush();
    }

    String upload(String id, String xml) throws Exception
    {
	// Returns only the status field of the upload reply.
	return (String)AscClient.parse(new String(client.post(new String[] {"cmd", "upload", "id", id, "file", "timetable.xml"},
							       "timetable.xml", xml.getBytes("UTF-8")), "UTF-8")).get("status");
    }

    void login() throws Exception
    {
	assertEquals("ok", client.cmd("connect").get("status"));
	// The examples answer a successful login with their own text rather than a message number.
	assertEquals("Password OK!", client.cmd("login", "username", "user", "password", "password").get("message"));
    }

    /**
     * One Monday card as shown by shownTimetable: day, period, subject, teachers, class and group.
     */
    static final String CARD_ROW = "Monday|2.|Math|Jan Novak, Eva Kral|5.A|Boys|\n";

    @Test
    public void integrationTestWindowAddsAndImportsExportsConverts() throws Exception
    {
	start(aScIntegrationTest.class);
	assertArrayEquals(new int[] {2, 3, 4, 2, 3, 3}, sizes());
	// The third Add button fills list 2; the new class is fifth as "(7c) 7.C", with the "
	// [id=...]" suffix removed because the id varies.
	add(2, "7.C", "7c", 0);
	assertEquals("(7c) 7.C", list(2).getElementAt(4).toString().replaceAll(" \\[id=\\d+\\]", ""));
	// Combo index 1 puts group G9 under class 5b.
	add(5, "G9", null, 1);
	assertEquals("5b: () G9", list(5).getElementAt(3).toString().replaceAll(" \\[id=\\d+\\]", ""));
	// Combo index 4 here is the class 7c just added, so Donald is listed under it.
	add(4, "Donald", null, 4);
	assertTrue(list(4).getElementAt(3).toString().startsWith("7c: () Donald"));

	fileMenu(0, file("import.roz", FileJobsTest.DB_XML));
	// The imported file shows two cards; the Tuesday one has no group.
	assertEquals(CARD_ROW + "Tuesday|2.|Math|Eva Kral|5.A||\n", shownTimetable());

	File out = new File(tmp.getRoot(), "export.roz");
	fileMenu(1, out);
	aScDatabase db = aScIntegration.readTimetableDatabaseFile(out);
	// Read back from the export: 5 classes (four plus 7.C), G9 as fourth group, and the fourth
	// student's class id equal to the fifth class's id.
	assertEquals(5, db.getTable(aScDatabase.TABLE_CLASSES).getSize());
	assertEquals("G9", db.getTableRows(aScDatabase.TABLE_GROUPS)[3].getColumnValue(aScDatabase.COLUMN_NAME));
	assertEquals(db.getTableRows(aScDatabase.TABLE_CLASSES)[4].getColumnValue(aScDatabase.COLUMN_ID),
		     db.getTableRows(aScDatabase.TABLE_STUDENTS)[3].getColumnValue(aScDatabase.COLUMN_CLASS_ID));

	fileMenu(3, file("convert.xml", FileJobsTest.DB_XML));
	// Convert replaces every list with the file's content.
	assertArrayEquals(new int[] {1, 2, 1, 1, 4, 4}, sizes());
	assertEquals("(KRA) Eva Kral [id=T12]", list(1).getElementAt(1).toString());
    }

    @Test
    public void integrationTestServerShowsUploadedTimetable() throws Exception
    {
	start(aScIntegrationTest.class);
	Hashtable r = client.cmd("connect");
	assertEquals("1", r.get("needslogin"));
	// The connect message ends with the credentials to use.
	assertTrue(((String)r.get("message")).endsWith("Username: user\nPassword: password"));
	assertEquals("Wrong password!", client.cmd("login", "username", "user", "password", "x").get("message"));
	login();
	// This example numbers new timetables from "1".
	assertEquals("1", client.cmd("new", "name", "Week A").get("id"));
	assertEquals("ok", upload("1", FileJobsTest.DB_XML));
	assertEquals(CARD_ROW + "Tuesday|2.|Math|Eva Kral|5.A||\n", shownTimetable());
	// the list names timetables with a timetable.roz
	assertEquals("", client.text("list"));
	// Once id 1 has a timetable.roz, list names it.
	client.post(new String[] {"cmd", "upload", "id", "1", "file", "timetable.roz"}, "timetable.roz", new byte[] {1, 2});
	assertEquals("1=Week A\r\n", client.text("list"));

	// Id 0 is the window's own data: Coloman White is the second teacher and there are 3 groups.
	aScDatabase db = aScIntegration.readTimetableDatabaseFile(client.post(new String[] {"cmd", "download", "id", "0", "file", "timetable.xml"}, null, null));
	assertEquals("Coloman White", db.getTableRows(aScDatabase.TABLE_TEACHERS)[1].getColumnValue(aScDatabase.COLUMN_NAME));
	assertEquals(3, db.getTable(aScDatabase.TABLE_GROUPS).getSize());
	// A download of id 1 returns the uploaded XML text unchanged.
	assertEquals(FileJobsTest.DB_XML, new String(client.post(new String[] {"cmd", "download", "id", "1", "file", "timetable.xml"}, null, null), "UTF-8"));
	assertEquals("Download OK!", client.cmd("end", "operation", "download", "id", "1").get("message"));
    }

    @Test
    public void debugTestServesColumnOnlyTables() throws Exception
    {
	start(aScDebugTest.class);
	assertArrayEquals(new int[] {2, 3, 4, 2, 3, 3}, sizes());
	login();
	aScDatabase db = aScIntegration.readTimetableDatabaseFile(client.post(new String[] {"cmd", "download", "id", "0", "file", "timetable.xml"}, null, null));
	// Tables 0 to 8 come with no rows, only the column ids asserted below.
	for (int t = 0; t < 9; t++)
	    assertEquals(0, db.getTable(t).getSize());
	assertArrayEquals(new int[] {0, 3, 4}, db.getTable(aScDatabase.TABLE_TEACHERS).getColumns());
	assertArrayEquals(new int[] {0, 3, 7}, db.getTable(aScDatabase.TABLE_GROUPS).getColumns());
	assertArrayEquals(new int[] {16, 17, 19}, db.getTable(aScDatabase.TABLE_PERIODS).getColumns());
    }

    @Test
    public void sivecoTestRefusesCardsWithoutGroups() throws Exception
    {
	start(aScIntegrationSivecoTest.class);
	assertTrue(((String)client.cmd("connect").get("message")).startsWith("Introduce"));
	login();
	aScDatabase db = aScIntegration.readTimetableDatabaseFile(client.post(new String[] {"cmd", "download", "id", "0", "file", "timetable.xml"}, null, null));
	aScDatabase.aScTable.aScRow[] p = db.getTableRows(aScDatabase.TABLE_PERIODS);
	// The example's six periods: the fourth has id "120", the last ends at 13:50.
	assertEquals(6, p.length);
	assertEquals("120", p[3].getColumnValue(aScDatabase.COLUMN_ID));
	assertEquals("13:50", p[5].getColumnValue(aScDatabase.COLUMN_END_TIME));

	String id = (String)client.cmd("new", "name", "Orar").get("id");
	// DB_XML has a card with no group, so this example refuses it; LINKED_XML puts each card in
	// G1, is accepted and shows Boys on the Tuesday row too.
	Hashtable r = AscClient.parse(new String(client.post(new String[] {"cmd", "upload", "id", id, "file", "timetable.xml"},
							       "timetable.xml", FileJobsTest.DB_XML.getBytes("UTF-8"))));
	assertEquals("fail", r.get("status"));
	assertEquals("Error uploading file!\nMay be there are some unlinked groups...", r.get("message"));
	assertEquals("ok", upload(id, LINKED_XML));
	assertEquals(CARD_ROW + "Tuesday|2.|Math|Eva Kral|5.A|Boys|\n", shownTimetable());
    }

    @Test
    public void deprecatedTestWorksOverTimetableData() throws Exception
    {
	start(aScIntegrationTest_Deprecated.class);
	// The deprecated example shows five lists, not six.
	assertArrayEquals(new int[] {2, 3, 4, 2, 3}, sizes());
	// Combo index 1 puts Donald under class 5b.
	add(4, "Donald", null, 1);
	assertTrue(list(4).getElementAt(3).toString().startsWith("5b: () Donald"));

	fileMenu(0, file("import.xml", FileJobsTest.DB_XML));
	assertEquals(CARD_ROW + "Tuesday|2.|Math|Eva Kral|5.A||\n", shownTimetable());

	File out = new File(tmp.getRoot(), "export.xml");
	fileMenu(1, out);
	aScTimetableData td = aScIntegration.readTimetableFile(out);
	assertEquals("Eddie Smith", td.getTeachers()[2].getName());
	// The exported file is read back with links as shared objects: the fourth student's form is
	// the second form itself.
	assertSame(td.getForms()[1], td.getStudents()[3].getForm());

	fileMenu(3, file("convert.xml", FileJobsTest.DB_XML));
	assertArrayEquals(new int[] {1, 2, 1, 1, 4}, sizes());

	login();
	td = aScIntegration.readTimetableFile(client.post(new String[] {"cmd", "download", "id", "0", "file", "timetable.xml"}, null, null));
	// After convert, the served id-0 data holds the file's first teacher.
	assertEquals("(NOV|Jan Novak)", "(" + td.getTeachers()[0].getShortName() + "|" + td.getTeachers()[0].getName() + ")");
	assertEquals(4, td.getStudents().length);
	assertEquals("1", client.cmd("new", "name", "Old").get("id"));
	assertEquals("ok", upload("1", FileJobsTest.DB_XML));
	assertEquals(CARD_ROW + "Tuesday|2.|Math|Eva Kral|5.A||\n", shownTimetable());
	assertEquals("1=Old\r\n", client.text("list"));

	// the close button disposes the window, so its windowClosed listener ends the program
	WindowListener[] ls = app.getWindowListeners();
	// With the listeners gone, WINDOW_CLOSING on the EDT leaves the process running, and the
	// frame's close operation alone must dispose it.
	for (int i = 0; i < ls.length; i++) app.removeWindowListener(ls[i]);
	onEdt(new Task() { public Object run() {
	    app.dispatchEvent(new WindowEvent(app, WindowEvent.WINDOW_CLOSING));
	    return null;
	} });
	assertFalse(app.isDisplayable());
    }
}
