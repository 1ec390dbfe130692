/*
 * Holds one client's connection details plus a table of named string fields to send back. The
 * public constructor gives a session with empty strings that is already marked connected and
 * logged. The package constructor takes an id and leaves both flags false. sendAdditionalField and
 * sendTableIdRenumbering both write into additionalFields.
 */
package sk.sollaza.timetables.integration;

import java.util.Hashtable;

/**
 * Identifies a connection from a client.
 */
public final class aScSession
{
final String sessionId;
String school;
String ip;
String username;
String password;

boolean connected, logged, downloadError;
Object tag;
String schoolId;
String page;

Hashtable additionalFields;
	

    public aScSession()     
    {
	this.school = "";
	this.ip = "";
	this.username = "";
	this.password = "";
	this.schoolId = "";
	this.sessionId = "";
	this.page = "";
	logged = true;
	connected = true;
	additionalFields = new Hashtable();
    }

    aScSession(String sessionId)
    {
	this.school = "";
	this.ip = "";
	this.username = "";
	this.password = "";
	this.schoolId = "";
	this.sessionId = sessionId;
	this.page = "";
	additionalFields = new Hashtable();
    }
    
    public Object getTag()
    {
	return tag;
    }

    public void setTag(Object o)
    {
	tag = o;
    }
    
    public String getIp()
    {
	return ip;
    }

    public String getPassword()
    {
	return password;
    }

    public String getSchool()
    {
	return school;
    }
    
    public String getUsername()
    {
	return username;
    }

    public String getSchoolId()
    {
	return schoolId;
    }

    
    public void setSchoolId(String v)
    {
	schoolId = v;
    }

    public String getPage()
    {
	return page;
    }
    
    public void sendAdditionalField(String name, String code)
    {
	if( name == null || code == null )
	    throw new NullPointerException();
	additionalFields.put(name, code);
    }


    /**
     * Sends request to rename some objects IDs.
     * @param tableCode  table code
     * @param codes    array of pairs of current code and new code.
     */ 
    public void sendTableIdRenumbering(int tableCode, 
				       Object[]/*<Integer,Integer>*/ codes)
    {
	// An empty request adds nothing, so no stray table entry is written.
	if( codes.length == 0 )
	    return;
	StringBuffer sb = new StringBuffer();
	String s = (String)additionalFields.get("tableidrenumbering");
	// Earlier renumberings are kept, and each table's block is joined to them with ';'.
	if( s != null ) {
	    sb.append(s);
	    sb.append(";");
	}
	sb.append( aScDatabase.getInternalTableName(tableCode) );
	sb.append(':');
	// codes is read as flat current/new pairs. For example, {3,7,5,9} adds "name:3=7,5=9", where
	// name is the table's internal name.
	for( int i = 0; i < codes.length; i+=2 ) {
	    if( i > 0 )
		sb.append(",");
	    sb.append(codes[i]);
	    sb.append('=');
	    sb.append(codes[i+1]);
	}
	additionalFields.put("tableidrenumbering",sb.toString());
    }
}
