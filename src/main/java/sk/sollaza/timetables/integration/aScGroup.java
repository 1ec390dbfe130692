package sk.sollaza.timetables.integration;

/**
 * Represents one group.
 */
public class aScGroup
    extends aScNamedObject
{
    /**
     * Stores the shared data holder and this group's row; the accessors read its columns.
     */
    aScGroup(aScTimetableData data, aScDatabase.aScTable.aScRow row)
    {
        super(data,row);
    }

    /**
     * Gets form to which this group belongs.
     * @return  form (object)
     */
    public aScForm getForm()
    {
        // Column 7 is a link column; the form is looked up from the row it links to.
        return (aScForm)getLinkedObject(7 /*formid*/);
    }

    /**
     * Gets if this group is whole form.
     * @return  <code>true</code> if whole form, <code>false</code> otherwise.
     */
    public boolean isEntireForm()
    {
        // Only the exact value "1" counts as true; a missing value gives false.
        return "1".equals(row.getColumnValue(25/*entireform*/));
    }
    
    /**
     * Gets all cards of this group.
     * @return array of cards
     */
    public aScCard[] getCards()
    {
        // Cards (table 5) whose column 22 holds this group's id.
        return (aScCard[])getLinkedObjects(5/*cards*/, 22/*groupids*/);
    }
    
    /**
     * Gets all students of this group.
     * @return array of students
     */
    public aScStudent[] getStudents()
    {
        // Students listed in column 24 of this group's row.
        return (aScStudent[])getLinkedObjects(24/*studentids*/);
    }
}
