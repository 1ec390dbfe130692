/*
 * Pairs two objects, any of which may be null, as a value: two pairs are equal when both elements
 * are equal, and the hash combines both element hashes.
 */
package sk.sollaza.misc;

/**
 * Dvojica objektov; dve dvojice su rovnake ak su rovnake oba ich prvky.
 */
public class Pair {

    final Object first;
    final Object second;

    public Pair(Object first, Object second)
    {
	this.first = first;
	this.second = second;
    }

    public boolean equals(Object o)
    {
	if (!(o instanceof Pair))
	    return false;
	Pair p = (Pair)o;
	// Elements are compared with equal() rather than equals(), so a null element matches only
	// another null.
	return equal(first, p.first) && equal(second, p.second);
    }

    public int hashCode()
    {
	// A null element counts as 0, so a pair of two nulls hashes to 0, and a pair of (null, x)
	// hashes to x's hash.
	return (first == null ? 0 : first.hashCode()) * 31
	    + (second == null ? 0 : second.hashCode());
    }

    private static boolean equal(Object a, Object b)
    {
	return a == null ? b == null : a.equals(b);
    }
}
