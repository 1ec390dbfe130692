/*
 * Tests the timetable XML file calls on aScIntegration, reading files, byte arrays and streams and
 * writing them back. DB_XML is the shared fixture for the readers. sampleTables and source build
 * an in-memory database for the writer tests, which export it and read the result back through
 * both readers. Each test stands alone and keeps its files in its own temporary folder.
 */
package sk.sollaza.timetables.integration;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Library file jobs L1-L4 through aScIntegration's public calls, and the rules they rest on.
 */
public class FileJobsTest
{
    /**
     * JUnit creates this folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Teacher T1 is given by attributes and T12 by child elements. Card 0 is on day 1 at period 2,
     * lasts 2 periods, and has teachers T1,T12 and group G1; card 1 is on day 2 at period 2 with
     * empty group and classroom lists. Period 2 exists on both days. There are nine table elements
     * in all.
     */
    public static final String DB_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
	+ "<timetable importtype=\"database\">\n"
	+ " <teachers><columns>id,name,short</columns>\n"
	+ "  <teacher id=\"T1\" name=\"Jan Novak\" short=\"NOV\"/>\n"
	+ "  <teacher><id>T12</id><name>Eva Kral</name><short>KRA</short></teacher></teachers>\n"
	+ " <classes><class><id>C1</id><name>5.A</name><short>5a</short></class></classes>\n"
	+ " <subjects><subject><id>S1</id><name>Math</name><short>M</short></subject></subjects>\n"
	+ " <classrooms><classroom><id>R1</id><name>Lab</name><short>L</short></classroom></classrooms>\n"
	+ " <students><student><id>P1</id><name>Mickey</name><classid>C1</classid></student>\n"
	+ "  <student><id>P2</id><name>Minnie</name><classid>C1</classid></student></students>\n"
	+ " <groups><group><id>G1</id><classid>C1</classid><name>Boys</name><entireclass>0</entireclass><studentids>P1</studentids></group></groups>\n"
	+ " <days><day><day>1</day><name>Monday</name><short>Mo</short></day><day><day>2</day><name>Tuesday</name><short>Tu</short></day></days>\n"
	+ " <periods><period><day>1</day><period>1</period></period><period><day>1</day><period>2</period></period>\n"
	+ "  <period><day>1</day><period>3</period></period><period><day>1</day><period>4</period></period>\n"
	+ "  <period><day>2</day><period>2</period></period></periods>\n"
	+ " <cards><card><subjectid>S1</subjectid><classids>C1</classids><teacherids>T1,T12</teacherids><groupids>G1</groupids>"
	+ "<classroomids>R1</classroomids><day>1</day><period>2</period><durationperiods>2</durationperiods></card>\n"
	+ "  <card><subjectid>S1</subjectid><classids>C1</classids><teacherids>T12</teacherids><groupids></groupids>"
	+ "<classroomids></classroomids><day>2</day><period>2</period><durationperiods>1</durationperiods></card></cards>\n"
	+ "</timetable>\n";

    File file(String name, String text) throws IOException
    {
	// newFile fails when the name already exists in the folder, so each test uses a name at most
	// once; the text is written as UTF-8.
	File f = tmp.newFile(name);
	java.nio.file.Files.write(f.toPath(), text.getBytes("UTF-8"));
	return f;
    }

    /** A database source over tables keyed by table code. */
    static aScDB_Database source(final Hashtable tables, final Object[] options)
    {
	// The session argument is ignored. A table code missing from the map yields null, and the
	// options are returned as given, including null.
	return new aScDB_Database() {
		// Integer.valueOf matches the autoboxed int keys that sampleTables and the tests put.
		public Object[] aScDB_getTable(aScSession s, int t) { return (Object[])tables.get(Integer.valueOf(t)); }
		public Object[] aScDB_getDatabaseOptions(aScSession s) { return options; }
	    };
    }

