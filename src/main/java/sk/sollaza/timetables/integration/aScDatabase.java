/*
 * Turns a parsed XML tree into in-memory tables and rows. The root must be named "timetable" and
 * carry an importtype of "database". The constructor builds up to TABLE_MAX tables and keeps them
 * in the tables array by TABLE_ number, finding each one by the plural of its row name. Each
 * aScTable registers itself in that array, reads or discovers its column set, and creates one
 * aScRow per matching child; each row adds itself to the table's rows. Every step maps between
 * numbers and XML names through the arrays filled by the static block. Rows answer value lookups
 * and follow link columns to rows of other tables by id, day or period range, while dump and
 * dumpData write text summaries.
 */
package sk.sollaza.timetables.integration;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Vector;

import sk.sollaza.xml.XMLNode;

/**
 * Helper class for reading an XML database export from aSc Timetables.
 * <p>
 * Example:
 * 
 * <pre>
 *  // Construct an instance of the aScDatabase class from the parsed XML root node:
 *  aScDatabase db = new aScDatabase(root);
 * 
 *  // Obtain an array of the "class" table rows:
 *  aScDatabase.aScTable.aScRow[] classes = db.getTableRows(aScDatabase.TABLE_CLASSES);
 *  // Iterate through rows:
 *  for(int i=0; i&lt;classes.length; i++) {
 *    // Obtain one row:
 *    aScDatabase.aScTable.aScRow classRow = classes[i];
 *    // Read the "name" column value of this class:
 *    System.out.println("class name: "+classRow.getColumnValue(aScDatabase.COLUMN_NAME));
 *  }
 * 
 *  // Find all dates when this teacher has a lesson:
 *  aScDatabase.aScTable.aScRow[] teacherTtRows
 *     = db.getTable(aScDatabase.TABLE_TEACHERTIMETABLE)
 *       .getRowsByColumn(aScDatabase.COLUMN_TEACHER_ID, "T91");
 *  // Iterate through rows:
 *  for(int i=0; i&lt;teacherTtRows.length; i++) {
 *    aScDatabase.aScTable.aScRow ttRow = teacherTtRows[i];
 * 
 *    // Read the teacher's ID:
 *    String teacherId = ttRow.getColumnValue(aScDatabase.COLUMN_TEACHER_ID);
 *    // Read the subject ID:
 *    String subjectId = ttRow.getColumnValue(aScDatabase.COLUMN_SUBJECT_ID);
 *    // Read the class ID:
 *    String classId = ttRow.getColumnValue(aScDatabase.COLUMN_CLASS_ID);
 * 
 *    // try following database links to ultimately get the period:
 *    aScDatabase.aScTable.aScRow periodRow = ttRow.getLinkedRow(aScDatabase.COLUMN_PERIOD);
 * 
 *    // (note that there is even a shortcut for this kind of search:
 *    aScDatabase.aScTable.aScRow periodRow2
 *       = db.getTable(aScDatabase.TABLE_PERIODS).getRowByColumn(
 *           aScDatabase.COLUMN_PERIOD,
 *           ttRow.getColumnValue(aScDatabase.COLUMN_PERIOD));
 * 
 *    // Read the period name:
 *    String periodName = periodRow.getColumnValue(aScDatabase.COLUMN_NAME);
 * 
 *   // Get the day when this lesson occurs:
 *   aScDatabase.aScTable.aScRow day = ttRow.getLinkedRow(aScDatabase.COLUMN_DAY);
 * 
 *   // Read the date:
 *   String date = day.getColumnValue(aScDatabase.COLUMN_DAY);
 * 
 *   System.out.println("teacher "+teacherId+" has subject "+subjectId+" with class "+classId+
 *     " at "+date+" "+periodName);
 *  }
 * </pre>
 * 
 * @see aScDatabase.aScTable
 * @see aScDatabase.aScTable.aScRow
 */
