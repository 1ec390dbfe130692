package sk.sollaza.tt.skola.data;

import java.util.Vector;

/**
 * Predstavuje rozdelenie skupiny na podskupiny.
 */
public class Delenie extends RokObjekt {
	/**
	 * Konstruktor.
	 */
	public Delenie(Skupina skupina) {
		// The division registers itself in the parent group's list of divisions. The group cannot
		// be null, since its year is read to build the object.
		super(skupina.getRok());
		if(skupina == null) throw new NullPointerException();
		parentSkupina = skupina;
		// Creating a division links it both ways, and nothing shown here removes it from the
		// parent group again.
		parentSkupina.delenia.add(this);
		markChanged();
	}

	/**
	 * Nadskupina delenia.
	 */
	final Skupina parentSkupina;

	/**
	 * Vrati nadskupinu delenia.
	 */
	public Skupina getParentSkupina() { return parentSkupina; }

	/**
	 * Zoznam skupin rozdelenych delenim.
	 */
	final Vector skupiny = new Vector();

	/**
	 * Vrati index skupiny.
	 */
	public int indexOf(Skupina s) { return skupiny.indexOf(s); }

	/**
	 * Vrati pocet skupin v delenie.
	 */
	public int getNSkupin() { return skupiny.size(); }

	/**
	 * Vrati kopiu zoznamu skupin v delenie.
	 */
	public Skupina[] getSkupiny() {
		// Returns a new array on each call, so changing it does not change the division.
		return (Skupina[])skupiny.toArray(new Skupina[skupiny.size()]);
	}

	/**
	 * Vrati pocet ziakov vo vsetkych skupinach v tomto delenie.
	 */
	public int getPocetZiakov() {
		// Adds up the pupil counts of the subgroups. A division with no groups returns 0.
		int pocet = 0;
		for(int i=0;i<skupiny.size();++i) {
			Skupina skupina = (Skupina)skupiny.elementAt(i);
			pocet += skupina.getPocetZiakov();
		}
		return pocet;
	}
}