    static Hashtable sampleTables()
    {
	// Each table is an array: an optional leading Object[] starting with "options", then an int[]
	// header with one code per value, then one Object[] per row of that many values.
	Hashtable t = new Hashtable();
	// The ampersand and angle brackets in the name check escaping on export and unescaping on
	// read.
	t.put(0, new Object[] { new int[] {0, 3, 4}, new Object[] {"T1", "Jan & <Novak>", "NOV"}, new Object[] {"T12", "Eva Kral", "KRA"} });
	// Table-level options travel in the leading "options" array; here both are accepted.
	t.put(1, new Object[] { new Object[] {"options", "canadd", "silent"}, new int[] {0, 3, 4}, new Object[] {"C1", "5.A", "5a"} });
	t.put(2, new Object[] { new int[] {0, 3, 4}, new Object[] {"S1", "Math", "M"} });
	t.put(3, new Object[] { new int[] {0, 3, 4}, new Object[] {"R1", "Lab", "L"} });
	t.put(4, new Object[] { new int[] {0, 7, 3}, new Object[] {"P1", "C1", "Mickey"}, new Object[] {"P2", "C1", "Minnie"} });
	t.put(5, new Object[] { new int[] {13, 8, 12, 22, 10, 18, 19, 20}, new Object[] {"S1", "C1", "T1,T12", "G1", "R1", "1", "3", "1"} });
	// This table has no sample rows of its own; the export test expects it back empty.
	t.put(6, aScIntegration.defaultGetTable(6));
	// Unlike DB_XML, this group lists both students, P1 and P2.
	t.put(7, new Object[] { new int[] {0, 7, 3, 25, 24}, new Object[] {"G1", "C1", "Boys", "0", "P1,P2"} });
	t.put(8, new Object[] { new int[] {18, 3, 4}, new Object[] {"1", "Monday", "Mo"} });
	return t;
    }

    @Test
    public void readsDatabaseFile() throws Exception
    {
	// Reads through the File overload.
	aScDatabase db = aScIntegration.readTimetableDatabaseFile(file("db.xml", DB_XML));
	assertEquals(2, db.getTable(aScDatabase.TABLE_TEACHERS).getSize());
	assertEquals("Jan Novak", db.getTableRows(aScDatabase.TABLE_TEACHERS)[0].getColumnValue(aScDatabase.COLUMN_NAME));
	assertEquals("5a", db.getTable(aScDatabase.TABLE_CLASSES).getRowByColumn(aScDatabase.COLUMN_ID, "C1").getColumnValue(aScDatabase.COLUMN_SHORTNAME));
	// A table the file lacks gives null from getTable but an empty array from getTableRows.
	assertNull(db.getTable(aScDatabase.TABLE_LESSONS));
	assertEquals(0, db.getTableRows(aScDatabase.TABLE_LESSONS).length);

	aScDatabase.aScTable.aScRow card = db.getTableRows(aScDatabase.TABLE_CARDS)[0];
	assertEquals("Math", card.getLinkedRow(aScDatabase.COLUMN_SUBJECT_ID).getColumnValue(aScDatabase.COLUMN_NAME));
	assertEquals("Monday", card.getLinkedRow(aScDatabase.COLUMN_DAY).getColumnValue(aScDatabase.COLUMN_NAME));
	// The "T1,T12" entry links to two teacher rows.
	assertEquals(2, card.getLinkedRows(aScDatabase.COLUMN_TEACHER_IDS).length);

	ByteArrayOutputStream os = new ByteArrayOutputStream();
	db.dump(os);
	assertTrue(os.toString().contains("teachers: size=2 columns=id,name,short"));
	// The fixture has nine tables, teachers through cards, so the dump ends with "9 tables".
	assertTrue(os.toString().endsWith("9 tables\n"));
	os.reset();
	// The byte-array overload reads the same data; dumpData writes each row as semicolon-separated
	// values.
	aScIntegration.readTimetableDatabaseFile(DB_XML.getBytes("UTF-8")).dumpData(os);
	assertTrue(os.toString().contains("  T12;Eva Kral;KRA\n"));
    }

