/*
 * Lays out and paints the cards of one day of a timetable. render first collects the cards the
 * filter accepts for this day, in the order of the year's hours. It then turns each card into an
 * Obdlznik that spans its hours horizontally and the full row height. Finally it splits those
 * rectangles vertically, by class groups for a class filter, or for filters other than a class or
 * teacher by how many cards share each hour. paint maps hour indices to x pixels through the
 * shared CoordinateGrid and maps the fractional y range onto the height of the given rectangle.
 * The layout is cached until setGridx is called again.
 */
package sk.sollaza.tt.skola.ui;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import sk.sollaza.tt.skola.Dokument;
import sk.sollaza.tt.skola.data.Delenie;
import sk.sollaza.tt.skola.data.Den;
import sk.sollaza.tt.skola.data.Hodina;
import sk.sollaza.tt.skola.data.Karta;
import sk.sollaza.tt.skola.data.KartaFilter;
import sk.sollaza.tt.skola.data.Predmet;
import sk.sollaza.tt.skola.data.Rok;
import sk.sollaza.tt.skola.data.RozhadzovaciaMriezka;
import sk.sollaza.tt.skola.data.Skupina;
import sk.sollaza.tt.skola.data.Trieda;
import sk.sollaza.tt.skola.data.Ucitel;

public class RozvrhDenRenderer
{
    final Dokument dokument;
    final Rok rok;
    final RozhadzovaciaMriezka rozhadzovaciaMriezka;
    final KartaFilter kartaFilter;
    final Den den;
    /**
     * Day index compared against Karta.getDen when cards are collected.
     */
    final int denIndex;
    /**
     * Set once render has built karty and obdlzniky; setGridx clears it so the next render or
     * paint rebuilds them.
     */
    private boolean isRendered = false;
    /**
     * Column count of the grid at the last render, or 0 when no grid was set; obdlznik2rectangle
     * clamps hour ranges to it.
     */
    private int nHodin;
    /**
     * Accepted Karta objects for this day; obdlzniky holds the rectangles built from them,
     * including the pieces made by splitting.
     */
    private Vector karty = new Vector();
    private Vector obdlzniky = new Vector();

    private CoordinateGrid gridx; // localna referencia
    
    /**
     * Size of the area being painted, kept for obdlznik2rectangle; height scales the y0/y1
     * fractions into pixels.
     */
    private int width;
    private int height;
    private Graphics g;

    public RozvrhDenRenderer(Dokument d, KartaFilter kf, Den den)
    {
        dokument = d;
        rok = dokument.getRok();
        rozhadzovaciaMriezka = rok.getDefaultMriezka().getDefaultRozhadzovaciaMriezka();
        kartaFilter = kf;
        this.den = den;
        denIndex = den.getIndex();
    }

    /**
     * Rebuilds only when nothing is cached. Cards must be collected before rectangles are made,
     * because renderVyrobObdlzniky reads karty.
     */
    void render()
    {
        if (isRendered)
        {
            return;
        }
        if (gridx == null)
        {
            nHodin = 0;
        }
        else
        {
            nHodin = gridx.getColumns();
        }
        renderSpocitajKarty();
        renderVyrobObdlzniky();

        isRendered = true;
    }

    /**
     * One painted piece of a card: an inclusive hour range h0..h1 and a vertical slice y0..y1
     * given as fractions of the row height, from 0 to 1. After splitting, one card can have
     * several pieces, and all of them point to the same Karta.
     */
    public class Obdlznik implements Cloneable
    {
        int h0; // index prvej hodiny
        int h1; // index poslednej hodiny
        float y0; // pociatocna a koncova pozicia na y osi
        float y1;
        int cyklus;
        int faza;
        int farby[]; // farby vsetkych ucitelov karty
        String text; // text na karte
        final Karta karta;

        /**
         * Registers itself in the renderer's obdlzniky list, so creating a rectangle is enough to
         * have it laid out and painted.
         */
        Obdlznik(Karta k)
        {
            this.karta = k;
            obdlzniky.add(this);
        }

