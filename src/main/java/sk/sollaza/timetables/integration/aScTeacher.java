package sk.sollaza.timetables.integration;

/**
 * Represents one teacher.
 */
public class aScTeacher
    extends aScNamedObject
{
    aScTeacher(aScTimetableData data, aScDatabase.aScTable.aScRow row)
    {
        super(data,row);
    }

    /**
     * Gets all cards of this teacher. 
     * @return  all cards from this teacher.
     */
    public aScCard[] getCards()
    {
        return (aScCard[]) getLinkedObjects(aScDatabase.TABLE_CARDS, aScDatabase.COLUMN_TEACHER_IDS);
    }
}
