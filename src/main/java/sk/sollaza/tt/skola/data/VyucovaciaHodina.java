/*
 * One period of a MriezkaDen, either teaching or a break, with a length in minutes and a label;
 * creating it appends it to its day, so periods keep their creation order.
 */
package sk.sollaza.tt.skola.data;

public class VyucovaciaHodina extends RokObjekt {
  public static final int VYUCOVANIE = 0;
  public static final int PRESTAVKA = 1;
  
  final MriezkaDen den;
  int typ = VYUCOVANIE;
  int minut = 60;
  String skratka = "?"; //nikdy nie null
  
  public VyucovaciaHodina(MriezkaDen d) {
    super(d.getRok());
    den = d;
    den.hodiny.add(this);
    den.markChanged();
    markChanged();
  }
  
  public int getMinut() { return minut; }
  public void setMinut(int m) {
    // Allows 1 to 1440 minutes, the length of one day.
    if (m < 1 || m > 1440) throw new IllegalArgumentException();
    minut = m;
    markChanged();
  }
  
  public int getTyp() { return typ; }
  public void setTyp(int t) {
    if (t != VYUCOVANIE && t != PRESTAVKA) throw new IllegalArgumentException();
    typ = t; 
    markChanged();
  }
  
  public String getSkratka() { return skratka; }
  public void setSkratka(String skratka) {
    if (skratka == null) throw new NullPointerException();
    this.skratka = skratka;
    markChanged();
  }

}
