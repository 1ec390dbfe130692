/*
 * Dialog with four tabs, one list panel for each of the Dokument's predmety, triedy, ucebne and
 * ucitelia models. A change of selection in a panel, or a switch of tab, calls updateRozvrh. It
 * joins the items selected in the visible panel into a filter for a RozvrhView, which sits in a
 * second child dialog opened by the Rozvrh button. setDokument binds every panel and the
 * RozvrhView to one Dokument, and selectZoznam does nothing until that has happened.
 */
package sk.sollaza.tt.skola;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import sk.sollaza.tt.skola.data.KartaFilterJoin;
import sk.sollaza.tt.skola.ui.Res;
import sk.sollaza.tt.skola.ui.RozvrhView;
import sk.sollaza.tt.skola.ui.TriedyPanel;
import sk.sollaza.tt.skola.ui.ZoznamPanel;

public class ZadanieDialog extends JDialog implements ChangeListener
{
	/**
	 * Null until setDokument; while it is null, selectZoznam returns at once.
	 */
	protected Dokument dokument;
	private JPanel jContentPane = null;
	private JTabbedPane jTabbedPane = null;
	private JPanel jPanel = null;
	private JButton jButton = null;
	private ZoznamPanel predmety = null;
	private TriedyPanel triedy = null;
	private ZoznamPanel ucebne = null;
	private ZoznamPanel ucitelia = null;
	/**
	 * These components make up the child dialog that shows the RozvrhView.
	 */
	private JPanel jContentPane1 = null;
	private JDialog jDialog = null;
	private JScrollPane jScrollPane = null;
	private RozvrhView rozvrhView = null;
	private JButton jButton1 = null;

	public ZadanieDialog() 
	{
		super();
		initialize();
	}

	/**
	 * @param owner
	 * @throws java.awt.HeadlessException
	 */
	public ZadanieDialog(Frame owner) throws HeadlessException 
	{
		super(owner);
		initialize();
	}

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() 
    {
        // Building the content pane builds the tabs and all four panels through their getters.
        this.setContentPane(getJContentPane());
        this.setTitle("Zadanie");
        this.setSize(412, 252);
    }


