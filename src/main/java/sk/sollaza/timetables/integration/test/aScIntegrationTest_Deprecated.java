/*
 * A Swing window holds five editable lists of sample school data (subjects, teachers, forms,
 * classrooms and students) as MyObject entries. The same instance serves that data to the
 * aScIntegration library, both as the aScDB_TimetableData source and as the
 * aScDB_WebServerCallback behind its web server. The File menu reads a timetable file and shows
 * its placed lessons, writes the list data to a file, or replaces four of the lists with objects
 * read from a timetable. The web callbacks answer logins and messages, list and create timetable
 * ids, and keep uploaded files in memory keyed by id and file name, showing any uploaded
 * timetable.xml. Swing components are built lazily by getters that create them on the first call
 * and return the stored field afterwards, and every new id comes from one seeded Random.
 */
package sk.sollaza.timetables.integration.test;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

import sk.sollaza.timetables.integration.aScCard;
import sk.sollaza.timetables.integration.aScDB_TimetableData;
import sk.sollaza.timetables.integration.aScDB_WebServerCallback;
import sk.sollaza.timetables.integration.aScIntegration;
import sk.sollaza.timetables.integration.aScNamedObject;
import sk.sollaza.timetables.integration.aScSession;
import sk.sollaza.timetables.integration.aScTimetableData;

/**
 * Sample application showing how to use aSc Timetables integration
 * features.  
 *
 */
public class aScIntegrationTest_Deprecated extends JFrame implements aScDB_TimetableData, aScDB_WebServerCallback {

	/**
	 * These fields stay null until their lazy getter first runs, so other code reaches them
	 * through the getter; the labels are the exception, since getJPanel assigns them directly.
	 */
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JScrollPane jScrollPane = null;
	private JScrollPane jScrollPane1 = null;
	private JScrollPane jScrollPane2 = null;
	private JScrollPane jScrollPane3 = null;
	private JList jListSubjects = null;
	private JList jListTeachers = null;
	private JList jListForms = null;
	private JList jListClassrooms = null;
	private JMenuBar jJMenuBar = null;
	private JMenu jMenu = null;
	private JMenuItem jMenuItemImport = null;
	private JMenuItem jMenuItemExport = null;


	public aScIntegrationTest_Deprecated() {
		super();
		// super() has returned and the instance field initializers, idRandom among them, have
		// already run at this point, so initialize can create MyObject entries that draw ids.
		initialize();
	}

