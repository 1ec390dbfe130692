package sk.sollaza.timetables.integration;

public class aScStudent
    extends aScNamedObject
{
    public aScStudent(aScTimetableData data, aScDatabase.aScTable.aScRow row)
    {
        super(data,row);
    }

    public String getShortName()
    {
        // A student's short name is always its full name.
        return getName();
    }

    public aScForm getForm()
    {
        // The form is looked up by the formid value in table 1.
        return (aScForm)data.getObject( 1 /*forms*/,row.getColumnValue( 7 /*formid*/ ));
    }
}
