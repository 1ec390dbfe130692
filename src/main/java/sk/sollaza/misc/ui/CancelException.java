package sk.sollaza.misc.ui;

/**
 * Pouzivatel operaciu zrusil.
 */
public class CancelException extends Exception {
}
