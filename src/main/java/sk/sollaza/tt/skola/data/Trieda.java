/*
 * Holds one class of pupils with its groups, pupils and names, and decides whether a lesson or a
 * card concerns it. The constructor always creates the whole-class group first and registers the
 * class in its year. While loading, decodeXML maps the saved group ids and the saved class id to
 * live objects in the year's saveIds table. Rok.decodeXML then uses that table to find groups and
 * the class of each pupil.
 */
package sk.sollaza.tt.skola.data;

import java.util.Vector;

import sk.sollaza.xml.XMLNode;

/**
 * Trieda ziakov v roku; ma svoje skupiny a ziakov.
 * @see Skupina
 */
public class Trieda extends RokObjekt implements HodinaFilter,KartaFilter {
  
  /**
   * Zoznam skupin (vratane celej triedy)
   */
  final Vector skupiny = new Vector();
  
  /**
   * Skupina celej triedy, ktora existuje s kazdou triedou.
   * Tato je pouzita pri decodeXML(XMLNode).
   */
  final Skupina skupinaCelaTrieda;
  
  /**
   * Vytvori novu triedu v roku rok.
   */
  public Trieda(Rok rok) {
    super(rok);
    // This runs while skupinaCelaTrieda is still null, the only case in which the Skupina
    // constructor accepts a null parent; the group adds itself to skupiny, which is already
    // initialized here.
    skupinaCelaTrieda = new Skupina(this,null);
    rok.triedy.add(this);
    markChanged();
  }
  
  String nazov = "";
  String skratka = "";
  /**
   * Also prefixes the division keys built by Skupina.decodeXML.
   */
  String saveid = "";

  final Vector ziaci = new Vector();
  
  public String getNazov() { return nazov; }
  public String getSkratka() { return skratka; }

  public void decodeXML(XMLNode x) {
    XMLNode y = x.get("name");
    if (y != null) setNazov(y.getString());
    y = x.get("short");
    if (y != null) setSkratka(y.getString());
    y = x.get("id");
    if (y != null) setDBId(y.getString());
    y = x.get("groups");
    if (y != null) {
      // Example: "7,8,9" maps skupina:7 to the whole-class group and creates two new subgroups for
      // 8 and 9.
      String[] gs = y.getString().split(",");
      rok.saveIds.put("skupina:" + gs[0],skupinaCelaTrieda);
      //ostatne
      for (int i = 1; i < gs.length; i++) {
        Skupina s = new Skupina(this,skupinaCelaTrieda);
        rok.saveIds.put("skupina:" + gs[i],s);
      }
    }
    y = x.get("saveid");
    if (y != null) {
      saveid = y.getString();
      rok.saveIds.put("trieda:" + saveid,this);
    }
  }
  
  public String toString() {
    return "(" + skratka + ") " + nazov;
  }
  
  public void setNazov(String nazov) {
    if(nazov == null) 
      throw new NullPointerException();
    this.nazov = nazov;
    markChanged();
  }
  
  public void setSkratka(String skratka) {
    if(skratka == null) 
      throw new NullPointerException();
    this.skratka = skratka;
    markChanged();
  }
  
  public boolean akceptuje(Hodina h) {
    Vector v = h.skupiny;
    for (int i = 0; i < v.size(); i++) {
      Skupina s = (Skupina) v.elementAt(i);
      if (s.trieda == this) return true;
    }
    return false;
  }
  
  public boolean akceptuje(Karta k) {
    for (int i = 0; i < k.skupiny.length; i++) {
      Skupina s = k.skupiny[i];
      if ((s != null) && (s.trieda == this)) return true;
    }
    return false;
  }
  
  public Skupina getSkupinaCelaTrieda() { return skupinaCelaTrieda; }
  
  public Skupina[] getSkupiny() { return (Skupina[]) skupiny.toArray(new Skupina[skupiny.size()]); }
  
  public Ziak[] getZiaci() { return (Ziak[]) ziaci.toArray(new Ziak[ziaci.size()]); }
  public int getPocetZiakov() { return ziaci.size(); }
}
