/*
 * Delegates a ListModel to another one: size, elements and listener registration all go straight
 * to the wrapped model, so nothing is stored here.
 */
package sk.sollaza.misc.ui;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

/**
 * ListModel nad inym ListModel-om; velkost, prvky aj udalosti o zmenach preberie z neho.
 */
public class ProxyListModel implements ListModel {

    protected final ListModel model;

    public ProxyListModel(ListModel model)
    {
	this.model = model;
    }

    public int getSize()
    {
	return model.getSize();
    }

    public Object getElementAt(int index)
    {
	return model.getElementAt(index);
    }

    /**
     * Listeners sit on the wrapped model, so the events they get name that model as their source.
     */
    public void addListDataListener(ListDataListener l)
    {
	model.addListDataListener(l);
    }

    public void removeListDataListener(ListDataListener l)
    {
	model.removeListDataListener(l);
    }
}
