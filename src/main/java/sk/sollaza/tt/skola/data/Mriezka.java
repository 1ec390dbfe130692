package sk.sollaza.tt.skola.data;

import java.util.Hashtable;

/**
 * Predstavuje casovu mriezku pouzivanu pre rozvrh.
 */
public class Mriezka extends RokObjekt {
    /**
     * Konstruktor.
     */
    public Mriezka(Rok rok) {
        super(rok);
        markChanged();
    }

    /**
     * Mriezka pre jednotlive dni.
     */
    final Hashtable dni = new Hashtable();

    /**
     * Vrati mriezku pre konkretny den, ak neexistuje, vytvori ju.
     */
    public MriezkaDen getDen(Den d) {
        // Day grids are created lazily. An existing entry is returned without checking the year's
        // days again.
        MriezkaDen den = (MriezkaDen)dni.get(d);
        if(den != null) return den;
        // Only days of this grid's year are accepted.
        if(!rok.dni.contains(d)) throw new IllegalArgumentException();
        den = new MriezkaDen(this);
        dni.put(d,den);
        markChanged();
        return den;
    }

    /**
     * Nastavi mriezku pre den.
     */
    public void setDen(Den d,MriezkaDen md) {
        // The day grid must have been made for this Mriezka. Any existing grid for the day is
        // replaced.
        if(!rok.dni.contains(d) || d.rok != rok || md.mriezka != this)
            throw new IllegalArgumentException();
        dni.put(d,md);
        markChanged();
    }

    /**
     * Created once for each grid, so the getter always returns the same object.
     */
    final RozhadzovaciaMriezka defaultRozhadzovaciaMriezka = new RozhadzovaciaMriezka(this, 0);

    /**
     * Vrati defaultnu mriezku pre rozhadzovanie.
     * Vracia vzdy ten isty objekt.
     */
    public RozhadzovaciaMriezka getDefaultRozhadzovaciaMriezka() {
        return defaultRozhadzovaciaMriezka;
    }
}
