/*
 * Adapts a ListModel into a ComboBoxModel. The wrapped list's size, elements and change events
 * pass through with this model as the source. The selection is kept here, independent of the
 * list's contents.
 */
package sk.sollaza.misc.ui;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * ComboBoxModel nad ListModel-om. Pamata si vybrany prvok a zmenu oznami
 * svojim posluchacom (JComboBox z nej posle ItemEvent).
 */
public class List2ComboBoxModel extends AbstractListModel implements ComboBoxModel, ListDataListener {

    protected final ListModel model;
    protected Object selected;

    public List2ComboBoxModel(ListModel model)
    {
	this.model = model;
	// Registering in the constructor lets the interval and contents methods below re-fire every
	// change of the wrapped list to this model's listeners.
	model.addListDataListener(this);
    }

    public int getSize()
    {
	return model.getSize();
    }

    public Object getElementAt(int index)
    {
	return model.getElementAt(index);
    }

    public Object getSelectedItem()
    {
	return selected;
    }

    public void setSelectedItem(Object o)
    {
	// Re-selecting an equal item, or null again, fires nothing.
	if (selected == null ? o == null : selected.equals(o))
	    return;
	selected = o;
	// The range -1..-1 marks a selection change rather than a change to list entries.
	fireContentsChanged(this, -1, -1);
    }

    public void intervalAdded(ListDataEvent e)
    {
	fireIntervalAdded(this, e.getIndex0(), e.getIndex1());
    }

    public void intervalRemoved(ListDataEvent e)
    {
	fireIntervalRemoved(this, e.getIndex0(), e.getIndex1());
    }

    public void contentsChanged(ListDataEvent e)
    {
	fireContentsChanged(this, e.getIndex0(), e.getIndex1());
    }
}
