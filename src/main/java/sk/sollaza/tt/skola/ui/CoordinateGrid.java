/*
 * Lays out a row of columns along one axis and paints it with AWT. rozvrhni or rozvrhniRovnako
 * fill the start and end arrays c0 and c1 from the edge widths and the gap width sirkaCiar, and
 * getSize reports the total extent. The paint methods read those arrays to draw the area,
 * background, lines, side bands and labels chosen by bit flags. setColumns must come before a
 * layout method, and a layout method before painting. Two perpendicular grids can be combined, one
 * giving the width and the other the height.
 */
package sk.sollaza.tt.skola.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

public class CoordinateGrid {
	public static final int HORIZONTAL = 1;

	public static final int VERTICAL = 2;

	/**
	 * Flags are single bits combined with |; VSETKO is -1, so every bit is set, and BEZ_STRAN
	 * leaves out side bands and labels.
	 */
	public static final int CIARY = 1;

	public static final int POZADIE = 2;

	public static final int OKOLO = 4;

	public static final int STRANA0 = 8;

	public static final int STRANA1 = 16;

	public static final int LABELS = 32;

	public static final int VSETKO = -1;

	public static final int BEZ_STRAN = CIARY | POZADIE | OKOLO;

	protected final int orientation;

	/**
	 * Suradnice zaciatkov stlpcov (X pri horizontalnej, Y pri vertikalnej
	 * orientacii). Zaciatok p-teho stlpca je c0[p].
	 */
	public int[] c0;

	/**
	 * Suradnice koncov stlpcov.
	 */
	public int[] c1;

	/**
	 * Pocet stlpcov
	 */
	protected int columns = 0;

	/**
	 * Sirka vnutornych ciar medzi stlpcami
	 */
	protected int sirkaCiar = 0;

	/**
	 * Sirka okrajovych ciar na zaciatku a na konci
	 */
	protected int sirkaKoniec0 = 0;

	protected int sirkaKoniec1 = 0;

	/**
	 * Sirka strany
	 */
	protected int sirkaStrana0 = 0;

	protected int sirkaStrana1 = 0;

	protected Color colorVnutorneCiary = Color.BLACK;

	protected Color colorOkrajoveCiary = Color.BLACK;

	/**
	 * When null, the POZADIE step paints nothing; colorOkolo behaves the same for OKOLO.
	 */
	protected Color colorPozadie;

	protected Color colorOkolo;

	/**
	 * Painted one per column; entries beyond the column count are ignored.
	 */
	protected String[] labels;

	protected Font fontLabels;

	protected Color colorLabels = Color.BLACK;

	public CoordinateGrid(int orientation) {
		super();
		c0 = new int[0];
		c1 = new int[0];
		if (orientation == HORIZONTAL || orientation == VERTICAL)
			this.orientation = orientation;
		else
			throw new IllegalArgumentException();
	}

	public int getColumns() {
		return columns;
	}

	/**
	 * The arrays are reallocated, and so zeroed, only when their length changes; otherwise the old
	 * coordinates remain, so a layout method should follow in both cases.
	 */
	public void setColumns(int columns) {
		if (columns < 0)
			throw new IllegalArgumentException();
		this.columns = columns;
		if (c0.length != columns) {
			c0 = new int[columns];
		}
		if (c1.length != columns) {
			c1 = new int[columns];
		}
	}

	public void rozvrhni(int width) {
		// w0 is the space left for column interiors after every gap and both edges. Example: width
		// 100, three columns, gap 2 and edges 1 and 1 give w0 94, columns 1-32, 34-65 and 67-99,
		// and getSize returns 100. The last column always ends at width minus sirkaKoniec1.
		int w0 = width - (columns - 1) * sirkaCiar - sirkaKoniec0 - sirkaKoniec1;
		for (int i = 0; i < columns; i++) {
			c0[i] = (w0 * i) / columns + i * sirkaCiar + sirkaKoniec0;
			c1[i] = (w0 * (i + 1)) / columns + i * sirkaCiar + sirkaKoniec0;
		}
	}

	/**
	 * The position is kept as a float and truncated only at each boundary, so fractions are not
	 * lost between columns; the extra 0.5 makes each cast round to the nearest pixel. Example:
	 * edge 1, height 10.4 and gap 1 give 1-11 and 12-23.
	 */
	public void rozvrhniRovnako(float vyskaRiadku) {
		if (vyskaRiadku <= 0)
			throw new IllegalArgumentException();
		float v = sirkaKoniec0 + 0.5f;
		for (int i = 0; i < columns; i++) {
			c0[i] = (int) v;
			v += vyskaRiadku;
			c1[i] = (int) v;
			v += sirkaCiar;
		}
	}

	/**
	 * Measures only the first column, so it suits layouts with equal columns.
	 */
	public float getColumnSize() {
		if (columns <= 0)
			throw new IllegalStateException();
		return c1[0] - c0[0];
	}

