/*
 * A Swing frame keeps six editable lists of subjects, teachers, classes, classrooms, students and
 * groups, and also serves as the database and callback behind the aScIntegration web server. Menu
 * actions read a timetable database file into a summary dialog, write a file from the frame
 * through aScIntegration, or replace four of the lists with objects read from a timetable file.
 * The web server side answers login checks and message requests, builds table rows from the
 * current list contents, and keeps uploaded files in memory under numeric ids handed out by
 * aScDB_newTimetable. Every list entry is a MyObject whose id, unless read from a file, comes from
 * one seeded random generator, so the ids repeat the same sequence on each run.
 */
package sk.sollaza.timetables.integration.test;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

import sk.sollaza.timetables.integration.aScDB_Database;
import sk.sollaza.timetables.integration.aScDB_WebServerCallback;
import sk.sollaza.timetables.integration.aScDatabase;
import sk.sollaza.timetables.integration.aScIntegration;
import sk.sollaza.timetables.integration.aScNamedObject;
import sk.sollaza.timetables.integration.aScSession;
import sk.sollaza.timetables.integration.aScTimetableData;

/**
 * The frame is its own aScDB_Database and aScDB_WebServerCallback: startWebServer registers this
 * instance with aScIntegration, and doExport passes it to aScIntegration as well.
 */
public class aScIntegrationTest extends JFrame implements aScDB_Database, aScDB_WebServerCallback {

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
	/**
	 * Each list holds a DefaultListModel of MyObject entries; fillWithSampleData, setListContents
	 * and addObjectToList cast the model to that type, and aScDB_getTable casts its elements to
	 * MyObject.
	 */
	private JList jListSubjects = null;
	private JList jListTeachers = null;
	private JList jListClasses = null;
	private JList jListClassrooms = null;
	private JMenuBar jJMenuBar = null;
	private JMenu jMenu = null;
	private JMenuItem jMenuItemImport = null;
	private JMenuItem jMenuItemExport = null;
	/**
	 * This is the default constructor
	 */
	public aScIntegrationTest() {
		super();
		// This runs after every field initializer, including idRandom and fileFilter declared
		// further down, so initialize and the sample objects can already use them.
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(new Dimension(771, 318));
		this.setJMenuBar(getJJMenuBar());
		// Building the content pane creates all six lists, which fillWithSampleData then fills;
		// the lazy getters would create them anyway if this order changed.
		this.setContentPane(getJContentPane());
		this.setTitle("aSc Timetables Integration Example");
		// Closing the window ends the whole JVM through WindowCloseListener, which stops the web
		// server along with the frame.
		this.addWindowListener(new WindowCloseListener(this));
		fillWithSampleData();
	}

