/*
 * Opens ROK_XML in App through the Súbor > Otvoriť menu and a file chooser before each test, then
 * checks the drawn TabulaView by painting it into an image and sampling pixels. RED and GREEN are
 * the two teachers' colours and BACK is an empty cell. x and y turn a day and hour, or a row and a
 * fraction of its height, into pixel positions; the zoom test reads the row height through
 * getScrollableUnitIncrement. Other tests open the Zadanie dialog from toolbar actions and, from
 * it, the Rozvrh and Delenia dialogs. fileRulesUnknownTeacherAndUnevenDays builds Rok and Mriezka
 * straight from XML.
 */
package sk.sollaza.tt.skola;

import static org.junit.Assert.*;
import static sk.sollaza.GuiDriver.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sk.sollaza.tt.skola.data.Den;
import sk.sollaza.tt.skola.data.Mriezka;
import sk.sollaza.tt.skola.data.Rok;
import sk.sollaza.tt.skola.data.VyucovaciaHodina;
import sk.sollaza.tt.skola.ui.RozvrhView;
import sk.sollaza.xml.XMLNode;
import sk.sollaza.tt.skola.ui.TabulaView;

/**
 * The viewer's jobs A1-A6 through App, its menus, toolbar, combo and the Zadanie dialog, under Xvfb.
 */
public class AppTest
{
    /**
     * The year under test: three subjects, two teachers with colours, 1.A with groups 10, 11 and
     * 12, and 1.B with group 20. Group 11 is given by attributes and group 12 by child elements,
     * so both forms must decode. Lessons 6 and 7 are seminars for form 2, the last card has placed
     * 0, and the second view is named "Moji ucitelia" with teacher 2.
     */
    static final String ROK_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<timetable>\n"
	+ "<subjects><subject><name>Matematika</name><short>MAT</short><saveid>1</saveid></subject>"
	+ "<subject><name>Anglictina</name><short>ANJ</short><saveid>2</saveid></subject>"
	+ "<subject><name>Fyzika</name><short>FYZ</short><saveid>3</saveid></subject></subjects>\n"
	+ "<teachers><teacher><name>Jan Novak</name><short>NOV</short><color>#FF8080</color><saveid>1</saveid></teacher>"
	+ "<teacher><name>Eva Kral</name><short>KRA</short><color>#80FF80</color><saveid>2</saveid></teacher></teachers>\n"
	+ "<forms><form><name>Prima A</name><short>1.A</short><groups>10,11,12</groups><saveid>1</saveid></form>"
	+ "<form><name>Prima B</name><short>1.B</short><groups>20</groups><saveid>2</saveid></form></forms>\n"
	+ "<groups><group saveid=\"11\" division=\"1\"><name>chlapci</name></group>"
	+ "<group><saveid>12</saveid><name>dievcata</name><division>1</division></group></groups>\n"
	+ "<classrooms><classroom><name>Ucebna 1</name><short>U1</short><saveid>1</saveid></classroom></classrooms>\n"
	+ "<lessons><lesson><subject>1</subject><teachers>1</teachers><groups>10</groups><rooms><room/></rooms><duration>0</duration><saveid>1</saveid></lesson>"
	+ "<lesson><subject>2</subject><teachers>2</teachers><groups>11</groups><duration>0</duration><saveid>2</saveid></lesson>"
	+ "<lesson><subject>3</subject><teachers>1,2</teachers><groups>12</groups><duration>1</duration><saveid>3</saveid></lesson>"
	+ "<lesson><subject>1</subject><teachers>2</teachers><groups>20</groups><duration>0</duration><saveid>4</saveid></lesson>"
	+ "<lesson><subject>3</subject><teachers>2</teachers><groups>20</groups><duration>1</duration><saveid>5</saveid></lesson>"
	+ "<lesson><subject>2</subject><teachers>1</teachers><seminar_for_forms>2</seminar_for_forms><saveid>6</saveid></lesson>"
	+ "<lesson><subject>2</subject><teachers>2</teachers><seminar_for_forms>,2</seminar_for_forms><saveid>7</saveid></lesson></lessons>\n"
	+ "<students><student><name>Peter</name><form>1</form><saveid>1</saveid><seminars>2</seminars></student>"
	+ "<student><name>Jana</name><form>1</form><saveid>2</saveid></student></students>\n"
	+ "<cards><card><placed>1</placed><lesson>1</lesson><range><day>0</day><lesson>0</lesson></range><rooms><room><in>1</in></room></rooms></card>"
	+ "<card><placed>1</placed><lesson>2</lesson><range><day>0</day><lesson>1</lesson></range></card>"
	+ "<card><placed>1</placed><lesson>3</lesson><range><day>0</day><lesson>1</lesson></range></card>"
	+ "<card><placed>1</placed><lesson>4</lesson><range><day>1</day><lesson>2</lesson></range></card>"
	+ "<card><placed>1</placed><lesson>5</lesson><range><day>4</day><lesson>5</lesson></range></card>"
	+ "<card><placed>1</placed><lesson>6</lesson><range><day>3</day><lesson>0</lesson></range></card>"
	+ "<card><placed>1</placed><lesson>7</lesson><range><day>3</day><lesson>0</lesson></range></card>"
	+ "<card><placed>0</placed><lesson>4</lesson><range><day>2</day><lesson>0</lesson></range></card></cards>\n"
	+ "<views><view><type>1</type><days>1,1,1,1,1,0,0</days><lessons><to>6</to></lessons></view>"
	+ "<view><type>2</type><name>Moji ucitelia</name><teachers>2</teachers></view></views>\n"
	+ "</timetable>\n";

