/*
 * Presents one type of period from a Mriezka as a table of days by periods, and skips periods of
 * the other type. The number of columns is the largest count of that type on any day. Each day's
 * matching periods fill its row from the left in their stored order, so a day with fewer of them
 * ends in nulls. The label methods build on that table and show "?" for those empty cells.
 */
package sk.sollaza.tt.skola.data;

/**
 * Rozhadzovacia mriezka je zalozena na Mriezke a ziskava hodiny podla
 * toho o aky typ ide, teda ignoruje hodiny ostatnych typov.
 */
public class RozhadzovaciaMriezka extends RokObjekt {
  final Mriezka mriezka;
  final int typ;
  /**
   * If mriezka.rok is null, the RokObjekt constructor throws NullPointerException.
   */
  RozhadzovaciaMriezka(Mriezka mriezka, int typ) {
    super(mriezka.rok);
    this.mriezka = mriezka;
    this.typ = typ;
    markChanged();
  }
  private int countTyp(VyucovaciaHodina[] hodiny, int typ) {
    int c = 0;
    for (int i = 0; i < hodiny.length; i++) if (hodiny[i].typ == typ) c++;
    return c;
  }
  public int getNDni() {
    return rok.getDni().length;
  }
  public int getNHodin() {
    int n = 0;
    Den[] dni = rok.getDni();
    for (int i = 0; i < dni.length; i++) {
      n = Math.max(n,countTyp(mriezka.getDen(dni[i]).getHodiny(),typ));
    }
    return n;
  }
  public VyucovaciaHodina[][] getHodiny() {
    Den[] dni = rok.getDni();
    // Example: days holding 3 and 5 periods of this type give rows of length 5, and the first row
    // ends in two nulls.
    VyucovaciaHodina[][] r = new VyucovaciaHodina[dni.length][getNHodin()];
    for (int i = 0; i < dni.length; i++) {
      VyucovaciaHodina[] hodiny = mriezka.getDen(dni[i]).getHodiny();
      int ri = 0;
      for (int j = 0; j < hodiny.length; j++) {
        VyucovaciaHodina h = hodiny[j];
        if (h.typ == typ) r[i][ri++] = h;
      }
    }
    return r;
  }
  /**
   * Labels are taken from the first day; hours it does not have keep "?".
   */
  public String[] getHodinySkratky() {
    String[] l = new String[getNHodin()];
    for (int i = 0; i < l.length; i++) l[i] = "?";
    VyucovaciaHodina[][] hs = getHodiny();
    if (hs.length > 0) {
      for (int i = 0; i < l.length && i < hs[0].length; i++) {
        if (hs[0][i] != null) l[i] = hs[0][i].getSkratka();
      }
    }
    return l;
  }
  public String[] getHodinySkratky(Den d) {
    String[] l = new String[getNHodin()];
    for (int i = 0; i < l.length; i++) l[i] = "?";
    VyucovaciaHodina[][] hs = getHodiny();
    int di = d.getIndex();
    for (int i = 0; i < l.length && i < hs[0].length; i++) {
      if (hs[di][i] != null) l[i] = hs[di][i].getSkratka();
    }
    return l;
  }
}