public class aScDatabase {
	// ********************************************************************************
	// ***** Public interface
	//
	/**
	 * "Teacher" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_TEACHERS = 0;
	/**
	 * "Classes" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_CLASSES = 1;
	/**
	 * "Subjects" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_SUBJECTS = 2;
	/**
	 * "Classrooms" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_CLASSROOMS = 3;
	/**
	 * "Students" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_STUDENTS = 4;
	/**
	 * "Cards" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_CARDS = 5;
	/**
	 * "Periods" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_PERIODS = 6;
	/**
	 * "Groups" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_GROUPS = 7;
	/**
	 * "Days" table
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_DAYS = 8;
	/** 
	 * "Schoolyears" table.
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 */
	public final static int TABLE_SCHOOLYEARS = 9;
	/**
	 * "Lessons" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_LESSONS = 10;
	/**
	 * "Lessonclass" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_LESSON_CLASS = 11;
	/**
	 * "Lessonteacher" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_LESSON_TEACHER = 12;
	/**
	 * "ClassSubject" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_CLASSSUBJECTS = 13;
	/**
	 * "Groupclass" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_GROUP_CLASS = 14;
	/**
	 * "Groupsubject" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_GROUPSUBJECTS = 15;
	/**
	 * "Groupsubjectclass" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_GROUPSUBJECT_CLASS = 16;
	/**
	 * "Groupsubjectteacher" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_GROUPSUBJECT_TEACHER = 17;
	/**
	 * "Classtimetable" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_CLASSTIMETABLE = 18;
	/**
	 * "Teachertimetable" table.
	 * 
	 * @see #getTable(int)
	 * @see #getTableRows(int)
	 * @see #getTableRowById(int,String)
	 */
	public final static int TABLE_TEACHERTIMETABLE = 19;
	/**
	 * Internal. Max table ID.
	 */
	public final static int TABLE_MAX = 20;

	
	/**
	 * Column numbers index each row's values, each table's columns flags and nativeColumnNames.
	 * Reordering them changes what getColumnTargetTable computes, and COLUMN_MAX must stay above
	 * the largest number.
	 */
	public final static int COLUMN_ID = 0;
	public final static int COLUMN_IDS = 1;
	public final static int COLUMN_ID2 = 2;
	public final static int COLUMN_NAME = 3;
	public final static int COLUMN_SHORTNAME = 4;
	public final static int COLUMN_FIRSTNAME = 5;
	public final static int COLUMN_LASTNAME = 6;
	public final static int COLUMN_CLASS_ID = 7;
	public final static int COLUMN_CLASS_IDS = 8;
	public final static int COLUMN_CLASSROOM_ID = 9;
	public final static int COLUMN_CLASSROOM_IDS = 10;
	public final static int COLUMN_TEACHER_ID = 11;
	public final static int COLUMN_TEACHER_IDS = 12;
	public final static int COLUMN_SUBJECT_ID = 13;
	public final static int COLUMN_SUBJECT_IDS = 14;
	public final static int COLUMN_HTMLEXPORTLINK = 15;
	public final static int COLUMN_START_TIME = 16;
	public final static int COLUMN_END_TIME = 17;
	public final static int COLUMN_DAY = 18;
	public final static int COLUMN_PERIOD = 19;
	public final static int COLUMN_DURATION_PERIODS = 20;
	public final static int COLUMN_GROUP_ID = 21;
	public final static int COLUMN_GROUP_IDS = 22;
	public final static int COLUMN_STUDENT_ID = 23;
	public final static int COLUMN_STUDENT_IDS = 24;
	public final static int COLUMN_ENTIRE_CLASS = 25;
	public final static int COLUMN_WEEKS = 26;
	public final static int COLUMN_ASCTTORDER = 27;
	public final static int COLUMN_CAPACITY = 28;
	public final static int COLUMN_SUBJECT = 29;
	public final static int COLUMN_SUBJECT_ID2 = 30;
	public final static int COLUMN_PERIODSPERWEEK = 31;
	public final static int COLUMN_GEN_LESSONS = 32;
	public final static int COLUMN_GEN_ORDER = 33;
	public final static int COLUMN_LESSON_ID = 34;
	public final static int COLUMN_LESSON_IDS = 35;
	public final static int COLUMN_CLASSSUBJECT_ID = 36;
	public final static int COLUMN_CLASSSUBJECT_IDS = 37;
	public final static int COLUMN_GENDER = 38;
	public final static int COLUMN_COLOR = 39;
	public final static int COLUMN_DIVISION_TAG = 40;
	public final static int COLUMN_ASCTTDIVISION = 41;
	public final static int COLUMN_PERIODSPERCARD = 42;
	public final static int COLUMN_TIMEOFF = 43;
	public final static int COLUMN_START_DATE = 44;
	public final static int COLUMN_END_DATE = 45;
	public final static int COLUMN_GROUPSUBJECT_ID = 46;
	public final static int COLUMN_GROUPSUBJECT_IDS = 47;
	public final static int COLUMN_STUDENT_COUNT = 48;
	public final static int COLUMN_POSITIONS = 49;
	public final static int COLUMN_CLASSLEVEL = 50;
	public final static int COLUMN_CUSTOMFIELD1 = 51;
	public final static int COLUMN_CUSTOMFIELD2 = 52;
	public final static int COLUMN_CUSTOMFIELD3 = 53;
	public final static int COLUMN_HELPER1 = 54;
	public final static int COLUMN_HELPER2 = 55;
	public final static int COLUMN_HELPER3 = 56;
	public final static int COLUMN_HELPER4 = 57;
	public final static int COLUMN_HELPER5 = 58;
	public final static int COLUMN_HELPER6 = 59;
	/**
	 * Internal. Max column ID.
	 */
	public final static int COLUMN_MAX = 60;


