/*
 * Swing component that draws a week timetable for the current filter, with one horizontal band per
 * day stacked by gridy and hour columns taken from gridx. A RozvrhDenRenderer paints each band and
 * shares gridx with the view. A change of document, filter or size only marks the layout stale
 * through invalidateRender; the rebuild runs later on the event thread or at the next paint,
 * whichever comes first. render lays out gridx to the width and gridy to the height, then creates
 * the day renderers. The column header, row header and corner reuse the same grids and are
 * installed into an enclosing JScrollPane when the component is added.
 */
package sk.sollaza.tt.skola.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import sk.sollaza.tt.skola.Dokument;
import sk.sollaza.tt.skola.data.Den;
import sk.sollaza.tt.skola.data.KartaFilter;
import sk.sollaza.tt.skola.data.Rok;
import sk.sollaza.tt.skola.data.RozhadzovaciaMriezka;

public class RozvrhView extends JComponent
{
    Dokument dokument;
    Rok rok;
    KartaFilter filter;

    /**
     * False whenever the document, filter or size changed after the last render.
     */
    protected boolean isRendered;
    protected int nDni;
    protected RozvrhDenRenderer[] denRenderers;
    /**
     * Hour columns laid out across the width; every day renderer and the column header share this
     * grid.
     */
    protected final CoordinateGrid gridx = new CoordinateGrid(CoordinateGrid.HORIZONTAL);
    /**
     * Day rows laid out across the height; the row header paints its labels.
     */
    protected final CoordinateGrid gridy = new CoordinateGrid(CoordinateGrid.VERTICAL);

    public RozvrhView()
    {
        invalidateRender();
        // Resizing must rebuild, because both grids are laid out from getWidth and getHeight.
        addComponentListener(new ComponentListener() 
        {
            public void componentHidden(ComponentEvent e)
            { }
            public void componentMoved(ComponentEvent e)
            { }
            public void componentResized(ComponentEvent e)
            {
                invalidateRender();
            }
            public void componentShown(ComponentEvent e)
            { }
        });
    }
    
