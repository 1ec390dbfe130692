/*
 * Runs a small HTTP server on its own thread that handles one connection at a time. For each
 * request it reads the request line, headers and body, turns multipart form fields into a
 * Hashtable and dispatches on the "cmd" parameter to handlers, which mostly delegate to the
 * callback and reply with name="value" lines. Sessions live in the sessions table, keyed by the
 * ASCISESSID cookie, and a request without a known id gets a fresh one. startServer opens the
 * socket and starts the thread, and interrupt closes the socket to end the accept loop. Only
 * "connect" gets a reply until a connect succeeds.
 */
package sk.sollaza.timetables.integration;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import sk.sollaza.xml.XMLNode;

/**
 * Spracuje a vybavuje HTTP poziadavky.
 *
 */

class WebServer extends Thread {
    
    /**
     * Read only by startServer when it opens the ServerSocket, so it must be set before that call.
     */
    int port = 80;
    
    /**
     * Source for the built-in export when a client downloads id "0" / "timetable.xml"; volatile so
     * a value assigned from another thread is seen by the handling thread.
     */
    volatile aScDB_Database data;
    
    /**
     * The same name is matched in incoming Cookie headers and written back in every Set-Cookie
     * reply.
     */
    private static String COOKIE_NAME = "ASCISESSID";

    /**
     * Maps session id text to aScSession; in handle(Socket) the lookup and the insert of a new
     * session happen together under synchronized(this).
     */
    Hashtable sessions = new Hashtable();
    
    /**
     * When null, handlers fall back to fixed answers: connect needs no login, login fails, new
     * answers "Operation not supported!", upload fails and list is empty.
     */
    public aScDB_WebServerCallback callback;
    
    Random sessionIdGenerator = new SecureRandom();
    
    /**
     * 128 random bits printed in hex; leading zero digits are dropped, so ids are at most 32
     * characters and never empty.
     */
    String newSessionId(){
        return new BigInteger(128, sessionIdGenerator).toString(16);
    }
    
    /**
     * Stays null until startServer; both run's finally block and interrupt close it.
     */
    ServerSocket ss = null;

