/*
 * Draws a timetable table whose columns are the days of the document's year and whose rows are the
 * card filters of the current view (Pohlad), with one RozvrhDenRenderer per row/day cell. render()
 * builds the grids and renderers lazily, guarded by two flags: isRendered covers the structure and
 * isRozvrhnute covers the layout. invalidateRender clears both, invalidateRozvrhnutie clears only
 * the layout, and both queue render on the event thread; paint and getPreferredSize also call it.
 * Row height is either the fixed heightY or fitted to the viewport height, and zoom changes are
 * written back into the Pohlad. The nested header, corner and row-header components paint from the
 * same grids and are installed into the enclosing JScrollPane in addNotify.
 */
package sk.sollaza.tt.skola.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import sk.sollaza.tt.skola.App;
import sk.sollaza.tt.skola.Dokument;
import sk.sollaza.tt.skola.data.Den;
import sk.sollaza.tt.skola.data.KartaFilter;
import sk.sollaza.tt.skola.data.Pohlad;
import sk.sollaza.tt.skola.data.Rok;
import sk.sollaza.tt.skola.data.RozhadzovaciaMriezka;

/**
 * Zobrazenie dokumentu v tabuľke.
 *
 */
public class TabulaView extends JComponent implements Scrollable {

	/** Zobrazovaný dokument. */
	Dokument dokument;
	/** Rok dokumentu. */
	Rok rok;
	/** Pohľad. */
	Pohlad pohlad;
	/** Priznak, že zobrazenie je vyrenderované. */
	private boolean isRendered;
	/** Priznak, že zobrazenie je rozmiestené. */
	private boolean isRozvrhnute;
	/** Počet dní. */
	private int nDni;
	/** Riadky tabulky = filtre. */
	private KartaFilter[] riadky = new KartaFilter[0];
	/** Mriežka stĺpcov. */
	private CoordinateGrid gridx = new CoordinateGrid(CoordinateGrid.HORIZONTAL);
	/** Mriežka riadkov. */
	private CoordinateGrid gridy = new CoordinateGrid(CoordinateGrid.VERTICAL);
	/** Mriežky jednotlivých dní. */
	private CoordinateGrid[] gridDni;
	
	/**
	 * Indexed [row][day]; render fills one renderer per filter/day pair, and each renderer shares
	 * its day's grid gridDni[d].
	 */
	private RozvrhDenRenderer[][] denRenderers;
	
	/** Prispôsobiť výšku riadkov rozmeru okna. */
	private boolean fitY = false;
	/**
	 * Fixed row height used when fitY is false; in fit mode render overwrites it with the fitted
	 * row size, so a later zoom starts from the height that was on screen.
	 */
	private float heightY;
	/**
	 * Always true here, so getScrollableTracksViewportWidth makes the table width follow the
	 * viewport and it never scrolls horizontally.
	 */
	private boolean fitX = true;
	{
		// Starts from the default row height in settings, which zoom100 restores.
		heightY = Nastavenia.vyskaRozvrhKarta;
	}
	
	/**
	 * Konštruktor.
	 */
	public TabulaView() {
		setFocusable(true);
		addComponentListener(new ComponentListener() {
			@Override
			public void componentHidden(ComponentEvent e) {
			}
			@Override
			public void componentMoved(ComponentEvent e) {
			}
			@Override
			public void componentResized(ComponentEvent e) {
				// A new size changes the grid layout but not the structure, so only the layout is
				// invalidated.
				invalidateRozvrhnutie();
			}
			@Override
			public void componentShown(ComponentEvent e) {
			}
		});
	}
	
	/**
	 * Zmení výšku riadkov.
	 * @param f <b>0.0</b> predvolená výška riadku,<br> 
	 * <b>záporné číslo</b> takú ako rozmer okna, alebo <br>
	 * <b>kladné číslo</b> - koeficient voči voči súčasnej hodnote.
	 */
	public void zoomY(float f) {
		// Fit mode keeps heightY as it was; leaving fit mode through a positive factor then
		// multiplies the last fitted height. Example: a height of 100 becomes 133.3 after zoomIn
		// and 100 again after zoomOut, and it is clamped to the range 3 to 500.
		if(f < 0) {
			fitY = true;
		} else if(f > 0) {
			fitY = false;
			heightY *= f;
			if (heightY > 500)
				heightY = 500;
			if (heightY < 3)
				heightY = 3;
		} else {
			fitY = false;
			heightY = Nastavenia.vyskaRozvrhKarta;
		}
		// Stored before the layout is invalidated, so the view keeps the zoom when it is later
		// re-applied through setPohlad.
		saveToPohlad();
		invalidateRozvrhnutie();
	}
	