	/**
	 * Dump the database structure.
	 */
	public void dump(OutputStream os) throws IOException {
		// Wraps os in a writer that uses the platform default charset; the method flushes but
		// never closes it, so os stays open for the caller.
		OutputStreamWriter w = new OutputStreamWriter(os);
		w.write("DATABASE:\n");
		int tc = 0;
		// Tables absent from the XML are null and skipped, so tc counts only those found; each
		// line comes from aScTable.toString, e.g. "teachers: size=12 columns=id,name,short".
		for(int i = 0; i < TABLE_MAX; i++) {
			aScTable t = tables[i];
			if(t != null) {
				w.write(t.toString());
				w.write("\n");
				tc++;
			}
		}
		w.write(tc + " tables\n");
		w.flush();
	}

	/**
	 * Dump the entire database (structure and data).
	 */
	public void dumpData(OutputStream os) throws IOException {
		OutputStreamWriter w = new OutputStreamWriter(os);
		w.write("DATABASE:\n");
		int tc = 0;
		for(int i = 0; i < TABLE_MAX; i++) {
			aScTable t = tables[i];
			if(t != null) {
				w.write(t.toString());
				w.write("\n");
				// Same as dump, except that the table's rows follow straight after its summary
				// line, one per line.
				t.dumpData(w);
				tc++;
			}
		}
		w.write(tc + " tables\n");
		w.flush();
	}

	
	/**
	 * One table of the export. Its columns flags must be set before any row is built, because a
	 * row reads only flagged columns unless it is scanning.
	 */
	public class aScTable {
		/**
		 * One row of the enclosing table, read through that table's columns flags.
		 */
		public class aScRow {
			
			/**
			 * Throws IllegalArgumentException when the table has no such column, so an absent
			 * column is told apart from a row that merely lacks the value, which reads as the
			 * empty string set by the constructor.
			 */
			public String getColumnValue(int column) {
				if(!columns[column]) {
					throw new IllegalArgumentException();
				}
				return values[column];
			}

			/**
			 * Follows a link column to the first matching row of the table getColumnTargetTable
			 * picks for it, matching on that table's id column; column must be one that method
			 * maps to a table. Throws if this table lacks the column, and returns null when the
			 * target table is missing, lacks the matched column or has no match.
			 */
			public aScRow getLinkedRow(int column) {
				if(column == COLUMN_PERIOD) return getLinkedRowPERIOD();
				int table = aScDatabase.getColumnTargetTable(column);
				int tablecolumn = 0;
				// Day links are matched on the days table's own day column rather than on its id.
				if(column == COLUMN_DAY || column == COLUMN_PERIOD) {
					tablecolumn = column;
				}
				aScTable t = getTable(table);
				if(t == null) return null;
				return t.getRowByColumn(tablecolumn, getColumnValue(column));
			}

			/**
			 * Returns the first periods row whose period string equals this row's. When both this
			 * table and the periods table have a day column, the day must match too; otherwise the
			 * day is ignored. Returns null when the periods table is missing or nothing matches.
			 */
			private aScRow getLinkedRowPERIOD() {
				aScTable t = getTable(TABLE_PERIODS);
				if(t == null) return null;

				String period = values[COLUMN_PERIOD];
				String day = null;
				if(columns[COLUMN_DAY] && t.columns[COLUMN_DAY]) {
					day = values[COLUMN_DAY];
				}
				Vector rs = t.rows;
				for(int i=0; i<rs.size(); i++) {
					aScRow r = (aScRow)rs.elementAt(i);
					if(period.equals(r.values[COLUMN_PERIOD])) {
						if(day == null || day.equals(r.values[COLUMN_DAY]))
						{
							return r;
						}
					}
				}

				return null;
			}

			/**
			 * Multi-value form of getLinkedRow: splits this row's value on commas when the column
			 * is an _IDS column and returns every target row whose id (or day) equals one of the
			 * items, in target-table order. For example, classids "C3,C1" yields the classes rows
			 * C1 and C3 in the order the classes table holds them.
			 */
			public aScRow[] getLinkedRows(int column) {
				if(column == COLUMN_PERIOD) return getLinkedRowsPERIOD();

				int table = aScDatabase.getColumnTargetTable(column);
				int tablecolumn = 0;
				if(column == COLUMN_DAY || column == COLUMN_PERIOD) {
					tablecolumn = COLUMN_DAY;
				}

				aScTable t = getTable(table);
				if(t == null) return new aScRow[0];

				String vs = getColumnValue(column);
				// An empty value means no link; like a missing table, it yields an empty array,
				// never null.
				if(vs == null || vs.length() == 0) return new aScRow[0];
				
				String[] ids;
				if(aScDatabase.isColumnMultiId(column)) {
					ids = vs.split(",");
				} else {
					ids = new String[] { vs };
				}

				Vector res = new Vector();
				Vector r = t.rows;
				boolean m = aScDatabase.isColumnMultiId(tablecolumn);
				for(int i=0; i<r.size(); i++) {
					aScRow r2 = (aScRow)r.elementAt(i);
					// Throws IllegalArgumentException if the target table does not have the
					// matched column.
					String oid = r2.getColumnValue(tablecolumn);
					for(int j=0; j<ids.length; j++) {
						if(m) {
							if(aScDatabase.multiIdContains(oid, ids[j])) {
								if(oid.equals(ids[j])) {
									res.add(r2);
									break;
								}
							}
						} else if(oid.equals(ids[j])) {
							// The break adds each target row at most once, even if the list
							// repeats an id, e.g. "C1,C1".
							res.add(r2);
							break;
						}
					}
				}

				return (aScRow[])res.toArray(new aScRow[res.size()]);
			}

