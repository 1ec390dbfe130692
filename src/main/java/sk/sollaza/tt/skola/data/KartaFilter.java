package sk.sollaza.tt.skola.data;

/**
 * Akceptuje / neakceptuje kartu.
 */
public interface KartaFilter {
    /**
     * Returns true if the card passes the filter.
     */
    boolean akceptuje(Karta karta);
}
