/*
 * Represents a teacher of the year with names, a database id and an optional colour. It is added
 * to the year's list on creation and recorded under "ucitel:" plus its save id while loading. It
 * accepts a lesson that lists it among its teachers and a card that holds it in its teacher array.
 */
package sk.sollaza.tt.skola.data;

import sk.sollaza.xml.XMLNode;

public class Ucitel extends RokObjekt implements HodinaFilter,KartaFilter {
  public Ucitel(Rok rok) {
    super(rok);
    rok.ucitelia.add(this);
    markChanged();
  }

  String nazov = "";
  String skratka = "";
  /**
   * -1 means no colour; any other value is a 24-bit RGB value from 0 to 0xFFFFFF.
   */
  int farba = -1;
  public String getNazov() { return nazov; }
  public String getSkratka() { return skratka; }

  public void decodeXML(XMLNode x) {
    XMLNode y = x.get("name");
    if (y != null) setNazov(y.getString());
    y = x.get("short");
    if (y != null) setSkratka(y.getString());
    y = x.get("id");
    if (y != null) setDBId(y.getString());
    y = x.get("color");
    if (y != null) {
       // The mask drops the top byte, so 0xFF336699 becomes 0x336699 and always passes setFarba's
       // range check.
       setFarba(y.getColor().getRGB() & 0x00FFFFFF);
    }
    
    y = x.get("saveid");
    if (y != null) rok.saveIds.put("ucitel:" + y.getString(),this);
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
  
  public int getFarba() { return farba; }
  public void setFarba(int f) { 
    if ((f != -1) && (f < 0 || f > 0x00FFFFFF)) throw new IllegalArgumentException();
    farba = f; 
    markChanged(); 
  }

  public boolean akceptuje(Hodina h) {
    return h.ucitelia.contains(this);
  }
  
  public boolean akceptuje(Karta k) {
    for (int i = 0; i < k.ucitelia.length; i++) {
      if (k.ucitelia[i] == this) return true;
    }
    return false;
  }
}