	/**
	 * Does nothing before a document is assigned, and the height is stored only outside fit mode.
	 * Exceptions go to the application handler instead of propagating, so the zoom still takes
	 * effect.
	 */
	private void saveToPohlad() {
		try {
			if (pohlad == null)
				return;
			pohlad.setFitY(fitY);
			if(!fitY)
				pohlad.setHeightY(heightY);
		} catch (Exception e) {
			App.handleExceptionStatic(e);
		}
	}

	public void zoomIn() {
		zoomY(1.f/0.75f);
	}
	
	public void zoomOut() {
		zoomY(0.75f);
	}
	
	public void zoomFit() {
		zoomY(-1.f);
	}
	
	public void zoom100() {
		zoomY(0.f);
	}

	/**
	 * Priradí dokument.
	 * @param dokument zobrazovaný dokument
	 */
	public void setDokument(Dokument dokument) {
		// Assigning the same document again skips the full rebuild. Otherwise the view is reset to
		// the year's getPohladTriedy view.
		if(this.dokument == dokument)
			return;
		
		this.dokument = dokument;
		this.rok = dokument.getRok();
		this.pohlad = rok.getPohladTriedy();
		
		invalidateRender();
	}
	
	/**
	 * Skutočne vykonaj renderovanie zobrazenia. 
	 * Používaj invalidateRender() alebo invalidateRozvrhnutie(). Táto metóda volá sama.
	 */
	private void render() {
		// rok stays null until setDokument, so there is nothing to build yet.
		if(rok == null)
			return;
		
		if(!isRendered) {
			// Stĺpce = dni
			Den[] dni = rok.getDni();
			nDni = dni.length;

			// The number of rows equals the number of filters in the current view.
			riadky = pohlad.getKartaFiltre();
			gridx.setColumns(nDni);
			gridx.setSirkaCiar(1);
			gridx.setSirkaKoniec1(1);
			gridx.setSirkaStrana0(1);
			gridx.setSirkaStrana1(1);
			gridx.setColorPozadie(Nastavenia.farbaRozvrhPozadie);
			gridx.setColorOkolo(getBackground());
			gridx.setColorOkrajoveCiary(Nastavenia.farbaRozvrhCiary);
			gridx.setColorVnutorneCiary(Nastavenia.farbaRozvrhCiary);
			gridx.setLabels(rok.getDniNazvy());
			gridx.setFontLabels(Nastavenia.fontRozvrhZahlavie);

			// Riadky = filtre
			gridy.setColumns(riadky.length);
			gridy.setSirkaCiar(1);
			gridy.setSirkaKoniec1(1);
			gridy.setSirkaStrana0(1);
			gridy.setSirkaStrana1(1);
			gridy.setColorPozadie(Nastavenia.farbaRozvrhPozadie);
			gridy.setColorOkolo(getBackground());
			gridy.setColorOkrajoveCiary(Nastavenia.farbaRozvrhCiary);
			gridy.setColorVnutorneCiary(Nastavenia.farbaRozvrhCiary);
			gridy.setLabels(getLabelsRiadky());
			gridy.setFontLabels(Nastavenia.fontRozvrhZahlavie);
			
			// Obsahy - rozvrhové dni
			gridDni = new CoordinateGrid[nDni];
			for (int i = 0; i < nDni; i++) {
				CoordinateGrid g = new CoordinateGrid(CoordinateGrid.HORIZONTAL);
				g.setSirkaCiar(1);
				g.setColorVnutorneCiary(Nastavenia.farbaRozvrhCiaryZvisle);
				g.setColorPozadie(Nastavenia.farbaRozvrhPozadie);
				RozhadzovaciaMriezka rm = rok.getDefaultMriezka().getDefaultRozhadzovaciaMriezka();
				g.setColumns(rm.getNHodin());
				g.setLabels(rm.getHodinySkratky(dni[i]));
				g.setFontLabels(Nastavenia.fontRozvrhZahlavie);
				gridDni[i] = g;
			}
			
			denRenderers = new RozvrhDenRenderer[riadky.length][nDni];
			for (int i = 0; i < denRenderers.length; i++) {
				for (int d = 0; d < nDni; d++) {
					RozvrhDenRenderer dr = new RozvrhDenRenderer(dokument, riadky[i], dni[d]);
					dr.setGridx(gridDni[d]);
					denRenderers[i][d] = dr;
				}
			}
			
			isRendered = true;
			isRozvrhnute = false;
			// In fixed-height mode a new row count changes the preferred height, so the parent
			// layout has to query it again.
			if(!fitY)
				invalidate();
		}

		// The layout phase spreads gridx over the width and then each day grid over its own column
		// width. In fit mode gridy fills the height and that row size is kept in heightY;
		// otherwise every row gets heightY. Both headers are repainted because they draw from
		// these same grids.
		if(!isRozvrhnute) {
			gridx.rozvrhni(getWidth());
			for (int i = 0; i < nDni; i++)
				gridDni[i].rozvrhni(gridx.getColumnSize(i));
			if (fitY) {
				gridy.rozvrhni(getHeight());
				if (gridy.getColumns() > 0) {
					float h = gridy.getColumnSize();
					if (h > 0)
						heightY = h;
				}
			} else {
				gridy.rozvrhniRovnako(heightY);
			}
			repaint();
			columnHeader.repaint();
			rowHeader.repaint();
			isRozvrhnute = true;
		}
	}
	
