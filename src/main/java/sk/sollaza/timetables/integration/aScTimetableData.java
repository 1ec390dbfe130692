package sk.sollaza.timetables.integration;

import java.lang.reflect.Array;
import java.util.Hashtable;

/**
 * Wraps each database row in a typed object and keeps the row-to-object map that every getter here
 * reads from.
 */
public class aScTimetableData
{
	final aScDatabase db;
	/**
	 * Keyed by row object, so a lookup only succeeds with a row from db itself. Getters leave null
	 * in place of rows that have no wrapper.
	 */
	final Hashtable row2object = new Hashtable();

	public aScTimetableData(aScDatabase database)
	{
		db = database;
		// forms
		aScDatabase.aScTable.aScRow[] rows = db.getTableRows(1);
		for (int i = 0; i < rows.length; i++)
		{
			aScDatabase.aScTable.aScRow row = rows[i];
			row2object.put(row, new aScForm(this, row));
		}
		// groups
		rows = db.getTableRows(7);
		for (int i = 0; i < rows.length; i++)
		{
			aScDatabase.aScTable.aScRow row = rows[i];
			row2object.put(row, new aScGroup(this, row));
		}
		// students
		rows = db.getTableRows(4);
		for (int i = 0; i < rows.length; i++)
		{
			aScDatabase.aScTable.aScRow row = rows[i];
			row2object.put(row, new aScStudent(this, row));
		}
		// subjects
		rows = db.getTableRows(2);
		for (int i = 0; i < rows.length; i++)
		{
			aScDatabase.aScTable.aScRow row = rows[i];
			row2object.put(row, new aScSubject(this, row));
		}
		// teachers
		rows = db.getTableRows(0);
		for (int i = 0; i < rows.length; i++)
		{
			aScDatabase.aScTable.aScRow row = rows[i];
			row2object.put(row, new aScTeacher(this, row));
		}
		// classrooms
		rows = db.getTableRows(3);
		for (int i = 0; i < rows.length; i++)
		{
			aScDatabase.aScTable.aScRow row = rows[i];
			row2object.put(row, new aScClassroom(this, row));
		}
		// cards
		rows = db.getTableRows(5);
		for (int i = 0; i < rows.length; i++)
		{
			aScDatabase.aScTable.aScRow row = rows[i];
			row2object.put(row, new aScCard(this, row));
		}
		// days
		rows = db.getTableRows(8);
		for (int i = 0; i < rows.length; i++)
		{
			aScDatabase.aScTable.aScRow row = rows[i];
			row2object.put(row, new aScDay(this, row));
		}
	}

	public aScSubject[] getSubjects()
	{
		return (aScSubject[])values2array(2);
	}

	public aScTeacher[] getTeachers()
	{
		return (aScTeacher[])values2array(0);
	}

	public aScForm[] getForms()
	{
		return (aScForm[])values2array(1);
	}

	public aScClassroom[] getClassrooms()
	{
		return (aScClassroom[])values2array(3);
	}

	public aScCard[] getCards()
	{
		return (aScCard[])values2array(5);
	}

	public aScDay[] getDays()
	{
		return (aScDay[])values2array(8);
	}

	/**
	 * Returns null when table 8 is absent. Throws when no row has column 18 equal to the decimal
	 * form of index, for example index 3 is matched against "3".
	 */
	aScDay getDay(int index)
	{
		aScDatabase.aScTable table = db.getTable(8);
		if (table == null)
		{
			return null;
		}
		aScDay day = (aScDay)row2object.get(table.getRowByColumn(18, Integer.toString(index)));
		if (day == null)
		{
			throw new IndexOutOfBoundsException();
		}
		return day;
	}

	public aScStudent[] getStudents()
	{
		return (aScStudent[])values2array(4);
	}