	/**
	 * Layers are drawn in order, each covering the last: the whole clip area, the background over
	 * the grid, the edge lines, the inner lines starting at each c1[i], then the top and bottom
	 * bands spanning the grid's length. With no columns, the end edge starts right after
	 * sirkaKoniec0.
	 */
	protected void paintHorizontal(Graphics g, Dimension d, int flags) {
		int height = d.height;
		if ((flags & OKOLO) != 0 && colorOkolo != null) {
			g.setColor(colorOkolo);
			Rectangle r = g.getClipBounds();
			g.fillRect(r.x, r.y, r.width, r.height);
		}
		if ((flags & POZADIE) != 0 && colorPozadie != null) {
			g.setColor(colorPozadie);
			g.fillRect(0, 0, getSize(), height);
		}
		if ((flags & CIARY) != 0) {
			if (sirkaKoniec0 > 0) {
				g.setColor(colorOkrajoveCiary);
				g.fillRect(0, 0, sirkaKoniec0, height);
			}
			if (sirkaKoniec1 > 0) {
				g.setColor(colorOkrajoveCiary);
				final int x;
				if (columns > 0)
					x = c1[columns - 1];
				else
					x = sirkaKoniec0;
				g.fillRect(x, 0, sirkaKoniec1, height);
			}
			if (sirkaCiar > 0) {
				g.setColor(colorVnutorneCiary);
				for (int i = 0; i < columns - 1; i++)
					g.fillRect(c1[i], 0, sirkaCiar, height);
			}
		}
		if ((flags & (STRANA0 | STRANA1)) != 0) {
			if (sirkaStrana0 > 0 || sirkaStrana1 > 0) {
				g.setColor(colorOkrajoveCiary);
				final int x;
				if (columns > 0)
					x = c1[columns - 1];
				else
					x = sirkaKoniec0;
				final int sirka = x + sirkaKoniec1;
				if ((flags & STRANA0) != 0 && sirkaStrana0 > 0)
					g.fillRect(0, 0, sirka, sirkaStrana0);
				if ((flags & STRANA1) != 0 && sirkaStrana1 > 0)
					g.fillRect(0, height - sirkaStrana1, sirka, sirkaStrana1);
			}
		}
	}

	/**
	 * Mirrors paintHorizontal with the axes swapped, so lines span d.width and the side bands sit
	 * at the left and right.
	 */
	protected void paintVertical(Graphics g, Dimension d, int flags) {
		int width = d.width;
		if ((flags & OKOLO) != 0 && colorOkolo != null) {
			g.setColor(colorOkolo);
			Rectangle r = g.getClipBounds();
			g.fillRect(r.x, r.y, r.width, r.height);
		}
		if ((flags & POZADIE) != 0 && colorPozadie != null) {
			g.setColor(colorPozadie);
			g.fillRect(0, 0, d.width, getSize());
		}
		if ((flags & CIARY) != 0) {
			if (sirkaKoniec0 > 0) {
				g.setColor(colorOkrajoveCiary);
				g.fillRect(0, 0, width, sirkaKoniec0);
			}
			if (sirkaKoniec1 > 0) {
				g.setColor(colorOkrajoveCiary);
				final int y;
				if (columns > 0)
					y = c1[columns - 1];
				else
					y = sirkaKoniec0;
				g.fillRect(0, y, width, sirkaKoniec1);
			}
			if (sirkaCiar > 0) {
				g.setColor(colorVnutorneCiary);
				for (int i = 0; i < columns - 1; i++)
					g.fillRect(0, c1[i], width, sirkaCiar);
			}
		}
		if ((flags & (STRANA0 | STRANA1)) != 0) {
			if (sirkaStrana0 > 0 || sirkaStrana1 > 0) {
				g.setColor(colorOkrajoveCiary);
				final int y;
				if (columns > 0)
					y = c1[columns - 1];
				else
					y = sirkaKoniec0;
				final int sirka = y + sirkaKoniec1;
				if ((flags & STRANA0) != 0 && sirkaStrana0 > 0)
					g.fillRect(0, 0, sirkaStrana0, sirka);
				if ((flags & STRANA1) != 0 && sirkaStrana1 > 0)
					g.fillRect(width - sirkaStrana1, 0, sirkaStrana1, sirka);
			}
		}
	}

	public void paint(Graphics g, Dimension d, int flags) {
		if (orientation == HORIZONTAL)
			paintHorizontal(g, d, flags);
		if (orientation == VERTICAL)
			paintVertical(g, d, flags);
		if ((flags & LABELS) != 0)
			paintLabels(g, d);
	}

