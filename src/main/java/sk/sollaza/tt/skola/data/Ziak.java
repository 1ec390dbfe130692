/*
 * An object bound to one Trieda: the constructor adds it to that Trieda's ziaci list and
 * skupinaCelaTrieda and marks both as changed, and decodeXML reads its name, save id and seminar
 * links.
 */
package sk.sollaza.tt.skola.data;

import sk.sollaza.xml.XMLNode;

public class Ziak extends RokObjekt {
	final Trieda trieda;

	String meno;

	public Ziak(Trieda t) {
		super(t.rok);
		this.trieda = t;
		this.trieda.ziaci.add(this);
		trieda.markChanged();
		this.markChanged();
		this.trieda.skupinaCelaTrieda.addZiak(this);
	}

	public String getMeno() {
		return this.meno;
	}

	public void setMeno(String meno) {
		if (meno == null)
			throw new NullPointerException();
		this.meno = meno;
	}

	public Trieda getTrieda() {
		return this.trieda;
	}

	public void decodeXML(XMLNode x) {
		XMLNode y = x.get("name");
		if (y != null)
			setMeno(y.getString());
		y = x.get("saveid");
		if (y != null)
			rok.saveIds.put("ziak:" + y.getString(), this);
		y = x.get("seminars");
		if (y != null) {
			String[] s = y.getString().split(",");
			for (int i = 0; i < s.length; i++) {
				// Ids resolve through rok.saveIds under the "hodina:" prefix; an id not yet
				// registered there is skipped, and only groups belonging to this object's own
				// Trieda are joined.
				Hodina h = (Hodina) rok.saveIds.get("hodina:" + s[i]);
				if (h != null) {
					Skupina[] sks = h.getSkupiny();
					for (int j = 0; j < sks.length; j++) {
						if (sks[j].trieda == trieda) {
							sks[j].addZiak(this);
						}
					}
				}
			}
		}
	}
}