    @Test
    public void readsTimetableFile() throws Exception
    {
	// The same database export read as linked timetable objects.
	aScTimetableData td = aScIntegration.readTimetableFile(file("tt.xml", DB_XML));
	assertEquals("Math", td.getSubjects()[0].getName());
	assertEquals(2, td.getTeachers().length);
	assertEquals("5.A", td.getForms()[0].getName());
	assertEquals("Lab", td.getClassrooms()[0].getName());
	assertEquals(2, td.getStudents().length);
	assertEquals("Tuesday", td.getDays()[1].getName());

	aScCard c = td.getCards()[0];
	assertEquals("Monday", c.getDay().getName());
	// getDayIndex gives the day number written in the file, 1, while Monday sits at index 0 of
	// getDays().
	assertEquals(1, c.getDayIndex());
	assertEquals(2, c.getPeriod());
	assertEquals(2, c.getDuration());
	assertSame(td.getSubjects()[0], c.getSubject());
	assertEquals(2, c.getTeachers().length);
	assertEquals("Boys", c.getGroups()[0].getName());
	assertSame(td.getClassrooms()[0], c.getClassrooms()[0]);
	assertSame(td.getForms()[0], c.getForms()[0]);

	aScForm f = td.getForms()[0];
	// Both cards and both students belong to class C1.
	assertEquals(2, f.getCards().length);
	assertEquals(2, f.getStudents().length);
	aScGroup g = c.getGroups()[0];
	assertSame(f, g.getForm());
	assertFalse(g.isEntireForm());
	assertEquals(1, g.getCards().length);
	// Group G1 lists only P1 in DB_XML, so it has one student, Mickey.
	assertEquals(1, g.getStudents().length);
	assertEquals("Mickey", g.getStudents()[0].getName());
	// T1 is on card 0 only, T12 on both cards, giving 1 and 2.
	assertEquals(1, td.getTeachers()[0].getCards().length);
	assertEquals(2, td.getTeachers()[1].getCards().length);
	assertEquals(1, td.getClassrooms()[0].getCards().length);
	assertSame(f, td.getStudents()[1].getForm());
    }

    @Test
    public void writesDatabaseExportThatReadsBack() throws Exception
    {
	// These database-level options are expected to be written joined by a comma.
	aScDB_Database src = source(sampleTables(), new Object[] {"idprefix:Test", "groupstype1"});
	File f = tmp.newFile("export.xml");
	aScIntegration.writeTimetableDatabaseFile(f, src);
	String xml = new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
	assertTrue(xml.startsWith("<?xml"));
	assertTrue(xml.contains("<options>idprefix:Test,groupstype1</options>"));
	assertTrue(xml.contains("<columns>id,name,short</columns>"));
	assertTrue(xml.contains("<name>Jan &amp; &lt;Novak&gt;</name>"));

	aScDatabase db = aScIntegration.readTimetableDatabaseFile(f);
	assertEquals("Jan & <Novak>", db.getTableRows(0)[0].getColumnValue(aScDatabase.COLUMN_NAME));
	assertEquals("Minnie", db.getTable(4).getRowByColumn(aScDatabase.COLUMN_ID, "P2").getColumnValue(aScDatabase.COLUMN_NAME));
	assertEquals(0, db.getTable(6).getSize());
	// The empty table still keeps the header codes it was given.
	assertArrayEquals(new int[] {16, 17, 18, 19}, db.getTable(6).getColumns());

	// the same source through the stream overload with a session, read by L2
	ByteArrayOutputStream os = new ByteArrayOutputStream();
	// The stream overload takes an explicit session; its output is read back as timetable data.
	aScIntegration.writeTimetableDatabaseFile(os, src, new aScSession());
	aScTimetableData td = aScIntegration.readTimetableFile(os.toByteArray());
	aScCard c = td.getCards()[0];
	assertEquals("Monday", c.getDay().getName());
	// The sample card is expected on Monday at period 3.
	assertEquals(3, c.getPeriod());
	assertEquals("Eva Kral", c.getTeachers()[1].getName());
	// This source's group lists P1,P2, so it has two students, unlike the fixture's one.
	assertEquals(2, c.getGroups()[0].getStudents().length);
	assertSame(td.getForms()[0], c.getGroups()[0].getForm());
	// Database ids survive the export and are read back through getDBId.
	assertEquals("R1", c.getClassrooms()[0].getDBId());
    }

