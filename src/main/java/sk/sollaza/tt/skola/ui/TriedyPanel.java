/*
 * Extends the list panel with a "Delenia..." button. When exactly one class is selected, the
 * button opens a reused dialog that shows a nested, coloured diagram of that class's groups. The
 * static buildVizualizaciaSkupin builds the diagram recursively: each group panel has an info
 * column, one column per division, and one column for each subgroup not already drawn inside a
 * division. A column whose student count is below its parent's is shortened, and a hatched filler
 * takes up the rest of its height in proportion. Every component except the diagram is created
 * lazily by its getter on first use and then kept.
 */
package sk.sollaza.tt.skola.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import sk.sollaza.tt.skola.data.Delenie;
import sk.sollaza.tt.skola.data.Skupina;
import sk.sollaza.tt.skola.data.Trieda;

public class TriedyPanel extends ZoznamPanel {

	/**
	 * Column with the button at the top and an empty spacer below it. initialize places it in
	 * column 1, row 2 of the inherited grid, under the inherited "Nová..." button.
	 */
	private JPanel jPanel = null;

	private JButton jButton = null;

	/**
	 * Empty panel with full weights but no fill, so it takes the spare height and keeps the button
	 * at the top.
	 */
	private JPanel jPanel1 = null;

	/**
	 * Created once and reused; each delenia call only replaces the scroll pane's view.
	 */
	private JDialog jDialogDelenia = null;

	private JPanel jContentPane = null;

	private JScrollPane jScrollPaneDelenia = null;

