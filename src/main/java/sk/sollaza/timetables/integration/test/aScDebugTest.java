package sk.sollaza.timetables.integration.test;

import java.util.Vector;

import javax.swing.UIManager;

import sk.sollaza.timetables.integration.aScIntegration;
import sk.sollaza.timetables.integration.aScSession;

public class aScDebugTest extends aScIntegrationTest
{
	/**
	 * Tables 0 to 3 share one reply, 7 and 4 share another, and 6 has its own. Every other table
	 * falls back to the default. Each reply is a name list followed by an int array.
	 */
	public Object[] aScDB_getTable(aScSession session, int table)
	{
		switch (table)
		{
			case 0:
			{
				Vector result = new Vector();
				result.add(new Object[] {"options", "canadd", "silent"});
				result.add(new int[] {0, 3, 4});
				return result.toArray();
			}
			case 1:
			{
				Vector result = new Vector();
				result.add(new Object[] {"options", "canadd", "silent"});
				result.add(new int[] {0, 3, 4});
				return result.toArray();
			}
			case 2:
			{
				Vector result = new Vector();
				result.add(new Object[] {"options", "canadd", "silent"});
				result.add(new int[] {0, 3, 4});
				return result.toArray();
			}
			case 3:
			{
				Vector result = new Vector();
				result.add(new Object[] {"options", "canadd", "silent"});
				result.add(new int[] {0, 3, 4});
				return result.toArray();
			}
			case 7:
			{
				Vector result = new Vector();
				result.add(new Object[] {"options", "canadd", "silent"});
				result.add(new int[] {0, 7, 3});
				return result.toArray();
			}
			case 4:
			{
				Vector result = new Vector();
				result.add(new Object[] {"options", "canadd", "silent"});
				result.add(new int[] {0, 7, 3});
				return result.toArray();
			}
			case 6:
			{
				Vector result = new Vector();
				result.add(new Object[] {"options", "canadd", "silent"});
				result.add(new int[] {19, 16, 17});
				return result.toArray();
			}
		}
		return aScIntegration.defaultGetTable(table);
	}

	public static void main(String[] args)
	{
		try
		{
			// A look-and-feel failure is only printed, and the window still opens.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		aScDebugTest app = new aScDebugTest();
		app.setTitle(app.getClass().toString());
		app.setVisible(true);
		// The server starts after the window is shown, so the window is already visible when it
		// runs.
		startWebServer(app);
	}
}
