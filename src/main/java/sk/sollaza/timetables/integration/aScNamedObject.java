package sk.sollaza.timetables.integration;

/**
 * Represents one aSc Timetables object which has human readable name.
 */
public abstract class aScNamedObject
{
    aScTimetableData data;
    aScDatabase.aScTable.aScRow row;

    aScNamedObject(aScTimetableData data, aScDatabase.aScTable.aScRow row)
    {
        // Both references are kept as passed; the accessors read columns from row and resolve
        // links through data.
        this.data = data;
        this.row = row;
    }

    /**
     * Gets name of object.
     * @return  name
     */
    public String getName()
    {
        return row.getColumnValue(aScDatabase.COLUMN_NAME);
    }

    /**
     * Gets short name of object.
     * @return  name's short name
     */
    public String getShortName()
    {
        return row.getColumnValue(aScDatabase.COLUMN_SHORTNAME);
    }

    /**
     * Gets unique numeric identifier from aSc database 
     * for this object 
     */
    public String getDBId()
    {
        return row.getColumnValue(aScDatabase.COLUMN_ID);
    }

    /**
     * Gets string representation of this. 
     * @return  <code>{class}[{shname}|{name}]</code>
     */
    public String toString()
    {
        String s = getClass().getName();
        // Keeps only the simple class name. For example,
        // "sk.sollaza.timetables.integration.aScTeacher" becomes "aScTeacher".
        s = s.substring( s.lastIndexOf('.')+1 );
        return s+"["+getShortName()+"|"+getName()+"]";
    }

    /**
     * Returns object from other table linked through linked column ID.
     * For example if table is cars and column is ID of owner, this method returns owner.
     * @return  object
     */
    public aScNamedObject getLinkedObject(int column)
    {
        // The linked row is mapped to its object through data.row2object.
        return (aScNamedObject) data.row2object.get(row.getLinkedRow(column));
    }

    /**
     * Returns objects from other table searched by value of specified column while this 
     *     objects ID value is used as key.
     * @param table 
     * @param column 
     * @return  objects
     */
    public aScNamedObject[] getLinkedObjects(int table, int column)
    {
        aScDatabase.aScTable t = data.db.getTable(table);
        // Searches the given table for rows whose column value equals this object's id.
        aScDatabase.aScTable.aScRow[] r = t.getRowsByColumn(column,getDBId());
        return (aScNamedObject[]) data.values2array(table,r);
    }

    /**
     * Returns array of objects from other table linked through linked column ID.
     * For example if table is cars and column is array of IDs of car's subset, this method returns car's subset.
     * @param column
     * @return  array of objects
     */
    public aScNamedObject[] getLinkedObjects( int column)
    {
        aScDatabase.aScTable.aScRow[] r = row.getLinkedRows(column);
        // The target table is taken from the column itself.
        return (aScNamedObject[])data.values2array(aScDatabase.getColumnTargetTable(column), r);
    }

    /**
     * 
     * @return  database row
     */
    public aScDatabase.aScTable.aScRow getRow()
    {
        return row;
    }
}
