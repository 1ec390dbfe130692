package sk.sollaza.tt.skola.ui;

import javax.swing.ImageIcon;

public class Res {
	static Class cachedClass;

	/**
	 * Icon name is resolved under /res/ at the classpath root. The class lookup is cached after
	 * the first call.
	 */
	public static ImageIcon icon(String name) {
		Class c = cachedClass;
		if (c == null) {
			try {
				c = Class.forName("sk.sollaza.tt.skola.ui.Res");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = c;
		}
		return new ImageIcon(c.getResource("/res/" + name));
	}
}