			/**
			 * Resolves a lesson spanning several periods: with period "3" and durationperiods "2"
			 * it returns the periods rows numbered 3 and 4, limited to this row's day under the
			 * same rule as getLinkedRowPERIOD.
			 */
			private aScRow[] getLinkedRowsPERIOD() {
				aScTable t = getTable(TABLE_PERIODS);
				if(t == null) return new aScRow[0];

				String period = values[COLUMN_PERIOD];
				// Integer.parseInt throws NumberFormatException when this row's period or
				// durationperiods is not a decimal integer, including the empty string left for an
				// absent value.
				int periodI = Integer.parseInt(period);
				int duration = 1;
				// Without a durationperiods column the lesson counts as one period.
				if(columns[COLUMN_DURATION_PERIODS]) {
					duration = Integer.parseInt(values[COLUMN_DURATION_PERIODS]);
				}
				String day = null;
				if(columns[COLUMN_DAY] && t.columns[COLUMN_DAY]) {
					day = values[COLUMN_DAY];
				}
				Vector rs = t.rows;
				
				Vector res = new Vector();
				for(int i=0; i<rs.size(); i++) {
					aScRow r = (aScRow)rs.elementAt(i);
					// Only multi-period lessons parse each periods row's number, so a non-numeric
					// period row matters only then; a duration of 0 or below falls back to exact
					// string matching, like a duration of 1.
					if(duration > 1) {
						int p2 = Integer.parseInt(r.values[COLUMN_PERIOD]);
						if(p2 < periodI || p2 >= periodI+duration) {
							continue;
						}
					} else {
						if(!period.equals(r.values[COLUMN_PERIOD])) {
							continue;
						}
					}
					
					if(day == null || day.equals(r.values[COLUMN_DAY]))
					{
						res.add(r);
					}
				}

				return (aScRow[])res.toArray(new aScRow[res.size()]);
			}

			/**
			 * Indexed by COLUMN_ number.
			 */
			String[] values = new String[COLUMN_MAX];
			
			/**
			 * With scanColumns, the row checks every known column name and flags each one it finds
			 * in the table's columns, so the set grows row by row; otherwise it reads only the
			 * columns already declared.
			 */
			public aScRow(XMLNode x, boolean scanColumns) {
				rows.add(this);
				for(int i=0; i<COLUMN_MAX; i++) {
					// Every slot starts as "", so getColumnValue returns "" rather than null for a
					// declared column that this row omits.
					values[i] = "";
					if(scanColumns || columns[i]) {
						XMLNode y = x.get(nativeColumnNames[i]);
						if(y != null) {
							values[i] = y.getString();
							// Rows scanned before a column was first seen keep "" for it, so the
							// scanned set is the union over all rows.
							if(scanColumns) columns[i] = true;
						}
					}
				}
			}
		}

		int table; // TABLE_xx

		/**
		 * The aScRow objects in XML order; each row adds itself here while it is being
		 * constructed.
		 */
		Vector rows = new Vector();
		/**
		 * Which COLUMN_ numbers this table has, taken from its columns list or from scanning its
		 * rows; getColumnValue rejects any other column.
		 */
		boolean[] columns = new boolean[COLUMN_MAX];

		/**
		 * Returns the first row, in XML order, whose column matches value: a whole comma-separated
		 * item for _IDS columns, the exact string otherwise. value must not be null. Returns null
		 * when the column is absent or nothing matches. For teacherids "T1,T12", value "T12"
		 * matches but "T" does not.
		 */
		public aScRow getRowByColumn(int column, String value) {
			if(!columns[column]) return null;
			boolean m = isColumnMultiId(column);
			for(int i=0; i<rows.size(); i++) {
				aScRow r = (aScRow)rows.elementAt(i);
				String v = r.getColumnValue(column);
				if(m) {
					if(aScDatabase.multiIdContains(v, value)) {
						return r;
					}
				} else {
					if(value.equals(v)) {
						return r;
					}
				}
			}

			return null;
		}

		/**
		 * Like getRowByColumn, but collects every match in XML order; an absent column gives an
		 * empty array.
		 */
		public aScRow[] getRowsByColumn(int column, String value) {			
			if(!columns[column]) return new aScRow[0];
			Vector res = new Vector();
			boolean m = isColumnMultiId(column);
			for(int i=0; i<rows.size(); i++) {
				aScRow r = (aScRow)rows.elementAt(i);
				String v = r.getColumnValue(column);
				if(m) {
					if(aScDatabase.multiIdContains(v, value)) {
						res.add(r);
					}
				} else {
					if(value.equals(v)) {
						res.add(r);
					}
				}
			}

			return (aScRow[])res.toArray(new aScRow[res.size()]);
		}

