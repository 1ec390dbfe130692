package sk.sollaza.timetables.integration;

public interface aScDB_Database
{
    /**
     * Returns the data of a table.
     * @param session The session of the current user.
     * @param table Identifies the requested table.
     * @return The requested table data.
     */
    Object[] aScDB_getTable(aScSession session, int table);
    
    /**
     * Returns the list of all the database options that need to be agreed upon.
     * @param session The session of the current user.
     * @return The database options.
     */
    Object[] aScDB_getDatabaseOptions(aScSession session);
}
