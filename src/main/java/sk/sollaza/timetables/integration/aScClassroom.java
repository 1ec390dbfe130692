/*
 * Wraps a classroom row; getCards uses the inherited getLinkedObjects to find card-table rows
 * through their classroom ids column.
 */
package sk.sollaza.timetables.integration;

/**
 * Trieda popisujuca ucebnu
 */

public class aScClassroom extends aScNamedObject {

    aScClassroom(aScTimetableData data, aScDatabase.aScTable.aScRow r) {
            super(data, r);
    }

    public aScCard[] getCards() {
        return (aScCard[]) getLinkedObjects(aScDatabase.TABLE_CARDS, aScDatabase.COLUMN_CLASSROOM_IDS);
    }
}
