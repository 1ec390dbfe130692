package sk.sollaza.xml;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Uzol XML stromu: meno, textova hodnota a zoznam podradenych uzlov.
 * Atribut sa cita ako podradeny uzol s rovnakym menom.
 */
public class XMLNode
{
    String name;
    String value = "";
    XMLNode first;
    XMLNode next;
    boolean expand = false;
    boolean preserveSpaces = true;

    public XMLNode(String name)
    {
	this.name = name;
    }

    /**
     * Nacita cely dokument a vrati jeho korenovy uzol.
     */
    public static XMLNode read(InputStream is)
	throws IOException
    {
	try {
	    return convert(DocumentBuilderFactory.newInstance().newDocumentBuilder()
			   .parse(is).getDocumentElement());
	}
	catch( IOException e ) {
	    throw e;
	}
	catch( Exception e ) {
	    throw new IOException(e.toString(), e);
	}
    }

    private static XMLNode convert(Element e)
    {
	XMLNode x = new XMLNode(e.getTagName());
	NamedNodeMap a = e.getAttributes();
	for( int i = 0; i < a.getLength(); i++ )
	    x.addSubNode(a.item(i).getNodeName()).setString(a.item(i).getNodeValue());
	StringBuffer sb = new StringBuffer();
	for( Node n = e.getFirstChild(); n != null; n = n.getNextSibling() ) {
	    if( n instanceof Element )
		x.addSubNode(convert((Element)n), -1);
	    else if( n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE )
		sb.append(n.getNodeValue());
	}
	x.value = sb.toString().trim();
	return x;
    }

    public String getName()
    {
	return name;
    }

    public String getValue()
    {
	return value;
    }

    public String getString()
    {
	return value;
    }

    public void setString(String s)
    {
	value = s;
    }

    public int getInt()
    {
	return Integer.parseInt(value.trim());
    }

    /**
     * Farba zapisana ako "#RRGGBB".
     */
    public Color getColor()
    {
	return Color.decode(value.trim());
    }

    /**
     * Prvy podradeny uzol s danym menom, alebo null.
     */
    public XMLNode get(String name)
    {
	for( XMLNode x = first; x != null; x = x.next )
	    if( x.name.equals(name) )
		return x;
	return null;
    }

    /**
     * Podradeny uzol, ktory musi existovat.
     */
    public XMLNode getSubNode(String name)
    {
	XMLNode x = get(name);
	if( x == null )
	    throw new IllegalArgumentException("Missing XML node: "+this.name+"/"+name);
	return x;
    }

    public boolean hasSubNode(String name)
    {
	return get(name) != null;
    }

    public XMLNode getFirst()
    {
	return first;
    }

    public XMLNode getNext()
    {
	return next;
    }

    public XMLNode addSubNode(String name)
    {
	return addSubNode(name, -1);
    }

    /**
     * Vlozi novy uzol na poziciu index; -1 ho prida na koniec.
     */
    public XMLNode addSubNode(String name, int index)
    {
	return addSubNode(new XMLNode(name), index);
    }

    private XMLNode addSubNode(XMLNode x, int index)
    {
	if( first == null || index == 0 ) {
	    x.next = first;
	    first = x;
	    return x;
	}
	XMLNode p = first;
	for( int i = 1; p.next != null && i != index; i++ )
	    p = p.next;
	x.next = p.next;
	p.next = x;
	return x;
    }

    /**
     * Pri zapise bude kazdy podradeny uzol na samostatnom riadku.
     */
    public void setExpand(boolean expand)
    {
	this.expand = expand;
    }

    /**
     * false na koreni dovoli zapisovacu pridat medzery kvoli rozlozeniu.
     */
    public void setPreserveSpaces(boolean preserveSpaces)
    {
	this.preserveSpaces = preserveSpaces;
    }

    /**
     * Zapise uzol ako XML dokument v UTF-8; jediny format je "PLAIN".
     * Prud sa vyprazdni, ale nezatvori.
     */
    public void write(OutputStream os, String format)
	throws IOException
    {
	if( !"PLAIN".equals(format) )
	    throw new IllegalArgumentException(format);
	os.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + this + "\n").getBytes("UTF-8"));
	os.flush();
    }

    private void write(StringBuffer sb, boolean layout)
    {
	sb.append('<').append(name).append('>');
	escape(sb, value);
	for( XMLNode x = first; x != null; x = x.next ) {
	    if( layout && expand )
		sb.append('\n');
	    x.write(sb, layout);
	}
	if( layout && expand && first != null )
	    sb.append('\n');
	sb.append("</").append(name).append('>');
    }

    private static void escape(StringBuffer sb, String s)
    {
	for( int i = 0; i < s.length(); i++ ) {
	    char c = s.charAt(i);
	    if( c == '&' )
		sb.append("&amp;");
	    else if( c == '<' )
		sb.append("&lt;");
	    else if( c == '>' )
		sb.append("&gt;");
	    else
		sb.append(c);
	}
    }

    public String toString()
    {
	StringBuffer sb = new StringBuffer();
	write(sb, !preserveSpaces);
	return sb.toString();
    }
}