	/**
	 * Student and group samples keep a reference to a class object, so their toString and their
	 * exported class id follow that class; for example, Mickey shows as "5a: () Mickey [id=...]".
	 */
	private void fillWithSampleData() {
		DefaultListModel lm = (DefaultListModel)this.getJListSubjects().getModel();
		lm.addElement(new MyObject("Math","M"));
		lm.addElement(new MyObject("English","En"));
		lm = (DefaultListModel)this.getJListTeachers().getModel();
		lm.addElement(new MyObject("John Wimber","JM"));
		lm.addElement(new MyObject("Coloman White","CM"));
		lm.addElement(new MyObject("Eddie Smith","ES"));
		lm = (DefaultListModel)this.getJListClasses().getModel();
		MyObject class1;
		// class1 and class2 are kept so that the students and groups below can point at them as
		// their parents.
		lm.addElement(class1 = new MyObject("5.A","5a"));
		MyObject class2;
		lm.addElement(class2 = new MyObject("5.B","5b"));
		lm.addElement(new MyObject("6.A","6a"));
		lm.addElement(new MyObject("6.B","6b"));
		lm = (DefaultListModel)this.getJListClassrooms().getModel();
		lm.addElement(new MyObject("Lab 1","L1"));
		lm.addElement(new MyObject("Room 511","511"));
		lm = (DefaultListModel)this.getJListStudents().getModel();
		lm.addElement(new MyObject("Mickey",class1));
		lm.addElement(new MyObject("Yogy bear",class1));
		lm.addElement(new MyObject("Beavis",class2));
		lm = (DefaultListModel)this.getJListGroups().getModel();
			lm.addElement(new MyObject("G1_1",class1));
			lm.addElement(new MyObject("G1_2",class1));
			lm.addElement(new MyObject("G2_1",class2));
	}

	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Like every getJ... method here, this builds the component on the first call and returns
		// the same instance afterwards.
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
		// Lays the panel out in six columns, from 0 for subjects to 5 for groups, with labels in
		// row 0, lists in row 1 and Add button panels in row 2. Only the lists have a weight of
		// 1.0, so any extra space goes to them.
		if (jPanel == null){
			GridBagConstraints constraintsGroupAddButton = new GridBagConstraints();
			constraintsGroupAddButton.gridx = 5;
			constraintsGroupAddButton.gridy = 2;
			GridBagConstraints constraintsGroupsLabel = new GridBagConstraints();
			constraintsGroupsLabel.gridx = 5;
			constraintsGroupsLabel.gridy = 0;
			// jLabel61 and jLabel6 are fields declared lower in the class and are created only
			// here.
			jLabel61 = new JLabel();
			jLabel61.setText("Groups");
			GridBagConstraints constraintsGroupsList = new GridBagConstraints();
			constraintsGroupsList.fill = GridBagConstraints.BOTH;
			constraintsGroupsList.gridy = 1;
			constraintsGroupsList.weightx = 1.0;
			constraintsGroupsList.weighty = 1.0;
			constraintsGroupsList.gridx = 5;
			GridBagConstraints constraintsStudentsAddButton = new GridBagConstraints();
			constraintsStudentsAddButton.gridx = 4;
			constraintsStudentsAddButton.fill = GridBagConstraints.BOTH;
			constraintsStudentsAddButton.gridy = 2;
			GridBagConstraints constraintsStudentsList = new GridBagConstraints();
			constraintsStudentsList.fill = GridBagConstraints.BOTH;
			constraintsStudentsList.gridy = 1;
			constraintsStudentsList.weightx = 1.0;
			constraintsStudentsList.weighty = 1.0;
			constraintsStudentsList.gridx = 4;
			GridBagConstraints constraintsStudentsLabel = new GridBagConstraints();
			constraintsStudentsLabel.gridx = 4;
			constraintsStudentsLabel.gridy = 0;
			jLabel6 = new JLabel();
			jLabel6.setText("Students");
			GridBagConstraints constraintsClassroomAddButton = new GridBagConstraints();
			constraintsClassroomAddButton.gridx = 3;
			constraintsClassroomAddButton.fill = GridBagConstraints.BOTH;
			constraintsClassroomAddButton.gridy = 2;
			GridBagConstraints constraintsClassAddButton = new GridBagConstraints();
			constraintsClassAddButton.gridx = 2;
			constraintsClassAddButton.fill = GridBagConstraints.BOTH;
			constraintsClassAddButton.gridy = 2;
			GridBagConstraints constraintsTeacherAddButton = new GridBagConstraints();
			constraintsTeacherAddButton.gridx = 1;
			constraintsTeacherAddButton.fill = GridBagConstraints.BOTH;
			constraintsTeacherAddButton.gridy = 2;
			GridBagConstraints constraintsSubjectAddButton = new GridBagConstraints();
			constraintsSubjectAddButton.gridx = 0;
			constraintsSubjectAddButton.fill = GridBagConstraints.BOTH;
			constraintsSubjectAddButton.gridy = 2;
			GridBagConstraints constraintsClassroomList = new GridBagConstraints();
			constraintsClassroomList.fill = GridBagConstraints.BOTH;
			constraintsClassroomList.gridy = 1;
			constraintsClassroomList.weightx = 1.0;
			constraintsClassroomList.weighty = 1.0;
			constraintsClassroomList.gridx = 3;
			GridBagConstraints constraintsClassList = new GridBagConstraints();
			constraintsClassList.fill = GridBagConstraints.BOTH;
			constraintsClassList.gridy = 1;
			constraintsClassList.weightx = 1.0;
			constraintsClassList.weighty = 1.0;
			constraintsClassList.gridx = 2;
			GridBagConstraints constraintsTeacherList = new GridBagConstraints();
			constraintsTeacherList.fill = GridBagConstraints.BOTH;
			constraintsTeacherList.gridy = 1;
			constraintsTeacherList.weightx = 1.0;
			constraintsTeacherList.weighty = 1.0;
			constraintsTeacherList.gridx = 1;
			GridBagConstraints constraintsSubjectList = new GridBagConstraints();
			constraintsSubjectList.fill = GridBagConstraints.BOTH;
			constraintsSubjectList.gridy = 1;
			constraintsSubjectList.weightx = 1.0;
			constraintsSubjectList.weighty = 1.0;
			constraintsSubjectList.gridx = 0;
			GridBagConstraints constraintsClassroomsLabel = new GridBagConstraints();
			constraintsClassroomsLabel.gridx = 3;
			constraintsClassroomsLabel.gridy = 0;
			jLabel3 = new JLabel();
			jLabel3.setText("Classrooms");
			GridBagConstraints constraintsClassesLabel = new GridBagConstraints();
			constraintsClassesLabel.gridx = 2;
			constraintsClassesLabel.gridy = 0;
			jLabel2 = new JLabel();
			jLabel2.setText("Classes");
			GridBagConstraints constraintsTeachersLabel = new GridBagConstraints();
			constraintsTeachersLabel.gridx = 1;
			constraintsTeachersLabel.gridy = 0;
			jLabel1 = new JLabel();
			jLabel1.setText("Teachers");
			GridBagConstraints constraintsSubjectsLabel = new GridBagConstraints();
			constraintsSubjectsLabel.gridx = 0;
			constraintsSubjectsLabel.gridy = 0;
			jLabel = new JLabel();
			jLabel.setText("Subjects");
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			// Each component is added with the constraints built above; because every constraint
			// sets gridx and gridy, the order of the add calls does not change the grid positions.
			jPanel.add(jLabel, constraintsSubjectsLabel);
			jPanel.add(jLabel1, constraintsTeachersLabel);
			jPanel.add(jLabel2, constraintsClassesLabel);
			jPanel.add(jLabel3, constraintsClassroomsLabel);
			jPanel.add(getJScrollPane(), constraintsSubjectList);
			jPanel.add(getJScrollPane1(), constraintsTeacherList);
			jPanel.add(getJScrollPane2(), constraintsClassList);
			jPanel.add(getJScrollPane3(), constraintsClassroomList);
			jPanel.add(getJPanel1(), constraintsSubjectAddButton);
			jPanel.add(getJPanel2(), constraintsTeacherAddButton);
			jPanel.add(getJPanel3(), constraintsClassAddButton);
			jPanel.add(getJPanel4(), constraintsClassroomAddButton);
			jPanel.add(jLabel6, constraintsStudentsLabel);
			jPanel.add(getJScrollPane4(), constraintsStudentsList);
			jPanel.add(getJPanel5(), constraintsStudentsAddButton);
			jPanel.add(getJScrollPane5(), constraintsGroupsList);
			jPanel.add(jLabel61, constraintsGroupsLabel);
			jPanel.add(getJPanel6(), constraintsGroupAddButton);
		}
		return jPanel;
	}

	/**
	 * This method initializes jScrollPane
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			// The list is the viewport view, so it scrolls once it has more entries than fit.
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
			jScrollPane2.setViewportView(getJListClasses());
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
	protected JList getJListSubjects() {
		if (jListSubjects == null) {
			jListSubjects = new JList();
			// A DefaultListModel is required here because other methods cast getModel() to that
			// class; any other model type would make those casts throw ClassCastException.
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
	 * This method initializes jListClasses
	 *
	 * @return javax.swing.JList
	 */
	protected JList getJListClasses() {
		if (jListClasses == null) {
			jListClasses = new JList();
			jListClasses.setModel(new DefaultListModel());
		}
		return jListClasses;
	}

	/**
	 * This method initializes jListClassrooms
	 *
	 * @return javax.swing.JList
	 */
	protected JList getJListClassrooms() {
		if (jListClassrooms == null) {
			jListClassrooms = new JList();
			jListClassrooms.setModel(new DefaultListModel());
		}
		return jListClassrooms;
	}

	/**
	 * One list entry, holding a display name, a short name, a string id and an optional parent
	 * class used by students and groups. As an inner class, its constructors draw ids from this
	 * frame's idRandom.
	 */
	class MyObject {
		/**
		 * Leaves id, name and shortName at "" and draws no id; convertObject fills these fields
		 * itself.
		 */
		MyObject() {}
		MyObject(String name,String shortName) {
			this.name=name;
			this.shortName=shortName;
			// Each object built with a name draws a new id, so creating objects in a different
			// order gives them different ids.
			this.id=generateNewId();
		}
		MyObject(String name,MyObject parentObject) {
			// Students and groups get an empty short name, and they still draw an id through the
			// two-argument constructor.
			this(name, "");
			parent=parentObject;
		}
		String id = "";
		String name = "";
		String shortName = "";
		MyObject parent;
		/**
		 * The prefix comes from the parent's short name. Class "5.A"/"5a" with student Mickey
		 * gives "5a: () Mickey [id=...]", while the subject Math gives "(M) Math [id=...]".
		 */
		public String toString() {
			return  (parent!=null ? parent.shortName + ": " : "") +
					"(" + shortName + ") " + name + " [id=" + id + "]";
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
			jMenu.setText("File");
			jMenu.add(getJMenuItemImport());
			jMenu.add(getJMenuItemExport());
			jMenu.addSeparator();
			// Import and Export come first, followed by a separator and then the convert item; all
			// three use the shared fileFilter.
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
					// This runs on the Swing event thread, so the chooser and the dialogs inside
					// doImport are shown from that thread.
					doImport();
				}
			});
		}
		return jMenuItemImport;
	}

	/**
	 * One filter instance is shared by the import, export and convert choosers. It only narrows
	 * what a chooser lists; the selected file is used exactly as the chooser returns it.
	 */
	FileFilter fileFilter = new TimetableFileFilter(this);
	/**
	 * This method does timetable import
	 */
	protected void doImport() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(fileFilter);
		// Cancelling or closing the chooser returns without reading anything.
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        File file = chooser.getSelectedFile();
        // Catches Exception rather than only IOException, so a failure while building the summary
        // is reported as well.
        try {
        	// read timetable database file
        	aScDatabase timetable = aScIntegration.readTimetableDatabaseFile(file);
			// show timetable
			showTimetable(timetable);
		} catch (Exception e) {
			// The exception is printed to standard error and then shown in an error dialog that
			// carries the frame's title.
			e.printStackTrace();
			// an error occured, show exception
			showError(e);
		}
	}

	/**
	 * Shows e.toString(), which is the exception class name followed by its message, in a modal
	 * error dialog.
	 */
	private void showError(Exception e) {
		JOptionPane.showMessageDialog(this, e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Only the teachers, classes and cards tables are read here. Each card becomes one line in the
	 * dialog.
	 */
	private void showTimetable(aScDatabase timetable) {
		if (!isVisible()) return; // nothing is shown while the window is hidden
		// The rows are fetched once, so the model's row count and the loop both use cards.length.
		aScDatabase.aScTable.aScRow[] cards = timetable.getTable(aScDatabase.TABLE_CARDS).getRows();
		JTextArea infoLabel = new JTextArea("Your timetable contains:\n" +
				timetable.getTable(aScDatabase.TABLE_TEACHERS).getSize() + " teachers\n" +
				timetable.getTable(aScDatabase.TABLE_CLASSES).getSize() + " classes and\n" +
				timetable.getTable(aScDatabase.TABLE_CARDS).getSize() + " placed lessons (see list below).");
		infoLabel.setFont(new Font("Arial",Font.PLAIN,20));
		// The model starts with cards.length empty rows of six columns, which are filled cell by
		// cell below; an empty cards table gives an empty grid.
		DefaultTableModel tm = new DefaultTableModel (
				new String[] { "Day", "Period", "Subject", "Teacher", "Classes", "Groups" }, cards.length);
		for (int i=0;i<cards.length;i++) {
			aScDatabase.aScTable.aScRow card = cards[i];
			// The period is the raw value; a period of 3 shows as "3.".
			try {
				// Cells are filled left to right. If a lookup throws, the exception is dropped:
				// that card keeps the cells already set, the rest of its row stays empty, and
				// later cards are still processed.
				tm.setValueAt(card.getLinkedRow(aScDatabase.COLUMN_DAY).getColumnValue(aScDatabase.COLUMN_NAME),i,0);
				tm.setValueAt(card.getColumnValue(aScDatabase.COLUMN_PERIOD)+".",i,1);
				// Day and subject are single linked rows shown by their name, while teachers,
				// classes and groups can link several rows, which names2string joins.
				tm.setValueAt(card.getLinkedRow(aScDatabase.COLUMN_SUBJECT_ID).getColumnValue(aScDatabase.COLUMN_NAME),i,2);
				// A card with teachers A and B shows "A, B" in this column.
				tm.setValueAt(names2string(card.getLinkedRows(aScDatabase.COLUMN_TEACHER_IDS)),i,3);
				tm.setValueAt(names2string(card.getLinkedRows(aScDatabase.COLUMN_CLASS_IDS)),i,4);
				tm.setValueAt(names2string(card.getLinkedRows(aScDatabase.COLUMN_GROUP_IDS)),i,5);
			} catch (Exception e) {}
		}
		JTable table = new JTable(tm);
		JPanel panel = new JPanel();
		// GridLayout(0,1) stacks the summary and the table in one column of equal-height cells.
		panel.setLayout(new GridLayout(0,1));
		panel.add(infoLabel);
		panel.add(new JScrollPane(table));
		// The 400 by 300 size gives the dialog the same starting size however many cards there
		// are.
		Dimension size = new Dimension(400,300);
		panel.setPreferredSize(size);
		panel.setMinimumSize(size);
		// The message dialog is modal, so this call returns only after the user closes it.
		JOptionPane.showMessageDialog(this,panel);
	}

	/**
	 * Joins the name of each row with ", ", for example "Math, English". An empty array gives "".
	 */
	private String names2string(aScDatabase.aScTable.aScRow[] rows) {
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<rows.length;i++) {
			if (i>0) sb.append(", ");
			// A null name is appended as the text "null" by StringBuffer.
			sb.append(rows[i].getColumnValue(aScDatabase.COLUMN_NAME));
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
	 * This method does export for aSc Timetables.
	 */
	protected void doExport() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(fileFilter);
		// A name typed without .roz is used as typed, because nothing here appends the extension.
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
        File file = chooser.getSelectedFile();
        try {
			// Passes this frame as the aScDB_Database argument. Only an IOException is caught, so
			// any other exception reaches the Swing event thread.
			aScIntegration.writeTimetableDatabaseFile(file,this);
		} catch (IOException e) {
			e.printStackTrace();
			// an error occured, show exception
			showError(e);
		}
	}

	private JMenuItem jMenuItemConvert = null;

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
	/**
	 * This method imports data from a timetable file.
	 */
	protected void convert() {
		// Only the first option continues, since YES_OPTION and OK_OPTION share a value; No,
		// Cancel or closing the dialog return before the chooser appears.
		if (JOptionPane.showConfirmDialog(this,
				"This function is for testing puroposes only.\n" +
				"It will replace all data in database with data from timetable.\n" +
				"If object in database does not have id, new id will be generated\n" +
				"for this object. You will have to export this data to xml and import\n" +
				"them back to aSc Timetables to link new database ids to object in roz file."
		) != JOptionPane.OK_OPTION) return;
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(fileFilter);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        File file = chooser.getSelectedFile();
        try {
        	// read timetable file
			aScTimetableData timetable = aScIntegration.readTimetableFile(file);
			// Only subjects, teachers, forms and classrooms are replaced, and forms go into the
			// classes list. Students and groups keep their entries, which still point at the old
			// class objects as parents.
			setListContents(getJListSubjects(),timetable.getSubjects());
			setListContents(getJListTeachers(),timetable.getTeachers());
			setListContents(getJListClasses(),timetable.getForms());
			setListContents(getJListClassrooms(),timetable.getClassrooms());
		} catch (IOException e) {
			e.printStackTrace();
			// an error occured, show exception
			showError(e);
		}
	}
	/**
	 * Empties the list's own DefaultListModel and refills it in array order, so the JList keeps
	 * the same model object; an empty array leaves the list empty.
	 */
	private void setListContents(JList list, aScNamedObject[] objects) {
		DefaultListModel lm = (DefaultListModel)list.getModel();
		lm.removeAllElements();
		for (int i=0;i<objects.length;i++) {
			lm.addElement(convertObject(objects[i]));
		}
		list.setModel(lm);
	}

	/**
	 * Copies the id, name and short name. An object whose DB id is "" gets a fresh id from
	 * generateNewId, so every converted entry ends up with a non-empty id.
	 */
	private MyObject convertObject(aScNamedObject object) {
		MyObject m = new MyObject();
		m.id=object.getDBId();
		m.name=object.getName();
		m.shortName=object.getShortName();
		if (m.id.equals(""))
			m.id=generateNewId();
		return m;
	}

	private JPanel jPanel1 = null;

	private JButton jButtonAddSubject = null;

	private JDialog jDialogAdd = null;

	/**
	 * Set to true only by the dialog's Add button and reset to false before each showing, so
	 * addObjectToList can tell Add apart from any other way of closing.
	 */
	private boolean added = false;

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

	private JScrollPane jScrollPane5 = null;

	private JList jListStudents = null;

	private JList jListGroups = null;

	private JPanel jPanel5 = null;

	private JButton jButton4 = null;

	private JComboBox jComboBoxClass = null;

	private JLabel jLabelClass = null;

	/**
	 * Because the seed is fixed, each launch yields the same id sequence, and the sample data get
	 * the same ids on every run as long as objects are created in the same order.
	 */
	Random idRandom = new Random(871452342);

	private String generateNewId() {
		// nextInt(1000000000) gives a value from 0 to 999999999, written in decimal with no
		// padding, so an id such as "42" is possible.
		return String.valueOf(idRandom.nextInt(1000000000));
	}

	/**
	 * This method initializes jPanel1
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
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
					// Each Add button passes its own list, and addObjectToList decides from the
					// list's identity whether a class must be chosen.
					addObjectToList(getJListSubjects());
				}
			});
		}
		return jButtonAddSubject;
	}

	/**
	 * Displays dialog for adding object to list.
	 */
	protected void addObjectToList(JList list) {
		// Lists are compared by identity with the single instances the getters return, so only the
		// students and groups lists ask for a parent class.
		boolean student = list==getJListStudents();
		boolean group = list==getJListGroups();
		boolean chooseClass = student || group;
		getJDialogAdd(); // creates the dialog together with its labels
		getJTextFieldName().setText("");
		getJTextFieldShortName().setText("");
		// Students and groups see the class combo instead of the short name field. The field is
		// still cleared, so their short name stays "".
		getJTextFieldShortName().setVisible(!chooseClass);
		jLabelShortName.setVisible(!chooseClass);
		getJComboBoxClass().setVisible(chooseClass);
		jLabelClass.setVisible(chooseClass);
		if (chooseClass) {
			// The combo model is rebuilt from the current classes list each time, so classes added
			// or converted since the last showing appear; the combo holds the same MyObject
			// instances as the list.
			getJComboBoxClass().setModel(new DefaultComboBoxModel(((DefaultListModel)getJListClasses().getModel()).toArray()));
		}
		getJDialogAdd().setModal(true); // show dialog
		added = false;
		// Calling setVisible(true) on a modal dialog blocks until the dialog is hidden, either by
		// its Add button or by closing it.
		getJDialogAdd().setVisible(true);
		// Runs once the dialog is hidden. Only its Add button adds the current field values, even
		// when they are empty; a dialog closed otherwise adds nothing.
		if (!added) return;
		// The new object draws its id here, and only after Add was pressed.
		MyObject o = new MyObject(getJTextFieldName().getText(),getJTextFieldShortName().getText());
		if (chooseClass) {
			// With an empty classes list nothing is selected, so parent stays null, and
			// aScDB_getTable then exports an empty class id.
			o.parent=(MyObject)getJComboBoxClass().getSelectedItem();
		}
		((DefaultListModel)list.getModel()).addElement(o);
	}

	/**
	 * This method initializes jDialogAdd
	 *
	 * @return javax.swing.JDialog
	 */
	private JDialog getJDialogAdd() {
		// The frame owns the dialog, which is built once; later calls reuse it with the same
		// fields, and addObjectToList clears those fields each time.
		if (jDialogAdd == null) {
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
		// Four rows hold name, short name, class and the Add button, with labels right-aligned in
		// column 0 and inputs stretched across column 1. Both the short name row and the class row
		// are laid out, and addObjectToList hides one of them.
		if (jContentPane1 == null) {
			GridBagConstraints constraintsClassLabel = new GridBagConstraints();
			constraintsClassLabel.gridx = 0;
			constraintsClassLabel.anchor = GridBagConstraints.EAST;
			constraintsClassLabel.insets = new Insets(0, 5, 0, 0);
			constraintsClassLabel.gridy = 2;
			jLabelClass = new JLabel();
			jLabelClass.setText("Class:");
			GridBagConstraints constraintsClassCombo = new GridBagConstraints();
			constraintsClassCombo.fill = GridBagConstraints.HORIZONTAL;
			constraintsClassCombo.gridy = 2;
			constraintsClassCombo.weightx = 1.0;
			constraintsClassCombo.insets = new Insets(5, 5, 0, 5);
			constraintsClassCombo.gridx = 1;
			GridBagConstraints constraintsAddButton = new GridBagConstraints();
			constraintsAddButton.gridx = 1;
			constraintsAddButton.insets = new Insets(5, 0, 5, 0);
			constraintsAddButton.gridy = 3;
			GridBagConstraints constraintsTextFieldShortName = new GridBagConstraints();
			constraintsTextFieldShortName.fill = GridBagConstraints.HORIZONTAL;
			constraintsTextFieldShortName.gridy = 1;
			constraintsTextFieldShortName.weightx = 1.0;
			constraintsTextFieldShortName.insets = new Insets(5, 5, 0, 5);
			constraintsTextFieldShortName.gridx = 1;
			GridBagConstraints constraintsTextFieldName = new GridBagConstraints();
			constraintsTextFieldName.fill = GridBagConstraints.HORIZONTAL;
			constraintsTextFieldName.gridy = 0;
			constraintsTextFieldName.weightx = 1.0;
			constraintsTextFieldName.insets = new Insets(5, 5, 0, 5);
			constraintsTextFieldName.gridx = 1;
			GridBagConstraints constraintsLabelShortName = new GridBagConstraints();
			constraintsLabelShortName.gridx = 0;
			constraintsLabelShortName.anchor = GridBagConstraints.EAST;
			constraintsLabelShortName.insets = new Insets(0, 5, 0, 0);
			constraintsLabelShortName.gridy = 1;
			jLabelShortName = new JLabel();
			jLabelShortName.setText("Short name:");
			GridBagConstraints constraintsLabelName = new GridBagConstraints();
			constraintsLabelName.gridx = 0;
			constraintsLabelName.anchor = GridBagConstraints.EAST;
			constraintsLabelName.insets = new Insets(0, 5, 0, 0);
			constraintsLabelName.gridy = 0;
			jLabel4 = new JLabel();
			jLabel4.setText("Name:");
			jContentPane1 = new JPanel();
			jContentPane1.setLayout(new GridBagLayout());
			jContentPane1.add(jLabel4, constraintsLabelName);
			jContentPane1.add(jLabelShortName, constraintsLabelShortName);
			jContentPane1.add(getJTextFieldName(), constraintsTextFieldName);
			jContentPane1.add(getJTextFieldShortName(), constraintsTextFieldShortName);
			jContentPane1.add(getJButton(), constraintsAddButton);
			jContentPane1.add(getJComboBoxClass(), constraintsClassCombo);
			jContentPane1.add(jLabelClass, constraintsClassLabel);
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
					// The flag must be set before hiding, because hiding the modal dialog lets
					// addObjectToList continue and read it.
					added = true;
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
					addObjectToList(getJListClasses());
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
			jScrollPane4.setViewportView(getJListStudents());
		}
		return jScrollPane4;
	}

	/**
	 * This method initializes jScrollPane5
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane5() {
		if (jScrollPane5 == null) {
			jScrollPane5 = new JScrollPane();
			jScrollPane5.setViewportView(getJListGroups());
		}
		return jScrollPane5;
	}

	/**
	 * This method initializes jListStudents
	 *
	 * @return javax.swing.JList
	 */
	protected JList getJListStudents() {
		if (jListStudents == null) {
			jListStudents = new JList();
			jListStudents.setModel(new DefaultListModel());
		}
		return jListStudents;
	}

	/**
	 * This method initializes jListGroups
	 *
	 * @return javax.swing.JList
	 */
	protected JList getJListGroups() {
		if (jListGroups == null) {
			jListGroups = new JList();
			jListGroups.setModel(new DefaultListModel());
		}
		return jListGroups;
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
					addObjectToList(getJListStudents());
				}
			});
		}
		return jButton4;
	}

	/**
	 * This method initializes jComboBoxClass
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboBoxClass() {
		// The combo starts without a model; addObjectToList sets a fresh one before each showing.
		if (jComboBoxClass == null) {
			jComboBoxClass = new JComboBox();
		}
		return jComboBoxClass;
	}

	public static void main(String[] args) {
		try {
			// If the system look and feel cannot be set, the error is printed and the default look
			// and feel stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		aScIntegrationTest app = new aScIntegrationTest();
		// The frame is shown before the server starts, so a startup error dialog has a visible
		// parent, and showTimetable, which checks isVisible, can display uploads.
		app.setVisible(true);
        startWebServer(app);
	}

    protected static void startWebServer(aScIntegrationTest app) {
        // The same frame serves as both the database and the callback.
        aScIntegration.setWebServerDatabase(app);
        aScIntegration.setWebServerCallback(app);
        try {
			aScIntegration.startWebServer();
		} catch (IOException e) {
			e.printStackTrace();
			// If the server cannot start, the frame stays open without it, and the message names
			// the port that getWebServerPort reports.
			JOptionPane.showMessageDialog(app,
					"Error creating web server on port " + aScIntegration.getWebServerPort() + ".\n" +
					"Probably there is already some web server running on this computer.\n" +
					"Please stop it and restart this application.\n" +
					e.toString(), app.getTitle(), JOptionPane.ERROR_MESSAGE);
		}
    }
    /**
     * Returns true for every session, whatever its contents.
     */
    public boolean aScDB_needsLogin(aScSession session) throws ConnectionRefusedException {
        return true;
    }
    /**
     * Accepts only the sample credentials announced by the welcome message.
     */
    public boolean aScDB_checkLogin(aScSession session) {
        // Both values must match exactly, case included; "User", or a trailing space, fails.
        if (session.getUsername().equals("user") && session.getPassword().equals("password")) return true;
        return false;
    }
    /**
     * Texts for the message types from the welcome to the new-timetable one. Any other type gets
     * null.
     */
    public String aScDB_message(aScSession session, int messageType) {
        switch (messageType) {
            case MESSAGE_WELCOME: return "Your welcome text sent from your web server goes here! Sample login:\n" +
                    "Username: user\nPassword: password";
            case MESSAGE_LOGIN_OK: return "Password OK!";
            case MESSAGE_LOGIN_ERROR: return "Wrong password!";
            case MESSAGE_UPLOAD_OK: return "Upload OK!";
            case MESSAGE_UPLOAD_ERROR: return "Error uploading file!";
            case MESSAGE_DOWNLOAD_OK: return "Download OK!";
            case MESSAGE_DOWNLOAD_ERROR: return "Download Error!";
            case MESSAGE_NEW_OK: return "New timetable OK!";
            default: return null;
        }
    }
    public Vector aScDB_listTimetables(aScSession session) {
        Vector ids = new Vector();
        String fileName = "/timetable.roz";
        // Walks every id handed out so far, from uploadIdFirst up to uploadIdNext - 1, and keeps
        // those with an uploaded timetable.roz. After ids 1 and 2, with only "2/timetable.roz"
        // stored, the result is ["2"].
        for (int i=uploadIdFirst;i<uploadIdNext;i++) {
            // i + fileName builds the same "id/name" key that aScDB_upload stores, such as
            // "2/timetable.roz".
            if (uploadedFiles.containsKey(i + fileName)) ids.add(Integer.toString(i));
        }
        return ids;
    }
    /**
     * Ids start at 1 and only grow, so none is reused within a run; all uploads are lost when the
     * program exits, because the tables live in memory.
     */
    final int uploadIdFirst = 1;
    int uploadIdNext = uploadIdFirst;
    /**
     * Maps id strings to the names given to aScDB_newTimetable.
     */
    Hashtable uploadedIdNames = new Hashtable();
    /**
     * Maps "id/fileName" keys to the raw uploaded bytes; a later upload with the same key replaces
     * the earlier bytes.
     */
    Hashtable uploadedFiles = new Hashtable();

    public String aScDB_timetableName(aScSession session, String id) {
        // Returns null for an id that aScDB_newTimetable never handed out.
        return (String)uploadedIdNames.get(id);
    }

    public String aScDB_newTimetable(aScSession session, String name) {
        // Hands out the current counter and then advances it, so the first call returns "1" and
        // the next returns "2". The name is stored without checking whether it is already used.
        String id = Integer.toString(uploadIdNext);
        uploadIdNext++;
        uploadedIdNames.put(id,name);
        return id;
    }
    public boolean aScDB_upload(aScSession session, String id, String fileName, byte[] data) {
        // The bytes are stored before any parsing, so they stay downloadable even when
        // checkTimetable rejects the upload and false is returned.
        uploadedFiles.put(id + "/" + fileName,data);
        // Only timetable.xml is parsed; other files, such as timetable.roz, are just stored.
        if (fileName.equals("timetable.xml")) {
            // timetable is final so that the Runnable below can capture it.
            final aScDatabase timetable = aScIntegration.readTimetableDatabaseFile(data);
            try {
				// Dumps the parsed tables to standard output; if that fails, the error is printed
				// and the upload goes on.
				timetable.dumpData(System.out);
			} catch (IOException e) {
				e.printStackTrace();
			}
            // A rejected timetable makes the upload return false, and nothing is shown.
            if (!checkTimetable(timetable)) return false;
            // showTimetable opens a modal dialog, so it is queued on the Swing event thread, and
            // this method returns true without waiting for the user.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    showTimetable(timetable);
                }
            });
        }
        return true;
    }
    /**
     * Checks received timetable. Returns true for accepted, false for rejected timetable.
     */
    public boolean checkTimetable(aScDatabase timetable) {
        // Accepts every timetable; aScDB_upload returns false whenever this method returns false.
        return true;
    }
    public byte[] aScDB_download(aScSession session, String id, String fileName) {
        // Returns null when nothing was uploaded under "id/fileName".
        return (byte[])uploadedFiles.get(id + "/" + fileName);
    }
    /**
     * The first element of each table is an int[] of column type codes, with the code of the
     * first column left at aScDatabase.COLUMN_ID. Every later element is an Object[] in the same
     * column order. Tables not handled here fall through to aScIntegration.defaultGetTable.
     */
    public Object[] aScDB_getTable(aScSession session, int table) {
        switch (table) {
	        case aScDatabase.TABLE_TEACHERS: {
	        	Vector rowList = new Vector();
        		int[] columnTypes = new int[3]; // first row holds the column types
        		// Index 0 is left at the int default of 0 and pairs with the id value in each row;
        		// name and short name follow.
        		columnTypes[1]=aScDatabase.COLUMN_NAME;
        		columnTypes[2]=aScDatabase.COLUMN_SHORTNAME;
        		rowList.add(columnTypes);
		        // Rows are read from the list model at call time, so entries added or converted in
		        // the frame appear in the next request.
		        ListModel lm = getJListTeachers().getModel();
	        	for (int i=0;i<lm.getSize();i++) {
	        		MyObject o = (MyObject)lm.getElementAt(i);
	        		// Values follow the column-type order: id, name, short name.
	        		rowList.add(new Object[]{o.id,o.name,o.shortName});
	        	}
	        	return rowList.toArray();
	        }
	        // Classes, subjects and classrooms repeat the teachers layout, each reading its own
	        // list.
	        case aScDatabase.TABLE_CLASSES: {
	        	Vector rowList = new Vector();
        		int[] columnTypes = new int[3];
        		columnTypes[1]=aScDatabase.COLUMN_NAME;
        		columnTypes[2]=aScDatabase.COLUMN_SHORTNAME;
        		rowList.add(columnTypes);
		        ListModel lm = getJListClasses().getModel();
	        	for (int i=0;i<lm.getSize();i++) {
	        		MyObject o = (MyObject)lm.getElementAt(i);
	        		rowList.add(new Object[]{o.id,o.name,o.shortName});
	        	}
	        	return rowList.toArray();
	        }
	        case aScDatabase.TABLE_SUBJECTS: {
	        	Vector rowList = new Vector();
        		int[] columnTypes = new int[3];
        		columnTypes[1]=aScDatabase.COLUMN_NAME;
        		columnTypes[2]=aScDatabase.COLUMN_SHORTNAME;
        		rowList.add(columnTypes);
		        ListModel lm = getJListSubjects().getModel();
	        	for (int i=0;i<lm.getSize();i++) {
	        		MyObject o = (MyObject)lm.getElementAt(i);
	        		rowList.add(new Object[]{o.id,o.name,o.shortName});
	        	}
	        	return rowList.toArray();
	        }
	        case aScDatabase.TABLE_CLASSROOMS: {
	        	Vector rowList = new Vector();
        		int[] columnTypes = new int[3];
        		columnTypes[1]=aScDatabase.COLUMN_NAME;
        		columnTypes[2]=aScDatabase.COLUMN_SHORTNAME;
        		rowList.add(columnTypes);
		        ListModel lm = getJListClassrooms().getModel();
	        	for (int i=0;i<lm.getSize();i++) {
	        		MyObject o = (MyObject)lm.getElementAt(i);
	        		rowList.add(new Object[]{o.id,o.name,o.shortName});
	        	}
	        	return rowList.toArray();
	        }
	        // Columns are id, parent class id and name. A student without a class gets "".
	        case aScDatabase.TABLE_STUDENTS: {
	        	Vector rowList = new Vector();
        		int[] columnTypes = new int[3];
        		columnTypes[1]=aScDatabase.COLUMN_CLASS_ID;
        		columnTypes[2]=aScDatabase.COLUMN_NAME;
        		rowList.add(columnTypes);
		        ListModel lm = getJListStudents().getModel();
	        	for (int i=0;i<lm.getSize();i++) {
	        		MyObject o = (MyObject)lm.getElementAt(i);
	        		// Mickey, whose class is 5.A, is exported as {Mickey's id, 5.A's id,
	        		// "Mickey"}.
	        		rowList.add(new Object[]{o.id,o.parent!=null?o.parent.id:"",o.name});
	        	}
	        	return rowList.toArray();
	        }
	        case aScDatabase.TABLE_PERIODS: {
	        	Vector rowList = new Vector();
	        	// Unlike the other tables, the first element here is an Object[] of option
	        	// strings, the column types come second, and no period rows follow.
	        	rowList.add(new Object[]{"options","canadd","silent"});
	        	rowList.add(new int[]{aScDatabase.COLUMN_PERIOD,aScDatabase.COLUMN_START_TIME,aScDatabase.COLUMN_END_TIME});
	        	return rowList.toArray();
	        }
	        // Same column layout as students.
	        case aScDatabase.TABLE_GROUPS: {
	        	Vector rowList = new Vector();
        		int[] columnTypes = new int[3];
        		columnTypes[1]=aScDatabase.COLUMN_CLASS_ID;
        		columnTypes[2]=aScDatabase.COLUMN_NAME;
        		rowList.add(columnTypes);
		        ListModel lm = getJListGroups().getModel();
	        	for (int i=0;i<lm.getSize();i++) {
	        		MyObject o = (MyObject)lm.getElementAt(i);
	        		// The sample groups G1_1 and G1_2 both export the id of class 5.A.
	        		rowList.add(new Object[]{o.id,o.parent!=null?o.parent.id:"",o.name});
	        	}
	        	return rowList.toArray();
	        }
        }
    	return aScIntegration.defaultGetTable(table);
    }
	public Object[] aScDB_getDatabaseOptions(aScSession session) {
        // Returns the same two option strings for every session.
        return new Object[]{"idprefix:MyTestApp","groupstype1"};
    }
	private JLabel jLabel61 = null;
	private JPanel jPanel6 = null;
	private JButton jButton5 = null;
	/**
	 * This method initializes jPanel6
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel6() {
		// Unlike the other button panels, this one uses GridBagLayout, so the button keeps its
		// preferred size and is centred both ways.
		if (jPanel6 == null) {
			jPanel6 = new JPanel();
			jPanel6.setLayout(new GridBagLayout());
			jPanel6.add(getJButton5(), null);
		}
		return jPanel6;
	}
	/**
	 * This method initializes jButton5
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButton5() {
		if (jButton5 == null) {
			jButton5 = new JButton();
			jButton5.setText("Add");
			jButton5.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Like the students button, the groups Add button opens the dialog with the
					// class combo shown.
					addObjectToList(getJListGroups());
				}
			});
		}
		return jButton5;
	}
}