		/**
		 * Copies the rows into a new array, so callers cannot add rows to the table or remove them
		 * through it.
		 */
		public aScRow[] getRows() {
			return (aScRow[])rows.toArray(new aScRow[rows.size()]);
		}

		/**
		 * Counts the flagged columns first to size the result, then fills it in ascending COLUMN_
		 * order, e.g. flags on 0, 3 and 4 give {0, 3, 4}.
		 */
		public int[] getColumns() {
			int c = 0;
			for(int i=0; i<columns.length; i++) {
				if(columns[i]) c++;
			}
			int[] res = new int[c];
			for(int i=0, j=0; i<columns.length; i++) {
				if(columns[i]) {
					res[j++] = i;
				}
			}
			return res;
		}

		public int getSize() {
			return rows.size();
		}

		/**
		 * Maps the element name back to a table number via singular, e.g. "classes" gives
		 * TABLE_CLASSES; an unknown name throws IllegalArgumentException before anything is
		 * registered.
		 */
		public aScTable(XMLNode x) {
			table = aScDatabase.table(x.getName());
			if(table < 0) {
				throw new IllegalArgumentException();
			}
			// Registers itself in the outer tables array, replacing whatever was stored under that
			// number.
			tables[table] = this;

			// A comma-separated columns list declares the column set up front, skipping names that
			// column() does not know; without the list, rows discover the columns themselves.
			XMLNode cx = x.get("columns");
			if(cx != null) {
				String[] cs = cx.getString().split(",");
				for(int i=0; i<cs.length; i++) {
					int j = aScDatabase.column(cs[i]);
					if(j >= 0) { 
						columns[j] = true;
					}
				}
			}

			// Only children named after the singular row name, e.g. "teacher" inside "teachers",
			// become rows; the columns node and any other child are skipped.
			String rn = nativeTableRowNames[table];
			for(XMLNode y = x.getFirst(); y != null; y = y.getNext()) {
				if(y.getName().equals(rn)) {
					// the row registers itself in this table
					new aScRow(y, cx == null);
				}
			}
		}

		/**
		 * Produces, for example, "classes: size=3 columns=id,name,short", with the columns in
		 * COLUMN_ order.
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(plural(aScDatabase.nativeTableRowNames[table]));
			sb.append(": size=");
			sb.append(getSize());
			sb.append(" columns=");

			int[] cs = getColumns();
			for(int i=0; i<cs.length; i++) {
				if(i>0) sb.append(',');
				sb.append(aScDatabase.nativeColumnNames[cs[i]]);
			}

			return sb.toString();
		}

		/**
		 * Writes each row on its own line, indented by two spaces, with the table's column values
		 * joined by ';' in the order toString lists the columns.
		 */
		void dumpData(OutputStreamWriter w) throws IOException {
			for(int i=0; i<rows.size(); i++) {
				aScRow r = (aScRow)rows.elementAt(i);
				w.write("  ");
				boolean first = true;
				for(int j=0; j<COLUMN_MAX; j++) {
					if(columns[j]) {
						if(!first) {
							w.write(';');
						}
						first = false;
						w.write(r.getColumnValue(j));
					}
				}
				w.write('\n');
			}
		}
	}

	/**
	 * Indexed by TABLE_ number; an entry stays null when the export has no such table, and
	 * getTable passes that null on to callers.
	 */
	aScTable[] tables = new aScTable[TABLE_MAX];

	public aScTable getTable(int table) {
		return tables[table];
	}

	/**
	 * Looks a row up by its id column; returns null when the table is missing, has no id column or
	 * has no matching row.
	 */
	aScTable.aScRow getTableRowById(int table, String id) {
		aScTable t = getTable(table);
		if(t == null) return null;
		return t.getRowByColumn(COLUMN_ID, id);
	}

	/**
	 * An absent table gives an empty array, unlike getTable, which returns null.
	 */
	public aScTable.aScRow[] getTableRows(int table) {
		aScTable t = getTable(table);
		if(t == null) return new aScTable.aScRow[0];
		return t.getRows();
	}


	// ********************************************************************************
	// ***** Internal API
	//
	static String[] nativeTableRowNames = new String[TABLE_MAX];
	/**
	 * Indexed by COLUMN_ number, holding the XML node name of each column; it is filled in the
	 * static block and drives every mapping between column names and numbers.
	 */
	static String[] nativeColumnNames = new String[COLUMN_MAX];

