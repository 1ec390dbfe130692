package sk.sollaza.timetables.integration;

/**
 * Wraps a student row whose short name repeats its name and whose form is found by class id in the
 * classes table.
 */
public class aScStudent
    extends aScNamedObject
{
    public aScStudent(aScTimetableData data, aScDatabase.aScTable.aScRow row)
    {
        super(data,row);
    }

    public String getShortName()
    {
        return getName();
    }

    public aScForm getForm()
    {
        return (aScForm)data.getObject( aScDatabase.TABLE_CLASSES,row.getColumnValue( aScDatabase.COLUMN_CLASS_ID ));
    }
}
