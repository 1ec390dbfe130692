/*
 * Represents one subject of a Rok: a name and an abbreviation that every setter updates with
 * markChanged, plus a filter that matches lessons and cards by subject. The constructor adds the
 * subject to rok.predmety. decodeXML fills its fields from an XML node and registers it in
 * rok.saveIds, where Hodina.decodeXML later finds it.
 */
package sk.sollaza.tt.skola.data;

import sk.sollaza.xml.XMLNode;

/**
 * Specifikuje predmet.
 */
public class Predmet extends RokObjekt implements HodinaFilter,KartaFilter {
    /**
     * Konstruktor.
     */
    public Predmet(Rok rok) {
        super(rok);
        rok.predmety.add(this);
        markChanged();
    }

    /**
     * Nazov predmetu.
     */
    String nazov = "";

    /**
     * Vrati nazov predmetu.
     */
    public String getNazov() {
        return nazov;
    }

    /**
     * Nastavi nazov predmetu.
     */
    public void setNazov(String nazov) {
        // Null is rejected so toString and getNazov never return null text.
        if(nazov == null) throw new NullPointerException();
        this.nazov = nazov;
        markChanged();
    }

    /**
     * Skratka predmetu.
     */
    String skratka = "";

    /**
     * Vrati skratku predmetu.
     */
    public String getSkratka() { return skratka; }

    /**
     * Nastavi skratku predmetu.
     */
    public void setSkratka(String skratka) {
        if(skratka == null) throw new NullPointerException();
        this.skratka = skratka;
        markChanged();
    }

    /**
     * Importuje zo XML zapisu DB specifikaciu predmetu.
     */
    public void decodeXML(XMLNode x) {
        XMLNode y = x.get("name");
        if(y != null) setNazov(y.getString());
        y = x.get("short");
        if(y != null) setSkratka(y.getString());
        y = x.get("id");
        if(y != null) setDBId(y.getString());
        y = x.get("saveid");
        if(y != null) {
            // Hodina.decodeXML looks up this same "predmet:" key, so subjects must be decoded
            // before the lessons that name them, or those lessons get a null subject.
            rok.saveIds.put("predmet:" + y.getString(),this);
        }
        markChanged();
    }

    /**
     * Vrati textovy popis predmetu. Napr. "(kok) Kopec okolo".
     */
    public String toString() {
        return "(" + skratka + ") " + nazov;
    }

    public boolean akceptuje(Hodina hodina) {
        // Matches by identity, so a lesson with no subject is never accepted.
        if(hodina.predmet == this) return true;
        return false;
    }

    public boolean akceptuje(Karta karta) {
        // A card has no subject of its own; it matches exactly when its lesson's subject is this
        // one.
        return akceptuje(karta.hodina);
    }
}
