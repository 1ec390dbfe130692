package sk.sollaza.tt.skola.data;

import java.util.Vector;

import sk.sollaza.xml.XMLNode;

/**
 * Skupina ziakov v triede (alebo cela trieda). Skupina moze mat
 * podskupiny a moze patrit do delenia.
 */
public final class Skupina extends RokObjekt {
  Trieda trieda;
  final Vector podskupiny = new Vector();
  final Vector delenia = new Vector();
  final Vector hodiny = new Vector();
  final Vector ziaci = new Vector();
  protected Delenie parentDelenie;
  protected Skupina parentSkupina;
  
  /**
   * Nastavene ak bola skupina nacitana zo seminara; integrationViemeZiakov()
   * potom vracia true aj ked skupina nema ziakov.
   */
  boolean loadnutaZoSeminaru = false;
  
  /**
   * Vytvara novu skupinu v triede t pod skupinou p. Skupina p moze byt
   * null len ak trieda t este nema skupinu celej triedy.
   */
  public Skupina(Trieda t, Skupina p) {
    super(t.getRok());
    // Only a class's first group, the whole-class group, may be created without a parent. Trieda's
    // constructor does this while skupinaCelaTrieda is still null.
    if ((p == null) && (t.skupinaCelaTrieda != null)) throw new IllegalArgumentException();
    trieda = t;
    trieda.skupiny.add(this);
    if (p != null) {
      parentSkupina = p;
      parentSkupina.podskupiny.add(this);
      parentSkupina.markChanged();
    }
    markChanged();
  }

  public Delenie getParentDelenie() { return parentDelenie; }

  /**
   * Nastavi delenie, do ktoreho skupina patri.
   * @param d bud toto delenie, alebo <code>null</code>
   * @see sk.sollaza.tt.skola.data.Delenie
   */
  public void setParentDelenie(Delenie d) {
    // Both sides are kept in step: the group leaves the old delenie's list before it joins the new
    // one.
    if (d == parentDelenie) return;
    if (parentDelenie != null) {
      parentDelenie.skupiny.remove(this);
      parentDelenie.markChanged();
      parentDelenie = null;
    }
    if (d != null) {
      parentDelenie = d;
      parentDelenie.skupiny.add(this);
      parentDelenie.markChanged();
    }
    markChanged();
  }
  
  /**
   * @see #setParentSkupina(Skupina)
   */
  public Skupina getParentSkupina() { return parentSkupina; }

  /**
   * Presunie tuto skupinu pod skupinu <i>p</i>. To je mozne jedine
   * ak je <i>p</i> v tej istej triede. Skupina sa pritom vyberie
   * zo svojho delenia.
   */
  public void setParentSkupina(Skupina p) {
    // Returns before the null check, so passing the current parent, even null, does nothing.
    if (p == parentSkupina) return;
    if (p == null) throw new NullPointerException();
    if (p.trieda != trieda) throw new IllegalArgumentException();
    // Moving a group takes it out of its delenie.
    if (parentDelenie != null) {
      setParentDelenie(null);
    }
    parentSkupina.podskupiny.remove(this);
    parentSkupina.markChanged();
    parentSkupina = p;
    parentSkupina.podskupiny.add(this);
    parentSkupina.markChanged();
    markChanged();
  }
  
  public void decodeXML(XMLNode x) {
    // The whole-class group ignores name and division; its name is the class name.
    if (parentSkupina != null) {
      XMLNode y = x.get("name");
      if (y != null) setNazov(y.getString());
      y = x.get("division");
      if (y != null) {
        // Example: form saveid "7" with division "2" gives the key "delenie:7:2". Groups of one
        // class with the same division share one Delenie, created on first use under the
        // whole-class group. trieda.saveid is already set here, because all forms are decoded
        // before any group.
        String id = trieda.saveid + ":" + y.getString();
        Delenie d = (Delenie) rok.saveIds.get("delenie:" + id);
        if (d == null) {
          d = new Delenie(trieda.skupinaCelaTrieda);
          rok.saveIds.put("delenie:" + id,d);
        }
        setParentDelenie(d);
      }
    }
  }
  
  String nazov = "";
  public String getNazov() {
    // The whole-class group reads and writes its name through the class.
    if (parentSkupina == null) return trieda.getNazov();
    return nazov;
  }
  
  public void setNazov(String nazov) {
    if (nazov == null) 
      throw new NullPointerException();
    if (parentSkupina == null) {
      trieda.setNazov(nazov);
      return;
    }
    this.nazov = nazov;
    markChanged();
  }
  
  public String toString() {
    if (parentSkupina != null) 
      return trieda.getNazov() + " " + getNazov();
    return getNazov();
  }
  
  public Trieda getTrieda() { return trieda; }
  
  public boolean isCelaTrieda() { return (trieda.skupinaCelaTrieda == this); }
  
  public Skupina[] getPodskupiny() { return (Skupina[]) podskupiny.toArray(new Skupina[podskupiny.size()]); }
  public Delenie[] getDelenia() { return (Delenie[]) delenia.toArray(new Delenie[delenia.size()]); }
  
  public int getPodskupinaIndex(Skupina s) { return podskupiny.indexOf(s); }
  public int getDelenieIndex(Delenie d) { return delenia.indexOf(d); }
  
  /**
   * Zmaze skupinu aj s jej podskupinami. Skupinu celej triedy zmazat nemozno.
   */
  public void delete() {
    // Lessons are detached first, then subgroups are deleted, and only then this group's own
    // links.
    if (parentSkupina == null) 
      throw new IllegalStateException();
    for (int i = 0; i < hodiny.size(); i++) {
      Hodina h = (Hodina) hodiny.elementAt(i);
      h.removeSkupina(this);
    }
    //podskupina sa pri mazani sama vyberie z podskupiny, preto odzadu
    for (int i = podskupiny.size() - 1; i >= 0; i--) {
      Skupina podskupina = (Skupina) podskupiny.elementAt(i);
      podskupina.delete();
    }
    setParentDelenie(null);
    parentSkupina.podskupiny.remove(this);
    parentSkupina.markChanged();
    trieda.skupiny.remove(this);
    trieda.markChanged();
    // These fields are cleared last because the steps above still use them; super.delete() then
    // sets rok to null.
    parentSkupina = null;
    trieda = null;
    super.delete();
  }
  
  /**
   * Zaradi ziaka do skupiny aj do vsetkych nadradenych skupin.
   * Ziak musi byt z tej istej triedy.
   * @param z novy ziak do skupiny
   */
  public void addZiak(Ziak z) {
    if (z == null) throw new NullPointerException();
    // If the student is already here, the parents are assumed to have the student too, so the
    // climb stops.
    if (ziaci.contains(z)) return;
    if (z.trieda != trieda) throw new IllegalArgumentException();
    if (parentSkupina == null) {
      ziaci.add(z);
      markChanged();
      return;
    }
    // Parents are filled first, so every ancestor up to the whole-class group contains the
    // student.
    parentSkupina.addZiak(z);
    ziaci.add(z);
    markChanged();
  }
  
  public Ziak[] getZiaci() { return (Ziak[]) ziaci.toArray(new Ziak[ziaci.size()]); }
  public int getPocetZiakov() { return ziaci.size(); }
  
  /**
   * Vrati true ak trieda ma ziakov a skupina ma ziakov alebo bola
   * nacitana zo seminara.
   */
  public boolean integrationViemeZiakov() {
    // A class without students makes this false even for a group loaded from a seminar.
    if (trieda.getPocetZiakov() == 0) return false;
    if (getPocetZiakov() > 0) return true;
    return loadnutaZoSeminaru;
  }
}