    /**
     * This method initializes jContentPane     
     *  
     * @return javax.swing.JPanel  
     */    
    private JPanel getJContentPane() 
    {
        if (jContentPane == null) 
        {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getJTabbedPane(), java.awt.BorderLayout.CENTER);
            jContentPane.add(getJPanel(), java.awt.BorderLayout.SOUTH);
        }
        return jContentPane;
    }


	/**
	 * This method initializes jTabbedPane	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getJTabbedPane() 
	{
		if (jTabbedPane == null) 
		{
			jTabbedPane = new JTabbedPane();
			jTabbedPane.addTab("Predmety", Res.icon( "predmet.png" ), getPredmety(), null);
			jTabbedPane.addTab("Triedy", Res.icon( "trieda.png" ), getTriedy(), null);
			jTabbedPane.addTab("Ucebne", Res.icon( "ucebna.png" ), getUcebne(), null);
			jTabbedPane.addTab("Ucitelia", Res.icon( "ucitel.png" ), getUcitelia(), null);
			
			// Registered after the tabs are added. Adding the first tab selects it, and that does
			// not call updateRozvrh while the dialog is being built. Afterwards, every change of
			// selected tab recomputes the filter for the newly visible panel.
			jTabbedPane.getModel().addChangeListener(this);
		}
		return jTabbedPane;
	}


	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() 
	{
		if (jPanel == null) 
		{
			FlowLayout flowLayout8 = new FlowLayout();
			jPanel = new JPanel();
			jPanel.setLayout(flowLayout8);
			// The alignment still applies after setLayout, because the panel holds this same
			// FlowLayout object.
			flowLayout8.setAlignment(FlowLayout.RIGHT);
			// The Rozvrh button is added first, so it appears to the left of OK.
			jPanel.add(getJButton1(), null);
			jPanel.add(getJButton(), null);
		}
		return jPanel;
	}


	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() 
	{
		if (jButton == null) 
		{
			jButton = new JButton();
			jButton.setText("OK");
			jButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					// Only disposes the dialog; App can show it again later through doAction.
					ZadanieDialog.this.dispose();
				}
			});
		}
		return jButton;
	}


	/**
	 * This method initializes predmety	
	 * 	
	 * @return sk.sollaza.tt.skola.ui.ZoznamPanel	
	 */
	private ZoznamPanel getPredmety() 
	{
		if (predmety == null) 
		{
			predmety = new ZoznamPanel();
			// The same refresh is wired into all four panels; updateRozvrh then reads only the
			// panel on the selected tab.
			predmety.addListSelectionListener( new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					updateRozvrh();
				}
			});
		}
		return predmety;
	}


	/**
	 * This method initializes triedy	
	 * 	
	 * @return sk.sollaza.tt.skola.ui.ZoznamPanel	
	 */
	private ZoznamPanel getTriedy() 
	{
		if (triedy == null) 
		{
			// A TriedyPanel is used for this tab, while the getter returns it as a ZoznamPanel.
			triedy = new TriedyPanel();
			triedy.addListSelectionListener( new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					updateRozvrh();
				}
			});
		}
		return triedy;
	}


	/**
	 * This method initializes ucebne	
	 * 	
	 * @return sk.sollaza.tt.skola.ui.ZoznamPanel	
	 */
	private ZoznamPanel getUcebne() 
	{
		if (ucebne == null) 
		{
			ucebne = new ZoznamPanel();
			ucebne.addListSelectionListener( new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					updateRozvrh();
				}
			});
		}
		return ucebne;
	}


	/**
	 * This method initializes ucitelia	
	 * 	
	 * @return sk.sollaza.tt.skola.ui.ZoznamPanel	
	 */
	private ZoznamPanel getUcitelia() 
	{
		if (ucitelia == null) 
		{
			ucitelia = new ZoznamPanel();
			ucitelia.addListSelectionListener( new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					updateRozvrh();
				}
			});
		}
		return ucitelia;
	}

	public Dokument getDokument()
	{
		return dokument;
	}

	/**
	 * Passing the current Dokument does nothing, and a null Dokument fails on the first getter
	 * call. Each panel receives the Dokument together with its matching list model, and the
	 * RozvrhView gets the same Dokument.
	 */
	public void setDokument(Dokument dokument) 
	{
		if( this.dokument == dokument ) return;
		this.dokument = dokument;
		
		getPredmety().setZoznam( dokument, dokument.getPredmety() );
		getTriedy().setZoznam( dokument, dokument.getTriedy() );
		getUcebne().setZoznam( dokument, dokument.getUcebne() );
		getUcitelia().setZoznam( dokument, dokument.getUcitelia() );
		getRozvrhView().setDokument( dokument );
	}
	
	/**
	 * Compares z by identity with the Dokument's models, so it has to be the very object a
	 * Dokument getter returned, as in App.doAction. Any other object leaves the selected tab
	 * unchanged.
	 */
	public void selectZoznam( Object z )
	{
		if( dokument == null ) return;
		
		if( z == dokument.getPredmety() )
			getJTabbedPane().setSelectedComponent( getPredmety() );
			
		if( z == dokument.getTriedy() )
			getJTabbedPane().setSelectedComponent( getTriedy() );
			
		if( z == dokument.getUcebne() )
			getJTabbedPane().setSelectedComponent( getUcebne() );
			
		if( z == dokument.getUcitelia() )
			getJTabbedPane().setSelectedComponent( getUcitelia() );
		
	}


	
	/**
	 * This method initializes jContentPane1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane1() 
	{
		if (jContentPane1 == null) 
		{
			jContentPane1 = new JPanel();
			jContentPane1.setLayout(new BorderLayout());
			jContentPane1.add(getJScrollPane(), java.awt.BorderLayout.CENTER);
		}
		return jContentPane1;
	}


	/**
	 * This method initializes jDialog	
	 * 	
	 * @return javax.swing.JDialog	
	 */
	private JDialog getJDialog() 
	{
		if (jDialog == null) 
		{
			// The child dialog is owned by this dialog. It holds the single RozvrhView that
			// setDokument also updates.
			jDialog = new JDialog(this);
			jDialog.setContentPane(getJContentPane1());
			jDialog.setSize(257, 177);
			jDialog.setTitle("Rozvrh");
		}
		return jDialog;
	}


	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() 
	{
		if (jScrollPane == null) 
		{
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getRozvrhView());
		}
		return jScrollPane;
	}


	/**
	 * This method initializes rozvrhView	
	 * 	
	 * @return sk.sollaza.tt.skola.ui.RozvrhView	
	 */
	private RozvrhView getRozvrhView() 
	{
		if (rozvrhView == null) 
		{
			rozvrhView = new RozvrhView();
		}
		return rozvrhView;
	}

	/**
	 * Does something only when the selected tab is a ZoznamPanel; with no tab selected, the
	 * instanceof test fails. The filter comes only from the visible panel's selection. For
	 * example, with two items selected in the ucebne panel, the filter is the join of those two,
	 * and selections on other tabs are ignored.
	 */
	protected void updateRozvrh()
	{
		Object tab = getJTabbedPane().getSelectedComponent();
		
		if( tab instanceof ZoznamPanel ) 
		{
			ZoznamPanel zp = (ZoznamPanel) tab;
			getRozvrhView().setFilter( KartaFilterJoin.join( zp.getSelectedItems() ) );
		}
	}


	/**
	 * This method initializes jButton1	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton1() 
	{
		if (jButton1 == null) 
		{
			jButton1 = new JButton();
			jButton1.setText("Rozvrh");
			jButton1.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					// The filter is recomputed before the dialog is shown, so it matches the
					// current selection even if no event has fired since setDokument.
					updateRozvrh();
					getJDialog().show();
				}

			});
		}
		return jButton1;
	}


	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) 
	{
		// Called by the tab model when the selected tab changes.
		updateRozvrh();
	}
}
