/*
 * Represents a classroom of the year: the constructor adds it to the year's list, and decodeXML
 * sets its names and database id and records it under "ucebna:" plus its save id. akceptuje
 * accepts a card only when this same object appears among the card's classrooms.
 */
package sk.sollaza.tt.skola.data;

import sk.sollaza.xml.XMLNode;

public class Ucebna extends RokObjekt implements KartaFilter {
  public Ucebna(Rok rok) {
    super(rok);
    rok.ucebne.add(this);
    markChanged();
  }
  
  String nazov = "";
  String skratka = "";

  public String getNazov() { return nazov; }
  public String getSkratka() { return skratka; }
  
  public void decodeXML(XMLNode x) {
    XMLNode y = x.get("name");
    if (y != null) setNazov(y.getString());
    y = x.get("short");
    if (y != null) setSkratka(y.getString());
    y = x.get("id");
    if (y != null) setDBId(y.getString());
    
    y = x.get("saveid");
    if (y != null) rok.saveIds.put("ucebna:" + y.getString(),this);
  }
  
  public String toString() {
    return "(" + skratka + ") " + nazov;
  }
  
  public void setNazov(String nazov) {
    if (nazov == null) throw new NullPointerException();
    this.nazov = nazov;
    markChanged();
  }
  
  public void setSkratka(String skratka) {
    if (skratka == null) throw new NullPointerException();
    this.skratka = skratka;
    markChanged();
  }
  
  public boolean akceptuje(Karta k) {
    for (int i = 0; i < k.ucebne.length; i++) {
      // Matches by object identity, not by name.
      if (k.ucebne[i] == this) return true;
    }
    return false;
  }
}