	static Class formClass;
	static Class teacherClass;
	static Class subjectClass;
	static Class classroomClass;
	static Class studentClass;
	static Class groupClass;
	static Class dayClass;
	static Class cardClass;
	/**
	 * Loads each wrapper class once and caches it in the static fields. A missing class becomes
	 * NoClassDefFoundError. Any table without a case, such as 6, throws IllegalArgumentException.
	 */
	static Class getClassForTable(int table)
	{
		switch (table)
		{
			case 1:
			{
				Class c = formClass;
				if (c == null)
				{
					try
					{
						c = Class.forName("sk.sollaza.timetables.integration.aScForm");
					}
					catch (ClassNotFoundException e)
					{
						throw new NoClassDefFoundError(e.getMessage());
					}
					formClass = c;
				}
				return c;
			}
			case 0:
			{
				Class c = teacherClass;
				if (c == null)
				{
					try
					{
						c = Class.forName("sk.sollaza.timetables.integration.aScTeacher");
					}
					catch (ClassNotFoundException e)
					{
						throw new NoClassDefFoundError(e.getMessage());
					}
					teacherClass = c;
				}
				return c;
			}
			case 2:
			{
				Class c = subjectClass;
				if (c == null)
				{
					try
					{
						c = Class.forName("sk.sollaza.timetables.integration.aScSubject");
					}
					catch (ClassNotFoundException e)
					{
						throw new NoClassDefFoundError(e.getMessage());
					}
					subjectClass = c;
				}
				return c;
			}
			case 3:
			{
				Class c = classroomClass;
				if (c == null)
				{
					try
					{
						c = Class.forName("sk.sollaza.timetables.integration.aScClassroom");
					}
					catch (ClassNotFoundException e)
					{
						throw new NoClassDefFoundError(e.getMessage());
					}
					classroomClass = c;
				}
				return c;
			}
			case 4:
			{
				Class c = studentClass;
				if (c == null)
				{
					try
					{
						c = Class.forName("sk.sollaza.timetables.integration.aScStudent");
					}
					catch (ClassNotFoundException e)
					{
						throw new NoClassDefFoundError(e.getMessage());
					}
					studentClass = c;
				}
				return c;
			}
			case 7:
			{
				Class c = groupClass;
				if (c == null)
				{
					try
					{
						c = Class.forName("sk.sollaza.timetables.integration.aScGroup");
					}
					catch (ClassNotFoundException e)
					{
						throw new NoClassDefFoundError(e.getMessage());
					}
					groupClass = c;
				}
				return c;
			}
			case 5:
			{
				Class c = cardClass;
				if (c == null)
				{
					try
					{
						c = Class.forName("sk.sollaza.timetables.integration.aScCard");
					}
					catch (ClassNotFoundException e)
					{
						throw new NoClassDefFoundError(e.getMessage());
					}
					cardClass = c;
				}
				return c;
			}
			case 8:
			{
				Class c = dayClass;
				if (c == null)
				{
					try
					{
						c = Class.forName("sk.sollaza.timetables.integration.aScDay");
					}
					catch (ClassNotFoundException e)
					{
						throw new NoClassDefFoundError(e.getMessage());
					}
					dayClass = c;
				}
				return c;
			}
			default:
			{
				throw new IllegalArgumentException();
			}
		}
	}

	Object[] values2array(int table)
	{
		aScDatabase.aScTable.aScRow[] rows = db.getTableRows(table);
		return values2array(table, rows);
	}

	/**
	 * Array.newInstance gives the array the wrapper's runtime type, so the casts in getSubjects
	 * and the other getters succeed. A plain Object[] would throw ClassCastException there. The
	 * length always equals rows.length.
	 */
	Object[] values2array(int table, aScDatabase.aScTable.aScRow[] rows)
	{
		Class c = getClassForTable(table);
		Object[] a = (Object[])Array.newInstance(c, rows.length);
		for (int i = 0; i < rows.length; i++)
		{
			a[i] = row2object.get(rows[i]);
		}
		return a;
	}

	/**
	 * Returns null when the row found by id has no wrapper in the map.
	 */
	aScNamedObject getObject(int table, String id)
	{
		return (aScNamedObject)row2object.get(db.getTableRowById(table, id));
	}
}
