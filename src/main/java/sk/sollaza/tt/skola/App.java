/*
 * Builds the main window: a toolbar and menus around a scrollable TabulaView, all created lazily
 * by getters the first time they are asked for. Every toolbar button and menu item carries an
 * AppAction, and each AppAction forwards to doAction, which picks the behaviour by comparing the
 * action object's identity. Opening a file reads XML, turns it into a Rok and a Dokument, and
 * setDokument hands that Dokument to the combo box, the TabulaView and the ZadanieDialog. Until a
 * Dokument is set, enableActions keeps every action except opening disabled, and doAction ignores
 * them.
 */
package sk.sollaza.tt.skola;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import sk.sollaza.misc.ui.CancelException;
import sk.sollaza.misc.ui.List2ComboBoxModel;
import sk.sollaza.tt.skola.data.Pohlad;
import sk.sollaza.tt.skola.data.Rok;
import sk.sollaza.tt.skola.ui.Res;
import sk.sollaza.tt.skola.ui.TabulaView;
import sk.sollaza.xml.XMLNode;

public class App extends JFrame 
{
    /**
     * Each component field stays null until its getter first builds it, and later calls return
     * that same instance.
     */
    private JMenuBar jJMenuBar = null;
	private JMenu jMenu = null;
	private JMenuItem jMenuItem = null;
	/**
	 * Null until a file has been opened; enableActions and doAction both check it.
	 */
	private Dokument dokument;
	private JPanel jContentPane1 = null;
	private JComboBox jComboPohlady = null;
	private JScrollPane jScrollPane6 = null;
	private TabulaView tabulaView = null;
	private JToolBar jToolBar = null;
	private JButton jButton = null;

	/**
	 * The action fields are instance initializers, so they already exist when initialize attaches
	 * them to buttons and menu items.
	 */
	public App()
	{
		super();
		initialize();
		
		// At this point dokument is still null, so only the open action is left enabled.
		enableActions();
	}

	private void initialize() 
	{
		setContentPane(getJContentPane1());
        setJMenuBar(getJJMenuBar());
        setSize(445, 230);
		// If exit throws CancelException, dispose is skipped and the exception is dropped here.
		addWindowListener(new WindowAdapter() 
		{   
            public void windowClosing(WindowEvent e) 
            {    
                try {
					exit();
				} catch (CancelException e1) {
				}
            }
        });
	}
	
	
    /**
     * Disposes the frame; the CancelException in the signature is what the window listener
     * catches.
     */
    final void exit()
    throws CancelException 
    {
        this.dispose();
    }
	private JMenuBar getJJMenuBar() 
	{
		if (jJMenuBar == null) 
        {
            jJMenuBar = new JMenuBar();
			jJMenuBar.add(getJMenu());
			jJMenuBar.add(getJMenu1());
        }
        return jJMenuBar;
	}

	private JMenu getJMenu() 
    {
        if (jMenu == null) 
        {
            jMenu = new JMenu();
            jMenu.setText("Súbor");
            jMenu.add(getJMenuItem());
        }
        return jMenu;
    }


	/**
	 * The item shares actionOpen, so its enabled state follows the action; setText replaces the
	 * action's name on this item only.
	 */
	private JMenuItem getJMenuItem() 
	{
        if (jMenuItem == null) 
        {
            jMenuItem = new JMenuItem();
			jMenuItem.setAction(actionOpen);
			jMenuItem.setText("Otvoriť");
        }
        return jMenuItem;
    }
	
