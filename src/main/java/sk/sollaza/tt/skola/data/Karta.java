package sk.sollaza.tt.skola.data;

import sk.sollaza.xml.XMLNode;

/**
 * Karta - predstavuje konkretny vyskyt jednej hodiny v rozvrhu.
 */
public final class Karta extends RokObjekt {
    /**
     * Hodina konkretnej karty.
     * Z tejto hodiny preberie ucitelov, skupiny a dlzku.
     */
    final Hodina hodina;

    int offset = 0;

    /**
     * Den v roku.
     */
    int den = 0;

    /**
     * Index hodiny v dni.
     */
    int vyucovaciaHodina = 0;

    /**
     * Dlzka karty v hodinach. Obycajne rovna dlzke hodiny.
     */
    int dlzka;

    /**
     * Konstruktor, prida kartu do hodiny.
     */
    public Karta(Hodina hodina) {
        // The lesson must not be null. Its year becomes the card's year.
        super(hodina.rok);
        this.hodina = hodina;
        // The card registers in its lesson and marks both objects changed.
        hodina.karty.add(this);
        hodina.markChanged();
        markChanged();
        // Runs after the lesson field is set, because it copies the lesson's teachers, groups,
        // length and room count.
        updateFromHodina();
    }

    /**
     * Preberie zo specifikacie hodiny potrebne udaje.
     */
    void updateFromHodina() {
        boolean changed = false;

        // These are snapshots. Later changes to the lesson show up only after this method runs
        // again, and any length set on the card is overwritten.
        ucitelia = (Ucitel[])hodina.ucitelia.toArray(new Ucitel[0]);
        skupiny = (Skupina[])hodina.skupiny.toArray(new Skupina[0]);
        dlzka = hodina.dlzka;
        // changed is always true, so the card is always marked changed.
        changed = true;

        // The room slots are resized to the lesson's number of room options, keeping assignments
        // by position. For example, with 3 slots and 2 options the first 2 are kept. Going from 1
        // to 3, the first is kept and the new ones are null.
        int nUcebni = hodina.getNUcebni();
        if(ucebne.length != nUcebni) {
            Ucebna[] oldUcebne = ucebne;
            ucebne = new Ucebna[nUcebni];
            System.arraycopy(oldUcebne,0,ucebne,0,Math.min(nUcebni,oldUcebne.length));
            changed = true;
        }
        if(changed) markChanged();
    }

    /**
     * Nacita zo specifikacie DB pre kartu.
     */
    public void decodeXML(XMLNode x) {
        // Day and lesson are both optional. A missing value keeps the current one.
        XMLNode y = x.get("range");
        if (y != null) {
            XMLNode day = y.get("day");
            if (day != null)
                den = day.getInt();
            XMLNode lesson = y.get("lesson");
            if(lesson != null)
                vyucovaciaHodina = lesson.getInt();
        }
        y = x.get("rooms");
        if(y != null) {
            int index = 0;
            XMLNode room = y.getFirst();
            // At most as many rooms are read as there are slots, and extra rooms are ignored.
            // Nodes other than "room" do not take up a slot. A room without "in" still advances
            // the slot and leaves it unchanged.
            while (room != null && index < ucebne.length) {
                if (room.getName().equals("room")) {
                    if (room.hasSubNode("in"))
                        ucebne[index] = (Ucebna) rok.saveIds.get("ucebna:" + room.getSubNode("in").getString());
                    ++index;
                }
                room = room.getNext();
            }
        }
        markChanged();
    }

    /**
     * Vrati cislo dna.
     */
    public int getDen() { return den; }

    /**
     * Nastavi cislo dna.
     */
    public void setDen(int den) {
        // Not range-checked against the year's days.
        this.den = den;
        markChanged();
    }

    /**
     * Vrati cislo vyucovacej hodiny.
     */
    public int getVyucovaciaHodina() { return vyucovaciaHodina; }

    /**
     * Nastavi cislo vyucovacej hodiny.
     */
    public void setVyucovaciaHodina(int vyucovaciaHodina) {
        this.vyucovaciaHodina = vyucovaciaHodina;
        markChanged();
    }

    /**
     * Vrati hodinu karty.
     */
    public Hodina getHodina() { return hodina; }

    /**
     * Ucitelia vyucujuci tuto hodinu.
     */
    Ucitel[] ucitelia = new Ucitel[0];

    /**
     * Vrati zoznam ucitelov ktori vyucuju kartu.
     */
    public Ucitel[] getUcitelia() { return (Ucitel[])ucitelia.clone(); }

    /**
     * Ucebne ktore pouzivaju jednotlive skupiny.
     */
    Ucebna[] ucebne = new Ucebna[0];

    /**
     * Vrati zoznam ucebni.
     */
    public Ucebna[] getUcebne() { return (Ucebna[])ucebne.clone(); }

    /**
     * Vrati dlzku karty (v hodinach).
     */
    public int getDlzka() { return dlzka; }

    /**
     * Nastavi dlzku karty (v hodinach).
     */
    public void setDlzka(int dlzka) {
        // Zero and negative lengths are rejected.
        if(dlzka <= 0) throw new IllegalArgumentException();
        this.dlzka = dlzka;
        markChanged();
    }

    /**
     * Skupiny zucastnujuce sa karty.
     */
    Skupina[] skupiny = new Skupina[0];

    /**
     * Vrati zoznam skupin zahrnutych v karte.
     */
    public Skupina[] getSkupiny() { return (Skupina[])skupiny.clone(); }

    /**
     * Otestuje ci skupina je medzi skupinami karty.
     */
    public boolean containsSkupina(Skupina s) {
        // Groups are compared by identity, not by equals.
        if(s == null) return false;
        // Reading the field once means the loop works on a single array, even if updateFromHodina
        // replaces it.
        Skupina[] sks = skupiny;
        for(int i=0;i<sks.length;++i) {
            if(sks[i] == s) return true;
        }
        return false;
    }
}
