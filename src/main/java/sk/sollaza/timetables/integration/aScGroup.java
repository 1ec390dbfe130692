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
        return (aScForm)getLinkedObject(aScDatabase.COLUMN_CLASS_ID);
    }

    /**
     * Gets if this group is whole form.
     * @return  <code>true</code> if whole form, <code>false</code> otherwise.
     */
    public boolean isEntireForm()
    {
        // Only the exact value "1" counts as true; a missing value gives false.
        return "1".equals(row.getColumnValue(aScDatabase.COLUMN_ENTIRE_CLASS));
    }
    
    /**
     * Gets all cards of this group.
     * @return array of cards
     */
    public aScCard[] getCards()
    {
        return (aScCard[])getLinkedObjects(aScDatabase.TABLE_CARDS, aScDatabase.COLUMN_GROUP_IDS);
    }
    
    /**
     * Gets all students of this group.
     * @return array of students
     */
    public aScStudent[] getStudents()
    {
        return (aScStudent[])getLinkedObjects(aScDatabase.COLUMN_STUDENT_IDS);
    }
}
