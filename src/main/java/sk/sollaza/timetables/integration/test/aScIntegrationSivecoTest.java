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
		app.setTitle(app.getTitle() + " SIVECO");
		app.setVisible(true);
		startWebServer(app);
	}

	public boolean aScDB_needsLogin(aScSession session) throws aScDB_WebServerCallback.ConnectionRefusedException
	{
		// Login is required for every session.
		return true;
	}

	/**
	 * Unknown message types return null. Type 9 includes the caller's IP from the session.
	 */
	public String aScDB_message(aScSession session, int messageType)
	{
		switch (messageType)
		{
			case 1:
			{
				return "Introduce\u0163i adresa serverului AeL.\nPute\u0163i copia aceast\u0103 adres\u0103 din Internet Explorer \u00een timp ce sunte\u0163i conectat la AeL.\nUsername: user\nPassword: password";
			}
			case 2:
			{
				return "Password OK!";
			}
			case 3:
			{
				return "Wrong password!";
			}
			case 4:
			{
				return "Upload OK!";
			}
			case 5:
			{
				return "Error uploading file!\nMay be there are some unlinked groups...";
			}
			case 6:
			{
				return "Download OK!";
			}
			case 7:
			{
				return "Download Error!";
			}
			case 8:
			{
				return "New timetable OK!";
			}
			case 9:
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
		// Only the one fixed pair given in message 1 is accepted.
		if (session.getUsername().equals("user") && session.getPassword().equals("password"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean checkTimetable(aScDatabase timetable)
	{
		//checking if all cards have a classroom specified
		aScDatabase.aScTable.aScRow[] cards = timetable.getTableRows(5);
		for (int i = 0; i < cards.length; i++)
		{
			aScDatabase.aScTable.aScRow row = cards[i];
			if (!"".equals(row.getColumnValue(8)) && "".equals(row.getColumnValue(22)))
			{
				return false;
			}
		}
		return true;
	}

	public Object[] aScDB_getTable(aScSession session, int table)
	{
		// Each data row has four strings, one per entry in the int array. There are six rows of 50
		// minutes each, starting on the hour from 08:00, so the last is 13:00 to 13:50. Their ids
		// are not consecutive.
		if (table == 6)// fixed periods!
		{
			Vector result = new Vector();
			result.add(new Object[] {"options"});
			result.add(new int[] {0, 19, 16, 17});
			result.add(new Object[] {"1", "", "08:00", "08:50"});
			result.add(new Object[] {"11", "", "09:00", "09:50"});
			result.add(new Object[] {"15", "", "10:00", "10:50"});
			result.add(new Object[] {"120", "", "11:00", "11:50"});
			result.add(new Object[] {"145", "", "12:00", "12:50"});
			result.add(new Object[] {"500", "", "13:00", "13:50"});
			return result.toArray();
		}
		// Every table except 6 uses the inherited reply.
		return super.aScDB_getTable(session, table);
	}

	public Object[] aScDB_getDatabaseOptions(aScSession session)
	{
		// The first option carries a value after the colon, and the second is a bare flag.
		return new Object[] {
			"idprefix:Siveco",
			"groupstype1"
		};
	}
}
