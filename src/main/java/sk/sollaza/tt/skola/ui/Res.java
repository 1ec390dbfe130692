package sk.sollaza.tt.skola.ui;

import javax.swing.ImageIcon;

public class Res {
	/**
	 * Icon name is resolved under /res/ at the classpath root.
	 */
	public static ImageIcon icon(String name) {
		return new ImageIcon(Res.class.getResource("/res/" + name));
	}
}
