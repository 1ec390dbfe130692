/*
 * Shows one of the document's four lists (classes, teachers, subjects, rooms) with a title label
 * and a "Nová..." button that creates a new object of the matching kind. The kind is found by
 * comparing the model passed to setZoznam with the document's lists by identity, so setZoznam must
 * be called before nova. The list sits in column 0 across rows 1–2 and takes all spare space. The
 * button's cell is column 1, row 1, which leaves column 1, row 2 free for subclasses. Selection
 * queries and listeners are passed through to the inner list.
 */
package sk.sollaza.tt.skola.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionListener;

import sk.sollaza.misc.ui.ProxyListModel;
import sk.sollaza.tt.skola.Dokument;
import sk.sollaza.tt.skola.data.Predmet;
import sk.sollaza.tt.skola.data.Rok;
import sk.sollaza.tt.skola.data.Trieda;
import sk.sollaza.tt.skola.data.Ucebna;
import sk.sollaza.tt.skola.data.Ucitel;

public class ZoznamPanel extends JPanel {
	
	/**
	 * Set only by setZoznam, together with zoznam; nova and the title choice both depend on it.
	 */
	Dokument dokument;
	
	/**
	 * Compared by identity with the document's lists to tell which kind of object it holds.
	 */
	ListModel zoznam;

	private JLabel jLabelZoznam = null;

	private JPanel jPanel = null;

	private EnhancedList enhancedList = null;

	private JButton jButton = null;

	public ZoznamPanel() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		this.setLayout(new GridBagLayout());
		this.setSize(391, 155);
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridheight = 2;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.weightx = 1.0D;
		gridBagConstraints4.weighty = 1.0D;
		gridBagConstraints4.insets = new Insets(5, 5, 5, 0);
		this.add(getJLabelZoznam(), gridBagConstraints1);
		this.add(getJPanel(), gridBagConstraints3);
		this.add(getEnhancedList(), gridBagConstraints4);
	}
	
	public Dokument getDokument() {
		return dokument;
	}
	
	public void setZoznam(Dokument dokument, ListModel zoznam) {
		// Passing the same model again returns early and leaves dokument unchanged, even if a
		// different document is passed.
		if (this.zoznam == zoznam) {
			return;
		}
		this.dokument = dokument;
		this.zoznam = zoznam;
		// The list gets a ProxyListModel wrapped around zoznam, not zoznam itself.
		getEnhancedList().setModel(new ProxyListModel(zoznam));
		// "???" is the title for a model matching none of the four lists. dokument must not be
		// null, since each check calls it.
		String s = "???";
		if (zoznam == dokument.getTriedy()) {
			s = "Triedy";
		}
		if (zoznam == dokument.getUcitelia()) {
			s = "Ucitelia";
		}
		if (zoznam == dokument.getPredmety()) {
			s = "Predmety";
		}
		if (zoznam == dokument.getUcebne()) {
			s = "Ucebne";
		}
		getJLabelZoznam().setText(s);
	}

	/**
	 * This method initializes jLabelZoznam	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelZoznam() {
		if (jLabelZoznam == null) {
			jLabelZoznam = new JLabel();
		}
		return jLabelZoznam;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.setBackground(Color.cyan);
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.weightx = 1.0D;
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.insets = new Insets(0, 0, 0, 0);
			jPanel.add(getJButton(), gridBagConstraints6);
		}
		return jPanel;
	}

	/**
	 * This method initializes enhancedList	
	 * 	
	 * @return sk.sollaza.tt.skola.ui.EnhancedList	
	 */
	private EnhancedList getEnhancedList() {
		if (enhancedList == null) {
			enhancedList = new EnhancedList();
		}
		return enhancedList;
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText("Nov\u00e1...");
			jButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					nova();
				}
			});
		}
		return jButton;
	}

	/**
	 * Prida do roka novy objekt podla toho, ktory zoznam panel zobrazuje.
	 */
	protected void nova() {
		// Cancelling either prompt returns before anything is created; an empty string is accepted
		// as a name or an abbreviation.
		String nazov = JOptionPane.showInputDialog(this, "N\u00e1zov:");
		if (nazov == null) {
			return;
		}
		String skratka = JOptionPane.showInputDialog(this, "Skratka:");
		if (skratka == null) {
			return;
		}
		Rok rok = dokument.getRok();
		// Separate ifs, not else-if. Each new object is built with rok and then named. If no list
		// matches, nothing is created, but update still runs.
		if (zoznam == dokument.getTriedy()) {
			Trieda t = new Trieda(rok);
			t.setNazov(nazov);
			t.setSkratka(skratka);
		}
		if (zoznam == dokument.getUcitelia()) {
			Ucitel u = new Ucitel(rok);
			u.setNazov(nazov);
			u.setSkratka(skratka);
		}
		if (zoznam == dokument.getPredmety()) {
			Predmet p = new Predmet(rok);
			p.setNazov(nazov);
			p.setSkratka(skratka);
		}
		if (zoznam == dokument.getUcebne()) {
			Ucebna u = new Ucebna(rok);
			u.setNazov(nazov);
			u.setSkratka(skratka);
		}
		dokument.update();
	}

	/**
	 * Delegates to the inner list; TriedyPanel uses it to find the selected class.
	 */
	public Object[] getSelectedItems() {
		return getEnhancedList().getSelectedItems();
	}

	/**
	 * Listeners are attached to the inner list, not to this panel, so event sources are the list.
	 */
	public void addListSelectionListener(ListSelectionListener listener) {
		getEnhancedList().addListSelectionListener(listener);
	}

	public void removeListSelectionListener(ListSelectionListener listener) {
		getEnhancedList().removeListSelectionListener(listener);
	}

}