        /**
         * Makes a copy with the same hours, slice, text and colours, appends it to obdlzniky, and
         * returns it so the caller can adjust either piece. Object.clone is shallow, so both
         * pieces share one farby array.
         */
        Obdlznik split()
        {
            Obdlznik o;
            try
            {
                o = (Obdlznik)clone();
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
                throw new InternalError();
            }
            obdlzniky.add(o);
            return o;
        }
    }

    /**
     * Starts from an empty list on every call. A card in lesson 3 with length 2 starts as h0=3,
     * h1=4 at full height, 0..1.
     */
    private void renderVyrobObdlzniky()
    {
        obdlzniky.removeAllElements();
        // vytvor pociatocne obdlzniky (jedna karta = jeden pociatocny obdlznik)
        for (int i = 0; i < karty.size(); i++)
        {
            Karta k = (Karta)karty.elementAt(i);
            Obdlznik o = new Obdlznik(k);

            int h = k.getVyucovaciaHodina();
            o.h0 = h;
            o.h1 = h + k.getDlzka() - 1;
            o.y0 = 0;
            o.y1 = 1;

            o.text = textNaKarte(k);
            o.farby = farbyNaKarte(k);
        }
        // a ich rozpis tak aby vyplnali pri danom filtri celu dostupnu plochu
        if (kartaFilter instanceof Ucitel)
        {
            obdlznikyUcitel();
        }
        else if (kartaFilter instanceof Trieda)
        {
            obdlznikyTrieda();
        }
        else
        {
            obdlznikyVseobecne();
        }
    }

    /**
     * Splits a card by the groups of the filtered class that belong to a division of the whole
     * class. A group with index si in a division of ns groups takes si/ns..(si+1)/ns, so with 3
     * groups, group 1 takes 1/3..2/3. A card with no such group keeps its full height.
     */
    private void obdlznikyTrieda()
    {
        Trieda t = (Trieda)kartaFilter;
        // Walking backwards keeps the copies that split appends at the end out of this loop.
        for (int i = obdlzniky.size() - 1; i >= 0; i --) // od poslednej po prvu
        {
            Obdlznik o = (Obdlznik)obdlzniky.elementAt(i);

            Karta k = o.karta;
            Skupina[] sks = k.getSkupiny();
            Skupina lastMojaSkupina = null; // posledna spracovana skupina tejto triedy
            int lastMojaSkupinaIndex = 0; // jej index v deleni
            for (int j = 0; j < sks.length; j ++)
            {
                Skupina s = sks[j];
                if (s == null) continue;
                if (s.getTrieda() != t) continue;
                Delenie d = s.getParentDelenie(); // delenie, do ktoreho skupina patri
                if (d == null) continue;
                if (d.getParentSkupina() != t.getSkupinaCelaTrieda()) continue;

                int si = d.indexOf(s); // index skupiny v deleni
                float ns = d.getNSkupin(); // pocet skupin v deleni
                float y0 = si / ns;
                float y1 = (si+1) / ns;

                if (lastMojaSkupina != null)
                {
                    // Neighbouring groups of the same division merge into one slice, so groups 0
                    // and 1 of three give 0..2/3. In any other case the copy keeps the slice built
                    // so far and the original moves on, so groups 0 and 2 give 0..1/3 and 2/3..1.
                    if (lastMojaSkupina.getParentDelenie() == d
                    && si == lastMojaSkupinaIndex + 1)
                    {
                        // je to dalsia skupina rovnakeho delenia v danej triede
                        // rozsir obdlznik
                        o.y1 = y1;
                    }
                    else // ina
                    {
                        // vytvor novy obdlznik
                        o.split();
                        o.y0 = y0; // povodny obdlznik posun na tuto skupinu
                        o.y1 = y1;
                    }
                }
                else // prva skupina tejto karty
                {
                    o.y0 = y0;
                    o.y1 = y1;
                }

                lastMojaSkupina = s;
                lastMojaSkupinaIndex = si;
            }
        }
    }