    @Test
    public void writesTimetableExportWithMappedHeader() throws Exception
    {
	// Here the headers are column name strings, not int codes, and only five getters are given.
	aScDB_TimetableData data = new aScDB_TimetableData() {
		public Object[] aScDB_getStudents(aScSession s) { return new Object[] { new Object[] {"id", "formid", "name"}, new Object[] {"P1", "F1", "Mickey"} }; }
		public Object[] aScDB_getClassrooms(aScSession s) { return new Object[0]; }
		public Object[] aScDB_getSubjects(aScSession s) { return new Object[] { new Object[] {"ID", "Name", "Room", "ShortName"}, new Object[] {"S1", "Math", "R1", "M"} }; }
		public Object[] aScDB_getForms(aScSession s) { return new Object[] { new Object[] {"id", "name", "shortname"}, new Object[] {"F1", "5.A", "5a"} }; }
		public Object[] aScDB_getTeachers(aScSession s) { return new Object[] { new Object[] {"id", "name", "shortname"} }; }
	    };
	File f = tmp.newFile("timetable.xml");
	aScIntegration.writeTimetableFile(f, data);
	aScTimetableData td = aScIntegration.readTimetableFile(f);
	// a header name not mapped is left out
	assertEquals("M", td.getSubjects()[0].getShortName());
	assertEquals("5a", td.getForms()[0].getShortName());
	assertSame(td.getForms()[0], td.getStudents()[0].getForm());
	// A table holding only its header gives no teachers, and an empty array gives no classrooms.
	assertEquals(0, td.getTeachers().length);
	assertEquals(0, td.getClassrooms().length);
	// tables the data does not give come from defaultGetTable
	aScDatabase db = aScIntegration.readTimetableDatabaseFile(f);
	// An empty classrooms array leaves no classrooms table in the written file.
	assertNull(db.getTable(aScDatabase.TABLE_CLASSROOMS));
	assertNotNull(db.getTable(aScDatabase.TABLE_LESSONS));
    }

    @Test
    public void multiIdColumnMatchesWholeEntriesOnly() throws Exception
    {
	aScDatabase db = aScIntegration.readTimetableDatabaseFile(DB_XML.getBytes("UTF-8"));
	aScDatabase.aScTable cards = db.getTable(aScDatabase.TABLE_CARDS);
	// Ids match whole comma-separated entries: "T1" finds only card 0, "T12" finds both cards, and
	// "T" finds none.
	assertEquals(1, cards.getRowsByColumn(aScDatabase.COLUMN_TEACHER_IDS, "T1").length);
	assertEquals(2, cards.getRowsByColumn(aScDatabase.COLUMN_TEACHER_IDS, "T12").length);
	assertEquals(0, cards.getRowsByColumn(aScDatabase.COLUMN_TEACHER_IDS, "T").length);
	// An empty search value finds no row.
	assertNull(cards.getRowByColumn(aScDatabase.COLUMN_TEACHER_IDS, ""));
	// a column the table does not declare
	assertEquals(0, cards.getRowsByColumn(aScDatabase.COLUMN_CAPACITY, "1").length);
    }

    @Test
    public void periodLinksSpanDurationOnTheCardsDay() throws Exception
    {
	aScDatabase db = aScIntegration.readTimetableDatabaseFile(DB_XML.getBytes("UTF-8"));
	aScDatabase.aScTable.aScRow[] cards = db.getTableRows(aScDatabase.TABLE_CARDS);
	// Card 0 starts at period 2 and lasts 2 periods, so it links to the rows for periods 2 and 3
	// on day 1.
	aScDatabase.aScTable.aScRow[] span = cards[0].getLinkedRows(aScDatabase.COLUMN_PERIOD);
	assertEquals(2, span.length);
	assertEquals("2", span[0].getColumnValue(aScDatabase.COLUMN_PERIOD));
	assertEquals("3", span[1].getColumnValue(aScDatabase.COLUMN_PERIOD));
	// period 2 exists on both days; the card's day picks the row
	aScDatabase.aScTable.aScRow p = cards[1].getLinkedRow(aScDatabase.COLUMN_PERIOD);
	assertEquals("2", p.getColumnValue(aScDatabase.COLUMN_DAY));
	// Card 1 lasts 1 period, so it links to one row.
	assertEquals(1, cards[1].getLinkedRows(aScDatabase.COLUMN_PERIOD).length);
    }

