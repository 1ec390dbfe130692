/*
 * Wraps a database row and asks getLinkedObjects for cards via COLUMN_CLASS_IDS and for students
 * via COLUMN_CLASS_ID, casting the results to typed arrays.
 */
package sk.sollaza.timetables.integration;

public class aScForm extends aScNamedObject {
	aScForm(aScTimetableData data, aScDatabase.aScTable.aScRow r) {
		super(data, r);
	}
	
	public aScCard[] getCards() {
		return (aScCard[])getLinkedObjects(aScDatabase.TABLE_CARDS, aScDatabase.COLUMN_CLASS_IDS);
	}
	
	public aScStudent[] getStudents() {
		return (aScStudent[])getLinkedObjects(aScDatabase.TABLE_STUDENTS, aScDatabase.COLUMN_CLASS_ID);
	}

}