	/**
	 * Linear search for a column's XML name; returns -1 for unknown names, which the aScTable
	 * constructor ignores.
	 */
	static int column(String string) {
		for(int i=0; i<COLUMN_MAX; i++) {
			if(string.equals(nativeColumnNames[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Expects the plural element name: "groupsubjectclasses" becomes "groupsubjectclass" and then
	 * TABLE_GROUPSUBJECT_CLASS; returns -1 when nothing matches.
	 */
	static int table(String name) {
		String rn = singular(name);
		for(int i=0; i<TABLE_MAX; i++) {
			if(rn.equals(nativeTableRowNames[i])) {
				return i;
			}
		}
		return -1;
	}

	public static final String OPTIONS = "options";
	public final static String OPTION_IDPREFIX = "idprefix:";
	public final static String OPTION_DECIMALSEPARATORCOMMA = "decimalseparatorcomma";
	public final static String OPTION_DECIMALSEPARATORDOT = "decimalseparatordot";
	public final static String OPTION_DAYNUMBERING0 = "daynumbering0";
	public final static String OPTION_DAYNUMBERING1 = "daynumbering1";
	public final static String OPTION_GROUPSTYPE1 = "groupstype1";
	public final static String OPTION_GROUPSTYPE2 = "groupstype2";
	public final static String OPTION_CAN_ADD = "canadd";
	public final static String OPTION_CAN_REMOVE = "canremove";
	public final static String OPTION_CAN_UPDATE = "canupdate";
	public final static String OPTION_SILENT = "silent";
    public final static String OPTION_PRIMARYTT = "primarytt";
    public final static String OPTION_PRIMARYDB = "primarydb";
	public final static String OPTION_DISABLE = "disable";
	public final static String OPTION_CUSTOMFIELD_ID = "idcf:";
	public final static String OPTION_INEXPORT = "export:";
	public final static String OPTION_INIMPORT = "import:";
	public final static String OPTION_CUSTOMFIELD1 = "customfield1:";
	public final static String OPTION_CUSTOMFIELD2 = "customfield2:";
	public final static String OPTION_CUSTOMFIELD3 = "customfield3:";

	/**
	 * Holds every OPTION_ string constant in declaration order, filled by the static block.
	 */
	static Vector options = new Vector();

	static {
		// Table row names are the singular element names; plural derives each table's element name
		// from them.
		nativeTableRowNames[TABLE_TEACHERS] = "teacher";
		nativeTableRowNames[TABLE_CLASSES] = "class";
		nativeTableRowNames[TABLE_SUBJECTS] = "subject";
		nativeTableRowNames[TABLE_CLASSROOMS] = "classroom";
		nativeTableRowNames[TABLE_STUDENTS] = "student";
		nativeTableRowNames[TABLE_CARDS] = "card";
		nativeTableRowNames[TABLE_PERIODS] = "period";
		nativeTableRowNames[TABLE_GROUPS] = "group";
		nativeTableRowNames[TABLE_DAYS] = "day";
		nativeTableRowNames[TABLE_LESSONS] = "lesson";
		nativeTableRowNames[TABLE_LESSON_CLASS] = "lessonclass";
		nativeTableRowNames[TABLE_LESSON_TEACHER] = "lessonteacher";
		nativeTableRowNames[TABLE_CLASSSUBJECTS] = "classsubject";
		nativeTableRowNames[TABLE_GROUP_CLASS] = "groupclass";
		nativeTableRowNames[TABLE_GROUPSUBJECTS] = "groupsubject";
		nativeTableRowNames[TABLE_GROUPSUBJECT_CLASS] = "groupsubjectclass";
		nativeTableRowNames[TABLE_GROUPSUBJECT_TEACHER] = "groupsubjectteacher";
		nativeTableRowNames[TABLE_CLASSTIMETABLE] = "classtimetable";
		nativeTableRowNames[TABLE_TEACHERTIMETABLE] = "teachertimetable";
		nativeTableRowNames[TABLE_SCHOOLYEARS] = "schoolyear";
		
		nativeColumnNames[COLUMN_ID] = "id";
		nativeColumnNames[COLUMN_IDS] = "ids";
		nativeColumnNames[COLUMN_ID2] = "id2";
		nativeColumnNames[COLUMN_NAME] = "name";
		nativeColumnNames[COLUMN_SHORTNAME] = "short";
		nativeColumnNames[COLUMN_FIRSTNAME] = "firstname";
		nativeColumnNames[COLUMN_LASTNAME] = "lastname";
		nativeColumnNames[COLUMN_CLASS_ID] = "classid";
		nativeColumnNames[COLUMN_CLASS_IDS] = "classids";
		nativeColumnNames[COLUMN_CLASSROOM_ID] = "classroomid";
		nativeColumnNames[COLUMN_CLASSROOM_IDS] = "classroomids";
		nativeColumnNames[COLUMN_TEACHER_ID] = "teacherid";
		nativeColumnNames[COLUMN_TEACHER_IDS] = "teacherids";
		nativeColumnNames[COLUMN_SUBJECT_ID] = "subjectid";
		nativeColumnNames[COLUMN_SUBJECT_IDS] = "subjectids";
		nativeColumnNames[COLUMN_HTMLEXPORTLINK] = "htmlexportlink";
		nativeColumnNames[COLUMN_START_TIME] = "starttime";
		nativeColumnNames[COLUMN_END_TIME] = "endtime";
		nativeColumnNames[COLUMN_DAY] = "day";
		nativeColumnNames[COLUMN_PERIOD] = "period";
		nativeColumnNames[COLUMN_DURATION_PERIODS] = "durationperiods";
		nativeColumnNames[COLUMN_GROUP_ID] = "groupid";
		nativeColumnNames[COLUMN_GROUP_IDS] = "groupids";
		nativeColumnNames[COLUMN_STUDENT_ID] = "studentid";
		nativeColumnNames[COLUMN_STUDENT_IDS] = "studentids";
		nativeColumnNames[COLUMN_ENTIRE_CLASS] = "entireclass";
		nativeColumnNames[COLUMN_WEEKS] = "weeks";
		nativeColumnNames[COLUMN_ASCTTORDER] = "ascttorder";
		nativeColumnNames[COLUMN_CAPACITY] = "capacity";
		nativeColumnNames[COLUMN_SUBJECT] = "subject";
		nativeColumnNames[COLUMN_SUBJECT_ID2] = "subject_id2";
		nativeColumnNames[COLUMN_PERIODSPERWEEK] = "periodsperweek";
		nativeColumnNames[COLUMN_GEN_LESSONS] = "genlessons";
		nativeColumnNames[COLUMN_GEN_ORDER] = "genorder";
		nativeColumnNames[COLUMN_LESSON_ID] = "lessonid";
		nativeColumnNames[COLUMN_LESSON_IDS] = "lessonids";
		nativeColumnNames[COLUMN_CLASSSUBJECT_ID] = "classsubjectid";
		nativeColumnNames[COLUMN_CLASSSUBJECT_IDS] = "classsubjectids";
		nativeColumnNames[COLUMN_GENDER] = "gender";
		nativeColumnNames[COLUMN_COLOR] = "color";
		nativeColumnNames[COLUMN_DIVISION_TAG] = "divisiontag";
		nativeColumnNames[COLUMN_ASCTTDIVISION] = "ascttdivision";
		nativeColumnNames[COLUMN_PERIODSPERCARD] = "periodspercard";
		nativeColumnNames[COLUMN_TIMEOFF] = "timeoff";
		nativeColumnNames[COLUMN_START_DATE] = "startdate";
		nativeColumnNames[COLUMN_END_DATE] = "enddate";
		nativeColumnNames[COLUMN_GROUPSUBJECT_ID] = "groupsubjectid";
		nativeColumnNames[COLUMN_GROUPSUBJECT_IDS] = "groupsubjectids";
		nativeColumnNames[COLUMN_STUDENT_COUNT] = "studentcount";
		nativeColumnNames[COLUMN_POSITIONS] = "positions";
		nativeColumnNames[COLUMN_CLASSLEVEL] = "classlevel";
		nativeColumnNames[COLUMN_CUSTOMFIELD1] = "customfield1";
		nativeColumnNames[COLUMN_CUSTOMFIELD2] = "customfield2";
		nativeColumnNames[COLUMN_CUSTOMFIELD3] = "customfield3";
		nativeColumnNames[COLUMN_HELPER1] = "helper1";
		nativeColumnNames[COLUMN_HELPER2] = "helper2";
		nativeColumnNames[COLUMN_HELPER3] = "helper3";
		nativeColumnNames[COLUMN_HELPER4] = "helper4";
		nativeColumnNames[COLUMN_HELPER5] = "helper5";
		nativeColumnNames[COLUMN_HELPER6] = "helper6";

		options.add(OPTION_IDPREFIX);
		options.add(OPTION_DECIMALSEPARATORCOMMA);
		options.add(OPTION_DECIMALSEPARATORDOT);
		options.add(OPTION_DAYNUMBERING0);
		options.add(OPTION_DAYNUMBERING1);
		options.add(OPTION_GROUPSTYPE1);
		options.add(OPTION_GROUPSTYPE2);
		options.add(OPTION_CAN_ADD);
		options.add(OPTION_CAN_REMOVE);
		options.add(OPTION_CAN_UPDATE);
		options.add(OPTION_SILENT);
        options.add(OPTION_PRIMARYTT);
        options.add(OPTION_PRIMARYDB);
		options.add(OPTION_DISABLE);
		options.add(OPTION_CUSTOMFIELD_ID);
		options.add(OPTION_INEXPORT);
		options.add(OPTION_INIMPORT);
		options.add(OPTION_CUSTOMFIELD1);
		options.add(OPTION_CUSTOMFIELD2);
		options.add(OPTION_CUSTOMFIELD3);

		// Reports once, at class load, any COLUMN_ number left without a name, since column() and
		// the row constructor look columns up by these names.
		for(int i=0; i<COLUMN_MAX; i++) {
			if(nativeColumnNames[i] == null) {
				System.err.println("aScIntegration API: missing column name for column "+i);
			}
		}
	}

	/**
	 * Appends "es" after a trailing s and "s" otherwise, e.g. "class" gives "classes" and
	 * "teacher" gives "teachers". singular must undo this for every row name, since the
	 * constructor and table() pass names through both.
	 */
	static String plural(String s) {
		if(s.endsWith("s")) {
			return s+"es";
		} else {
			return s+"s";
		}
	}

	/**
	 * Inverse of plural for the row names used here: "classes" becomes "class", "teachers" becomes
	 * "teacher", "classtimetables" becomes "classtimetable". An empty string is returned unchanged.
	 */
	static String singular(String s) {
		if(s.length() == 0) return s;
		if(s.endsWith("ses")) {
			return s.substring(0, s.length()-2);
		} else {
			return s.substring(0, s.length()-1);
		}
	}

	/**
	 * Gives the XML element name of a table, e.g. TABLE_TEACHERS yields "teachers".
	 */
	public static String getInternalTableName(int table) {
		return plural(nativeTableRowNames[table]);
	}

	public static String getInternalTableRowName(int table) {
		return nativeTableRowNames[table];
	}

	/**
	 * Falls back to "column" plus the number, e.g. "column42", when the name entry is null or
	 * empty.
	 */
	public static String getInternalColumnName(int column) {
		String s = nativeColumnNames[column];
		if(s != null && !s.equals("")) {
			return s;
		} else {
			return "column"+column;
		}
	}


	/**
	 * Treats an id that begins with '*' as temporary; s must not be null.
	 */
	public static boolean isTempId(String s) {
		return s.startsWith("*");
	}

	/**
	 * These columns hold comma-separated id lists and are matched item by item through
	 * multiIdContains.
	 */
	static boolean isColumnMultiId(int column) {
		switch(column) {
			case COLUMN_IDS:
			case COLUMN_CLASS_IDS:
			case COLUMN_CLASSROOM_IDS:
			case COLUMN_TEACHER_IDS:
			case COLUMN_SUBJECT_IDS:
			case COLUMN_GROUP_IDS:
			case COLUMN_STUDENT_IDS:
			case COLUMN_LESSON_IDS:
			case COLUMN_CLASSSUBJECT_IDS:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Maps a link column to the table its ids point into: COLUMN_CLASS_IDS (8) steps back to
	 * COLUMN_CLASS_ID (7) and gives TABLE_CLASSES. Any column without a case, such as COLUMN_NAME,
	 * gives -1.
	 */
	static int getColumnTargetTable(int column) {
		// a multi-id column directly follows its single-id counterpart
		if(isColumnMultiId(column)) column--;
		switch(column) {
			case COLUMN_TEACHER_ID: return TABLE_TEACHERS;
			case COLUMN_CLASS_ID: return TABLE_CLASSES;
			case COLUMN_CLASSROOM_ID: return TABLE_CLASSROOMS;
			case COLUMN_STUDENT_ID: return TABLE_STUDENTS;
			case COLUMN_SUBJECT_ID: return TABLE_SUBJECTS;
			case COLUMN_GROUP_ID: return TABLE_GROUPS;
			case COLUMN_DAY: return TABLE_DAYS;
			case COLUMN_PERIOD: return TABLE_PERIODS;

			default: return -1;
		}
	}

	/**
	 * Walks the list in place without splitting it: an item between commas matches only if its
	 * length and characters equal id exactly. For ids "T1,T12" and id "T12", the item "T1" fails
	 * on length and "T12" matches. Spaces are not trimmed, so "T1, T12" does not match "T12". An
	 * empty id or an empty list gives false.
	 */
	static boolean multiIdContains(String ids, String id) {
		if(id.length() == 0) return false;
		for(int i=0; i<ids.length(); ) {
			int j = ids.indexOf(',', i);
			if(j < 0) j = ids.length();
			if(j-i == id.length() && ids.regionMatches(i, id, 0, id.length())) {
				return true;
			}
			// Steps past the comma; after the last item, i passes the end and the loop stops.
			i = j+1;
		}
		return false;
	}


	
	/**
	 * Requires the root to be "timetable" with an importtype node whose value is "database", and
	 * otherwise throws IllegalArgumentException. It then builds a table for each plural table name
	 * that x.get finds.
	 */
	public aScDatabase(XMLNode x) {
		XMLNode y = x.get("importtype");
		if(!x.getName().equals("timetable") || y == null || !y.getValue().equals("database")) {
			throw new IllegalArgumentException("bad XML format for aSc Timetables database XML");
		}

		for(int i=0; i<TABLE_MAX; i++) {
			String s = plural(nativeTableRowNames[i]);
			y = x.get(s);
			if(y != null) {
				tables[i] = new aScTable(y);
			}
		}
	}
}
