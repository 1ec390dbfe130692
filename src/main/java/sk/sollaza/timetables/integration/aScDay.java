/*
 * Wraps a database row through aScNamedObject; its getDBId always returns an empty string.
 */
package sk.sollaza.timetables.integration;

public class aScDay extends aScNamedObject {

    public aScDay(aScTimetableData data, aScDatabase.aScTable.aScRow r) {
        super(data, r);
    }

    public String getDBId() {
        return "";
    }
}