	private String[] getLabelsRiadky() {
		String[] l = new String[riadky.length];
		for (int i = 0; i < l.length; i++) {
			l[i] = Tools.skratka(riadky[i]);
		}
		return l;
	}

	/**
	 * render runs first so that the grid coordinates match the current size. Each cell spans c0 to
	 * c1 of its row in gridy and of its day in gridx.
	 */
	protected void paintComponent(Graphics g) {
		if(dokument == null) {
			super.paintComponent(g);
			return;
		}
		render();
		
		gridx.paint(g, gridy, CoordinateGrid.VSETKO);
		gridy.paint(g, gridx, CoordinateGrid.CIARY);

		Rectangle r  = new Rectangle();
		for (int i = 0; i < riadky.length; i++) {
			r.y = gridy.c0[i];
			r.height = gridy.c1[i] - r.y;
			for (int d = 0; d < nDni; d++) {
				r.x = gridx.c0[d];
				r.width = gridx.c1[d] - r.x;
				denRenderers[i][d].paint(g, r);
			}
		}
	}

	/**
	 * Priradí ďalší pohľad.
	 * @param p Pohľad
	 */
	public void setPohlad(Pohlad p) {
		// The view must belong to the same year, otherwise IllegalArgumentException is thrown. Its
		// stored height and fit mode are adopted, and everything is rebuilt because the rows can
		// differ.
		if(p.getRok() != rok)
			throw new IllegalArgumentException();
		pohlad = p;
		heightY = p.getHeightY();
		fitY = p.isFitY();
		invalidateRender();
	}

	/**
	 * Znazneplatni výsledok renderovania. 
	 * Pri ďalšom zobrazení alebo čítaní rozmerov sa prepočíta.
	 */
	public void invalidateRender() {
		isRendered = false;
		invalidateRozvrhnutie();
	}

	/**
	 * Znazneplatni rozloženie.
	 * Pri ďalšom zobrazení alebo čítaní rozmerov sa prepočíta.
	 */
	public void invalidateRozvrhnutie() {
		isRozvrhnute = false;
		// The headers and the scroll pane have to ask for preferred sizes again. renderLater makes
		// the layout happen even if no paint follows.
		rowHeader.invalidate();
		columnHeader.invalidate();
		revalidate();
		renderLater();
	}
	