	/**
	 * Shows a file chooser and, on approval, reads the chosen file as XML, decodes a Rok from it,
	 * wraps the Rok in a Dokument and installs it. An IOException from opening, reading or closing
	 * the file goes to handleException. If the failure comes before setDokument, the current
	 * Dokument stays in place.
	 */
	protected void open() 
	{
		JFileChooser jf = new JFileChooser();
        
        // Starts the chooser in the working directory with the name pattern typed into the file
        // field.
        jf.setSelectedFile( new File( System.getProperty("user.dir") 
                + File.separator 
                + "*.xml" ));
        
        if( jf.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
        {
            try {
                BufferedInputStream is = new BufferedInputStream(
                        new FileInputStream( jf.getSelectedFile() ));
				try {
					XMLNode xml = XMLNode.read( is );
					// Prints the parsed tree to standard output before decoding.
					System.out.println( xml );

					Rok r = Rok.decodeXML( xml );
					Dokument d = new Dokument( r );

					setDokument( d );
				} finally {
					// closed also when reading or decoding fails
					is.close();
				}
            } catch (IOException e) {
                handleException( e );
            }
        }
	}	
	
	
	/**
	 * The argument must be non-null, because it is dereferenced right after the identity check.
	 * Passing the Dokument already in place does nothing. The combo model wraps the Dokument's
	 * pohlady list before update fills it. The class Pohlad of the Rok is selected only after
	 * update, so the lists already hold the Rok's items. That selection fires the combo's item
	 * listener, which passes the Pohlad on to the TabulaView.
	 */
	private void setDokument( Dokument d )
	{
		if( dokument == d ) return;
		
		dokument = d;
		
		getJComboPohlady().setModel( new List2ComboBoxModel(dokument.getPohlady()) );
		getTabulaView().setDokument( dokument );
		getZadanieDialog().setDokument(dokument);
		enableActions();

		dokument.update();
		getJComboPohlady().setSelectedItem( dokument.getRok().getPohladTriedy() );
	}

	/**
	 * Prints the stack trace and shows the exception's text in a modal error dialog over this
	 * frame.
	 */
	private void handleException(Exception e) 
	{
		e.printStackTrace();
		JOptionPane.showMessageDialog( this, e, "Error", JOptionPane.ERROR_MESSAGE );
	}

	/**
	 * Only prints the stack trace; it needs no frame to parent a dialog.
	 */
	public static void handleExceptionStatic(Exception e) 
	{
		e.printStackTrace();
	}

	
	private JPanel getJContentPane1() 
	{
		if (jContentPane1 == null) 
        {
            jContentPane1 = new JPanel();
			jContentPane1.setLayout(new BorderLayout());
			jContentPane1.add(getJToolBar(), java.awt.BorderLayout.NORTH);
			jContentPane1.add(getJScrollPane6(), java.awt.BorderLayout.CENTER);
        }
        return jContentPane1;
	}
	
	/**
	 * The width is capped at 100 pixels so the toolbar cannot stretch the combo, while the
	 * preferred height is kept. The listener reads the current selection for both DESELECTED and
	 * SELECTED events, so one change can call setPohlad twice with the same Pohlad. A null
	 * selection, as with an empty model, is skipped.
	 */
	private JComboBox getJComboPohlady() 
	{
        if (jComboPohlady == null) 
        {
            jComboPohlady = new JComboBox();
            jComboPohlady.setMaximumSize( new Dimension( 100, jComboPohlady.getPreferredSize().height ) );
			jComboPohlady.addItemListener( new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					Pohlad p = (Pohlad) getJComboPohlady().getSelectedItem();
					if( p != null )	getTabulaView().setPohlad( p );
				}
			});
        }
        return jComboPohlady;
    }
	private JScrollPane getJScrollPane6() 
	{
        if (jScrollPane6 == null) 
        {
            jScrollPane6 = new JScrollPane();
			jScrollPane6.setViewportView(getTabulaView());
        }
        return jScrollPane6;
    }

	private TabulaView getTabulaView() 
	{
        if (tabulaView == null) 
        {
            tabulaView = new TabulaView();
        }
        return tabulaView;
    }

  
    /**
     * Makes an icon-only button: setAction copies the action's name as text, and the empty text
     * then clears it.
     */
    protected static JButton actionButton(Action a) 
    {
        JButton b = new JButton();
        b.setAction(a);
        b.setText("");
        return b;
    }
	
	/**
	 * Toolbar order: open, separator, view combo, separator, then the four list buttons.
	 */
	private JToolBar getJToolBar() 
	{
        if (jToolBar == null) 
        {
            jToolBar = new JToolBar();
            jToolBar.add( actionButton(actionOpen) );
			jToolBar.addSeparator();
			jToolBar.add(getJComboPohlady());
			jToolBar.addSeparator();
			jToolBar.add(getJButton());
			jToolBar.add(getJButton1());
			jToolBar.add(getJButton2());
			jToolBar.add(getJButton3());
        }
        return jToolBar;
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
            // The text is cleared after setAction so the button shows only the action's icon.
            jButton.setAction(actionPredmety);
			jButton.setText("");
        }
        return jButton;
    }
    
    private JButton getJButton1() 
    {
        if (jButton1 == null) 
        {
            jButton1 = new JButton();
			jButton1.setAction( actionTriedy );
			jButton1.setText("");
        }
        return jButton1;
    }
    
    private JButton getJButton2() 
    {
        if (jButton2 == null) 
        {
            jButton2 = new JButton();
            jButton2.setAction( actionUcebne );
			jButton2.setText("");
        }
        return jButton2;
    }
    
    private JButton getJButton3() 
    {
        if (jButton3 == null) 
        {
            jButton3 = new JButton();
            jButton3.setAction( actionUcitelia );
			jButton3.setText("");
        }
        return jButton3;
    }
	/**
	 * Created once with this frame as owner; setDokument and doAction both reach it through this
	 * getter.
	 */
	private ZadanieDialog getZadanieDialog() 
	{
        if (zadanieDialog == null) 
        {
            zadanieDialog = new ZadanieDialog( this );
			zadanieDialog.setSize( 600, 400 );
        }
        return zadanieDialog;
    }
	
	private JMenu getJMenu1() 
	{
        if (jMenu1 == null) 
        {
            jMenu1 = new JMenu();
            jMenu1.setText("Pohlad");
            jMenu1.add(getJMenu2());
        }
        return jMenu1;
    }
	/**
	 * Zoom submenu: 100% first, a separator, then zoom in, zoom out and fit.
	 */
	private JMenu getJMenu2() 
	{
        if (jMenu2 == null) 
        {
            jMenu2 = new JMenu();
            jMenu2.setText("Zoom");
            jMenu2.add(getJMenuItem1());
			jMenu2.addSeparator();
			jMenu2.add(getJMenuItem2());
			jMenu2.add(getJMenuItem3());
			jMenu2.add(getJMenuItem4());
        }
        return jMenu2;
    }
	private JMenuItem getJMenuItem1() 
	{
        if (jMenuItem1 == null) 
        {
            jMenuItem1 = new JMenuItem();
			jMenuItem1.setAction(actionPohladZoom100);
        }
        return jMenuItem1;
    }
	private JMenuItem getJMenuItem2() 
	{
        if (jMenuItem2 == null) 
        {
            jMenuItem2 = new JMenuItem();
			jMenuItem2.setAction(actionPohladZoomIn);
        }
        return jMenuItem2;
    }
	private JMenuItem getJMenuItem3() 
	{
        if (jMenuItem3 == null) 
        {
            jMenuItem3 = new JMenuItem();
			jMenuItem3.setAction(actionPohladZoomOut);
        }
        return jMenuItem3;
    }
	private JMenuItem getJMenuItem4() 
	{
        if (jMenuItem4 == null) 
        {
            jMenuItem4 = new JMenuItem();
			jMenuItem4.setAction(actionPohladZoomFit);
        }
        return jMenuItem4;
    }
	
	/**
	 * If the system look and feel cannot be set, the exception is ignored and Swing's default
	 * stays in use. The frame is maximized before it is made visible.
	 */
	public static void main(String[] args) 
	{   
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                                        } catch (Exception e) {
        }
		
		App a = new App();
		a.setExtendedState( JFrame.MAXIMIZED_BOTH );
		a.setVisible( true );
	}
	
	
	/**
	 * Action that keeps the App it belongs to and, when fired, passes itself to App.doAction. The
	 * App therefore decides what to do by comparing the action object with its own fields.
	 */
	public static class AppAction extends AbstractAction
	{
		final App app;
		
		public AppAction( App a, String title )
		{
			this( a, title, null, null );
		}
		
		public AppAction( App a, String title, ImageIcon icon)
		{
			this( a, title, icon, null );
		}
		public AppAction( App a, String title, KeyStroke key)
		{
			this( a, title, null, key );
		}
		
		/**
		 * super sets the name and icon, and the icon may be null. The accelerator is stored only
		 * for a non-null key, and menu items show it.
		 */
		public AppAction( App a, String title, ImageIcon icon, KeyStroke key )
		{
			super( title, icon );
			app = a;	
			
			if( key != null )
				putValue( ACCELERATOR_KEY, key );
		}
		
		public void actionPerformed(ActionEvent e) 
		{
			app.doAction( this );
		}
	}
	
    /**
     * The actions are built during construction with this App, but they only keep the reference
     * until they are fired.
     */
    final Action actionOpen = new AppAction(  
    	this, 
		"Otvorit", Res.icon( "open.png" ), KeyStroke.getKeyStroke( KeyEvent.VK_O, KeyEvent.CTRL_MASK ) 
    );
    final Action actionPredmety = new AppAction(  
        this, 
		"Predmety", Res.icon( "predmet.png" ) 
	);
	final Action actionTriedy = new AppAction(  
		this, 
		"Predmety", Res.icon( "trieda.png" ) 
	);
	final Action actionUcebne = new AppAction(  
		this, 
		"Predmety", Res.icon( "ucebna.png" ) 
	);
	final Action actionUcitelia = new AppAction(  
		this, 
		"Predmety", Res.icon( "ucitel.png" ) 
	);

	/**
	 * The zoom keys are the numeric keypad's divide, add and subtract keys, with no modifiers.
	 */
	final Action actionPohladZoomFit = new AppAction(  
		this, "Všetko", KeyStroke.getKeyStroke( KeyEvent.VK_DIVIDE, 0, false )
	);
	final Action actionPohladZoomIn = new AppAction(  
		this, "Zväčši", KeyStroke.getKeyStroke( KeyEvent.VK_ADD, 0, false )
	);
	final Action actionPohladZoomOut = new AppAction(  
		this, "Zmenší", KeyStroke.getKeyStroke( KeyEvent.VK_SUBTRACT, 0, false )
	);
	final Action actionPohladZoom100 = new AppAction(  
		this, "100%"
	);
	/**
	 * These explicit null initializers run before the constructor body, so they do not erase
	 * components that initialize creates.
	 */
	private JButton jButton1 = null;
	private JButton jButton2 = null;
	private JButton jButton3 = null;
	private ZadanieDialog zadanieDialog = null;
	private JMenu jMenu1 = null;
	private JMenu jMenu2 = null;
	private JMenuItem jMenuItem1 = null;
	private JMenuItem jMenuItem2 = null;
	private JMenuItem jMenuItem3 = null;
	private JMenuItem jMenuItem4 = null;
	
	/**
	 * Open always works. Every other action does something only while a Dokument is loaded. The
	 * four list actions switch the ZadanieDialog to the matching tab and show it, and the four
	 * zoom actions go to the TabulaView. An action that matches none of the fields does nothing.
	 */
	public void doAction( Action a )
	{
		if( a == actionOpen )
		{
			open();
			return;
		}
		
		if( dokument != null )
		{
			ZadanieDialog zd = getZadanieDialog();
			if( a == actionPredmety  ) 
			{
				zd.selectZoznam( dokument.getPredmety() );
				zd.show();
			}
			if( a == actionTriedy  ) 
			{
				zd.selectZoznam( dokument.getTriedy() );
				zd.show();
			}
			if( a == actionUcebne  ) 
			{
				zd.selectZoznam( dokument.getUcebne() );
				zd.show();
			}
			if( a == actionUcitelia  ) 
			{
				zd.selectZoznam( dokument.getUcitelia() );
				zd.show();
			}
			
			TabulaView tv = getTabulaView();
			if( a == actionPohladZoom100  ) 
				tv.zoom100();
			if( a == actionPohladZoomFit  ) 
				tv.zoomFit();
			if( a == actionPohladZoomIn  ) 
				tv.zoomIn();
			if( a == actionPohladZoomOut  ) 
				tv.zoomOut();
		}
	}
	
	/**
	 * actionOpen is never touched here, so it stays enabled all the time.
	 */
	protected void enableActions()
	{
		boolean d = dokument != null;
		
		actionPredmety.setEnabled( d );
		actionTriedy.setEnabled( d );
		actionUcebne.setEnabled( d );
		actionUcitelia.setEnabled( d );

		actionPohladZoom100.setEnabled( d );
		actionPohladZoomFit.setEnabled( d );
		actionPohladZoomIn.setEnabled( d );
		actionPohladZoomOut.setEnabled( d );
	}
	
	
	
	}
