package sk.sollaza.tt.skola.data;

import java.util.Vector;

import sk.sollaza.tt.skola.ui.Nastavenia;
import sk.sollaza.xml.XMLNode;

/**
 * Pohlad na rozvrh, urcuje riadky (filtre kariet) pri zobrazovani rozvrhu.
 */
public class Pohlad extends RokObjekt {
    /**
     * Vlastny pohlad.
     */
    public static final int CUSTOM = 0;
    /**
     * Pohlad na triedy.
     */
    public static final int TRIEDY = 1;
    /**
     * Pohlad na ucitelov.
     */
    public static final int UCITELIA = 2;
    /**
     * Pohlad na ucebne.
     */
    public static final int UCEBNE = 3;
    /**
     * Pohlad na predmety.
     */
    public static final int PREDMETY = 4;

    /**
     * Typ pohladu, priradi sa pri vytvarani a potom uz nie je zmeneny.
     */
    final int typ;

    /**
     * KartaFiltre ktore obsahuje tento pohlad.
     * Pouziva sa len pre typ CUSTOM, pre ostatne typy je null.
     */
    protected final Vector riadky;

    /**
     * Vyska riadkov
     */
    protected float heightY = -1f;
	/**
     * Chceme aby sa pohlad roztiahol na cele okno ?
     */
	protected boolean fitY = false;

    /**
     * Nazov pohladu.
     */
    protected String nazov;

    /**
     * Konstruktor.
     */
    public Pohlad(Rok rok,int typ) {
        // The view registers itself in the year's list of views on creation.
        super(rok);
        this.typ = typ;
        rok.pohlady.add(this);
        // Only CUSTOM views have their own rows. For other types riadky is null, so code that uses
        // it must check the type first.
        if(typ == CUSTOM) {
            riadky = new Vector();
            // The default name comes from the identity hash, which is not guaranteed to be unique.
            nazov = "Pohlad-" + System.identityHashCode(this);
        } else {
            riadky = null;
        }
        markChanged();
    }

    /**
     * Vrati textovy popis tohoto pohladu, tj. jeho nazov.
     */
    public String toString() { return getNazov(); }

    /**
     * Vrati pole pre jednotlive riadky.
     */
    public KartaFilter[] getKartaFiltre() {
        // Built-in types read the year's current lists on each call, so they follow later
        // additions. Unknown types give no rows.
        switch(typ) {
            case CUSTOM:
                return (KartaFilter[])riadky.toArray(new KartaFilter[riadky.size()]);
            case TRIEDY:
                return rok.getTriedy();
            case UCITELIA:
                return rok.getUcitelia();
            case UCEBNE:
                return rok.getUcebne();
            case PREDMETY:
                return rok.getPredmety();
            default:
                return new KartaFilter[0];
        }
    }

    /**
     * Default false
     */
    public boolean isFitY() {
        return fitY;
    }

    /**
     * Default false
     */
    public void setFitY(boolean fitY) {
        this.fitY = fitY;
    }

    /**
     * Default = Nastavenia.vyskaRozvrhKarta
     */
    public float getHeightY() {
        // Any value that is not positive, including the default of -1, falls back to the global
        // card height.
        if(heightY <= 0) return Nastavenia.vyskaRozvrhKarta;
        return heightY;
    }

    /**
     * Nastavi vysku, musi byt kladna.
     */
    public void setHeightY(float heightY) {
        // Only positive heights are accepted. Setting the height does not mark the view changed.
        if(heightY <= 0) throw new IllegalArgumentException();
        this.heightY = heightY;
    }

    /**
     * Importuje zo XML zapisu DB specifikaciu pohladu.
     */
    static void decodeXML(Rok rok,XMLNode x) {
        // Only "view" nodes are accepted. Type 2 in the XML maps to CUSTOM, and other types create
        // no view.
        if(!x.getName().equals("view")) throw new IllegalArgumentException();
        int type = x.getSubNode("type").getInt();
        switch(type) {
            case 2:
                Pohlad pohlad = new Pohlad(rok,CUSTOM);
                XMLNode y = x.get("teachers");
                if(y != null) {
                    String[] teacherIds = y.getString().split(",");
                    for(int i=0;i<teacherIds.length;++i) {
                        // Rows are teachers looked up by "ucitel:" keys, so teachers must be
                        // decoded first. An unknown id adds a null row.
                        pohlad.riadky.add(rok.saveIds.get("ucitel:" + teacherIds[i]));
                    }
                }
                y = x.get("name");
                // Without a name element, the view keeps its generated name.
                if(y != null) pohlad.setNazov(y.getString());
                break;
        }
    }

    /**
     * Vrati nazov pohladu alebo kategorie.
     * Napr. Triedy
     */
    public String getNazov() {
        // Built-in types have fixed names. Only CUSTOM uses the stored name.
        switch(typ) {
            case CUSTOM:
                return nazov;
            case TRIEDY:
                return "Triedy";
            case UCITELIA:
                return "Ucitelia";
            case UCEBNE:
                return "Ucebne";
            case PREDMETY:
                return "Predmety";
            default:
                return "???";
        }
    }

    /**
     * Nastavi nazov pohladu. Tato metoda je podporovana len pre typ == CUSTOM.
     */
    public void setNazov(String nazov) {
        if(nazov == null) throw new NullPointerException();
        // The null check comes first, so null throws NullPointerException even for built-in types.
        if(typ != Pohlad.CUSTOM) throw new UnsupportedOperationException();
        this.nazov = nazov;
        markChanged();
    }
}
