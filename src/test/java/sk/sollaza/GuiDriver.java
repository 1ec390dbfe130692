package sk.sollaza;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives Swing windows from a test thread: finds windows and components, answers file choosers and
 * option panes the way a user would.
 */
public class GuiDriver
{
    public interface Task { Object run() throws Exception; }

    /** Runs on the event thread and returns its result. */
    public static Object onEdt(final Task t) throws Exception
    {
	final Object[] r = new Object[2];
	SwingUtilities.invokeAndWait(new Runnable() {
		public void run() {
		    try { r[0] = t.run(); } catch (Exception e) { r[1] = e; }
		}
	    });
	if (r[1] != null) throw (Exception)r[1];
	return r[0];
    }

    /** Lets queued events (renders, repaints) run. */
    public static void flush() throws Exception
    {
	for (int i = 0; i < 3; i++) onEdt(new Task() { public Object run() { return null; } });
    }

    /** Queues a click that may open a modal dialog. */
    public static void clickLater(final AbstractButton b)
    {
	SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
    }

    public static void click(final AbstractButton b) throws Exception
    {
	onEdt(new Task() { public Object run() { b.doClick(); return null; } });
	flush();
    }

    /** Waits for a showing window holding a component of the class. */
    public static Window waitWindow(Class c) throws Exception
    {
	for (int i = 0; i < 200; i++) {
	    Window[] ws = Window.getWindows();
	    for (int j = ws.length - 1; j >= 0; j--)
		if (ws[j].isShowing() && (c.isInstance(ws[j]) || find(ws[j], c) != null))
		    return ws[j];
	    Thread.sleep(50);
	}
	throw new AssertionError("no window with " + c.getName());
    }

    /** Waits for a showing dialog with the title. */
    public static Dialog waitDialog(String title) throws Exception
    {
	for (int i = 0; i < 200; i++) {
	    Window[] ws = Window.getWindows();
	    for (int j = 0; j < ws.length; j++)
		if (ws[j].isShowing() && ws[j] instanceof Dialog && title.equals(((Dialog)ws[j]).getTitle()))
		    return (Dialog)ws[j];
	    Thread.sleep(50);
	}
	throw new AssertionError("no dialog " + title);
    }

    public static Component find(Component c, Class k)
    {
	List l = findAll(c, k);
	return l.isEmpty() ? null : (Component)l.get(0);
    }

    public static List findAll(Component c, Class k)
    {
	List l = new ArrayList();
	collect(c, k, l);
	return l;
    }

    private static void collect(Component c, Class k, List l)
    {
	if (k.isInstance(c)) l.add(c);
	if (c instanceof Container) {
	    Component[] cs = ((Container)c).getComponents();
	    for (int i = 0; i < cs.length; i++) collect(cs[i], k, l);
	}
    }

    public static AbstractButton button(Component c, String text)
    {
	List l = findAll(c, AbstractButton.class);
	for (int i = 0; i < l.size(); i++)
	    if (text.equals(((AbstractButton)l.get(i)).getText())) return (AbstractButton)l.get(i);
	throw new AssertionError("no button " + text);
    }

    /** Picks the file in the file chooser that is showing, and approves it. */
    public static void chooseFile(final File f) throws Exception
    {
	final JFileChooser fc = (JFileChooser)find(waitWindow(JFileChooser.class), JFileChooser.class);
	onEdt(new Task() { public Object run() { fc.setSelectedFile(f); fc.approveSelection(); return null; } });
    }

    /** The option pane that is showing. */
    public static JOptionPane optionPane() throws Exception
    {
	return (JOptionPane)find(waitWindow(JOptionPane.class), JOptionPane.class);
    }

    /** Presses the button of the showing option pane; types the text first where it asks for one. */
    public static void answer(final String text, final String buttonText) throws Exception
    {
	final Window w = waitWindow(JOptionPane.class);
	onEdt(new Task() { public Object run() {
	    if (text != null) ((JTextField)find(w, JTextField.class)).setText(text);
	    button(w, buttonText).doClick();
	    return null;
	} });
	flush();
    }

    /** Paints the component into an image of its size. */
    public static BufferedImage paint(final JComponent c) throws Exception
    {
	flush();
	return (BufferedImage)onEdt(new Task() { public Object run() {
	    BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
	    c.paint(img.getGraphics());
	    return img;
	} });
    }

    public static void disposeAll() throws Exception
    {
	onEdt(new Task() { public Object run() {
	    Window[] ws = Window.getWindows();
	    for (int i = 0; i < ws.length; i++) ws[i].dispose();
	    return null;
	} });
    }
}