    /**
     * Handles one accepted socket fully and closes it before the next accept, so clients are
     * served in turn. An exception from handle is printed and the loop goes on. An IOException
     * from accept ends the loop.
     */
    public void run() {
        try{
            
            while(!isInterrupted())
            {
                        
                Socket s = ss.accept();
                try
                {
                    handle(s);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                s.close();
            }
        }catch(IOException e){
            // Closing ss from interrupt makes accept throw; the flag is already set then, so that
            // expected exception is not printed.
            if(!isInterrupted())
                e.printStackTrace();
        }finally {
            if(ss != null){
                try{
                    ss.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the index just past the first line ending at or after pos, treating \n, \r, \r\n and
     * \n\r each as one ending, or s.length() if none follows; e.g. "ab\r\ncd" from 0 finds \r at 2
     * and returns 4.
     */
    private static int skipEoln(String s, int pos){
        int len = s.length();
        for(; pos < len; pos++){
            int c = s.charAt(pos);
            if(c == '\n'){
                if(pos + 1 < len && s.charAt(pos + 1) == '\r')
                    return pos + 2;
                else
                    return pos + 1;
            }else if(c == '\r'){
                if(pos + 1 < len && s.charAt(pos + 1) == '\n')
                    return pos + 2;
                else
                    return pos + 1;
            }
        }
        return pos;
    }
    
    /**
     * Parses one request, resolves or creates its session, runs the command handler under the
     * session lock and writes a 200 reply with the session cookie. Any exception propagates to
     * run.
     */
    private void handle(Socket socket) throws Exception
    {
        // Create a DataInputStream for parsing the HTTP request
        DataInputStream is =
            new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            
        String l = is.readLine();
        // Only GET and POST are accepted; any other method throws, and run prints the exception
        // and closes the socket.
        if(!l.startsWith("GET ") && !l.startsWith("POST ")){
            throw new IOException("Illegale request: " + l);
        }
        // The target lies between the first and last space, e.g. "GET /x?a=1 HTTP/1.1" gives
        // "/x?a=1"; with a single space, "GET /x" gives "/x".
        int lastSpace = l.lastIndexOf(' ');
        // poziadavka bez verzie protokolu - stranka siaha az po koniec riadku
        if(lastSpace == l.indexOf(' ') || lastSpace < 0){
            lastSpace = l.length();
        }
        String page = l.substring(l.indexOf(' ') + 1, lastSpace);
    
        // Headers are kept twice: in arrival order for the Cookie scan, and in a table keyed by
        // the exact text before ':'. Lookups there are case-sensitive, and a repeated header keeps
        // its last value.
        Vector headers = new Vector();
        Hashtable headersHT = new Hashtable();
        
        
        // Header lines end at the first empty line or at end of stream.
        for(;;){
            
            String h = is.readLine();
            if(h == null || h.length() == 0) break;
            headers.add(h);
            int i = h.indexOf(':');
            headersHT.put(h.substring(0, i), h.substring(i + 1).trim());
            
        }

        String contentType = (String)headersHT.get("Content-Type");
        // poziadavka bez Content-Length nema telo
        int contentLength = 0;
        String s = (String)headersHT.get("Content-Length");
        if(s != null){
            // A non-numeric value throws NumberFormatException, which aborts the request.
            contentLength = Integer.parseInt(s);
        }
        
        StringBuffer sb = new StringBuffer();
        // Reads the body one byte at a time until contentLength characters are collected or the
        // stream ends; each byte becomes one char from 0 to 255, so string offsets equal byte
        // offsets.
        for(;;){
            if(contentLength < 0 || sb.length() < contentLength){
                int c = is.read();
                if(c < 0) break;
                sb.append((char)c);
            } else {
                break;
            }
        }
       
        String bodyString = sb.toString();
        // The deprecated getBytes form keeps the low 8 bits of each char, so bodyBytes reproduces
        // the received bytes at the same offsets; parseParameters relies on this to copy file
        // contents by string index.
        byte[] bodyBytes = new byte[bodyString.length()];
        bodyString.getBytes(0, bodyBytes.length, bodyBytes, 0);

        
        // Filled only for multipart/form-data bodies; for other requests it stays empty and cmd
        // resolves to "".
        Hashtable parameters = new Hashtable(10);

        parseParameters(contentType, bodyString, bodyBytes, parameters);
    
        // Stays empty when no cookie matches; generated ids are non-empty hex, so an empty id
        // never finds a stored session.
        String sessionId = "";
        for(int i = 0; i < headers.size(); i++){
            String h = (String)headers.elementAt(i);
            if(h.startsWith("Cookie:")){
                // hlavicka moze niest viac cookies oddelenych ';'
                String[] cookies = h.substring(h.indexOf(':') + 1).split(";");
                for(int j = 0; j < cookies.length; j++){
                    h = cookies[j].trim();
                    int equalsIndex = h.indexOf('=');
                    if(equalsIndex >= 0 && h.substring(0, equalsIndex).equals(COOKIE_NAME)){
                        sessionId = h.substring(equalsIndex + 1);
                        break;
                    }
                }
            }
        }
        aScSession session;
        // Holding the server lock makes lookup and creation atomic, so an unknown or stale id is
        // replaced by a new one that is unique in the table (the do-while retries on collision).
        synchronized (this)
        {
            session = (aScSession)sessions.get(sessionId);
            if(session == null){
                do{
                    sessionId = newSessionId();
                }while(sessions.containsKey(sessionId));
                session = new aScSession(sessionId);
                // ip and page are recorded only when the session is created; later requests do not
                // update them.
                session.ip = socket.getInetAddress().getHostAddress();
                session.page = page;
                sessions.put(sessionId, session);
            }
        }
        
        byte[] response;
        // Locking the session means handlers read and change its fields for one request at a time.
        synchronized (session)
        {
            response = handle(session, parameters);
        }
        
        // The status is always 200. The body is whatever the handler produced, possibly empty, and
        // the cookie carries the new or existing id on every reply.
        String rheaders = "";
        rheaders += "HTTP/1.1 200 OK\r\n";
        rheaders += "Content-Length: " + response.length + "\r\n";
        rheaders += "Connection: close\r\n";
        rheaders += "Set-Cookie: " + COOKIE_NAME + "=" + sessionId + "\r\n";
        rheaders += "\r\n";
        
        // Send the response
        BufferedOutputStream os = new BufferedOutputStream(socket.getOutputStream());
        os.write(rheaders.getBytes());
        os.write(response);
        os.flush();
    }

    
    void parseParameters(String contentType, String bodyString, byte[] bodyBytes, Hashtable parameters)
    {
        if(contentType != null &&
           contentType.toLowerCase().startsWith("multipart/form-data")){
            String s = bodyString;
            
            // The boundary is everything after "boundary="; each occurrence of that text in the
            // body starts a part.
            int b = contentType.indexOf("boundary=");
            String boundary = contentType.substring(b + "boundary=".length());
            
            b = 0;
            for(;;){
                b = s.indexOf(boundary, b);
                if(b < 0) break;
                b = skipEoln(s, b);
                
                if(b >= s.length()) break;
                // End of body, or an empty line right after a boundary, ends the parse; after the
                // closing boundary the skip over "--\r\n" reaches the end.
                if(s.charAt(b) == '\r' || s.charAt(b) == '\n') break;
                
                int nameIndex = s.indexOf("name=", b);
                if(nameIndex < 0) continue;
                int quotL = s.indexOf("\"", nameIndex);
                int quotR = s.indexOf("\"", quotL + 1);
                
                // The field name is the text between the first pair of double quotes after
                // "name=".
                String name = s.substring(quotL + 1, quotR);
                String filename = null;
            
                nameIndex = s.indexOf("filename=", b);
                if(nameIndex >= 0)
                {
                    quotL = s.indexOf("\"", nameIndex);
                    quotR = s.indexOf("\"", quotL + 1);
                    filename = s.substring(quotL + 1, quotR);
                }
                
                b = skipEoln(s, b);
                // filename= is searched from the start of the part headers, so a match lying past
                // the end of the first header line is dropped.
                if(b <= nameIndex) filename = null;
                
                // Skips the remaining header lines up to the empty line, and the next skipEoln
                // steps over that empty line, leaving b at the first content byte.
                for(;;){
                    if(s.charAt(b) == '\r' || s.charAt(b) == '\n'){
                        break;
                    }
                    b = skipEoln(s, b);
                }
                b = skipEoln(s, b);
                
                int nextBoundary = s.indexOf(boundary, b);
                boolean wasCr = false, wasLf = false;
                // Walks back from the next boundary over the "--" and then at most one \r and one
                // \n; e.g. "x\r\n--B" with B at 5 steps through 4, 3, 2 and 1 and stops at 1, so
                // the value is "x".
                for(;;){
                    if(nextBoundary <= b) break;
                    int c = s.charAt(nextBoundary - 1);
                    if(c == '\r'){
                        if(wasCr) break;
                        wasCr = true;
                    }else if(c == '\n'){
                        if(wasLf) break;
                        wasLf = true;
                    }else{
                        if(wasCr || wasLf)break;
                    }
                    nextBoundary--;
                }
                
                String oldname = name;
                int k = 0;
                // Repeated field names get numeric suffixes: a second "a" is stored as "a0", a
                // third as "a1".
                while(parameters.containsKey(name)){
                    name = oldname + k;
                    k++;
                }
                
                if(filename != null){
                    byte[] data = new byte[nextBoundary - b];
                    // Copies from bodyBytes by the string offsets, which line up because each char
                    // holds one byte.
                    System.arraycopy(bodyBytes, b, data, 0, nextBoundary - b);
                
                    parameters.put(name, filename);
                    parameters.put(name + "@data", data);
                }else{
                    String data = s.substring(b, nextBoundary);
                    parameters.put(name, data);
                }
            }
        }
        // nespracuvame ziadny ine typ requestu
        
    }
    
    
    /**
     * "connect" is always served, and every other command returns an empty body until a connect
     * leaves session.connected true. Unknown commands also get an empty body.
     */
    byte[] handle(aScSession session, Hashtable parameters)throws IOException{

        String cmd = (String)parameters.get("cmd");
        if(cmd == null) cmd = "";
        
        if(cmd.equals("connect")) return handleConnect(session, parameters);
        if(! session.connected) {
            return new byte[0];
        }
        
        if(cmd.equals("list")) return handleList(session, parameters);
        if(cmd.equals("login")) return handleLogin(session, parameters);
        if(cmd.equals("download")) return handleDownload(session, parameters);
        if(cmd.equals("new")) return handleNew(session, parameters);
        if(cmd.equals("upload")) return handleUpload(session, parameters);
        if(cmd.equals("end")) return handleEnd(session, parameters);
        if(cmd.equals("checkconnect")) return handleCheckconnect(session, parameters);

        return new byte[0];

    }

    /**
     * Reports "ok" only when the session is logged in.
     */
    private byte[] handleCheckconnect(aScSession session, Hashtable parameters){
        String status = "fail";
        if(session.logged)
            status = "ok";
        StringBuffer sb = new StringBuffer();
        sb.append(responseField("status", status));
        return byteEncode(sb);
    }

    /**
     * Reports the result of a finished upload or download. The status comes from downloadError
     * alone, while operation and id select the callback message: a download of id "0" is reported
     * as a successful new timetable.
     */
    private byte[] handleEnd(aScSession session, Hashtable parameters){

        String operation = (String)parameters.get("operation");
        String id = fixNull((String)parameters.get("id"));
        String status = session.downloadError ? "fail" : "ok";
        String message = "";
        if(callback != null){
            int type = -1;
            if(operation.equals("upload")){
                type = aScDB_WebServerCallback.MESSAGE_UPLOAD_OK;
            }
            if(operation.equals("download")){
                if(session.downloadError)
                    type = aScDB_WebServerCallback.MESSAGE_DOWNLOAD_ERROR;
                else if(id.equals("0"))
                    type = aScDB_WebServerCallback.MESSAGE_NEW_OK;
                else
                    type = aScDB_WebServerCallback.MESSAGE_DOWNLOAD_OK;
            }
            if(type >= 0)
                message = fixNull(callback.aScDB_message(session, type));
        }
        // Cleared here so the next download starts without a stale error.
        session.downloadError = false;

        StringBuffer sb = new StringBuffer();
        sb.append(responseField("status", status));
        sb.append(responseField("message", message));
        return byteEncode(sb);
    }

    /**
     * Asks the callback to create a timetable with the posted name; a non-empty id counts as
     * success and is sent back.
     */
    private byte[] handleNew(aScSession session, Hashtable parameters){
        String status = "fail";
        String id = "";
        String message = "Operation not supported!";

        if(callback != null)
        {
            id = fixNull(callback.aScDB_newTimetable(session, fixNull((String)parameters.get("name"))));
            if (!id.equals(""))
            {
                status = "ok";
                message = "";
            }
            else
            {
                status = "fail";
                message = fixNull(callback.aScDB_message(session, aScDB_WebServerCallback.MESSAGE_UPLOAD_ERROR));
            }
        }

        StringBuffer sb = new StringBuffer();
        sb.append(responseField("status", status));
        sb.append(responseField("id", id));
        sb.append(responseField("message", message));
        return byteEncode(sb);
    }

    /**
     * The file name comes from the "file" field, and the bytes come from a file field named "data"
     * (stored as "data@data"), which may be absent. A callback and a non-empty id are required,
     * otherwise the status stays "fail".
     */
    private byte[] handleUpload(aScSession session, Hashtable parameters){
        String status = "fail";
        String message = "";

        String id = fixNull((String)parameters.get("id"));
        String file = fixNull((String)parameters.get("file"));
        byte[] bytes = (byte[])parameters.get("data@data");
        if(!id.equals("") && callback != null)
        {
            if(callback.aScDB_upload(session, id, file, bytes))
                status = "ok";
            else
            {
                status = "fail";
                message = fixNull(callback.aScDB_message(session, aScDB_WebServerCallback.MESSAGE_UPLOAD_ERROR));
            }
        }

        StringBuffer sb = new StringBuffer();
        sb.append(responseField("status", status));
        sb.append(responseField("message", message));
        sendAdditionalFields(session, sb);
        return byteEncode(sb);
    }


    /**
     * Credentials are stored on the session before aScDB_checkLogin so the callback can read them.
     * On failure they are reset to "" and logged stays false.
     */
    private byte[] handleLogin(aScSession session, Hashtable parameters){
        session.username = (String)parameters.get("username");
        session.password = (String)parameters.get("password");
        if(session.username == null) session.username = "";
        if(session.password == null) session.password = "";
            
        session.logged = false;
        String status = "error";
        String message = "";
        // Cleared before the check so the reply carries only fields the callback adds during this
        // login; a failed check clears them again.
        session.additionalFields.clear();
        if(callback != null && callback.aScDB_checkLogin(session))
        {
            status = "ok";
            session.logged = true;
            message = fixNull(callback.aScDB_message(session, aScDB_WebServerCallback.MESSAGE_LOGIN_OK));
        }
        else
        {
            session.additionalFields.clear();
            status = "error";
            if(callback != null)
                message = fixNull(callback.aScDB_message(session, aScDB_WebServerCallback.MESSAGE_LOGIN_ERROR));
            session.username = "";
            session.password = "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(responseField("status", status));
        sb.append(responseField("message", message));
        sendAdditionalFields(session, sb);
        return byteEncode(sb);
    }

    /**
     * Returns raw file bytes rather than name="value" lines, and an empty body when not logged in.
     * Id "0" with "timetable.xml" is built locally from data; otherwise the callback supplies the
     * bytes, and a null result sets downloadError for the following "end".
     */
    private byte[] handleDownload(aScSession session, Hashtable parameters) throws IOException
    {
        String id = (String)parameters.get("id");
        String file = (String)parameters.get("file");

        if(session.logged)
        {
            if ("0".equals(id) && "timetable.xml".equals(file))
            {
                XMLNode x = aScIntegration.buildExportXML(data, session);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                x.write(os, "PLAIN");
                return os.toByteArray();
            }
            else if(callback != null)
            {
                byte[] b = callback.aScDB_download(session, id, file);
                if(b != null)
                    return b;
                session.downloadError = true;
            }
        }
        return new byte[0];
    }

    /**
     * Emits one "id=name\r\n" line per id from the callback; the body is empty when not logged in,
     * without a callback, or when the list is null.
     */
    private byte[] handleList(aScSession session, Hashtable parameters){
        StringBuffer sb = new StringBuffer();
        if(session.logged && callback != null)
        {
            Vector v = callback.aScDB_listTimetables(session);
            if(v != null)
            {
                for(int i = 0; i < v.size(); i++){
                    String id = (String)v.elementAt(i);
                    sb.append(id);
                    sb.append("=");
                    sb.append(callback.aScDB_timetableName(session, id));
                    sb.append("\r\n");
                }
            }
        }
        return byteEncode(sb);
    }

    private String fixNull(String s)
    {
        return (s == null) ? "" : s;
    }
    
    /**
     * A ConnectionRefusedException makes the status "fail" and leaves connected false, so later
     * commands get empty replies. When no login is needed, logged becomes true at once.
     */
    private byte[] handleConnect(aScSession session, Hashtable parameters){
        
        String message = "";
        boolean okConnect = true,
                needsLogin = false;
        
        session.additionalFields.clear();
        if(callback != null){
            try
            {
                if(callback.aScDB_needsLogin(session))
                {
                    needsLogin = true;
                }
                message = fixNull(callback.aScDB_message(session, aScDB_WebServerCallback.MESSAGE_WELCOME));
            }
            catch (aScDB_WebServerCallback.ConnectionRefusedException e)
            {
                okConnect = false;
                message = fixNull(callback.aScDB_message(session, aScDB_WebServerCallback.MESSAGE_CONNECTION_REFUSED));
            }
        }
        session.logged = !needsLogin;

        StringBuffer sb = new StringBuffer();
        sb.append(responseField("internalapiversion",
            Integer.toString(aScIntegration.internalApiVersion)));
        sb.append(responseField("status", okConnect ? "ok" : "fail"));
        sb.append(responseField("message", message));
        sb.append(responseField("needslogin", needsLogin ? "1" : "0"));
        sendAdditionalFields(session, sb);

        // Set only after the reply is built, from the outcome above.
        session.connected = okConnect;
        return byteEncode(sb);
    }

    /**
     * Each extra field goes into exactly one reply because the table is cleared after writing;
     * field order follows Hashtable enumeration and is unspecified.
     */
    private void sendAdditionalFields(aScSession session, StringBuffer sb){
        Enumeration e = session.additionalFields.keys();
        while(e.hasMoreElements()){
            String field = (String)e.nextElement();
            sb.append(responseField(field, (String)session.additionalFields.get(field)));
        }
        session.additionalFields.clear();
    }
    
    private byte[] byteEncode(StringBuffer sb){
        return sb.toString().getBytes();
    }

    /**
     * Produces one reply line, e.g. ("status","ok") gives status="ok" followed by \r\n.
     */
    private String responseField(String name, String data){
        return name + "=\"" + data + "\"\r\n";
    }

    /**
     * The socket-based server refuses servlet requests; WebServerServlets overrides this.
     */
    void handleServletRequest(Object request, Object response) throws IOException{
            throw new IllegalStateException("WebServer was not started in servlet mode");
    }

    /**
     * accept() na prerusenie nereaguje, preto sa zatvori aj socket. Port sa uvolni,
     * az ked vlakno z accept() vyjde, preto sa na neho chvilu pocka.
     */
    public void interrupt(){
        // The flag is set before closing so run, when accept throws, sees isInterrupted and stays
        // quiet. join(1000) waits up to one second for run to return, since the port is only
        // released once the thread leaves accept.
        super.interrupt();
        try{
            if(ss != null){
                ss.close();
                join(1000);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void startServer() throws IOException
    {
            // The socket is opened before start, so run never sees a null ss; if the port is
            // taken, this throws and the thread is not started.
            ss = new ServerSocket(port);
            start();
    }


    
    
}
