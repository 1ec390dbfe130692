package sk.sollaza.misc.ui;

import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * Instancia potomka tejto triedy sa pouzije v komponente JList. Trieda rozsiruje
 * DefaultListModel v tom, ze moze data aktualizovat z Vektora - ta by mala byt nedynamicka
 * (aby sa zabranilo concurrent modification exception). setObjects je odporucane volat
 * zo synchronized blocku, ktory je zdielany so zdrojom. ObjectListModel.objectChanged
 * hlada objekt cez indexOf (porovnava pomocou equals).
 */

public class ObjectListModel extends DefaultListModel{

    protected Vector sourceVector;

    public ObjectListModel()
    {}

    public ObjectListModel(Vector src, boolean refresh)
    {
	sourceVector = src;
	if (refresh)
	    refresh();
    }

    public ObjectListModel(Object[] o)
    {
	setObjects(o);
    }

    public void setObjects(Object[] o)
    {
	if (sourceVector!=null)
	    throw new IllegalStateException();
	setObjects0(o);
    }

    public void refresh()
    {
	if (sourceVector==null)
	    throw new IllegalStateException();
	setObjects0(sourceVector.toArray());
    }

    private synchronized void setObjects0(Object[] o)
    {
	if (o!=null && o.length==getSize()) {
	    boolean rozdiel=false;
	    for (int i=0;i<o.length;i++)
		if (! o[i].equals(getElementAt(i))) {
		    rozdiel=true;
		    break;
		}
	    if (! rozdiel)
		return;
	}
	removeAllElements();
	if (o==null)
	    return;
	for (int i=0;i<o.length;i++)
	    addElement(o[i]);
    }

    /** Notifies the ObjectListModel that the object o has changed. This method discovers
     * the index of the object, and fires contentsChanged event. */

    public synchronized void objectChanged(Object o)
    {
	if (o==null)
	    return;
	int i = indexOf(o);
	if (i<0)
	    return;
	fireContentsChanged(this, i, i);
    }

}