    /**
     * oznaci rozvrh na nove renderovanie a naplanuje ho.
     */
    public void invalidateRender()
    {
        // The rebuild is deferred to the event thread; if paintComponent has already rebuilt by
        // then, render's flag check turns the queued call into a no-op.
        isRendered = false;
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                RozvrhView.this.render();
            }
        });
    }

    protected void render()
    {
        if (isRendered) return;
        // Set before the work, so the queued call and paintComponent together rebuild only once
        // per invalidation.
        isRendered = true;

        // Without a document there are no days, and the empty array keeps the loop in
        // paintComponent from running.
        if (dokument == null)
        {
            nDni = 0;
            denRenderers = new RozvrhDenRenderer[0];
            repaint();
            return;
        }

        RozhadzovaciaMriezka rm = rok.getDefaultMriezka().getDefaultRozhadzovaciaMriezka();

        // The column count comes from the year's default grid. rozvrhni uses the current width,
        // which is why a resize has to rebuild.
        gridx.setColumns(rm.getNHodin());
        gridx.setSirkaCiar(1);
        gridx.setSirkaKoniec1(1);
        gridx.setSirkaStrana0(1);
        gridx.setSirkaStrana1(1);
        gridx.setColorVnutorneCiary(Nastavenia.farbaRozvrhCiaryZvisle);
        gridx.setColorOkrajoveCiary(Nastavenia.farbaRozvrhCiary);
        gridx.setColorPozadie(Nastavenia.farbaRozvrhPozadie);
        gridx.setColorOkolo(getBackground());
        gridx.setLabels(rok.getDefaultMriezka().getDefaultRozhadzovaciaMriezka().getHodinySkratky());
        gridx.setFontLabels(Nastavenia.fontRozvrhZahlavie);
        gridx.rozvrhni(getWidth());

        Den[] dni = rok.getDni();
        nDni = dni.length;
        denRenderers = new RozvrhDenRenderer[nDni];
        // New renderers are made each time so they pick up the current filter; running render here
        // makes their card layout ready before the first paint.
        for (int i = 0; i < nDni; i ++)
        {
            denRenderers[i] = new RozvrhDenRenderer(dokument, filter, dni[i]);
            denRenderers[i].setGridx(gridx);
            denRenderers[i].render();
        }

        gridy.setColumns(nDni);
        gridy.setSirkaCiar(1);
        gridy.setSirkaKoniec1(1);
        gridy.setSirkaStrana0(1);
        gridy.setSirkaStrana1(1);
        gridy.setColorVnutorneCiary(Nastavenia.farbaRozvrhCiary);
        gridy.setColorOkrajoveCiary(Nastavenia.farbaRozvrhCiary);
        gridy.setColorPozadie(Nastavenia.farbaRozvrhPozadie);
        gridy.setColorOkolo(getBackground());
        gridy.setFontLabels(Nastavenia.fontRozvrhZahlavie);
        gridy.setLabels(rok.getDniSkratky());
        gridy.rozvrhni(getHeight());

        repaint();
        // The headers are separate components, so they need their own repaint.
        rowHeader.repaint();
        columnHeader.repaint();
    }
    
    protected void paintComponent(Graphics g)
    {
        // Rendering here covers a paint that arrives before the queued render has run.
        render();
        // paint dni
        gridy.paint(g, getSize());

        // paint karticky dni
        Rectangle r = new Rectangle();
        r.width = getWidth();
        r.x = 0;
        // Each day renderer paints at full width in its own row band, from gridy.c0[i] to
        // gridy.c1[i].
        for (int i = 0; i < nDni; i++)
        {
            r.y = gridy.c0[i];
            r.height = gridy.c1[i] - r.y;
            denRenderers[i].paint(g, r);
        }
    }

    public Dokument getDokument()
    {
        return dokument;
    }
    
    public void setDokument(Dokument dokument)
    {
        // Setting the same document again does nothing and keeps the current filter.
        if (this.dokument == dokument) return;
        this.dokument = dokument;
        // A new document resets the filter to its year; null clears the view.
        rok = dokument != null ? dokument.getRok() : null;
        filter = rok;
        invalidateRender();
    }

    public KartaFilter getFilter()
    {
        return filter;
    }

    public void setFilter(KartaFilter filter)
    {
        // The identity check avoids a rebuild when the same filter is set again.
        if (this.filter == filter) return;
        this.filter = filter;
        invalidateRender();
    }
    
    // header components
    public void addNotify()
    {
        // The headers can only be installed once the component has a parent.
        super.addNotify();
        configureEnclosingScrollPane();
    }

    protected void configureEnclosingScrollPane()
    {
        // Installs the headers only when this component sits in a JViewport whose parent is a
        // JScrollPane; in any other parent they stay unattached.
        Container p = getParent();
        if (p instanceof JViewport)
        {
            Container gp = p.getParent();
            if (gp instanceof JScrollPane)
            {
                JScrollPane scrollPane = (JScrollPane)gp;
                // Make certain we are the viewPort's view and not, for
                // example, the rowHeaderView of the scrollPane -
                // an implementor of fixed columns might do this.
                JViewport viewport = scrollPane.getViewport();
                if (viewport == null || viewport.getView() != this)
                {
                    return;
                }
                scrollPane.setRowHeaderView(rowHeader);
                scrollPane.setColumnHeaderView(columnHeader);
                scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, corner); 
            }
        }
    }

    /**
     * Paints gridx with its labels. Its preferred size fixes only the height and leaves the width
     * to the scroll pane.
     */
    final JComponent columnHeader = new ColumnHeader(this);

    static class ColumnHeader extends JComponent
    {
        final RozvrhView rozvrhView;

        ColumnHeader(RozvrhView view)
        {
            rozvrhView = view;
        }
        
        public Dimension getMinimumSize()
        {
            return super.getPreferredSize();
        }
        
        public Dimension getPreferredSize()
        {
            return new Dimension(0, Nastavenia.vyskaRozvrhZahlavie);
        }

        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            rozvrhView.gridx.paint(g, getSize(), CoordinateGrid.VSETKO);
        }
    }

    /**
     * Paints gridy with the day labels. Its preferred size fixes only the width and leaves the
     * height to the scroll pane.
     */
    final JComponent rowHeader = new RowHeader(this);

    static class RowHeader extends JComponent
    {
        final RozvrhView rozvrhView;

        RowHeader(RozvrhView view)
        {
            rozvrhView = view;
        }
        
        public Dimension getMinimumSize()
        {
            return super.getPreferredSize();
        }
        
        public Dimension getPreferredSize()
        {
            return new Dimension(Nastavenia.sirkaRozvrhZahlavie, 0);
        }

        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            rozvrhView.gridy.paint(g, getSize(), CoordinateGrid.VSETKO);
        }
    }
    
    /**
     * Fills the upper-left corner with the surrounding area of gridx and the STRANA1 parts of both
     * grids.
     */
    JComponent corner = new Corner(this);

    static class Corner extends JComponent
    {
        final RozvrhView rozvrhView;

        Corner(RozvrhView view)
        {
            rozvrhView = view;
        }
        
        protected void paintComponent(Graphics g)
        {
            rozvrhView.gridx.paint(g, getSize(), CoordinateGrid.OKOLO | CoordinateGrid.STRANA1);
            rozvrhView.gridy.paint(g, getSize(), CoordinateGrid.STRANA1);
        }
    }
}