    /**
     * For any other filter, cards that share an hour are stacked in equal slices of that hour.
     */
    private void obdlznikyVseobecne()
    {
        // spocitaj obdlzniky v kazdej hodine (aj za poslednou, kam siahaju karty)
        int n = nHodin;
        for (int i = 0; i < obdlzniky.size(); i++)
            n = Math.max(n, ((Obdlznik)obdlzniky.elementAt(i)).h1 + 1);
        int[] countOnPos = new int[n];
        for (int i = 0; i < obdlzniky.size(); i++)
        {
            Obdlznik o = (Obdlznik)obdlzniky.elementAt(i);
            for (int h = o.h0; h <= o.h1; h ++ )
            {
                countOnPos[h] ++;
            }
        }

        // viachodinove, ktore sa v niektorej hodine prekryvaju, rozdel na jednohodinove
        for (int i = obdlzniky.size() - 1; i >= 0; i -- )
        {
            // Walking from the end keeps the one-hour copies appended by split out of this loop.
            Obdlznik o = (Obdlznik)obdlzniky.elementAt(i);
            boolean viac = false;
            for (int h = o.h0; h <= o.h1; h ++ )
            {
                if (countOnPos[h] > 1)
                {
                    viac = true;
                    break;
                }
            }
            if (viac)
            {
                // Peels one-hour copies off the front: hours 2..4 become copies 2..2 and 3..3, and
                // the original ends as 4..4. countOnPos stays valid because the pieces cover the
                // same hours as before.
                while (o.h0 < o.h1) // split chain
                {
                    Obdlznik o2 = o.split();
                    o2.h1 = o2.h0; // o2 je jednohodinovy
                    o.h0 ++;  // o sa skrati o 1
                }
            }
        }

        // teraz rozhadz jednohodinove podla poctu v ich hodinach
        int[] indexOnPos = new int[n]; // dalsi volny index v hodine
        for (int i = 0; i < obdlzniky.size(); i++)
        {
            Obdlznik o = (Obdlznik)obdlzniky.elementAt(i);
            // A multi-hour rectangle that reaches this point overlaps nothing and keeps full
            // height. indexOnPos hands out slots in list order, so three cards in one hour get
            // 0..1/3, 1/3..2/3 and 2/3..1.
            if (o.h0 >= o.h1) // jednohodinovy
            {
                int h = o.h0;
                float c = countOnPos[h];
                int index = indexOnPos[h] ++; // rovno ho zaber
                o.y0 = index / c;
                o.y1 = (index + 1) / c;
            }
        }
    }


    private void obdlznikyUcitel()
    {
    }

    // rozdel viachodinove obdlzniky na jednohodinove
    private void obdlznikySplitNaHodiny()
    {
        for (int i = 0; i < obdlzniky.size(); i++)
        {
            Obdlznik o = (Obdlznik)obdlzniky.elementAt(i);
            if (o.h1 > o.h0) // dlhy
            {
                Obdlznik o2 = o.split();
                o.h1 = o.h0;
                o2.h0 ++;
            }
        }
    }


    /**
     * With a teacher or subject filter, the text is the class abbreviations of the card's non-null
     * groups separated by spaces; otherwise it is the subject abbreviation, or "?" when the hour
     * has no subject.
     */
    private String textNaKarte(Karta k)
    {
        Hodina h = k.getHodina();
        // pre ucitela a predmet vypis skratky tried, inak skratku predmetu
        if ((kartaFilter instanceof Ucitel)
        ||  (kartaFilter instanceof Predmet))
        {
            StringBuffer sb = new StringBuffer();
            Skupina[] sks = k.getSkupiny();
            for (int i = 0; i < sks.length; i ++)
            {
                Skupina s = sks[i];
                if (s == null) continue;
                if (sb.length() > 0) sb.append(' ');
                sb.append(s.getTrieda().getSkratka());
            }
            return sb.toString();
        }
        else
        {
            Predmet p = h.getPredmet();
            if (p != null)
            {
                return p.getSkratka();
            }
            return "?";
        }
    }