	/**
	 * Labels are not drawn here despite VSETKO, because only the flags overload calls paintLabels.
	 */
	public void paint(Graphics g, Dimension d) {
		if (orientation == HORIZONTAL)
			paintHorizontal(g, d, VSETKO);
		if (orientation == VERTICAL)
			paintVertical(g, d, VSETKO);
	}

	/**
	 * The area is this grid's size along its axis and the other grid's size across it, so both
	 * must be laid out first.
	 */
	public void paint(Graphics g, CoordinateGrid other, int flags) {
		if (orientation == HORIZONTAL) {
			if (other.orientation != VERTICAL)
				throw new IllegalArgumentException();
			paint(g, new Dimension(getSize(), other.getSize()), flags);
		}
		if (orientation == VERTICAL) {
			if (other.orientation != HORIZONTAL)
				throw new IllegalArgumentException();
			paint(g, new Dimension(other.getSize(), getSize()), flags);
		}
	}

	public Color getColorOkrajoveCiary() {
		return colorOkrajoveCiary;
	}

	public void setColorOkrajoveCiary(Color colorOkrajoveCiary) {
		this.colorOkrajoveCiary = colorOkrajoveCiary;
	}

	public Color getColorVnutorneCiary() {
		return colorVnutorneCiary;
	}

	public void setColorVnutorneCiary(Color colorVnutorneCiary) {
		this.colorVnutorneCiary = colorVnutorneCiary;
	}

	public int getSirkaCiar() {
		return sirkaCiar;
	}

	public void setSirkaCiar(int sirkaCiar) {
		this.sirkaCiar = sirkaCiar;
	}

	public int getSirkaKoniec0() {
		return sirkaKoniec0;
	}

	public void setSirkaKoniec0(int sirka) {
		if (sirka < 0)
			throw new IllegalArgumentException();
		sirkaKoniec0 = sirka;
	}

	public int getSirkaKoniec1() {
		return sirkaKoniec1;
	}

	public void setSirkaKoniec1(int sirka) {
		if (sirka < 0)
			throw new IllegalArgumentException();
		sirkaKoniec1 = sirka;
	}

	public int getSirkaStrana0() {
		return sirkaStrana0;
	}

	public void setSirkaStrana0(int sirka) {
		if (sirka < 0)
			throw new IllegalArgumentException();
		sirkaStrana0 = sirka;
	}

	public int getSirkaStrana1() {
		return sirkaStrana1;
	}

	public void setSirkaStrana1(int sirka) {
		if (sirka < 0)
			throw new IllegalArgumentException();
		sirkaStrana1 = sirka;
	}

	public Color getColorPozadie() {
		return colorPozadie;
	}

	public void setColorPozadie(Color colorPozadie) {
		this.colorPozadie = colorPozadie;
	}

	/**
	 * Gives the end of the last column plus the end edge, or both edges alone when there are no
	 * columns; this matches where the end line is painted.
	 */
	public int getSize() {
		int s = 0;
		if (columns > 0)
			s = c1[columns - 1];
		else
			s = sirkaKoniec0;
		return s + sirkaKoniec1;
	}

	public Color getColorOkolo() {
		return colorOkolo;
	}

	public void setColorOkolo(Color colorOkolo) {
		this.colorOkolo = colorOkolo;
	}

	public int getOrientation() {
		return orientation;
	}

	public int getColumnSize(int i) {
		return c1[i] - c0[i];
	}

	protected void paintLabels(Graphics g, Dimension d) {
		if (labels == null || fontLabels == null)
			return;
		Rectangle r = new Rectangle();
		g.setColor(colorLabels);
		for (int i = 0; i < columns && i < labels.length; i++) {
			getColumnRectangle(i, d, r);
			Tools.paintTextInRectangle(g, r, fontLabels, labels[i]);
		}
	}

	/**
	 * Fills the caller's Rectangle in place, so paintLabels reuses one instance for every column.
	 */
	protected void getColumnRectangle(int c, Dimension d, Rectangle r) {
		if (orientation == HORIZONTAL) {
			r.x = c0[c];
			r.y = 0;
			r.width = c1[c] - r.x;
			r.height = d.height;
		}
		if (orientation == VERTICAL) {
			r.x = 0;
			r.y = c0[c];
			r.width = d.width;
			r.height = c1[c] - r.y;
		}
	}

	public String[] getLabels() {
		return labels;
	}

	public void setLabels(String[] labels) {
		this.labels = labels;
	}

	public Color getColorLabels() {
		return colorLabels;
	}

	public void setColorLabels(Color colorLabels) {
		if (colorLabels == null)
			throw new NullPointerException();
		this.colorLabels = colorLabels;
	}

	public Font getFontLabels() {
		return fontLabels;
	}

	/**
	 * fontLabels starts null, which keeps labels hidden until a font is set here.
	 */
	public void setFontLabels(Font fontLabels) {
		if (fontLabels == null)
			throw new NullPointerException();
		this.fontLabels = fontLabels;
	}
}
