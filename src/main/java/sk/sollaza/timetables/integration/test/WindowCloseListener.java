/*
 * Ends the whole program when the frame's window is being closed: the frame is hidden and
 * disposed, then System.exit(0) stops the JVM.
 */
package sk.sollaza.timetables.integration.test;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowCloseListener extends WindowAdapter {
	aScIntegrationTest ap;
	public WindowCloseListener(aScIntegrationTest ap) {
		this.ap = ap;
	}
	public void windowClosing(WindowEvent e) {
		ap.setVisible(false);
		ap.dispose();
		System.exit(0);
	}
}