    /**
     * Gives one colour per teacher slot and the default card colour for a null slot. A card
     * without teachers gets the default colour alone, so the array is never empty.
     */
    private int[] farbyNaKarte(Karta k)
    {
        int res[];
        Ucitel[] us = k.getUcitelia();
        if (us.length > 0)
        {
            res = new int[us.length];
            for (int j = 0; j < us.length; j ++)
            {
                if (us[j] != null)
                    res[j] = us[j].getFarba();
                else
                    res[j] = Nastavenia.farbaRozvrhKarta.getRGB();
            }
            return res;
        }
        else
        {
            res = new int[1];
            res[0] = Nastavenia.farbaRozvrhKarta.getRGB();
            return res;
        }
    }

    /**
     * zisti ktore karty akceptuje filter a patria do tohto dna
     * a uloz ich do karty.
     * poradie je podla hodin.
     */
    private void renderSpocitajKarty()
    {
        // karty follows the order of rok.getHodiny() and, within an hour, the order of its cards.
        karty.removeAllElements();
        Hodina[] hs = rok.getHodiny();
        for (int i = 0; i < hs.length; i ++)
        {
            Hodina h = hs[i];
            Karta[] ks = h.getKarty();
            for (int j = 0; j < ks.length; j ++)
            {
                Karta k = ks[j];
                if (!kartaFilter.akceptuje(k)) continue;
                if (k.getDen() != denIndex) continue;
                karty.add(k);
            }
        }
    }

    /**
     * Renders lazily, then paints on a copy of the graphics translated to r, so the caller's
     * context keeps its origin; the copy is disposed at the end. The grid draws its lines and
     * background first, and the cards go over them.
     */
    public void paint(Graphics graphics, Rectangle r)
    {
        render();
        
        g = graphics.create();
        g.translate(r.x, r.y);
        width = r.width;
        height = r.height;

        if (gridx != null)
        {
            gridx.paint(g, r.getSize(), CoordinateGrid.CIARY | CoordinateGrid.POZADIE);
        }
        paintObdlzniky();
        g.dispose();
    }

    private void paintObdlzniky()
    {
        Rectangle r = new Rectangle();
        for (int i = 0; i < obdlzniky.size(); i++)
        {
            Obdlznik o = (Obdlznik)obdlzniky.elementAt(i);
            obdlznik2rectangle(o, r);
            Tools.paintFarebnyObdlznik(g, r, o.farby);
            g.setColor(Nastavenia.farbaRozvrhKartaText);
            Tools.paintTextInRectangle(g, r, Nastavenia.fontRozvrhKarta, o.text);
        }
    }
    
    /**
     * Width 0 marks a rectangle outside the grid's hours. Hours are clamped into 0..nHodin-1, so
     * with 8 columns, hours 6..9 span c0[6] to c1[7]. y uses the painted height: y0=1/3 at height
     * 90 gives 30.
     */
    private void obdlznik2rectangle(Obdlznik o, Rectangle r)
    {
        try
        {
            r.width = 0;
    
            int h0 = o.h0;
            if (h0 < 0) h0 = 0;
            if (h0 >= nHodin) return;
    
            int h1 = o.h1;
            if (h1 < 0) return;
            if (h1 >= nHodin) h1 = nHodin - 1;
    
            int kx0 = gridx.c0[h0];
            int kx1 = gridx.c1[h1];
            
            int ky0 = (int)(height * o.y0);
            int ky1 = (int)(height * o.y1);

            r.x = kx0;
            r.y = ky0;
            r.width = kx1 - kx0;
            r.height = ky1 - ky0;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            e.printStackTrace();
            r.width = 0;
            r.height = 0;
        }
    }
    
    public CoordinateGrid getGridx()
    {
        return gridx;
    }

    /**
     * nastavi mriezku hodin; rozvrh dna sa znovu vyrenderuje.
     */
    public void setGridx(CoordinateGrid gridx)
    {
        // A null grid is refused. The cache is cleared so the next render uses the new column
        // count and positions.
        if (gridx == null)
        {
            throw new NullPointerException();
        }
        this.gridx = gridx;
        isRendered = false;
    }
}
