package sk.sollaza.tt.skola.data;

/**
 * Akceptuje / neakceptuje hodinu.
 */
public interface HodinaFilter {
    /**
     * Returns true if the lesson passes the filter.
     */
    boolean akceptuje(Hodina hodina);
}
