package sk.sollaza.tt.skola.data;

import java.util.Vector;

/**
 * KartaFilterJoin - kombinuje niekolko KartaFilter len do jedneho.
 * Nova instancia KartaFilterJoin akceptuje kartu len vtedy ak aspon jeden
 * z pridelenych filtrov ju akceptuje.
 */
public class KartaFilterJoin implements KartaFilter {
    /**
     * Zoznam vsetkych filtrov.
     */
    Vector filters = new Vector();

    /**
     * Konstruktor, naplni filters obsahom vektora ktory dostane v parametri konstruktora.
     */
    public KartaFilterJoin(Vector filterList) {
        // The elements are copied, so later changes to the given vector do not affect this filter.
        // Every element must be a KartaFilter, or akceptuje throws ClassCastException.
        filters.addAll(filterList);
    }

    /**
     * Konstruktor, prida do filters prvky pola ktore dostane.
     */
    public KartaFilterJoin(Object[] filterArray) {
        // Element types are not checked here. A wrong element fails only when akceptuje runs.
        for(int i=0;i<filterArray.length;++i)
            filters.add(filterArray[i]);
    }

    /**
     * Staticka metoda, spoji pole filtrov.
     * Ak pole obsahuje len jeden filter, tak nebude vytvarat KartaFilterJoin,
     * ale vrati len ten jeden filter.
     * Inak vytvori KartaFilterJoin.
     */
    public static KartaFilter join(Object[] filterArray) {
        // A single element is returned as it is. An empty array gives a join that accepts nothing.
        if(filterArray.length == 1) return (KartaFilter)filterArray[0];
        return new KartaFilterJoin(filterArray);
    }

    /**
     * Iteruje cez filters a vracia true ak niektory z filtrov tiez vracia true.
     */
    public boolean akceptuje(Karta karta) {
        // The filters are combined with OR, stopping at the first one that accepts. With no
        // filters the result is false.
        for(int i=0;i<filters.size();++i) {
            KartaFilter filter = (KartaFilter)filters.elementAt(i);
            if(filter.akceptuje(karta))
                return true;
        }
        return false;
    }
}
