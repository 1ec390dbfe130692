/*
 * Acts as an HTTP client for the integration tests. It sends multipart/form-data POSTs to one URL,
 * keeps the session cookie between calls, and turns replies into name/value tables. post builds
 * and sends the body; text and cmd add the cmd field on top of it; parse reads the reply format.
 */
package sk.sollaza.timetables.integration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the desktop client: multipart POSTs with a field cmd, keeping the session cookie.
 */
public class AscClient
{
    final String url;
    /**
     * Only the name=value part of the last Set-Cookie is kept, and it is sent with every later
     * request.
     */
    String cookie;

    public AscClient(String url)
    {
	this.url = url;
    }

    public static int freePort() throws IOException
    {
	// Binding to port 0 lets the system pick a free port, which is released again before the
	// caller uses it.
	ServerSocket s = new ServerSocket(0);
	int p = s.getLocalPort();
	s.close();
	return p;
    }

    /** Posts the name/value fields and, when data is given, a file part "data" named fileName. */
    public byte[] post(String[] fields, String fileName, byte[] data) throws IOException
    {
	// The nanoTime suffix gives each request its own boundary, which must not occur inside any
	// field value or file.
	String b = "----asc" + System.nanoTime();
	ByteArrayOutputStream body = new ByteArrayOutputStream();
	// fields is a flat list of name, value, name, value, so an odd length fails on fields[i + 1].
	for (int i = 0; i < fields.length; i += 2)
	    body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
			+ fields[i + 1] + "\r\n").getBytes("UTF-8"));
	// Without data no file part is written and fileName is not used.
	if (data != null) {
	    body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"data\"; filename=\"" + fileName
			+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
	    body.write(data);
	    body.write("\r\n".getBytes());
	}
	// The boundary followed by "--" closes the multipart body.
	body.write(("--" + b + "--\r\n").getBytes());

	HttpURLConnection c = (HttpURLConnection)new URL(url).openConnection();
	c.setDoOutput(true);
	c.setRequestMethod("POST");
	c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
	if (cookie != null) c.setRequestProperty("Cookie", cookie);
	OutputStream os = c.getOutputStream();
	os.write(body.toByteArray());
	os.close();
	String sc = c.getHeaderField("Set-Cookie");
	if (sc != null) cookie = sc.split(";")[0];
	// For an HTTP error status getInputStream throws an IOException instead of returning the
	// reply.
	InputStream is = c.getInputStream();
	ByteArrayOutputStream r = new ByteArrayOutputStream();
	for (int n; (n = is.read()) >= 0; ) r.write(n);
	is.close();
	return r.toByteArray();
    }

    /** Sends a command with name/value fields and returns the reply's fields. */
    public Hashtable cmd(String cmd, String... fields) throws IOException
    {
	return parse(text(cmd, fields));
    }

    public String text(String cmd, String... fields) throws IOException
    {
	// "cmd" and its value go first, and the caller's name/value pairs follow unchanged.
	String[] f = new String[fields.length + 2];
	f[0] = "cmd";
	f[1] = cmd;
	System.arraycopy(fields, 0, f, 2, fields.length);
	return new String(post(f, null, null), "UTF-8");
    }

    /** Reply fields: name="value" lines, a value may hold line breaks. */
    public static Hashtable parse(String reply)
    {
	Hashtable h = new Hashtable();
	// The lazy match runs up to the first quote followed by CRLF, and DOTALL lets it span lines.
	// For example, a="x"\r\nb="1\r\n2"\r\n gives a=x and b=1\r\n2; a repeated name keeps its last
	// value.
	Matcher m = Pattern.compile("(\\w+)=\"(.*?)\"\r\n", Pattern.DOTALL).matcher(reply);
	while (m.find()) h.put(m.group(1), m.group(2));
	return h;
    }
}