	public TriedyPanel() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		gridBagConstraints.gridy = 2;
		this.add(getJPanel(), gridBagConstraints);
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.weighty = 1.0D;
			gridBagConstraints2.gridy = 1;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridy = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getJButton(), gridBagConstraints1);
			jPanel.add(getJPanel1(), gridBagConstraints2);
		}
		return jPanel;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText("Delenia...");
			jButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					delenia();
				}
			});
		}
		return jButton;
	}

	protected void delenia() {
		// A selection of zero or several items does nothing. The single item is cast to Trieda,
		// and the cast throws if it is anything else.
		Object[] o = getSelectedItems();
		if (o.length != 1)
			return;
		Trieda t = (Trieda) o[0];
		// A new diagram is built from the class's whole-class group on every call, replacing the
		// one shown before.
		getJScrollPaneDelenia().setViewportView(buildVizualizaciaSkupin(t.getSkupinaCelaTrieda()));
		getJDialogDelenia().setVisible(true);
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
		}
		return jPanel1;
	}

    /**
     * Picks a pale hue from the group's position among its parent's subgroups. The hue circle is
     * split into one more slot than there are siblings, so slot 0 is left for a group without a
     * parent. Example: a parent with 3 subgroups and s at index 1 gives count 4, index 2, hue 2/4
     * = 0.5; a group with no parent gets hue 0/10.
     */
    private static Color skupinaColor(Skupina s) {
        int count = 10;
        int index = 0;
        Skupina parentSkupina = s.getParentSkupina();
        if (parentSkupina != null) {
            count = parentSkupina.getPodskupiny().length + 1;
            index = (parentSkupina.getPodskupinaIndex(s) + 1);
        }
        int i = Color.HSBtoRGB(((float) (index % count)) / count, 0.3f, 0.8f);
        return new Color(i);
    }
    
    /**
     * Same scheme for divisions, less saturated and darker, with the index moved by half the slot
     * count. Example: a parent with 2 divisions and d at index 0 gives count 3, index 1 + 1 = 2,
     * hue 2/3; with no parent, count 5 and index 2 give hue 0.4.
     */
    private static Color delenieColor(Delenie d) {
        int count = 5;
        int index = 0;
        Skupina parentSkupina = d.getParentSkupina();
        if (parentSkupina != null) {
            count = parentSkupina.getDelenia().length + 1;
            index = (parentSkupina.getDelenieIndex(d) + 1);
        }
        index += count / 2;
        int i = Color.HSBtoRGB(((float) (index % count)) / count, 0.2f, 0.6f);
        return new Color(i);
    }
    

    /**
     * pouziteSkupiny collects every group drawn inside a division, so the second loop draws only
     * the remaining subgroups; Vector.contains compares them with equals.
     */
    public static JComponent buildVizualizaciaSkupin(Skupina hlavna) {
        JPanel p  = new JPanel();
        p.setBackground(skupinaColor(hlavna));
        p.setBorder(new EtchedBorder());
        p.setLayout(new GridBagLayout());
        int column = 0;
        p.add(buildVizualizaciaSkupin_infoPanel(hlavna), gbc(column, 0, 1.0f, 1.0f, 6));
        column++;
        Vector pouziteSkupiny = new Vector();
        // Student count of hlavna, used as the 100% reference for the height of each child column.
        int vsetci = hlavna.getPocetZiakov();
        Delenie[] d = hlavna.getDelenia();
        for (int i = 0; i < d.length; i++) {
            JComponent comp = buildVizualizaciaSkupin_deleniePanel(d[i], pouziteSkupiny);
            int kolko = d[i].getPocetZiakov();
            // A division reporting zero students keeps full height; otherwise its height is scaled
            // against vsetci.
            if (kolko > 0) { 
                comp = buildVizualizaciaSkupin_znazorniNieVsetciZiaci(comp, vsetci, kolko);
            }
            p.add(comp, gbc(column, 0, 1.0f, 1.0f, 6));
            column++;
        }
        Skupina[] s = hlavna.getPodskupiny();
        // Must run after the division loop, because it depends on pouziteSkupiny having been
        // filled there.
        for (int i = 0; i < s.length; i++) {
            if (!pouziteSkupiny.contains(s[i])) {
                JComponent comp = buildVizualizaciaSkupin(s[i]);
                int kolko = s[i].getPocetZiakov();
                // Unlike divisions, subgroups are scaled even at zero students, which gives their
                // content a vertical weight of 0 when vsetci is positive.
                comp = buildVizualizaciaSkupin_znazorniNieVsetciZiaci(comp, vsetci, kolko);
                p.add(comp, gbc(column, 0, 1.0f, 1.0f, 6));
                column++;
            }
        }
        return p;
    }

    
    /**
     * Cell spanning 1x1, filling both directions, with the same inset on all four sides.
     */
    private static GridBagConstraints gbc(int x, int y, float weightX, float weightY, int insets) {
        return new GridBagConstraints(
            x, y,
            1, 1,
            weightX, weightY,
            GridBagConstraints.CENTER, 
            GridBagConstraints.BOTH,
            new Insets(insets, insets, insets, insets),
            0, 0
        );
    }
    

    /**
     * Stacks the division's groups top to bottom, each drawn recursively. As a side effect it adds
     * each group to pouziteSkupiny, which the caller then reads.
     */
    private static JComponent buildVizualizaciaSkupin_deleniePanel(Delenie delenie, Vector pouziteSkupiny) {
        JPanel p = new JPanel();
        p.setBackground(delenieColor(delenie));
        p.setLayout(new GridBagLayout());
        p.setBorder(new EtchedBorder());
        Skupina[] s = delenie.getSkupiny();
        for (int i = 0; i < s.length; i++) {
            p.add(buildVizualizaciaSkupin(s[i]), gbc(0, i, 1.0f, 1.0f, 6));
            pouziteSkupiny.add(s[i]);
        }
        return p;
    }

    
    /**
     * Shows the name label in bold and, only when integrationViemeZiakov is true, the student
     * count below it. The null background makes the panel take the group colour from its parent.
     */
    private static JComponent buildVizualizaciaSkupin_infoPanel(Skupina hlavna) {
        JPanel p = new JPanel();
        p.setBackground(null);
        p.setLayout(new GridBagLayout());
        int row = 0;
        JLabel nazov = new JLabel();
        nazov.setText(hlavna.getNazov()); 
        p.add(nazov, gbc(0, row++, 1.0f, 0.0f, 0));
        nazov.setFont(new Font("Dialog", Font.BOLD, 14));
        
        if (hlavna.integrationViemeZiakov()) {
            JLabel ziaci = new JLabel();
            ziaci.setText(" Ziaci: " + hlavna.getZiaci().length);
            p.add(ziaci, gbc(0, row++, 1.0f, 0.0f, 0));
            ziaci.setFont(new Font("Dialog", Font.PLAIN, 12));
        }
        return p;
    }
    
    
    /**
     * Returns comp unchanged when kolko reaches vsetci. Otherwise it puts comp above a hatched
     * filler, with vertical weights ratio and 1 - ratio. Example: vsetci 30 and kolko 12 give
     * ratio 0.4, so comp gets 0.4 of the extra height and the filler 0.6.
     */
    private static JComponent buildVizualizaciaSkupin_znazorniNieVsetciZiaci(
        JComponent comp, 
        int vsetci, 
        int kolko
    ) {
        if (kolko >= vsetci) {
            return comp;
        }
        JPanel p = new JPanel();
        
        p.setBackground(null);
        // panel z ciarkovana
        p.setLayout(new GridBagLayout());
        float ratio = 0.5f;
        if (vsetci > 0) {
            ratio = ((float)kolko) / vsetci;
        }
        p.add(comp, gbc(0, 0, 1.0f, ratio, 0));
        JPanel filler = new JPanel() {
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.setColor( getBackground().darker() );
                int w = getWidth();
                int h = getHeight();
                int max = w + h;
                // Draws diagonals from (x,0) to (0,x) every 5 px up to w + h, so the hatching
                // reaches the bottom-right corner; line parts outside the panel are clipped.
                for (int x = 0; x < max; x += 5) {
                    g.drawLine(x, 0, 0, x);
                }
                // Draws only the left, bottom and right edges; the open top joins the filler to
                // the component above it.
                g.drawLine(0, 0, 0, h - 1);
                g.drawLine(0, h - 1, w - 1, h - 1);
                g.drawLine(w - 1, h - 1, w - 1, 0);
            }
        };
        filler.setBackground(null);
        // Width 1 and height 20 keep the filler visible even when GridBag has no spare height to
        // share out.
        Dimension d = new Dimension(1, 20);
        filler.setPreferredSize(d);
        filler.setMinimumSize(d);
        p.add(filler, gbc(0, 1, 1.0f, 1.0f - ratio, 0));
        return p;
    }
    
    


	/**
	 * This method initializes jDialogDelenia	
	 * 	
	 * @return javax.swing.JDialog	
	 */
	private JDialog getJDialogDelenia() {
		if (jDialogDelenia == null) {
			// The owner is the root of this panel's window, cast to JDialog.
			jDialogDelenia = new JDialog((JDialog)SwingUtilities.getRoot(this));
			jDialogDelenia.setSize(new Dimension(267, 163));
			jDialogDelenia.setTitle("Delenia");
			jDialogDelenia.setContentPane(getJContentPane());
		}
		return jDialogDelenia;
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJScrollPaneDelenia(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jScrollPaneDelenia	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneDelenia() {
		if (jScrollPaneDelenia == null) {
			jScrollPaneDelenia = new JScrollPane();
		}
		return jScrollPaneDelenia;
	}

}
