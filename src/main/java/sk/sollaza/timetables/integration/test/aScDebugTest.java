/*
 * Runs a debug variant of the integration test application that replaces the table replies for
 * teachers, classes, subjects, classrooms, groups, students and periods. Each of those replies
 * holds only column layouts and no data rows. main sets the system look and feel, shows the window
 * titled with the class name, then starts the web server with this instance as the handler.
 */
package sk.sollaza.timetables.integration.test;

import java.util.Vector;

import javax.swing.UIManager;

import sk.sollaza.timetables.integration.aScDatabase;
import sk.sollaza.timetables.integration.aScIntegration;
import sk.sollaza.timetables.integration.aScSession;

public class aScDebugTest extends aScIntegrationTest
{
	/**
	 * Teachers, classes, subjects and classrooms share one reply, groups and students another, and
	 * periods have their own. Every other table falls back to the default. Each reply is a name
	 * list followed by an int array.
	 */
	public Object[] aScDB_getTable(aScSession session, int table)
	{
		switch (table)
		{
			case aScDatabase.TABLE_TEACHERS:
			{
				Vector result = new Vector();
				// The reply becomes a two-element Object array, the option names and the column
				// ids. No row arrays follow, so only the layout is sent.
				result.add(new Object[] {"options", "canadd", "silent"});
				result.add(new int[] {aScDatabase.COLUMN_ID, aScDatabase.COLUMN_NAME, aScDatabase.COLUMN_SHORTNAME});
				return result.toArray();
			}
			case aScDatabase.TABLE_CLASSES:
			{
				Vector result = new Vector();
				result.add(new Object[] {"options", "canadd", "silent"});
				result.add(new int[] {aScDatabase.COLUMN_ID, aScDatabase.COLUMN_NAME, aScDatabase.COLUMN_SHORTNAME});
				return result.toArray();
			}
			case aScDatabase.TABLE_SUBJECTS:
			{
				Vector result = new Vector();
				result.add(new Object[] {"options", "canadd", "silent"});
				result.add(new int[] {aScDatabase.COLUMN_ID, aScDatabase.COLUMN_NAME, aScDatabase.COLUMN_SHORTNAME});
				return result.toArray();
			}
			case aScDatabase.TABLE_CLASSROOMS:
			{
				Vector result = new Vector();
				result.add(new Object[] {"options", "canadd", "silent"});
				result.add(new int[] {aScDatabase.COLUMN_ID, aScDatabase.COLUMN_NAME, aScDatabase.COLUMN_SHORTNAME});
				return result.toArray();
			}
			case aScDatabase.TABLE_GROUPS:
			{
				Vector result = new Vector();
				result.add(new Object[] {"options", "canadd", "silent"});
				// Groups and students put the class id second, in place of a short name.
				result.add(new int[] {aScDatabase.COLUMN_ID, aScDatabase.COLUMN_CLASS_ID, aScDatabase.COLUMN_NAME});
				return result.toArray();
			}
			case aScDatabase.TABLE_STUDENTS:
			{
				Vector result = new Vector();
				result.add(new Object[] {"options", "canadd", "silent"});
				result.add(new int[] {aScDatabase.COLUMN_ID, aScDatabase.COLUMN_CLASS_ID, aScDatabase.COLUMN_NAME});
				return result.toArray();
			}
			case aScDatabase.TABLE_PERIODS:
			{
				Vector result = new Vector();
				result.add(new Object[] {"options", "canadd", "silent"});
				// The period layout has no id column, unlike the fixed period reply that lists id
				// first.
				result.add(new int[] {aScDatabase.COLUMN_PERIOD, aScDatabase.COLUMN_START_TIME, aScDatabase.COLUMN_END_TIME});
				return result.toArray();
			}
		}
		// Every table without a case above, cards and days included, gets the default reply.
		return aScIntegration.defaultGetTable(table);
	}

	public static void main(String[] args)
	{
		try
		{
			// A look-and-feel failure is only printed, and the window still opens with the default
			// look.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		aScDebugTest app = new aScDebugTest();
		// Class.toString gives "class " followed by the fully qualified name.
		app.setTitle(app.getClass().toString());
		app.setVisible(true);
		// The web server starts only after the window is shown.
		startWebServer(app);
	}
}
