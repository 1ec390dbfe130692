/*
 * Wraps a subject row, adding nothing beyond the shared named-object accessors.
 */
package sk.sollaza.timetables.integration;

/**
 * Represents one subject.
 */
public class aScSubject
    extends aScNamedObject
{
    aScSubject(aScTimetableData data, aScDatabase.aScTable.aScRow row)
    {
        super(data,row);
    }

}
