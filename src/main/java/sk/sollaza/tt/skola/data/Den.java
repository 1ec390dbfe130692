package sk.sollaza.tt.skola.data;

/**
 * Specifikuje jeden den v roku.
 * Napr. pondelok. Utorok, streda, stvrtok, piatok, sobota, nedela.
 */
public class Den extends RokObjekt {
    /**
     * Konstruktor.
     */
    public Den(Rok rok) {
        super(rok);
        // The day's index is its position in the year's list of days. Days therefore get their
        // index in the order they are created.
        rok.dni.add(this);
        markChanged();
    }

    /**
     * Both default to an empty string and the setters reject null. The day's text form therefore
     * never contains "null".
     */
    String nazov = "";
    String skratka = "";

    /**
     * Vrati nazov dna v roku.
     */
    public String getNazov() {
        return nazov;
    }

    /**
     * Vrati skratku dna v roku.
     */
    public String getSkratka() { return skratka; }

    /**
     * Nastavi nazov dna v roku.
     */
    public void setNazov(String nazov) {
        // Null is rejected here so that the name stays non-null.
        if(nazov == null) throw new NullPointerException();
        this.nazov = nazov;
        markChanged();
    }

    /**
     * Nastavi skratku dna v roku.
     */
    public void setSkratka(String skratka) {
        if(skratka == null) throw new NullPointerException();
        this.skratka = skratka;
        markChanged();
    }

    /**
     * Vrati textovy popis dna. Napr. "(St) Streda".
     */
    public String toString() {
        return "(" + skratka + ") " + nazov;
    }

    /**
     * Vrati index dna v roku.
     */
    public int getIndex() { return rok.dni.indexOf(this); }
}