	private void renderLater() {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				render();
			}
		});
	}
	
	/**
	 * Its height is fixed by settings and its width follows the table. The top half shows the day
	 * labels. The bottom half shows each day's lesson labels, translated to that day's column
	 * start c0[i]. Example: a height of 40 gives a top half of 20 and a bottom of 40 - 20 - 1 = 19
	 * when the side width is 1.
	 */
	static class ColumnHeader extends JComponent {
		final TabulaView tabulaView;

		ColumnHeader(TabulaView view) {
			tabulaView = view;
		}

		public Dimension getMinimumSize() { 
			return super.getPreferredSize(); 
		}
		
		public Dimension getPreferredSize() {
			return new Dimension(tabulaView.getPreferredSize().width, Nastavenia.vyskaTabulaZahlavie);
		}
		
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			Dimension d = getSize();
			tabulaView.gridx.paint(g, d, CoordinateGrid.BEZ_STRAN | CoordinateGrid.STRANA0 | CoordinateGrid.STRANA1);

			Dimension d2 = new Dimension(d);
			d2.height = d.height / 2;
			tabulaView.gridx.paint(g, d2, CoordinateGrid.STRANA1 | CoordinateGrid.LABELS);
			
			// gridDni is null until the first render.
			if(tabulaView.gridDni == null)
				return;
			
			Dimension d3 = new Dimension();
			d3.height = d.height - d2.height - tabulaView.gridx.getSirkaStrana1();
			for (int i = 0; i < tabulaView.gridDni.length; i++) {
				Graphics g2 = g.create();
				g2.translate(tabulaView.gridx.c0[i], d2.height);
				tabulaView.gridDni[i].paint(g2, d3, CoordinateGrid.CIARY | CoordinateGrid.LABELS);
				g2.dispose();
			}
		}
	}
	
	/**
	 * Paints the outer area and the side strips so that the upper-left corner joins both header
	 * edges.
	 */
	static class Corner extends JComponent {
		final TabulaView tabulaView;

		Corner(TabulaView view) {
			tabulaView = view;
		}

		protected void paintComponent(Graphics g) {
			tabulaView.gridx.paint(g, getSize(), CoordinateGrid.OKOLO | CoordinateGrid.STRANA1);
			tabulaView.gridy.paint(g, getSize(), CoordinateGrid.STRANA1);
		}
	}
	
	/**
	 * Its width is fixed by settings and its height follows the table, so the rows line up with
	 * the body while it scrolls.
	 */
	static class RowHeader extends JComponent {
		final TabulaView tabulaView;

		RowHeader(TabulaView view) {
			tabulaView = view;
		}

		public Dimension getMinimumSize() { 
			return getPreferredSize(); 
		}

		public Dimension getPreferredSize() {
			return new Dimension(Nastavenia.sirkaRozvrhZahlavie, tabulaView.getPreferredSize().height);
		}
		
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			tabulaView.gridy.paint(g, getSize(), CoordinateGrid.VSETKO);
		}
	}

	/**
	 * These are created with the table and read its grids directly, so they are only meaningful
	 * next to this instance.
	 */
	final JComponent columnHeader = new ColumnHeader(this);
	JComponent corner = new Corner(this);
	final JComponent rowHeader = new RowHeader(this);
	
	@Override
	public void addNotify() {
		super.addNotify();
		configureEnclosingScrollPane();
	}
	
	/**
	 * Hľadá ScrollPane v ktorom je a efektívne ho nakonfiguruje.
	 */
	protected void configureEnclosingScrollPane() {
		// Configures the pane only when this component is the view of a JScrollPane's viewport.
		// Built-in wheel scrolling is turned off. Ctrl plus a unit-scroll wheel event zooms by a
		// factor of 1.1 per event, rolling away enlarging the rows, and every other wheel event is
		// scrolled through Tools.scrollPaneWheel.
		Container p = getParent();
		if (p instanceof JViewport) {
			Container gp = p.getParent();
			if (gp instanceof JScrollPane) {
				final JScrollPane scrollpane = (JScrollPane)gp;

				// Verify that this component is really the view in the scrollpane.
				JViewport viewport = scrollpane.getViewport();
				if (viewport == null || viewport.getView() != this) 
					return;
				
				scrollpane.setRowHeaderView(rowHeader);
				scrollpane.setColumnHeaderView(columnHeader);
				scrollpane.setCorner(JScrollPane.UPPER_LEFT_CORNER, corner);				

				scrollpane.setWheelScrollingEnabled(false);
				scrollpane.addMouseWheelListener(new MouseWheelListener() {
					@Override
					public void mouseWheelMoved(MouseWheelEvent e) {
						if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
							if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
								if (e.getWheelRotation() < 0)
									zoomY(1.1f);
								else
									zoomY(1 / 1.1f);
							}
						} else {
							Tools.scrollPaneWheel(scrollpane, e);
						}
					}
				});
			}
		}
	}

	public Dimension getMinimumSize() {
		return super.getMinimumSize();
	}
	
    public Dimension getPreferredSize() {
    	// The width is 100 per day, for example 500 for five days, although the viewport width
    	// still governs it because fitX is true. In fit mode the height is only a minimum of 3 per
    	// row; otherwise render lays out gridy and its total size is used.
    	int width = nDni*100;
    	if (fitY) {
    		return new Dimension(width, riadky.length*3);
    	} else {
    		render();
    		return new Dimension(width, gridy.getSize());
    	}
    }

	public boolean getScrollableTracksViewportHeight() {
		// In fit mode the viewport stretches the height, so there is no vertical scrolling.
		return fitY;
	}

	public boolean getScrollableTracksViewportWidth() {
		return fitX;
	}

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
	    // Vertically a block is one visible page, with a minimum of 1.
	    if (orientation == SwingConstants.VERTICAL) {
	        int h = visibleRect.height;
	        return h > 0 ? h : 1;
	    } else {
	        return 1;
	    }
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
	    // One unit is one row plus a line width, rounded. Example: a row of 20.4 plus a line of 1
	    // gives 21.
	    if (orientation == SwingConstants.VERTICAL) {
	        return gridy.columns > 0 ? (int)(gridy.getColumnSize() + 0.5f) + gridy.getSirkaCiar() : 1;
	    } else {
	        return 1;
	    }
	}
}