	private void initialize() {
		this.setSize(new Dimension(771, 318));
		this.setJMenuBar(getJJMenuBar());
		this.setContentPane(getJContentPane());
		this.setTitle("aSc Timetables Integration Example");
		// The close button disposes the window, so windowClosed below is called.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// windowClosed follows the dispose; System.exit then ends the whole process, including any
		// threads still running outside Swing.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}

		});
		
		// Runs after the content pane is set, so the lists being filled already sit in the layout
		// and show their entries at once.
		fillWithSampleData();
	}

	/**
	 * Fills all five DefaultListModels. Each two-argument MyObject draws the next id from
	 * idRandom, so the order of creation here decides which id each sample entry gets.
	 */
	private void fillWithSampleData() {
		DefaultListModel lm = (DefaultListModel)getJListSubjects().getModel();
		lm.addElement(new MyObject("Math","M"));
		lm.addElement(new MyObject("English","En"));
		lm = (DefaultListModel)getJListTeachers().getModel();
		lm.addElement(new MyObject("John Wimber","JM"));
		lm.addElement(new MyObject("Coloman White","CM"));
		lm.addElement(new MyObject("Eddie Smith","ES"));
		lm = (DefaultListModel)getJListForms().getModel();
		MyObject form1,form2;
		// form1 and form2 are kept so the students below point at the very objects stored in the
		// forms list, and their formid column is that form's id.
		lm.addElement(form1=new MyObject("5.A","5a"));
		lm.addElement(form2=new MyObject("5.B","5b"));
		lm.addElement(new MyObject("6.A","6a"));
		lm.addElement(new MyObject("6.B","6b"));
		
		lm = (DefaultListModel)getJListClassrooms().getModel();
		lm.addElement(new MyObject("Lab 1","L1"));
		lm.addElement(new MyObject("Room 511","511"));
		
		lm = (DefaultListModel)getJListStudents().getModel();
		// The form constructor leaves the short name empty and stores the form as parent.
		lm.addElement(new MyObject("Mickey",form1));
		lm.addElement(new MyObject("Yogy bear",form1));
		lm.addElement(new MyObject("Beavis",form2));
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Built on the first call only; later calls return the same panel.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			// Five columns, from left: subjects, teachers, forms, classrooms, students. Row 0
			// holds the labels, row 1 the scrolled lists, row 2 a small panel with an Add button.
			GridBagConstraints addStudentButtonConstraints = new GridBagConstraints();
			addStudentButtonConstraints.gridx = 4;
			addStudentButtonConstraints.fill = GridBagConstraints.BOTH;
			addStudentButtonConstraints.gridy = 2;
			GridBagConstraints studentsListConstraints = new GridBagConstraints();
			studentsListConstraints.fill = GridBagConstraints.BOTH;
			studentsListConstraints.gridy = 1;
			// Only the list cells carry weights, so extra window space goes to the lists while
			// labels and buttons keep their preferred size.
			studentsListConstraints.weightx = 1.0;
			studentsListConstraints.weighty = 1.0;
			studentsListConstraints.gridx = 4;
			GridBagConstraints studentsLabelConstraints = new GridBagConstraints();
			studentsLabelConstraints.gridx = 4;
			studentsLabelConstraints.gridy = 0;
			// jLabel6 is created here, not in a getter, so it exists only after this method has
			// run.
			jLabel6 = new JLabel();
			jLabel6.setText("Students");
			GridBagConstraints addClassroomButtonConstraints = new GridBagConstraints();
			addClassroomButtonConstraints.gridx = 3;
			addClassroomButtonConstraints.fill = GridBagConstraints.BOTH;
			addClassroomButtonConstraints.gridy = 2;
			GridBagConstraints addFormButtonConstraints = new GridBagConstraints();
			addFormButtonConstraints.gridx = 2;
			addFormButtonConstraints.fill = GridBagConstraints.BOTH;
			addFormButtonConstraints.gridy = 2;
			GridBagConstraints addTeacherButtonConstraints = new GridBagConstraints();
			addTeacherButtonConstraints.gridx = 1;
			addTeacherButtonConstraints.fill = GridBagConstraints.BOTH;
			addTeacherButtonConstraints.gridy = 2;
			GridBagConstraints addSubjectButtonConstraints = new GridBagConstraints();
			addSubjectButtonConstraints.gridx = 0;
			addSubjectButtonConstraints.fill = GridBagConstraints.BOTH;
			addSubjectButtonConstraints.gridy = 2;
			GridBagConstraints classroomsListConstraints = new GridBagConstraints();
			classroomsListConstraints.fill = GridBagConstraints.BOTH;
			classroomsListConstraints.gridy = 1;
			classroomsListConstraints.weightx = 1.0;
			classroomsListConstraints.weighty = 1.0;
			classroomsListConstraints.gridx = 3;
			GridBagConstraints formsListConstraints = new GridBagConstraints();
			formsListConstraints.fill = GridBagConstraints.BOTH;
			formsListConstraints.gridy = 1;
			formsListConstraints.weightx = 1.0;
			formsListConstraints.weighty = 1.0;
			formsListConstraints.gridx = 2;
			GridBagConstraints teachersListConstraints = new GridBagConstraints();
			teachersListConstraints.fill = GridBagConstraints.BOTH;
			teachersListConstraints.gridy = 1;
			teachersListConstraints.weightx = 1.0;
			teachersListConstraints.weighty = 1.0;
			teachersListConstraints.gridx = 1;
			GridBagConstraints subjectsListConstraints = new GridBagConstraints();
			subjectsListConstraints.fill = GridBagConstraints.BOTH;
			subjectsListConstraints.gridy = 1;
			subjectsListConstraints.weightx = 1.0;
			subjectsListConstraints.weighty = 1.0;
			subjectsListConstraints.gridx = 0;
			GridBagConstraints classroomsLabelConstraints = new GridBagConstraints();
			classroomsLabelConstraints.gridx = 3;
			classroomsLabelConstraints.gridy = 0;
			jLabel3 = new JLabel();
			jLabel3.setText("Classrooms");
			GridBagConstraints formsLabelConstraints = new GridBagConstraints();
			formsLabelConstraints.gridx = 2;
			formsLabelConstraints.gridy = 0;
			jLabel2 = new JLabel();
			jLabel2.setText("Forms");
			GridBagConstraints teachersLabelConstraints = new GridBagConstraints();
			teachersLabelConstraints.gridx = 1;
			teachersLabelConstraints.gridy = 0;
			jLabel1 = new JLabel();
			jLabel1.setText("Teachers");
			GridBagConstraints subjectsLabelConstraints = new GridBagConstraints();
			subjectsLabelConstraints.gridx = 0;
			subjectsLabelConstraints.gridy = 0;
			jLabel = new JLabel();
			jLabel.setText("Subjects");
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(jLabel, subjectsLabelConstraints);
			jPanel.add(jLabel1, teachersLabelConstraints);
			jPanel.add(jLabel2, formsLabelConstraints);
			jPanel.add(jLabel3, classroomsLabelConstraints);
			jPanel.add(getJScrollPane(), subjectsListConstraints);
			jPanel.add(getJScrollPane1(), teachersListConstraints);
			jPanel.add(getJScrollPane2(), formsListConstraints);
			jPanel.add(getJScrollPane3(), classroomsListConstraints);
			jPanel.add(getJPanel1(), addSubjectButtonConstraints);
			jPanel.add(getJPanel2(), addTeacherButtonConstraints);
			jPanel.add(getJPanel3(), addFormButtonConstraints);
			jPanel.add(getJPanel4(), addClassroomButtonConstraints);
			jPanel.add(jLabel6, studentsLabelConstraints);
			jPanel.add(getJScrollPane4(), studentsListConstraints);
			jPanel.add(getJPanel5(), addStudentButtonConstraints);
		}
		return jPanel;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		// The list is fetched through its getter, so it is created here if nothing else has asked
		// for it yet.
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJListSubjects());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jScrollPane1	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setViewportView(getJListTeachers());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes jScrollPane2	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane2() {
		if (jScrollPane2 == null) {
			jScrollPane2 = new JScrollPane();
			jScrollPane2.setViewportView(getJListForms());
		}
		return jScrollPane2;
	}

	/**
	 * This method initializes jScrollPane3	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane3() {
		if (jScrollPane3 == null) {
			jScrollPane3 = new JScrollPane();
			jScrollPane3.setViewportView(getJListClassrooms());
		}
		return jScrollPane3;
	}

	/**
	 * This method initializes jListSubjects	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getJListSubjects() {
		if (jListSubjects == null) {
			jListSubjects = new JList();
			// Every list gets a DefaultListModel; fillWithSampleData, setListContents and
			// addObjectToList cast the model to that class, so another ListModel type would make
			// those casts fail.
			jListSubjects.setModel(new DefaultListModel());
		}
		return jListSubjects;
	}

	/**
	 * This method initializes jListTeachers	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getJListTeachers() {
		if (jListTeachers == null) {
			jListTeachers = new JList();
			jListTeachers.setModel(new DefaultListModel());
		}
		return jListTeachers;
	}

	/**
	 * This method initializes jListForms	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getJListForms() {
		if (jListForms == null) {
			jListForms = new JList();
			jListForms.setModel(new DefaultListModel());
		}
		return jListForms;
	}

	/**
	 * This method initializes jListClassrooms	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getJListClassrooms() {
		if (jListClassrooms == null) {
			jListClassrooms = new JList();
			jListClassrooms.setModel(new DefaultListModel());
		}
		return jListClassrooms;
	}
	
	/**
	 * One list entry. As an inner class it calls the enclosing frame's generateNewId, so its ids
	 * come from that frame's idRandom.
	 */
	class MyObject{
		/**
		 * Draws no id and leaves every field empty; convertObject fills them itself.
		 */
		MyObject() {}
		MyObject(String name, String shortName) {
			this.name=name;
			this.shortName=shortName;
			// The id is a decimal string from 0 to 999999999.
			id=generateNewId();
		}
		MyObject(String name, MyObject form) {
			// this(name,"") already draws an id; the form then becomes the parent.
			this(name,"");
			this.parent=form;
		}
		String id="";
		String name="";
		String shortName="";
		/**
		 * Set only for students; null for every other entry.
		 */
		MyObject parent;
		/**
		 * Example: name Math, short name M and id 42 give "(M) Math [id=42]"; a student whose form
		 * has short name 5a starts with "5a: () " and then its name and id.
		 */
		public String toString() {
			return (parent!=null?parent.shortName+": ":"")+"("+shortName+") "+name+" [id="+id+"]";
		}
	}

	/**
	 * This method initializes jJMenuBar	
	 * 	
	 * @return javax.swing.JMenuBar	
	 */
	private JMenuBar getJJMenuBar() {
		if (jJMenuBar == null) {
			jJMenuBar = new JMenuBar();
			jJMenuBar.add(getJMenu());
		}
		return jJMenuBar;
	}

	/**
	 * This method initializes jMenu	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getJMenu() {
		if (jMenu == null) {
			jMenu = new JMenu();
			// Menu order: import, export, a separator, then convert.
			jMenu.setText("File");
			jMenu.add(getJMenuItemImport());
			jMenu.add(getJMenuItemExport());
			jMenu.addSeparator();
			jMenu.add(getJMenuItemConvert());
		}
		return jMenu;
	}

	/**
	 * This method initializes jMenuItemImport	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJMenuItemImport() {
		if (jMenuItemImport == null) {
			jMenuItemImport = new JMenuItem();
			jMenuItemImport.setText("Import from aSc Timetables");
			jMenuItemImport.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doImport();
				}
			});
		}
		return jMenuItemImport;
	}
	
	/**
	 * Shared by the import, export and convert choosers. Directories pass so the user can browse
	 * into them; files pass when the lower-cased name ends in .xml or .zip, so "TT.ZIP" passes
	 * too.
	 */
	FileFilter fileFilter=new FileFilter() {
		public boolean accept(File f) {
			if(f.isDirectory()) return true;
			if(f.getName().toLowerCase().endsWith(".xml")) return true;
			if(f.getName().toLowerCase().endsWith(".zip")) return true;
			return false; 
		}
		public String getDescription() {
			return "XML and ZIP aSc Timetables compatible files";
		}
	};
	private JMenuItem jMenuItemConvert = null;

	/**
	 * Reads the chosen file with aScIntegration.readTimetableFile and shows its contents;
	 * cancelling the chooser does nothing.
	 */
	protected void doImport() {
		JFileChooser jf=new JFileChooser();
		jf.setFileFilter(fileFilter);
		if(jf.showOpenDialog(this)==JFileChooser.APPROVE_OPTION) {
			File file=jf.getSelectedFile();
			try{
				aScTimetableData timetable=aScIntegration.readTimetableFile(file);
				showTimetable(timetable);
			}
			catch(Exception e){
				e.printStackTrace();
				showError(e);
			}
		}
	}
	/**
	 * e.toString() gives the exception class name, followed by its message when it has one; the
	 * box is modal and titled with the frame title.
	 */
	private void showError(Exception e){
		JOptionPane.showMessageDialog(this,e.toString(),getTitle(),JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Builds a modal message box with a summary text above a table that has one row per card of
	 * the timetable.
	 */
	private void showTimetable(aScTimetableData timetable) {
		// Does nothing while the frame is not visible, for example after it has been disposed.
		if(!isVisible())return;
		aScCard[] cards=timetable.getCards();

		JTextArea l1=new JTextArea("Your timetable contains:\n"+
				timetable.getTeachers().length+" teachers\n"+
				timetable.getForms().length+" forms and\n"+
				timetable.getCards().length+" placed lessons (see list below).");
		l1.setFont(new Font("Arial",Font.PLAIN,20));
		
		// The model starts with one empty row per card, so each row is filled by index; a
		// timetable with no cards gives an empty table.
		DefaultTableModel tm=new DefaultTableModel(new String[]{"Day","Period","Subject","Teacher","Forms","Groups"},cards.length);
		for(int i=0;i<cards.length;i++)
		{
			aScCard c=cards[i];
			tm.setValueAt(c.getDay().getName(),i,0);
			// The period number followed by a dot, so period 3 shows as "3.".
			tm.setValueAt(c.getPeriod()+".",i,1);
			tm.setValueAt(c.getSubject().getName(),i,2);
			tm.setValueAt(names2string(c.getTeachers()),i,3);
			tm.setValueAt(names2string(c.getForms()),i,4);
			tm.setValueAt(names2string(c.getGroups()),i,5);
		}
		
		JTable table=new JTable(tm);
		JPanel p=new JPanel();
		// GridLayout(0,1) stacks the text and the table in one column with equal heights.
		p.setLayout(new GridLayout(0,1));
		p.add(l1);
		p.add(new JScrollPane(table));
		
		// The box content gets a fixed 400 by 300 size.
		Dimension d = new Dimension(400,300);
		p.setPreferredSize(d);
		p.setMinimumSize(d);
		
		JOptionPane.showMessageDialog(this,p);
	}

	/**
	 * Joins the names with a comma and space: names A and B give "A, B", one name gives just that
	 * name, and an empty array gives an empty string.
	 */
	private String names2string(aScNamedObject[] o) {
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<o.length;i++){
			if(i>0) sb.append(", ");
			sb.append(o[i].getName());
		}
		return sb.toString();
	}

	/**
	 * This method initializes jMenuItemExport	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJMenuItemExport() {
		if (jMenuItemExport == null) {
			jMenuItemExport = new JMenuItem();
			jMenuItemExport.setText("Export to aSc Timetables");
			jMenuItemExport.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doExport();
				}
			});
		}
		return jMenuItemExport;
	}

	/**
	 * Passes this frame, as its aScDB_TimetableData, to writeTimetableFile together with the
	 * chosen file; cancelling the chooser does nothing.
	 */
	protected void doExport() {
		JFileChooser jf=new JFileChooser();
		jf.setFileFilter(fileFilter);
		if(jf.showSaveDialog(this)==JFileChooser.APPROVE_OPTION) {
			File f=jf.getSelectedFile();
			try {
				aScIntegration.writeTimetableFile(f,this);
			} catch (IOException e) {
				e.printStackTrace();
				showError(e);
			}
		}
	}

	/**
	 * This method initializes jMenuItemConvert	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJMenuItemConvert() {
		if (jMenuItemConvert == null) {
			jMenuItemConvert = new JMenuItem();
			jMenuItemConvert.setText("Convert timetable to database data");
			jMenuItemConvert.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					convert();
				}
			});
		}
		return jMenuItemConvert;
	}

	protected void convert() {
		// Any answer other than yes, including closing the box, returns before the chooser opens.
		if (JOptionPane.showConfirmDialog(this,
				"This function is for testing puroposes only.\n"+
				"It will replace all data in database with data from timetable.\n" +
				"If object in database does not have id, new id will be generated\n"+
				"for this object. You will have to export this data to xml and import\n"+
				"them back to aSc Timetables to link new database ids to object in roz file."
				)!=JOptionPane.YES_OPTION) return;

		JFileChooser jf=new JFileChooser();
		jf.setFileFilter(fileFilter);
		// Cancelling the chooser also returns without changes.
		if(jf.showOpenDialog(this)!=JFileChooser.APPROVE_OPTION) return;

		try {
			// The file is read before any list is touched, so a read failure leaves all four lists
			// unchanged.
			aScTimetableData timetable=aScIntegration.readTimetableFile(jf.getSelectedFile());
			
			// Subjects, teachers, forms and classrooms are each cleared and refilled in the
			// timetable's order; the students list is left as it is.
			setListContents(getJListSubjects(),timetable.getSubjects());
			setListContents(getJListTeachers(),timetable.getTeachers());
			setListContents(getJListForms(),timetable.getForms());
			setListContents(getJListClassrooms(),timetable.getClassrooms());
			
		} catch (IOException e) {
			e.printStackTrace();
			showError(e);
		}
	}
	/**
	 * Requires the list's model to be a DefaultListModel. It is emptied and refilled with one
	 * MyObject per input object, so an empty array leaves the list empty.
	 */
	private void setListContents(JList list, aScNamedObject[] objects) {
		DefaultListModel lm=(DefaultListModel)list.getModel();
		lm.removeAllElements();
		for(int i=0;i<objects.length;i++){
			lm.addElement(convertObject(objects[i]));
		}
		// Sets the same model object back on the list.
		list.setModel(lm);
	}
	/**
	 * Uses the no-argument constructor so no id is drawn up front. A fresh id is drawn only when
	 * the database id is empty: "17" is kept as 17, while "" gets a new random id.
	 */
	private MyObject convertObject(aScNamedObject object) {
		MyObject m=new MyObject();
		m.id=object.getDBId();
		m.name=object.getName();
		m.shortName=object.getShortName();
		if(m.id.equals("")) m.id=generateNewId();
		return m;
	}

	private JPanel jPanel1 = null;
	private JButton jButtonAddSubject = null;
	private JDialog jDialogAdd = null;
	private JPanel jContentPane1 = null;
	private JLabel jLabel4 = null;
	private JLabel jLabelShortName = null;
	private JTextField jTextFieldName = null;
	private JTextField jTextFieldShortName = null;
	private JButton jButton = null;
	private JPanel jPanel2 = null;
	private JPanel jPanel3 = null;
	private JPanel jPanel4 = null;
	private JButton jButton1 = null;
	private JButton jButton2 = null;
	private JButton jButton3 = null;
	private JLabel jLabel6 = null;
	private JScrollPane jScrollPane4 = null;
	private JList jListStudents = null;
	private JPanel jPanel5 = null;
	private JButton jButton4 = null;
	private JComboBox jComboBoxForm = null;
	private JLabel jLabelForm = null;
	/**
	 * The fixed seed makes the same order of calls yield the same id sequence in every run. As a
	 * field initializer it is set before the constructor body calls initialize.
	 */
	Random idRandom=new Random(871452342L);
	/**
	 * nextInt(1000000000) gives a value from 0 to 999999999, returned as a decimal string.
	 */
	private String generateNewId() {
		return String.valueOf(idRandom.nextInt(1000000000));
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		// Wraps the button in a panel with the default FlowLayout, so the BOTH fill of the grid
		// cell stretches the panel, not the button.
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.add(getJButtonAddSubject(), null);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jButtonAddSubject	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonAddSubject() {
		if (jButtonAddSubject == null) {
			jButtonAddSubject = new JButton();
			jButtonAddSubject.setText("Add");
			jButtonAddSubject.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The subjects list both selects the non-student dialog layout and receives
					// the new entry.
					addObjectToList(getJListSubjects());
				}
			});
		}
		return jButtonAddSubject;
	}

	/**
	 * Set by the dialog's Add button and read by addObjectToList after the modal dialog returns.
	 */
	private boolean added = false;

	/**
	 * Shared by all five Add buttons. The list passed in decides whether the dialog asks for a
	 * name and a form (students) or a name and a short name (the others), and it receives the new
	 * entry.
	 */
	protected void addObjectToList(JList list) {
		// An identity check against the students list.
		boolean student=(list==getJListStudents());
		
		// Building the dialog also creates jLabelShortName and jLabelForm, which getJContentPane1
		// assigns directly; without this call both labels would still be null below on the first
		// Add.
		getJDialogAdd();
		// Both fields are cleared so earlier input does not carry over; for students the hidden
		// short-name field stays empty, so their short name is "".
		getJTextFieldName().setText("");
		getJTextFieldShortName().setText("");
		getJTextFieldShortName().setVisible(!student);
		jLabelShortName.setVisible(!student);

		getJComboBoxForm().setVisible(student);
		jLabelForm.setVisible(student);
		// The combo gets a snapshot of the forms list as it is now. DefaultComboBoxModel selects
		// the first form; with no forms the selection is null, so the student gets no parent and
		// an empty formid.
		if(student)getJComboBoxForm().setModel(new DefaultComboBoxModel(((DefaultListModel)getJListForms().getModel()).toArray()));
		
		getJDialogAdd().setModal(true);
		// The dialog is modal, so this call blocks until it is hidden, normally by its Add button;
		// only then are the fields read below. A dialog closed otherwise adds nothing.
		added=false;
		getJDialogAdd().setVisible(true);
		if(!added)return;
		// The new entry draws its id here, after the dialog has returned.
		MyObject o=new MyObject(getJTextFieldName().getText(),getJTextFieldShortName().getText());
		// The combo holds only MyObject forms, so the selected item is cast back to set the
		// parent.
		if(student) o.parent=(MyObject)getJComboBoxForm().getSelectedItem();
		((DefaultListModel)list.getModel()).addElement(o);
	}

	/**
	 * This method initializes jDialogAdd	
	 * 	
	 * @return javax.swing.JDialog	
	 */
	private JDialog getJDialogAdd() {
		if (jDialogAdd == null) {
			// Owned by the frame, built once and reused for every Add; the Add button hides it
			// rather than disposing it.
			jDialogAdd = new JDialog(this);
			jDialogAdd.setSize(new Dimension(287, 179));
			jDialogAdd.setTitle("Add...");
			jDialogAdd.setContentPane(getJContentPane1());
		}
		return jDialogAdd;
	}

	/**
	 * This method initializes jContentPane1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane1() {
		// Two columns: labels at x 0 aligned right, inputs at x 1 stretched horizontally; the rows
		// are name, short name, form, then the Add button.
		if (jContentPane1 == null) {
			GridBagConstraints formLabelConstraints = new GridBagConstraints();
			formLabelConstraints.gridx = 0;
			formLabelConstraints.anchor = GridBagConstraints.EAST;
			formLabelConstraints.insets = new Insets(0, 5, 0, 0);
			formLabelConstraints.gridy = 2;
			jLabelForm = new JLabel();
			jLabelForm.setText("Form:");
			GridBagConstraints formComboConstraints = new GridBagConstraints();
			formComboConstraints.fill = GridBagConstraints.HORIZONTAL;
			formComboConstraints.gridy = 2;
			formComboConstraints.weightx = 1.0;
			formComboConstraints.insets = new Insets(5, 5, 0, 5);
			formComboConstraints.gridx = 1;
			GridBagConstraints addButtonConstraints = new GridBagConstraints();
			addButtonConstraints.gridx = 1;
			addButtonConstraints.insets = new Insets(5, 0, 5, 0);
			addButtonConstraints.gridy = 3;
			GridBagConstraints shortNameFieldConstraints = new GridBagConstraints();
			shortNameFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			shortNameFieldConstraints.gridy = 1;
			shortNameFieldConstraints.weightx = 1.0;
			shortNameFieldConstraints.insets = new Insets(5, 5, 0, 5);
			shortNameFieldConstraints.gridx = 1;
			GridBagConstraints nameFieldConstraints = new GridBagConstraints();
			nameFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			nameFieldConstraints.gridy = 0;
			nameFieldConstraints.weightx = 1.0;
			nameFieldConstraints.insets = new Insets(5, 5, 0, 5);
			nameFieldConstraints.gridx = 1;
			GridBagConstraints shortNameLabelConstraints = new GridBagConstraints();
			shortNameLabelConstraints.gridx = 0;
			shortNameLabelConstraints.anchor = GridBagConstraints.EAST;
			shortNameLabelConstraints.insets = new Insets(0, 5, 0, 0);
			shortNameLabelConstraints.gridy = 1;
			jLabelShortName = new JLabel();
			jLabelShortName.setText("Short name:");
			GridBagConstraints nameLabelConstraints = new GridBagConstraints();
			nameLabelConstraints.gridx = 0;
			nameLabelConstraints.anchor = GridBagConstraints.EAST;
			nameLabelConstraints.insets = new Insets(0, 5, 0, 0);
			nameLabelConstraints.gridy = 0;
			jLabel4 = new JLabel();
			jLabel4.setText("Name:");
			jContentPane1 = new JPanel();
			jContentPane1.setLayout(new GridBagLayout());
			jContentPane1.add(jLabel4, nameLabelConstraints);
			jContentPane1.add(jLabelShortName, shortNameLabelConstraints);
			jContentPane1.add(getJTextFieldName(), nameFieldConstraints);
			jContentPane1.add(getJTextFieldShortName(), shortNameFieldConstraints);
			jContentPane1.add(getJButton(), addButtonConstraints);
			jContentPane1.add(getJComboBoxForm(), formComboConstraints);
			jContentPane1.add(jLabelForm, formLabelConstraints);
		}
		return jContentPane1;
	}

	/**
	 * This method initializes jTextFieldName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldName() {
		if (jTextFieldName == null) {
			jTextFieldName = new JTextField();
		}
		return jTextFieldName;
	}

	/**
	 * This method initializes jTextFieldShortName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldShortName() {
		if (jTextFieldShortName == null) {
			jTextFieldShortName = new JTextField();
		}
		return jTextFieldShortName;
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText("Add");
			jButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Marks the input as accepted before hiding the dialog; hiding ends the modal
					// setVisible call in addObjectToList, which then reads added.
					added=true;
					getJDialogAdd().setVisible(false);
				}
			});
		}
		return jButton;
	}

	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() {
		// Same wrapping as getJPanel1, here for the teachers' Add button.
		if (jPanel2 == null) {
			jPanel2 = new JPanel();
			jPanel2.add(getJButton1(), null);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jPanel3	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel3() {
		if (jPanel3 == null) {
			jPanel3 = new JPanel();
			jPanel3.add(getJButton2(), null);
		}
		return jPanel3;
	}

	/**
	 * This method initializes jPanel4	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel4() {
		if (jPanel4 == null) {
			jPanel4 = new JPanel();
			jPanel4.add(getJButton3(), null);
		}
		return jPanel4;
	}

	/**
	 * This method initializes jButton1	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setText("Add");
			jButton1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The teachers list both selects the non-student dialog layout and receives
					// the new entry.
					addObjectToList(getJListTeachers());
				}
			});
		}
		return jButton1;
	}

	/**
	 * This method initializes jButton2	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton2() {
		if (jButton2 == null) {
			jButton2 = new JButton();
			jButton2.setText("Add");
			jButton2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Same as the other Add buttons, for the forms list; forms added here show up
					// in the student form choice on the next student Add.
					addObjectToList(getJListForms());
				}
			});
		}
		return jButton2;
	}

	/**
	 * This method initializes jButton3	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton3() {
		if (jButton3 == null) {
			jButton3 = new JButton();
			jButton3.setText("Add");
			jButton3.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					addObjectToList(getJListClassrooms());
				}
			});
		}
		return jButton3;
	}

	/**
	 * This method initializes jScrollPane4	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane4() {
		if (jScrollPane4 == null) {
			jScrollPane4 = new JScrollPane();
			// The students list goes in grid column 4, the rightmost one.
			jScrollPane4.setViewportView(getJListStudents());
		}
		return jScrollPane4;
	}

	/**
	 * This method initializes jListStudents	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getJListStudents() {
		if (jListStudents == null) {
			jListStudents = new JList();
			jListStudents.setModel(new DefaultListModel());
		}
		return jListStudents;
	}

	/**
	 * This method initializes jPanel5	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel5() {
		if (jPanel5 == null) {
			jPanel5 = new JPanel();
			jPanel5.add(getJButton4(), null);
		}
		return jPanel5;
	}

	/**
	 * This method initializes jButton4	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton4() {
		if (jButton4 == null) {
			jButton4 = new JButton();
			jButton4.setText("Add");
			jButton4.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Passing the students list makes addObjectToList show the form choice instead
					// of the short-name field.
					addObjectToList(getJListStudents());
				}
			});
		}
		return jButton4;
	}

	/**
	 * This method initializes jComboBoxForm	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBoxForm() {
		// Created empty; addObjectToList gives it a fresh model of forms each time a student is
		// added.
		if (jComboBoxForm == null) {
			jComboBoxForm = new JComboBox();
		}
		return jComboBoxForm;
	}


	/**
	 * Integration demonstration: shows the window and starts the web server
	 * serving data to aSc Timetables.
	 */
	public static void main(String[] args) {
		try{
			// Set before any component is created, so all of them use the system look; on failure
			// the default look stays and startup continues.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName() );
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The frame is shown first, then the server is started from this thread; a start failure
		// is reported in a dialog over the frame.
		final aScIntegrationTest_Deprecated app=new aScIntegrationTest_Deprecated();
		app.setVisible(true);
		startWebServer(app);
	}

	/**
	 * Registers the frame as both the data source and the callback, then starts the server; the
	 * setters run first so both are in place before startWebServer is called.
	 */
	protected static void startWebServer(aScIntegrationTest_Deprecated app) {
		aScIntegration.setWebServerTimetableData(app);
		aScIntegration.setWebServerCallback(app);
		try {
			aScIntegration.startWebServer();
		} catch (IOException e) {
			e.printStackTrace();
			javax.swing.JOptionPane.showMessageDialog(app,
			"Error creating web server on port "+aScIntegration.getWebServerPort()+".\n"+
			"Probably there is already some web server running on this computer.\n"+
			"Please stop it and restart this application.\n" +
			e.toString()
			,app.getTitle(),JOptionPane.ERROR_MESSAGE);
		}
	}


	/**
	 * Returns a header row of column names followed by one {id, name, shortname} row per list
	 * entry, in list order; two teachers give three rows. Every list element must be a MyObject
	 * for the cast.
	 */
	public Object[] aScDB_getTeachers(aScSession session) {
		Vector v=new Vector();
		v.add(new Object[]{"id","name","shortname"});
		ListModel lm=getJListTeachers().getModel();
		for(int i=0;i<lm.getSize();i++){
			MyObject o=(MyObject)lm.getElementAt(i);
			v.add(new Object[]{o.id,o.name,o.shortName});
		}
		return v.toArray();
	}

	/**
	 * Same row layout as aScDB_getTeachers, taken from the forms list.
	 */
	public Object[] aScDB_getForms(aScSession session) {
		Vector v=new Vector();
		v.add(new Object[]{"id","name","shortname"});
		ListModel lm=getJListForms().getModel();
		for(int i=0;i<lm.getSize();i++){
			MyObject o=(MyObject)lm.getElementAt(i);
			v.add(new Object[]{o.id,o.name,o.shortName});
		}
		return v.toArray();
	}

	/**
	 * Same row layout, taken from the subjects list.
	 */
	public Object[] aScDB_getSubjects(aScSession session) {
		Vector v=new Vector();
		v.add(new Object[]{"id","name","shortname"});
		ListModel lm=getJListSubjects().getModel();
		for(int i=0;i<lm.getSize();i++){
			MyObject o=(MyObject)lm.getElementAt(i);
			v.add(new Object[]{o.id,o.name,o.shortName});
		}
		return v.toArray();
	}

	/**
	 * Same row layout, taken from the classrooms list.
	 */
	public Object[] aScDB_getClassrooms(aScSession session) {
		Vector v=new Vector();
		v.add(new Object[]{"id","name","shortname"});
		ListModel lm=getJListClassrooms().getModel();
		for(int i=0;i<lm.getSize();i++){
			MyObject o=(MyObject)lm.getElementAt(i);
			v.add(new Object[]{o.id,o.name,o.shortName});
		}
		return v.toArray();
	}

	/**
	 * The header here is id, formid, name: students have no short-name column.
	 */
	public Object[] aScDB_getStudents(aScSession session) {
		Vector v=new Vector();
		v.add(new Object[]{"id","formid","name"});
		ListModel lm=getJListStudents().getModel();
		for(int i=0;i<lm.getSize();i++){
			MyObject o=(MyObject)lm.getElementAt(i);
			// The parent form's id is the formid column; a student without a form gets "".
			v.add(new Object[]{o.id,o.parent!=null?o.parent.id:"",o.name});
		}
		return v.toArray();
	}

	/**
	 * Every session is asked to log in; aScDB_checkLogin then decides.
	 */
	public boolean aScDB_needsLogin(aScSession session) throws ConnectionRefusedException {
		return true;
	}

	public boolean aScDB_checkLogin(aScSession session) {
		// The fixed credentials match the sample login shown in the welcome message.
		if(session.getUsername().equals("user") && session.getPassword().equals("password"))return true;
		// Any other pair, including a wrong password for the right user name, is refused.
		return false;
	}

	
	/**
	 * Message types from the welcome to the new-timetable one each have a text; any other type
	 * returns null.
	 */
	public String aScDB_message(aScSession session, int messageType) {
		switch(messageType)
		{
			case MESSAGE_WELCOME:
				return "Your welcome text sent from your web server goes here! Sample login:\n"+
				"Username: user\n"+
				"Password: password";
			case MESSAGE_LOGIN_OK:
				return "Password OK!";
			case MESSAGE_LOGIN_ERROR:
				return "Wrong password!";
			case MESSAGE_UPLOAD_OK:
				return "Upload OK!";
			case MESSAGE_UPLOAD_ERROR:
				return "Error uploading file!";
			case MESSAGE_DOWNLOAD_OK:
				return "Download OK!";
			case MESSAGE_DOWNLOAD_ERROR:
				return "Download Error!";
			case MESSAGE_NEW_OK:
				return "New timetable OK!";
			default:
		}
		return null;
	}

	/**
	 * Lists the ids from uploadIdFirst up to uploadIdNext minus one as strings: empty before any
	 * aScDB_newTimetable call, and "1" and "2" after two calls. The session is not read, so every
	 * user gets the same list.
	 */
	public Vector aScDB_listTimetables(aScSession session) {
		Vector v=new Vector();
		for(int i=uploadIdFirst;i<uploadIdNext;i++) v.add(Integer.toString(i));
			return v;
	}
	/**
	 * Ids start at 1; uploadIdNext holds the next id that aScDB_newTimetable will hand out.
	 */
	final int uploadIdFirst=1;
	int uploadIdNext=uploadIdFirst;
	/**
	 * Maps an id string to the timetable name given when it was created.
	 */
	Hashtable uploadedIdNames=new Hashtable();
	/**
	 * Maps "id/fileName" keys, such as "1/timetable.xml", to the uploaded bytes, kept in memory
	 * only.
	 */
	Hashtable uploadedFiles=new Hashtable();
	/**
	 * Returns null for an id that aScDB_newTimetable never created.
	 */
	public String aScDB_timetableName(aScSession session, String id) {
		return (String)uploadedIdNames.get(id);
	}

	/**
	 * Takes the current counter as the id, then advances it: the first call returns "1" and leaves
	 * 2 as next. Repeated names are allowed, and each gets its own id.
	 */
	public String aScDB_newTimetable(aScSession session, String name) {
		String id=Integer.toString(uploadIdNext);
		uploadIdNext++;
		uploadedIdNames.put(id,name);
		return id;
	}

	public boolean aScDB_upload(aScSession session, String id, String fileName, byte[] data) {
		// Stores the bytes under "id/fileName", replacing any earlier upload with the same key.
		uploadedFiles.put(id+"/"+fileName,data);
		// Only a file named exactly timetable.xml is parsed and shown; other files are only
		// stored.
		if(fileName.equals("timetable.xml")){
			final aScTimetableData timetable = aScIntegration.readTimetableFile(data);
			// showTimetable builds Swing components, so it is queued on the Swing event thread
			// with invokeLater instead of running inside this callback.
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					showTimetable(timetable);
				}});
		}
		return true;
	}

	/**
	 * Returns the bytes stored by aScDB_upload under the same id and file name, or null when
	 * nothing was stored.
	 */
	public byte[] aScDB_download(aScSession session, String id, String fileName) {
		return (byte[])uploadedFiles.get(id+"/"+fileName);
	}

}
