package sk.sollaza.timetables.integration;

import java.util.Vector;

public interface aScDB_WebServerCallback 
{
	
	/**
	 * Nested in an interface, so it is implicitly public and static. Of the methods here, only
	 * aScDB_needsLogin declares it.
	 */
	public class ConnectionRefusedException extends Exception
	{
		public ConnectionRefusedException()
		{
			// The message is empty, so callers must tell a refusal apart by the exception type.
			super("");
		}
	}
	
	/**
	 * Distinct ids 1 to 9 passed as messageId to aScDB_message. Renumbering one changes which text
	 * existing callers receive.
	 */
	public static final int MESSAGE_WELCOME = 1;
	public static final int MESSAGE_LOGIN_OK = 2;
	public static final int MESSAGE_LOGIN_ERROR = 3;
	public static final int MESSAGE_UPLOAD_OK = 4;
	public static final int MESSAGE_UPLOAD_ERROR = 5;
	public static final int MESSAGE_DOWNLOAD_OK = 6;
	public static final int MESSAGE_DOWNLOAD_ERROR = 7;
	public static final int MESSAGE_NEW_OK = 8;
	public static final int MESSAGE_CONNECTION_REFUSED = 9;
	

	/** Return a message based on selected MESSAGE_x id */
	public String aScDB_message(aScSession session, int messageId);
	
	/** Ask if user login should be carried out. */
	public boolean aScDB_needsLogin(aScSession session)  throws ConnectionRefusedException;
	
	/** Ask user for login details. Return true if login was successful. */
	public boolean aScDB_checkLogin(aScSession session); 
	
	/** Provide a vector of timetables to be listed to the user. */
	public Vector aScDB_listTimetables(aScSession session); 
	
	/** Ask the user for name of timetable. Return null if upload should not proceed. */
	public String aScDB_timetableName(aScSession session, String oldname);
	
	/** Ask the user for name of a new timetable. Return null if upload should not proceed. */
	public String aScDB_newTimetable(aScSession session, String oldname);

	/** Upload selected file to the server. Return true if upload was successful. */
	public boolean aScDB_upload(aScSession session, String timetableId, String fileName, byte[] contents);
	
	/** Download file from the server. */
	public byte[] aScDB_download(aScSession session, String timetableId, String fileLabel);

	

}
