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
        // Cards (table 5) whose column 12 holds this teacher's id.
        return (aScCard[]) getLinkedObjects(5, 12);
    }
}