    /**
     * RED and GREEN are the teachers' colours #FF8080 and #80FF80 from ROK_XML; BACK is the colour
     * expected in an empty cell.
     */
    static final Color RED = new Color(0xFF8080), GREEN = new Color(0x80FF80), BACK = new Color(206, 206, 211);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    App app;
    TabulaView view;

    @Before
    public void openFile() throws Exception
    {
	app = (App)onEdt(new Task() { public Object run() {
	    App a = new App();
	    // A fixed width makes x() positions land in the intended cells.
	    a.setSize(1300, 500);
	    a.setVisible(true);
	    return a;
	} });
	File f = tmp.newFile("rok.xml");
	java.nio.file.Files.write(f.toPath(), ROK_XML.getBytes("UTF-8"));
	// The first item of the first menu opens the chooser; its texts are checked before it is used.
	JMenuItem open = app.getJMenuBar().getMenu(0).getItem(0);
	assertEquals("Súbor", app.getJMenuBar().getMenu(0).getText());
	assertEquals("Otvoriť", open.getText());
	clickLater(open);
	chooseFile(f);
	flush();
	view = (TabulaView)find(app, TabulaView.class);
    }

    static Rok rok(String xml) throws Exception
    {
	// Decodes a year without any window, for tests that build their own variants of ROK_XML.
	return Rok.decodeXML(XMLNode.read(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
    }

    @After
    public void close() throws Exception
    {
	disposeAll();
    }

    /**
     * The width is split into 30 hour columns, 6 per day over 5 days; e.g. width 1200, day 1, hour
     * 2.15 gives 1200 * 8.15 / 30 = 326.
     */
    int x(int day, double hour) { return (int)(view.getWidth() * (day * 6 + hour) / 30); }
    /**
     * Rows are 31 pixels apart at 100% and f is measured across 30 of them; e.g. y(1, 0.85) = 31 +
     * 25.5, cut to 56.
     */
    int y(int row, double f) { return (int)(31 * row + 30 * f); }
    /**
     * Color(int) makes an opaque colour from the RGB bits, so it compares equal to the opaque
     * constants.
     */
    static Color at(BufferedImage img, int x, int y) { return new Color(img.getRGB(x, y)); }

    /**
     * At 100% this is 31, the row pitch y() assumes; the zoom test reads it as the current row
     * height.
     */
    int rowStep() { return view.getScrollableUnitIncrement(new Rectangle(), SwingConstants.VERTICAL, 1); }

    JComboBox combo() { return (JComboBox)find(app, JComboBox.class); }

    AbstractButton toolbarButton(Action a)
    {
	// Buttons are matched by identity with the action, not by text.
	List l = findAll(find(app, JToolBar.class), AbstractButton.class);
	for (int i = 0; i < l.size(); i++)
	    if (((AbstractButton)l.get(i)).getAction() == a) return (AbstractButton)l.get(i);
	throw new AssertionError();
    }

    JMenuItem zoomItem(String text)
    {
	// The first item of the second menu is a submenu holding the zoom items; they are found by
	// text, and an unknown text fails.
	Component[] cs = ((JMenu)app.getJMenuBar().getMenu(1).getItem(0)).getMenuComponents();
	for (int i = 0; i < cs.length; i++)
	    if (cs[i] instanceof JMenuItem && text.equals(((JMenuItem)cs[i]).getText())) return (JMenuItem)cs[i];
	throw new AssertionError(text);
    }

    /** Opens the Zadanie dialog through a toolbar button; returns it with the tab it selected. */
    Dialog zadanie(Action a) throws Exception
    {
	click(toolbarButton(a));
	return waitDialog("Zadanie");
    }

    @Test
    public void opensFileAndDrawsClassRows() throws Exception
    {
	assertEquals("Triedy", combo().getSelectedItem().toString());
	BufferedImage img = paint(view);
	// 1.A: MAT whole class in Monday hour 0
	assertEquals(RED, at(img, x(0, 0.15), y(0, 0.15)));
	assertEquals(RED, at(img, x(0, 0.15), y(0, 0.85)));
	// division bands: ANJ (chlapci) above, FYZ (dievcata, two teachers, two hours) below
	assertEquals(GREEN, at(img, x(0, 1.15), y(0, 0.15)));
	assertEquals(RED, at(img, x(0, 1.15), y(0, 0.85)));
	// The FYZ card runs into hour 2, where its bottom band is GREEN while the top band there stays
	// BACK.
	assertEquals(GREEN, at(img, x(0, 2.85), y(0, 0.85)));
	assertEquals(BACK, at(img, x(0, 2.15), y(0, 0.15)));
	// 1.B: MAT on Tuesday hour 2, nothing from the unplaced card on Wednesday
	assertEquals(GREEN, at(img, x(1, 2.15), y(1, 0.15)));
	assertEquals(BACK, at(img, x(2, 0.15), y(1, 0.15)));
	// seminar groups of one subject share a division: two bands in 1.B on Thursday 0
	assertEquals(RED, at(img, x(3, 0.15), y(1, 0.15)));
	assertEquals(GREEN, at(img, x(3, 0.15), y(1, 0.85)));
	// a card running past the last hour is drawn up to it
	assertEquals(GREEN, at(img, x(4, 5.35), y(1, 0.15)));
    }

    @Test
    public void comboSwitchesViews() throws Exception
    {
	final JComboBox c = combo();
	String[] names = {"Triedy", "Ucitelia", "Ucebne", "Predmety", "Moji ucitelia"};
	// Four built-in views plus the view named in the file.
	assertEquals(names.length, c.getItemCount());
	for (int i = 0; i < names.length; i++)
	    assertEquals(names[i], c.getItemAt(i).toString());

	onEdt(new Task() { public Object run() { c.setSelectedIndex(1); return null; } });
	BufferedImage img = paint(view);
	// rows NOV, KRA: NOV has MAT on Monday 0, KRA the 1.B lesson on Tuesday 2
	assertEquals(RED, at(img, x(0, 0.15), y(0, 0.5)));
	assertEquals(BACK, at(img, x(1, 2.15), y(0, 0.5)));
	assertEquals(GREEN, at(img, x(1, 2.15), y(1, 0.5)));

	onEdt(new Task() { public Object run() { c.setSelectedIndex(4); return null; } });
	img = paint(view);
	// the file's own view has the one row KRA
	assertEquals(GREEN, at(img, x(1, 2.15), y(0, 0.5)));
	assertEquals(BACK, at(img, x(0, 0.15), y(0, 0.5)));
	// One row of about 31 pixels keeps the preferred height under 40.
	assertTrue(view.getPreferredSize().height < 40);
    }

    @Test
    public void zoomsRows() throws Exception
    {
	// Each Zväčši adds 10 pixels (31 to 41) and Zmenší takes them back.
	assertEquals(31, rowStep());
	click(zoomItem("Zväčši"));
	assertEquals(41, rowStep());
	click(zoomItem("Zmenší"));
	assertEquals(31, rowStep());
	click(zoomItem("Všetko"));
	JScrollPane sp = (JScrollPane)find(app, JScrollPane.class);
	int h = sp.getViewport().getHeight();
	// Všetko fits both class rows in the viewport, so the step is about half its height.
	assertTrue(rowStep() > h / 2 - 3 && rowStep() <= h / 2 + 1);
	click(zoomItem("100%"));
	assertEquals(31, rowStep());

	// Ctrl + wheel up zooms by 10%
	sp.dispatchEvent(new MouseWheelEvent(sp, MouseEvent.MOUSE_WHEEL, 0, InputEvent.CTRL_DOWN_MASK, 50, 50, 0, false,
					     MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1));
	flush();
	assertEquals(34, rowStep());
	// the plain wheel scrolls once the rows are taller than the window
	for (int i = 0; i < 8; i++) click(zoomItem("Zväčši"));
	assertTrue(sp.getVerticalScrollBar().isVisible());
	assertEquals(0, sp.getVerticalScrollBar().getValue());
	int step = rowStep();
	sp.dispatchEvent(new MouseWheelEvent(sp, MouseEvent.MOUSE_WHEEL, 0, 0, 50, 50, 0, false,
					     MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
	flush();
	assertTrue(sp.getVerticalScrollBar().getValue() > 0);
	assertEquals(step, rowStep());
    }

    @Test
    public void listDialogShowsTimetableOfSelection() throws Exception
    {
	Dialog d = zadanie(app.actionUcitelia);
	final JTabbedPane tabs = (JTabbedPane)find(d, JTabbedPane.class);
	// The tabs found here are used again after the second toolbar click, so both actions open the
	// same dialog, each selecting its own tab.
	assertEquals("Ucitelia", tabs.getTitleAt(tabs.getSelectedIndex()));
	d = zadanie(app.actionTriedy);
	assertEquals("Triedy", tabs.getTitleAt(tabs.getSelectedIndex()));

	final JList list = (JList)find(tabs.getSelectedComponent(), JList.class);
	assertEquals(2, list.getModel().getSize());
	onEdt(new Task() { public Object run() { list.setSelectedIndex(0); return null; } });
	click(button(d, "Rozvrh"));
	final Dialog r = waitDialog("Rozvrh");
	// A fixed size gives cells of width/6 by height/5: hours across, days down.
	onEdt(new Task() { public Object run() { r.setSize(600, 400); r.validate(); return null; } });
	RozvrhView rv = (RozvrhView)find(r, RozvrhView.class);
	BufferedImage img = paint(rv);
	int hw = rv.getWidth() / 6, dh = rv.getHeight() / 5;
	// Monday row of 1.A: MAT in hour 0, ANJ above FYZ in hour 1
	assertEquals(RED, at(img, (int)(hw * 0.15), (int)(dh * 0.15)));
	assertEquals(GREEN, at(img, (int)(hw * 1.15), (int)(dh * 0.15)));
	assertEquals(RED, at(img, (int)(hw * 1.15), (int)(dh * 0.85)));
	assertEquals(BACK, at(img, (int)(hw * 2.15), (int)(dh * 1.5)));

	// selecting the other class changes the timetable
	onEdt(new Task() { public Object run() { list.setSelectedIndex(1); return null; } });
	img = paint(rv);
	// 1.B has nothing on Monday and its MAT on Tuesday hour 2.
	assertEquals(BACK, at(img, (int)(hw * 0.15), (int)(dh * 0.15)));
	assertEquals(GREEN, at(img, (int)(hw * 2.15), (int)(dh * 1.15)));

	// a new document on the drawn view is shown: its whole year, 1.B's MAT moved to Wednesday 3
	final RozvrhView v = rv;
	final Dokument d2 = new Dokument(rok(ROK_XML.replace("<day>1</day><lesson>2</lesson>", "<day>2</day><lesson>3</lesson>")));
	onEdt(new Task() { public Object run() { v.setDokument(d2); return null; } });
	img = paint(rv);
	// With 1.B still selected, the new document shows 1.A's Monday MAT again, Tuesday hour 2 is
	// empty and Wednesday hour 3 is GREEN.
	assertEquals(RED, at(img, (int)(hw * 0.15), (int)(dh * 0.15)));
	assertEquals(BACK, at(img, (int)(hw * 2.15), (int)(dh * 1.15)));
	assertEquals(GREEN, at(img, (int)(hw * 3.15), (int)(dh * 2.15)));
	// and no document clears it
	onEdt(new Task() { public Object run() { v.setDokument(null); return null; } });
	img = paint(rv);
	assertEquals(BACK, at(img, (int)(hw * 3.15), (int)(dh * 2.15)));
    }

    @Test
    public void fileRulesUnknownTeacherAndUnevenDays() throws Exception
    {
	// an unknown teacher id is skipped
	Rok r = rok(ROK_XML.replace("<teachers>1</teachers>", "<teachers>9</teachers>"));
	// The lesson keeps no teacher, and its text ends with an empty teacher part " - ".
	assertEquals(0, r.getHodiny()[0].getNUcitelov());
	assertTrue(r.getHodiny()[0].toString().endsWith(" - "));

	// a day without an hour the busiest day has keeps the label "?"
	Mriezka m = new Mriezka(r);
	Den[] dni = r.getDni();
	// Only the second day gets an hour, labelled "A"; the first day and the overall labels stay
	// "?".
	new VyucovaciaHodina(m.getDen(dni[1])).setSkratka("A");
	assertArrayEquals(new String[] {"?"}, m.getDefaultRozhadzovaciaMriezka().getHodinySkratky());
	assertArrayEquals(new String[] {"?"}, m.getDefaultRozhadzovaciaMriezka().getHodinySkratky(dni[0]));
	assertArrayEquals(new String[] {"A"}, m.getDefaultRozhadzovaciaMriezka().getHodinySkratky(dni[1]));
    }

    @Test
    public void deleniaShowsGroupTreeOfOneClass() throws Exception
    {
	Dialog d = zadanie(app.actionTriedy);
	JTabbedPane tabs = (JTabbedPane)find(d, JTabbedPane.class);
	final JList list = (JList)find(tabs.getSelectedComponent(), JList.class);
	// With two classes selected, Delenia shows no dialog; it opens only for a single class.
	onEdt(new Task() { public Object run() { list.setSelectedIndices(new int[] {0, 1}); return null; } });
	click(button(d, "Delenia..."));
	for (Window w : Window.getWindows())
	    assertFalse(w.isShowing() && w instanceof Dialog && "Delenia".equals(((Dialog)w).getTitle()));

	onEdt(new Task() { public Object run() { list.setSelectedIndex(0); return null; } });
	click(button(d, "Delenia..."));
	Dialog del = waitDialog("Delenia");
	StringBuffer sb = new StringBuffer();
	List labels = findAll(del, JLabel.class);
	for (int i = 0; i < labels.size(); i++) sb.append(((JLabel)labels.get(i)).getText().trim()).append('|');
	// Labels come in order: class name, its student count, then each group with its count.
	assertEquals("Prima A|Ziaci: 2|chlapci|Ziaci: 1|dievcata|", sb.toString());
    }

    @Test
    public void novaAddsItemToEachList() throws Exception
    {
	Action[] actions = {app.actionPredmety, app.actionTriedy, app.actionUcebne, app.actionUcitelia};
	// Initial list sizes from ROK_XML: 3 subjects, 2 forms, 1 classroom and 2 teachers; types are
	// the expected element classes.
	int[] sizes = {3, 2, 1, 2};
	String[] types = {"Predmet", "Trieda", "Ucebna", "Ucitel"};
	for (int i = 0; i < actions.length; i++) {
	    Dialog d = zadanie(actions[i]);
	    JTabbedPane tabs = (JTabbedPane)find(d, JTabbedPane.class);
	    Component tab = tabs.getSelectedComponent();
	    JList list = (JList)find(tab, JList.class);
	    assertEquals(sizes[i], list.getModel().getSize());

	    // cancelled at the short name: nothing is added
	    clickLater(button(tab, "Nová..."));
	    answer("Nic", "OK");
	    answer(null, "Cancel");
	    assertEquals(sizes[i], list.getModel().getSize());

	    clickLater(button(tab, "Nová..."));
	    // Name then short name add the item at the end as "(N0) Novy 0" for the first list, and so
	    // on.
	    answer("Novy " + i, "OK");
	    answer("N" + i, "OK");
	    assertEquals(sizes[i] + 1, list.getModel().getSize());
	    Object o = list.getModel().getElementAt(sizes[i]);
	    assertEquals("(N" + i + ") Novy " + i, o.toString());
	    assertEquals(types[i], o.getClass().getSimpleName());
	}
    }
}