    @Test
    public void exportRefusesInvalidOptions() throws Exception
    {
	// Each value is passed as a database-level option with no tables. The rejection must name the
	// bad value.
	String[] bad = {"bogus", "canadd,silent", ":x"};
	for (int i = 0; i < bad.length; i++) {
	    try {
		aScIntegration.writeTimetableDatabaseFile(new ByteArrayOutputStream(), source(new Hashtable(), new Object[] {bad[i]}));
		fail(bad[i]);
	    }
	    catch (IllegalArgumentException e) {
		assertTrue(e.getMessage().contains(bad[i]));
	    }
	}
	Hashtable t = new Hashtable();
	// In table-level options a valid entry does not save a later invalid one; only "nope" is
	// reported.
	t.put(0, new Object[] { new Object[] {"options", "customfield1:Age", "nope"}, new int[] {0} });
	try {
	    // Options are null here, so only the table's own options are checked.
	    aScIntegration.writeTimetableDatabaseFile(new ByteArrayOutputStream(), source(t, null));
	    fail();
	}
	catch (IllegalArgumentException e) {
	    assertEquals("Invalid option: nope", e.getMessage());
	}
    }

    @Test
    public void tableNamesArePluralAndSingular() throws Exception
    {
	// The internal table names are the plural element names that hold the rows.
	assertEquals("classes", aScDatabase.getInternalTableName(aScDatabase.TABLE_CLASSES));
	assertEquals("days", aScDatabase.getInternalTableName(aScDatabase.TABLE_DAYS));
	assertEquals("groupsubjectclasses", aScDatabase.getInternalTableName(aScDatabase.TABLE_GROUPSUBJECT_CLASS));
	// Here importtype is a child element rather than an attribute, and the rows use the singular
	// element name.
	aScDatabase db = aScIntegration.readTimetableDatabaseFile(
	    "<timetable><importtype>database</importtype><groupsubjectclasses><groupsubjectclass><id>1</id></groupsubjectclass></groupsubjectclasses></timetable>".getBytes());
	assertEquals(1, db.getTable(aScDatabase.TABLE_GROUPSUBJECT_CLASS).getSize());
	db = aScIntegration.readTimetableDatabaseFile(
	    "<timetable><importtype>database</importtype><classtimetables><classtimetable><id>1</id></classtimetable></classtimetables></timetable>".getBytes());
	assertEquals(1, db.getTable(aScDatabase.TABLE_CLASSTIMETABLE).getSize());
    }

    @Test
    public void refusesDocumentThatIsNotDatabaseExport() throws Exception
    {
	try {
	    // A document whose importtype is not database is refused with this exact message.
	    aScIntegration.readTimetableDatabaseFile(file("other.xml", "<timetable><importtype>timetable</importtype></timetable>"));
	    fail();
	}
	catch (IllegalArgumentException e) {
	    assertEquals("bad XML format for aSc Timetables database XML", e.getMessage());
	}
	try {
	    // A root other than timetable is refused even with importtype database; only the exception
	    // type is checked.
	    aScIntegration.readTimetableFile("<school><importtype>database</importtype></school>".getBytes());
	    fail();
	}
	catch (IllegalArgumentException e) {
	}
    }

    @Test(expected = IOException.class)
    public void malformedFileGivesIOException() throws Exception
    {
	// The unclosed importtype element makes the document not well-formed, which must surface as an
	// IOException.
	aScIntegration.readTimetableFile(file("bad.xml", "<timetable><importtype>database</timetable>"));
    }

    @Test
    public void attributeReadsLikeSubNode() throws Exception
    {
	aScDatabase db = aScIntegration.readTimetableDatabaseFile(DB_XML.getBytes("UTF-8"));
	aScDatabase.aScTable.aScRow[] t = db.getTableRows(aScDatabase.TABLE_TEACHERS);
	// T1's values come from attributes and T12's from child elements, yet both read through
	// getColumnValue.
	assertEquals("T1", t[0].getColumnValue(aScDatabase.COLUMN_ID));
	assertEquals("NOV", t[0].getColumnValue(aScDatabase.COLUMN_SHORTNAME));
	assertEquals("T12", t[1].getColumnValue(aScDatabase.COLUMN_ID));
    }
}
