/*
 * Static helpers for the timetable views: centred text, colour stripes, splitting a width into
 * equal columns separated by lines and filling those separator lines, short labels for school
 * objects, and wheel scrolling for scroll panes whose built-in wheel scrolling is turned off.
 */
package sk.sollaza.tt.skola.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import sk.sollaza.tt.skola.data.Predmet;
import sk.sollaza.tt.skola.data.Trieda;
import sk.sollaza.tt.skola.data.Ucebna;
import sk.sollaza.tt.skola.data.Ucitel;

public class Tools {
	
	/**
	 * Centres the text both ways. The baseline is the top plus half the free height plus the
	 * ascent. Example: y 0, height 20, font height 14 and ascent 11 give a baseline of 3 + 11 =
	 * 14.
	 */
	public static void paintTextInRectangle(Graphics g, Rectangle r, Font f, String t) {
		FontMetrics fm = g.getFontMetrics(f);
		g.setFont(f);
		int tw = fm.stringWidth(t);
		int th = fm.getHeight();
		g.drawString(t, r.x + (r.width - tw) / 2, r.y + (r.height - th) / 2 + fm.getAscent());
	}
	
	/**
	 * An empty array draws nothing, and a single colour fills the rectangle. With several colours,
	 * each band's right edge is computed from the cumulative index, so the bands touch without
	 * gaps. Example: a width of 10 with 3 colours gives edges at 3, 6 and 10.
	 */
	public static void paintFarebnyObdlznik(Graphics g, Rectangle r, int[] farby) {
		if(farby.length == 0)
			return;
		if(farby.length == 1) {
			g.setColor(new Color(farby[0]));
			g.fillRect(r.x, r.y, r.width, r.height);
			return;
		}
		int[] x = new int[4];
		int[] y = new int[4];
		x[0] = r.x;
		y[0] = r.y;
		x[1] = r.x;
		y[1] = r.y + r.height;
		y[2] = y[1];
		y[3] = r.y;
		// kazda farba ma svoj zvisly pas, zlava doprava
		for (int i = 0; i < farby.length; i++) {
			x[2] = r.x + r.width * (i + 1) / farby.length;
			x[3] = x[2];
			g.setColor(new Color(farby[i]));
			g.fillPolygon(x, y, 4);
			x[0] = x[2];
			x[1] = x[2];
		}
	}
	
	/**
	 * Removes the n-1 separator lines from the width and spreads the rest. x0 is each column's
	 * start and x1 its exclusive end, and both arrays must have the same length. Example: width
	 * 100, 3 columns and lines of 1 give 0-32, 33-66 and 67-100.
	 */
	public static void rozvrhniSirky(int width, int sirkaCiar, int[] x0, int[] x1) {
		int nHodin = x0.length;
		int w0 = width - (nHodin - 1) * sirkaCiar;
		for (int i = 0; i < nHodin; i++) {
			x0[i] = w0 * i / nHodin + i * sirkaCiar;
			x1[i] = w0 * (i + 1) / nHodin + i * sirkaCiar;
		}
	}
	
	/**
	 * Fills the gap from x1[i] to x0[i+1] at full height, so n columns get n-1 lines.
	 */
	public static void paintZvisleCiary(Graphics g, int[] x0, int[] x1, int height) {
		for (int i = 0; i < x0.length - 1; i++) {
			g.fillRect(x1[i], 0, x0[i + 1] - x1[i], height);
		}
	}
	
	public static void paintVodorovneCiary(Graphics g, int width, int[] y0, int[] y1) {
		for (int i = 0; i < y0.length - 1; i++) {
			g.fillRect(0, y1[i], width, y0[i + 1] - y1[i]);
		}
	}

	/**
	 * Vráti skratku predmetu, triedy, miestnosti, alebo učiteľa. Iným objektom vráti toString().
	 * @param o objekt
	 * @return skratka objektu
	 */
	public static String skratka(Object o) {
		if(o instanceof Trieda) {
			return ((Trieda)o).getSkratka();
		} else if(o instanceof Ucitel) {
			return ((Ucitel)o).getSkratka();
		} else if(o instanceof Ucebna) {
			return ((Ucebna)o).getSkratka();
		} else if(o instanceof Predmet) {
			return ((Predmet)o).getSkratka();
		}
		return o.toString();
	}

	public static void scrollPaneWheel(final JScrollPane scrollpane, MouseWheelEvent e) {
		// A vertical scroll bar is preferred and a visible horizontal one is the fallback; if
		// neither is visible nothing happens. Only the sign of the rotation is used for the
		// direction.
		if (e.getScrollAmount() == 0)
			return;

		JScrollBar toScroll = scrollpane.getVerticalScrollBar();

		int direction = 0;

		if (toScroll == null || !toScroll.isVisible()) {
			toScroll = scrollpane.getHorizontalScrollBar();
			if (toScroll == null || !toScroll.isVisible())
				return;
		}

		direction = e.getWheelRotation() < 0 ? -1 : 1;

		if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			scrollByUnits(toScroll, direction, e.getScrollAmount());
		} else if (e.getScrollType() == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
			scrollByBlock(toScroll, direction);
		}
	}

	private static void scrollByBlock(JScrollBar scrollbar, int direction) {
		// Moves by one block increment per event.
		int oldValue = scrollbar.getValue();
		int blockIncrement = scrollbar.getBlockIncrement(direction);
		int delta = blockIncrement * ((direction > 0) ? +1 : -1);
		scrollbar.setValue(oldValue + delta);
	}

	private static void scrollByUnits(JScrollBar scrollbar, int direction, int units) {
		// Moves by scroll amount times the unit increment, negated for upward scrolling. If the
		// sum wraps around the int range, it is clamped to the bar's maximum or minimum.
		int delta = units;

		if (direction > 0)
			delta *= scrollbar.getUnitIncrement(direction);
		else
			delta *= -scrollbar.getUnitIncrement(direction);

		int oldValue = scrollbar.getValue();
		int newValue = oldValue + delta;

		// Ochrana pred pretečením
		if (delta > 0 && newValue < oldValue) {
			newValue = scrollbar.getMaximum();
		} else if (delta < 0 && newValue > oldValue) {
			newValue = scrollbar.getMinimum();
		}
		scrollbar.setValue(newValue);
	}
}
