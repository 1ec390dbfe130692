/*
 * Wraps the rows of the class, group, student, subject, teacher, classroom, card and day tables in
 * objects, each built once in the constructor from this object and its row. The wrappers go into
 * one map keyed by row. Getters fetch the current rows from the database again and turn them back
 * into wrappers through that map. A row that the map does not hold leaves a null in the result.
 */
package sk.sollaza.timetables.integration;

import java.lang.reflect.Array;
import java.util.Hashtable;

public class aScTimetableData
{
	/**
	 * The row source, used both when wrappers are built and on every later lookup.
	 */
	final aScDatabase db;
	/**
	 * Maps each row to its wrapper and is filled only by the constructor. Hashtable rejects null
	 * keys and values, so a null row here throws NullPointerException.
	 */
	final Hashtable row2object = new Hashtable();

	/**
	 * Walks the tables one after another, reusing the rows variable, and gives every wrapper this
	 * object so it can reach the others through the map.
	 */
	public aScTimetableData(aScDatabase database)
	{
		db = database;
		// forms
		aScDatabase.aScTable.aScRow[] rows = db.getTableRows(aScDatabase.TABLE_CLASSES);
		for (int i = 0; i < rows.length; i++)
		{
			aScDatabase.aScTable.aScRow row = rows[i];
			row2object.put(row, new aScForm(this, row));
		}
		// groups
		rows = db.getTableRows(aScDatabase.TABLE_GROUPS);
		for (int i = 0; i < rows.length; i++)
		{
			aScDatabase.aScTable.aScRow row = rows[i];
			row2object.put(row, new aScGroup(this, row));
		}
		// students
		rows = db.getTableRows(aScDatabase.TABLE_STUDENTS);
		for (int i = 0; i < rows.length; i++)
		{
			aScDatabase.aScTable.aScRow row = rows[i];
			row2object.put(row, new aScStudent(this, row));
		}
		// subjects
		rows = db.getTableRows(aScDatabase.TABLE_SUBJECTS);
		for (int i = 0; i < rows.length; i++)
		{
			aScDatabase.aScTable.aScRow row = rows[i];
			row2object.put(row, new aScSubject(this, row));
		}
		// teachers
		rows = db.getTableRows(aScDatabase.TABLE_TEACHERS);
		for (int i = 0; i < rows.length; i++)
		{
			aScDatabase.aScTable.aScRow row = rows[i];
			row2object.put(row, new aScTeacher(this, row));
		}
		// classrooms
		rows = db.getTableRows(aScDatabase.TABLE_CLASSROOMS);
		for (int i = 0; i < rows.length; i++)
		{
			aScDatabase.aScTable.aScRow row = rows[i];
			row2object.put(row, new aScClassroom(this, row));
		}
		// cards
		rows = db.getTableRows(aScDatabase.TABLE_CARDS);
		for (int i = 0; i < rows.length; i++)
		{
			aScDatabase.aScTable.aScRow row = rows[i];
			row2object.put(row, new aScCard(this, row));
		}
		// days
		rows = db.getTableRows(aScDatabase.TABLE_DAYS);
		for (int i = 0; i < rows.length; i++)
		{
			aScDatabase.aScTable.aScRow row = rows[i];
			row2object.put(row, new aScDay(this, row));
		}
	}

	public aScSubject[] getSubjects()
	{
		// The cast succeeds because values2array builds an array whose runtime type is the wrapper
		// class, not a plain Object array.
		return (aScSubject[])values2array(aScDatabase.TABLE_SUBJECTS);
	}

	public aScTeacher[] getTeachers()
	{
		return (aScTeacher[])values2array(aScDatabase.TABLE_TEACHERS);
	}

	public aScForm[] getForms()
	{
		return (aScForm[])values2array(aScDatabase.TABLE_CLASSES);
	}

	public aScClassroom[] getClassrooms()
	{
		return (aScClassroom[])values2array(aScDatabase.TABLE_CLASSROOMS);
	}

	public aScCard[] getCards()
	{
		return (aScCard[])values2array(aScDatabase.TABLE_CARDS);
	}

	public aScDay[] getDays()
	{
		return (aScDay[])values2array(aScDatabase.TABLE_DAYS);
	}

	/**
	 * Returns null when the days table is absent. Throws when no row has a day column equal to the
	 * decimal form of index, for example index 3 is matched against "3".
	 */
	aScDay getDay(int index)
	{
		aScDatabase.aScTable table = db.getTable(aScDatabase.TABLE_DAYS);
		if (table == null)
		{
			return null;
		}
		aScDay day = (aScDay)row2object.get(table.getRowByColumn(aScDatabase.COLUMN_DAY, Integer.toString(index)));
		if (day == null)
		{
			throw new IndexOutOfBoundsException();
		}
		return day;
	}

	public aScStudent[] getStudents()
	{
		return (aScStudent[])values2array(aScDatabase.TABLE_STUDENTS);
	}

	/**
	 * The wrapper class of a table's rows. Any table without a case, such as the periods table,
	 * throws IllegalArgumentException.
	 */
	static Class getClassForTable(int table)
	{
		switch (table)
		{
			case aScDatabase.TABLE_CLASSES:
				return aScForm.class;
			case aScDatabase.TABLE_TEACHERS:
				return aScTeacher.class;
			case aScDatabase.TABLE_SUBJECTS:
				return aScSubject.class;
			case aScDatabase.TABLE_CLASSROOMS:
				return aScClassroom.class;
			case aScDatabase.TABLE_STUDENTS:
				return aScStudent.class;
			case aScDatabase.TABLE_GROUPS:
				return aScGroup.class;
			case aScDatabase.TABLE_CARDS:
				return aScCard.class;
			case aScDatabase.TABLE_DAYS:
				return aScDay.class;
			default:
			{
				throw new IllegalArgumentException();
			}
		}
	}

	Object[] values2array(int table)
	{
		// Rows are read from the database at each call, not cached, so the result follows the
		// table's current rows.
		aScDatabase.aScTable.aScRow[] rows = db.getTableRows(table);
		return values2array(table, rows);
	}

	Object[] values2array(int table, aScDatabase.aScTable.aScRow[] rows)
	{
		Class c = getClassForTable(table);
		// Array.newInstance gives an array typed by the table's wrapper class, for example an
		// aScSubject[4] for a subjects table of four rows. The getters depend on this for their
		// casts.
		Object[] a = (Object[])Array.newInstance(c, rows.length);
		for (int i = 0; i < rows.length; i++)
		{
			// A row missing from the map yields null here. A stored object of another class than c
			// would raise ArrayStoreException.
			a[i] = row2object.get(rows[i]);
		}
		return a;
	}

	aScNamedObject getObject(int table, String id)
	{
		// The cast throws ClassCastException if the wrapper found is not an aScNamedObject.
		return (aScNamedObject)row2object.get(db.getTableRowById(table, id));
	}
}
