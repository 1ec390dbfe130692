/*
 * Wraps a JList in a JScrollPane that fills a BorderLayout panel, and exposes only model setting,
 * selection reading and selection listeners, each forwarded to the inner list.
 */
package sk.sollaza.tt.skola.ui;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionListener;

public class EnhancedList extends JPanel {
	private JScrollPane jScrollPane = null;

	private JList jList = null;

	public EnhancedList() {
		super();
		initialize();
	}

	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setSize(138, 117);
		this.add(getJScrollPane(), BorderLayout.CENTER);
	}

	/**
	 * Created on first call; the constructor reaches it through initialize, so the pane and list
	 * exist before any public method runs.
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJList());
		}
		return jScrollPane;
	}

	private JList getJList() {
		if (jList == null) {
			jList = new JList<>();
		}
		return jList;
	}

	public void setModel(ListModel model) {
		getJList().setModel(model);
	}

	/**
	 * Returns the selected values in ascending index order, or an empty array when nothing is
	 * selected.
	 */
	public Object[] getSelectedItems() {
		return getJList().getSelectedValues();
	}

	public void addListSelectionListener(ListSelectionListener l) {
		getJList().addListSelectionListener(l);
	}

	public void removeListSelectionListener(ListSelectionListener l) {
		getJList().removeListSelectionListener(l);
	}
}
