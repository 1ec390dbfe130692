/*
 * Runs a variant of the integration test application that always asks for a login and accepts only
 * the fixed credentials shown in its welcome text. It supplies its own message texts. It rejects
 * an uploaded timetable in which a card has classes but no groups. For periods it serves a fixed
 * list of six rows, and it returns its own database options. Every other table falls through to
 * the inherited reply.
 */
package sk.sollaza.timetables.integration.test;

import java.util.Vector;

import javax.swing.UIManager;

import sk.sollaza.timetables.integration.aScDB_WebServerCallback;
import sk.sollaza.timetables.integration.aScDatabase;
import sk.sollaza.timetables.integration.aScSession;

public class aScIntegrationSivecoTest extends aScIntegrationTest
{
	public static void main(String[] args)
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		aScIntegrationSivecoTest app = new aScIntegrationSivecoTest();
		// Appends a suffix to the title set by the inherited constructor.
		app.setTitle(app.getTitle() + " SIVECO");
		app.setVisible(true);
		startWebServer(app);
	}

	public boolean aScDB_needsLogin(aScSession session) throws aScDB_WebServerCallback.ConnectionRefusedException
	{
		// A login is demanded for every session, and the declared ConnectionRefusedException is
		// never thrown here.
		return true;
	}

	/**
	 * Unknown message types return null. The refusal includes the caller's IP from the session.
	 */
	public String aScDB_message(aScSession session, int messageType)
	{
		switch (messageType)
		{
			case MESSAGE_WELCOME:
			{
				// The welcome text includes the user name and password that aScDB_checkLogin
				// accepts.
				return "Introduce\u0163i adresa serverului AeL.\nPute\u0163i copia aceast\u0103 adres\u0103 din Internet Explorer \u00een timp ce sunte\u0163i conectat la AeL.\nUsername: user\nPassword: password";
			}
			case MESSAGE_LOGIN_OK:
			{
				return "Password OK!";
			}
			case MESSAGE_LOGIN_ERROR:
			{
				return "Wrong password!";
			}
			case MESSAGE_UPLOAD_OK:
			{
				return "Upload OK!";
			}
			case MESSAGE_UPLOAD_ERROR:
			{
				return "Error uploading file!\nMay be there are some unlinked groups...";
			}
			case MESSAGE_DOWNLOAD_OK:
			{
				return "Download OK!";
			}
			case MESSAGE_DOWNLOAD_ERROR:
			{
				return "Download Error!";
			}
			case MESSAGE_NEW_OK:
			{
				return "New timetable OK!";
			}
			case MESSAGE_CONNECTION_REFUSED:
			{
				return "Siveco mesage: Connection from " + session.getIp() + " refused!";
			}
			default:
			{
				return null;
			}
		}
	}

	public boolean aScDB_checkLogin(aScSession session)
	{
		// Only the one fixed pair given in the welcome message is accepted.
		if (session.getUsername().equals("user") && session.getPassword().equals("password"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns false at the first card whose class ids are set while its group ids are empty. An
	 * empty card table passes.
	 */
	public boolean checkTimetable(aScDatabase timetable)
	{
		//checking if all cards of classes have groups specified
		aScDatabase.aScTable.aScRow[] cards = timetable.getTableRows(aScDatabase.TABLE_CARDS);
		for (int i = 0; i < cards.length; i++)
		{
			aScDatabase.aScTable.aScRow row = cards[i];
			// Because "".equals(null) is false, a null class id counts as set and a null group id
			// counts as filled. For example, class ids "3" with group ids "" fails, and "" with ""
			// passes.
			if (!"".equals(row.getColumnValue(aScDatabase.COLUMN_CLASS_IDS)) && "".equals(row.getColumnValue(aScDatabase.COLUMN_GROUP_IDS)))
			{
				return false;
			}
		}
		return true;
	}

	public Object[] aScDB_getTable(aScSession session, int table)
	{
		if (table == aScDatabase.TABLE_PERIODS)// fixed periods!
		{
			Vector result = new Vector();
			result.add(new Object[] {"options"});
			// Each of the six rows below follows this column order: id, an empty period value,
			// start time, end time.
			result.add(new int[] {aScDatabase.COLUMN_ID, aScDatabase.COLUMN_PERIOD, aScDatabase.COLUMN_START_TIME, aScDatabase.COLUMN_END_TIME});
			result.add(new Object[] {"1", "", "08:00", "08:50"});
			result.add(new Object[] {"11", "", "09:00", "09:50"});
			result.add(new Object[] {"15", "", "10:00", "10:50"});
			result.add(new Object[] {"120", "", "11:00", "11:50"});
			result.add(new Object[] {"145", "", "12:00", "12:50"});
			result.add(new Object[] {"500", "", "13:00", "13:50"});
			return result.toArray();
		}
		// Every table except the periods uses the inherited reply.
		return super.aScDB_getTable(session, table);
	}

	public Object[] aScDB_getDatabaseOptions(aScSession session)
	{
		// Returned unchanged for every session; one entry is a colon-separated prefix string, the
		// other a bare option.
		return new Object[] {
			"idprefix:Siveco",
			"groupstype1"
		};
	}
}
