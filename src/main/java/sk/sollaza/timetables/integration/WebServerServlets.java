/*
 * Serves the same commands through a servlet container instead of the socket loop. The thread's
 * run only waits until interrupted, while handleServletRequest reads the request body, parses it
 * with the inherited multipart parser and passes the fields to the inherited command dispatch.
 * Sessions are keyed by the container's HttpSession id.
 */
package sk.sollaza.timetables.integration;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Trieda spracuvajuca aScDB poziadavky pouzivajuc servlety.
 */
class WebServerServlets extends WebServer{
  
    /**
     * Blocks in wait until interrupted; InterruptedException ends the thread.
     */
    public void run(){
        // vlakno len caka, poziadavky prichadzaju cez handleServletRequest
        while(!isInterrupted())
        {
            synchronized(this)
            {
                try
                {
                    this.wait();
                }
                catch (InterruptedException x)
                {
                    return;
                }
            }
        }
    }

    /**
     * Synchronized on the server, so servlet requests are handled one at a time and session
     * creation shares the lock used by the socket path. The recorded page includes the query
     * string.
     */
    synchronized void handle(HttpServletRequest request, HttpServletResponse response) throws IOException{
        String sessionId = request.getSession(true).getId();
        
        aScSession session = (aScSession)sessions.get(sessionId); 
        if(session == null){
            session = new aScSession(sessionId);
            session.ip = request.getRemoteAddr();
            session.page = request.getRequestURI();
            String queryString = request.getQueryString();
            if(queryString != null){
                session.page += "?" + queryString;
            }
            sessions.put(sessionId, session);
        }
        
        /*
         * Trieda komunikuje so WebServer classou cez Hashtable 
         */
        StringBuffer sb = new StringBuffer();
        ServletInputStream is = request.getInputStream();
        for(;;){
            // Reads until end of stream; Content-Length is not consulted.
            int i = is.read();
            if(i < 0) break;
            sb.append((char)i);
        }
        
        String bodyString = sb.toString();
        // kazdy znak je jeden precitany bajt
        byte[] bodyBytes = bodyString.getBytes("ISO-8859-1");

        Hashtable parameters = new Hashtable();
            
        parseParameters(request.getContentType(), bodyString, bodyBytes, parameters);
            
        // No cookie is written here; the container's session tracks the client.
        byte[] bytes = handle(session, parameters);
        response.getOutputStream().write(bytes);
    }

    void handleServletRequest(Object request, Object response) throws IOException{
        // Throws ClassCastException if the arguments are not servlet request and response objects.
        handle((HttpServletRequest)request, (HttpServletResponse)response);
    }
}
