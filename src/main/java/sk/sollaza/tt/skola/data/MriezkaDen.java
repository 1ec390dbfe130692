package sk.sollaza.tt.skola.data;

import java.util.Vector;

/**
 * Predstavuje casovu mriezku pre 1 den.
 */
public class MriezkaDen extends RokObjekt {
    /**
     * Konstruktor.
     */
    MriezkaDen(Mriezka mriezka) {
        // Created only inside the package. The new day grid does not put itself into the grid's
        // map, so the caller does that.
        super(mriezka.getRok());
        this.mriezka = mriezka;
        markChanged();
    }

    /**
     * Mriezka do ktorej tento den patri.
     */
    final Mriezka mriezka;

    /**
     * Cas zaciatku prveho vyucovacieho bloku vyjadreny v minutach od polnoci.
     */
    int zaciatokMinut = 8*60;

    /**
     * Vyucovacie hodiny v dni.
     */
    final Vector hodiny = new Vector();

    /**
     * Vrati vsetky hodiny tvoriace tuto mriezku v dany den.
     */
    public VyucovaciaHodina[] getHodiny() {
        // Returns a copy of the periods.
        return (VyucovaciaHodina[])hodiny.toArray(new VyucovaciaHodina[hodiny.size()]);
    }

    /**
     * Cas zaciatku prveho vyucovacieho bloku vyjadreny v minutach od polnoci.
     */
    public int getZaciatokMinut() { return zaciatokMinut; }

    /**
     * Nastavi cas zaciatku prveho vyucovacieho bloku vyjadreny v minutach od polnoci.
     */
    public void setZaciatokMinut(int zaciatokMinut) {
        // No range check and no change mark. For example, 8*60 = 480 stands for 8:00.
        this.zaciatokMinut = zaciatokMinut;
    }
}
