package sk.sollaza.timetables.integration;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sk.sollaza.xml.XMLNode;

/**
 * aSc Timetables Integration SDK core class.
 */
public class aScIntegration
{
/**
 * Only static members; no instances are created.
 */
private aScIntegration()
{
}

/**
 * Reads data and timetables from native aSc Timetables XML timetable file.
 * @param f  file contains timetable
 * @return a aSc Timetables data holder.
 * @throws IOException   if I/O operation fails
 */
public static aScTimetableData readTimetableFile(File f)
    throws IOException
{
    // Opening or parsing failures propagate as IOException; the stream overload closes the file in
    // every case.
    BufferedInputStream is = new BufferedInputStream(
            new FileInputStream(f));

    return readTimetableFile(is);
}

/**
 * Reads data and timetables from native aSc Timetables XML timetable database file.
 * @param f  file contains timetable database
 * @return a aSc Timetables data holder.
 * @throws IOException   if I/O operation fails
 */
public static aScDatabase readTimetableDatabaseFile(File f)
    throws IOException
{
    BufferedInputStream is = new BufferedInputStream(
            new FileInputStream(f));

    return readTimetableDatabaseFile(is);
}

/**
 * Reads data and timetables from native aSc Timetables XML timetable file.
 * @param is  readable stream
 * @return a aSc Timetables data holder.
 * @throws IOException   if I/O operation fails
 */
private static aScTimetableData readTimetableFile(InputStream is)
    throws IOException
{
    aScDatabase db;
    try {
        // The whole XML document is parsed before the stream is closed.
        db = new aScDatabase(XMLNode.read(is));
    }
    finally {
        // Closed in finally so the file handle is released even when parsing throws.
        is.close();
    }

    // Built only after the stream is closed, so the data holder works from the parsed database
    // alone.
    return new aScTimetableData(db);
}

/**
 * Reads data and timetables from native aSc Timetables XML timetable database file.
 * @param is  readable stream
 * @return a aSc Timetables data holder.
 * @throws IOException   if I/O operation fails
 */
private static aScDatabase readTimetableDatabaseFile(InputStream is)
    throws IOException
{
    aScDatabase db;
    try {
        db = new aScDatabase(XMLNode.read(is));
    }
    finally {
        is.close();
    }

    return db;
}

/**
 * Reads data and timetables from native aSc Timetables XML timetable file.
 * @param data file data
 * @return a aSc Timetables data holder.
 */
public static aScTimetableData readTimetableFile(byte[] data)
{
    // Any failure, including I/O, is printed and turned into IllegalArgumentException, so callers
    // need not catch IOException.
    try {
	return readTimetableFile(new ByteArrayInputStream(data));
    }
    catch( Exception e ) {
	e.printStackTrace();
    }
    throw new IllegalArgumentException( data.toString() );
}

/**
 * Reads data and timetables from native aSc Timetables XML timetable database file.
 * @param data file data
 * @return a aSc Timetables data holder.
 */
public static aScDatabase readTimetableDatabaseFile(byte[] data)
{
    try {
	return readTimetableDatabaseFile(new ByteArrayInputStream(data));
    }
    catch( Exception e ) {
	e.printStackTrace();
    }
    throw new IllegalArgumentException( data.toString() );
}


/**
 * Stores timetable data to file in native aSc Timetables XML timetable format.
 * @param f    output file
 * @param d    timetable data
 * @throws IOException   if I/O operation fails
 */
public static void writeTimetableFile(File f, aScDB_TimetableData d)
    throws IOException
{
    BufferedOutputStream os = new BufferedOutputStream(
            new FileOutputStream(f));
    try {
	// A fresh default session is marked logged and connected, with every string field empty.
	buildExportXML(d, new aScSession()).write(os, "PLAIN");
    }
    finally {
	os.close();
    }
}

/**
 * Stores database data to file in native aSc Timetables XML timetable database format.
 * @param f    output file
 * @param d    timetable database
 * @throws IOException   if I/O operation fails
 */
public static void writeTimetableDatabaseFile(File f, aScDB_Database d)
    throws IOException
{
    BufferedOutputStream os = new BufferedOutputStream(
            new FileOutputStream(f));
    try {
	buildExportXML(d, new aScSession()).write(os, "PLAIN");
    }
    finally {
	os.close();
    }
}

/**
 * Stores timetable data to file in native aSc Timetables XML timetable format.
 * @param f    output file
 * @param d    timetable data
 * @param s    session
 * @throws IOException   if I/O operation fails
 */
public static void writeTimetableFile(File f, aScDB_TimetableData d, aScSession s)
    throws IOException
{
    BufferedOutputStream os = new BufferedOutputStream(
            new FileOutputStream(f));
    try {
	buildExportXML(d, s).write(os, "PLAIN");
    }
    finally {
	os.close();
    }
}

/**
 * Stores database data to file in native aSc Timetables XML timetable database format.
 * @param f    output file
 * @param d    database data
 * @param s    session
 * @throws IOException   if I/O operation fails
 */
public static void writeTimetableDatabaseFile(File f, aScDB_Database d, aScSession s)
    throws IOException
{
    BufferedOutputStream os = new BufferedOutputStream(
            new FileOutputStream(f));
    try {
	buildExportXML(d, s).write(os, "PLAIN");
    }
    finally {
	os.close();
    }
}

/**
 * Stores timetable data to output stream in native aSc Timetables XML timetable format.
 * @param os    output stream
 * @param d     timetable data
 * @param s     session
 * @throws IOException   if I/O operation fails
 */
public static void writeTimetableFile(OutputStream os, aScDB_TimetableData d, aScSession s)
    throws IOException
{
    // The stream overloads never close os; the caller owns it.
    buildExportXML(d, s).write(os, "PLAIN");
}

/**
 * Stores data to output stream in native aSc Timetables XML timetable database format.
 * @param os    output stream
 * @param d     database data
 * @param s     session
 * @throws IOException   if I/O operation fails
 */
public static void writeTimetableDatabaseFile(OutputStream os, aScDB_Database d, aScSession s)
    throws IOException
{
    buildExportXML(d, s).write(os, "PLAIN");
}

/**
 * Stores timetable data to output stream in native aSc Timetables XML timetable format, session not given.
 * @param os    output stream
 * @param d     timetable data
 * @throws IOException   if I/O operation fails
 */
public static void writeTimetableFile(OutputStream os, aScDB_TimetableData d)
    throws IOException
{
    buildExportXML(d, new aScSession()).write(os, "PLAIN");
}

/**
 * Stores data to output stream in native aSc Timetables XML timetable database format, sesssion not given.
 * @param os    output stream
 * @param d     database data
 * @throws IOException   if I/O operation fails
 */
public static void writeTimetableDatabaseFile(OutputStream os, aScDB_Database d)
    throws IOException
{
    buildExportXML(d, new aScSession()).write(os, "PLAIN");
}

/**
 * Builds the export document: one element per table the source returns, then one options element,
 * one columns element and one element per data row.
 */
static XMLNode buildExportXML(aScDB_Database dt, aScSession as)
{
    XMLNode tt = new XMLNode("timetable");
    tt.setPreserveSpaces(false);
    // Marks the document as a database import.
    tt.addSubNode("importtype",-1).setString("database");


    {
	// Database-level options are joined with commas into one options element. A null or empty
	// array adds no element.
	Object[] tbl = dt.aScDB_getDatabaseOptions(as);
	if( tbl != null ) {
	    StringBuffer sb = new StringBuffer();
	    for( int i = 0; i < tbl.length; i++ ) {
		// Each option is checked first because the comma is the separator and must not appear
		// inside an option.
		if( !isValidOption( tbl[i].toString() ) )
		    throw new IllegalArgumentException( "Invalid option: "+tbl[i] );
		if( sb.length() != 0 )
		    sb.append(',');
		sb.append(tbl[i]);
	    }
	    if( sb.length() != 0 ) 
		tt.addSubNode("options").setString(sb.toString());
	}
    }

    // Table codes are requested in order. Tables the source returns as null are left out.
    for( int t = 0; t < aScDatabase.TABLE_MAX; t++ ) {
	Object[] tbl = dt.aScDB_getTable(as, t);
	if( tbl == null )
	    continue;

	// The table element uses the plural of the row element name.
	XMLNode tn = tt.addSubNode(aScDatabase.plural(aScDatabase.nativeTableRowNames[t]));
	tn.setExpand(true);
	
	// optional leading options row, then column codes, then data rows
	int j = 0;
	// Layout: an optional Object[] options row, then an int[] of column codes, then data rows.
	if( tbl[j] instanceof Object[] ) {
	    Object[] a = (Object[])tbl[j++];
	    // The options row must start with the literal "options"; only the entries after it are
	    // options.
	    if( !a[0].equals("options") )
		throw new IllegalArgumentException();
	    StringBuffer sb = new StringBuffer();
	    for( int i = 1; i < a.length; i++ ) {
		if( !isValidOption( a[i].toString() ) )
		    throw new IllegalArgumentException( "Invalid option: "+a[i] );
		if( sb.length() != 0 )
		    sb.append(',');
		sb.append(a[i]);
	    }
	    if( sb.length() != 0 ) 
		tn.addSubNode("options").setString(sb.toString());
	}
	// The column-code array is required and must come next, or the cast fails.
	int[] idx = (int[])tbl[j++];
	
	StringBuffer sb = new StringBuffer();
	for( int i = 0; i < idx.length; i++ ) {
	    // a code below 0 (a header name convert does not know) is left out
	    if( idx[i] < 0 )
		continue;
	    if( sb.length() != 0 )
		sb.append(',');
	    // Each code indexes nativeColumnNames. For example, codes {0, 3, 4} produce three names
	    // separated by commas.
	    sb.append(aScDatabase.nativeColumnNames[idx[i]]);
	}
	tn.addSubNode("columns").setString(sb.toString());
	
	// Cell i of each row is written under column idx[i]. A row needs at least idx.length cells,
	// and extra cells are ignored.
	for( ; j < tbl.length; j++ ) {
	    Object[] a = (Object[])tbl[j];
	    XMLNode r = tn.addSubNode(aScDatabase.nativeTableRowNames[t]);

	    for( int i = 0; i < idx.length; i++ )
		if( idx[i] >= 0 )
		    r.addSubNode(aScDatabase.nativeColumnNames[idx[i]]).setString(a[i].toString());
	}
    }

    return tt;
}

/**
 * An option is valid if it matches exactly, or if the part up to and including its first ':'
 * matches. For example, "abc:7" is looked up as "abc:".
 */
private static boolean isValidOption(String s)
{
    if( s.indexOf(',') >= 0 )
	return false;
    if( aScDatabase.options.contains(s) )
	return true;
    int i = s.indexOf(':');
    // With i > 0, a leading colon never passes the prefix check.
    if( i > 0 && aScDatabase.options.contains( s.substring(0, i+1) ) )
	return true;
    return false;
}

static XMLNode buildExportXML(aScDB_TimetableData dt, aScSession as)
{
    // Timetable data is exported through the same database adapter the web server uses.
    return buildExportXML( convert(dt), as );
}


private static int webServerPort = 80;
private static boolean webServerServletsMode = false;
/**
 * Starts embedded HTTP AutoTimetable server, in default TCP listening port <code>80</code>
 * if not set otherwize.
 * <br>If used in pure web-server (non servlet) mode this method
 * creates new thread.
 * @throws IOException if I/O error occurs.
 */
public static void startWebServer()
    throws IOException
{
    // The class lock serializes start, stop and isWebServerRunning.
    synchronized( aScIntegration.class ) {
	// Starting again replaces any running server.
	stopWebServer();
	if( webServerServletsMode ) {
	    Class c;
	    try {
		// Loaded by name at run time; if that fails, no server is left and a RuntimeException is
		// thrown.
		c = Class.forName("sk.sollaza.timetables.integration.WebServerServlets");
		webServer = (WebServer)c.newInstance();
	    }
	    catch( Exception ex ) { 
		webServer = null;
		ex.printStackTrace();
		throw new RuntimeException("Error initializing server, "+
			   "see console for details" );
	    }
	}
	else {
	    webServer = new WebServer();
	    // The port is applied only in standalone mode.
	    webServer.port = webServerPort;
	}
	
	// The database and callback are handed to the new server here, at start time.
	webServer.data = webServerDatabase;
	webServer.callback = webServerCallback;
	// In servlet mode no listener is started; requests come in through handleServletRequest.
	if( !webServerServletsMode )
	    webServer.startServer();
    }
}

/**
 * Stops previously started embedded HTTP AutoTimetable server.
 */
public static void stopWebServer()
{
    synchronized( aScIntegration.class ) {
    if( webServer != null )
	webServer.interrupt();
    // Cleared so that isWebServerRunning reports false and a later start creates a new server.
    webServer = null;
    }
}

/**
 * Sets callback interface for embedded HTTP AutoTimetable server.
 * <br>Must be set BEFORE server start.
 */
public static void setWebServerCallback( aScDB_WebServerCallback callback )
{
    aScIntegration.webServerCallback = callback;
}

/**
 * Sets TCP listening port.
 * <br>Must be set BEFORE server start.
 */
public static void setWebServerPort( int port )
{
    aScIntegration.webServerPort = port;
}

/**
 * Sets database to be serves by embedded http AuitoTimetable server.
 * <br>Database content can be swithed while server is running.
 */
public static void setWebServerDatabase( aScDB_Database db )
{
    synchronized( aScIntegration.class ) {
    webServerDatabase = db;
    // a running server serves the new content at once
    if( webServer != null )
	webServer.data = db;
    }
}

/**
 * Wraps timetable data as a database; tables not provided by the
 * timetable data fall back to {@link #defaultGetTable(int)}.
 */
static aScDB_Database convert(final aScDB_TimetableData dt)
{
    // Teachers, forms, subjects, classrooms and students come from the timetable data with the header row remapped; all other codes fall
    // back to defaultGetTable.
    return new aScDB_Database() {
	    public Object[] aScDB_getTable(aScSession as, int code)
	    {
		Object[] m = null;
		switch( code ) {
		case aScDatabase.TABLE_TEACHERS:
		    m = dt.aScDB_getTeachers(as);
		    break;
		case aScDatabase.TABLE_CLASSES:
		    m = dt.aScDB_getForms(as);
		    break;
		case aScDatabase.TABLE_SUBJECTS:
		    m = dt.aScDB_getSubjects(as);
		    break;
		case aScDatabase.TABLE_CLASSROOMS:
		    m = dt.aScDB_getClassrooms(as);
		    break;
		case aScDatabase.TABLE_STUDENTS:
		    m = dt.aScDB_getStudents(as);
		    break;
		default:
		    return defaultGetTable(code);		    
		}
		// An empty array becomes null, so the export skips that table.
		if( m.length < 1 )
		    return null;
		
		Object[] out = new Object[m.length];
		
		// first row holds column names, mapped here to native column codes
		Object[] m0 = (Object[])m[0];
		int[] indexes = new int[m0.length];
		
		for( int i = 0; i < indexes.length; i++ ) {
		    int idx = -1;
		    String s = m0[i].toString().toLowerCase();
		    if( s.equals("id") )
			idx = aScDatabase.COLUMN_ID;
		    if( s.equals("name") )
			idx = aScDatabase.COLUMN_NAME;
		    if( s.equals("shortname") )
			idx = aScDatabase.COLUMN_SHORTNAME;
		    if( s.equals("formid") )
			idx = aScDatabase.COLUMN_CLASS_ID;
		    indexes[i] = idx;
		}
		// The header is replaced by the codes; data rows are copied over as the same references.
		out[0] = indexes;
		for( int i = 1; i < out.length; i++ )
		    out[i] = m[i];
		return out;
	    }
	    
	    public Object[] aScDB_getDatabaseOptions(aScSession s)
	    {
		// An empty array, so the export writes no top-level options element.
		return new Object[0];
	    }
	};
}

/**
 * Sets timetable to be serves by embedded http AuitoTimetable server.
 * <br>Timetable content can be swithed while server is running.
 */
public static void setWebServerTimetableData( aScDB_TimetableData db )
{
    // A new adapter wraps the given data on each call.
    setWebServerDatabase( convert(db) );
}

/**
 * Passes a servlet request to the running web server.
 * @param req  servlet request
 * @param res  servlet response
 * @throws IOException if IO error occurs
 */
public static void handleServletRequest( Object req, Object res )
    throws IOException
{
    // Fails fast when no server has been started.
    if( webServer == null )
	throw new IllegalStateException( "Web server is not started" );
    webServer.handleServletRequest( req, res );
}

/**
 * If servlets mode is set.
 * @return if it is servlet mode.
 */
public static boolean isWebServerServletsMode()
{
    return webServerServletsMode;
}

/**
 * Sets of not servlets mode is used.
 * If used in non-servlet mode creates new thread for embedded server.
 * @param mode
 */
public static void setWebServerServletsMode(boolean mode)
{
    webServerServletsMode = mode;
}

/**
 * Gets whether is any web server running in this Virtual Machine.
 * @return <code>true</code> if running server present.
 * @see #startWebServer()
 * @see #stopWebServer()
 */
public static boolean isWebServerRunning()
{
    synchronized( aScIntegration.class ) {
    return webServer != null;
    }
}

/**
 * Gets TCP listening port.
 */
public static int getWebServerPort()
{
    return webServerPort;
}

/**
 * Returns integration API version as all aSc Timetables formats.
 * This version is compiled with this class and not readed from file.
 */
public static String apiVersion()
{
    return "2008.2.0";
}

static int internalApiVersion = 2;

private static WebServer webServer;
private static aScDB_WebServerCallback webServerCallback;
private static aScDB_Database webServerDatabase;


/**
 * Returns an options row ("canadd", "silent") and column codes, with no data rows. Tables without
 * a case, such as schoolyears, return null and are skipped in the export.
 */
public static Object[] defaultGetTable( int tableCode )
{
    switch( tableCode ) {
    case aScDatabase.TABLE_TEACHERS:
	return new Object[] { 
	    new Object[] { "options", "canadd", "silent" },
	    new int[] { aScDatabase.COLUMN_ID, aScDatabase.COLUMN_NAME,
		aScDatabase.COLUMN_SHORTNAME, aScDatabase.COLUMN_SUBJECT_IDS }
	};

    case aScDatabase.TABLE_CLASSES:
	return new Object[] { 
	    new Object[] { "options", "canadd", "silent" },
	    new int[] { aScDatabase.COLUMN_ID, aScDatabase.COLUMN_NAME,
		aScDatabase.COLUMN_SHORTNAME, aScDatabase.COLUMN_CLASSROOM_IDS,
		aScDatabase.COLUMN_TEACHER_ID }
	};

    case aScDatabase.TABLE_SUBJECTS:
	return new Object[] { 
	    new Object[] { "options", "canadd", "silent" },
	    new int[] { aScDatabase.COLUMN_ID, aScDatabase.COLUMN_NAME,
		aScDatabase.COLUMN_SHORTNAME }
	};

    case aScDatabase.TABLE_CLASSROOMS:
	return new Object[] { 
	    new Object[] { "options", "canadd", "silent" },
	    new int[] { aScDatabase.COLUMN_ID, aScDatabase.COLUMN_NAME,
		aScDatabase.COLUMN_SHORTNAME }
	};

    case aScDatabase.TABLE_STUDENTS:
	return new Object[] { 
	    new Object[] { "options", "canadd", "silent" },
	    new int[] { aScDatabase.COLUMN_ID, aScDatabase.COLUMN_NAME,
		aScDatabase.COLUMN_CLASS_ID }
	};

    case aScDatabase.TABLE_CARDS:
	return new Object[] { 
	    new Object[] { "options", "canadd", "silent" },
	    new int[] { aScDatabase.COLUMN_SUBJECT_ID, aScDatabase.COLUMN_CLASS_IDS,
		aScDatabase.COLUMN_TEACHER_IDS, aScDatabase.COLUMN_GROUP_IDS,
		aScDatabase.COLUMN_CLASSROOM_IDS, aScDatabase.COLUMN_STUDENT_IDS,
		aScDatabase.COLUMN_DAY, aScDatabase.COLUMN_PERIOD,
		aScDatabase.COLUMN_DURATION_PERIODS, aScDatabase.COLUMN_WEEKS }
	};

    case aScDatabase.TABLE_PERIODS:
	return new Object[] { 
	    new Object[] { "options", "canadd", "silent" },
	    new int[] { aScDatabase.COLUMN_DAY, aScDatabase.COLUMN_PERIOD,
		aScDatabase.COLUMN_START_TIME, aScDatabase.COLUMN_END_TIME }
	};

    case aScDatabase.TABLE_GROUPS:
	return new Object[] { 
	    new Object[] { "options", "canadd", "silent" },
	    new int[] { aScDatabase.COLUMN_ID, aScDatabase.COLUMN_CLASS_ID, aScDatabase.COLUMN_NAME,
		aScDatabase.COLUMN_ENTIRE_CLASS, aScDatabase.COLUMN_STUDENT_IDS }
	};

    case aScDatabase.TABLE_DAYS:
	return new Object[] { 
	    new Object[] { "options", "canadd", "silent" },
	    new int[] { aScDatabase.COLUMN_DAY, aScDatabase.COLUMN_NAME,
		aScDatabase.COLUMN_SHORTNAME }
	};

    case aScDatabase.TABLE_LESSONS:
	return new Object[] { 
	    new Object[] { "options", "canadd", "silent" },
	    new int[] { aScDatabase.COLUMN_SUBJECT_ID, aScDatabase.COLUMN_PERIODSPERWEEK,
		aScDatabase.COLUMN_PERIODSPERCARD, aScDatabase.COLUMN_CLASS_IDS,
		aScDatabase.COLUMN_TEACHER_IDS, aScDatabase.COLUMN_GROUP_IDS,
		aScDatabase.COLUMN_CLASSROOM_IDS, aScDatabase.COLUMN_STUDENT_IDS,
		aScDatabase.COLUMN_WEEKS }
	};

    default:
	return null;
    }
}

}
