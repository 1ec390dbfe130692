package sk.sollaza.tt.skola.data;

/**
 * Trida pre vsetky objekty ktore su vzdy sucastou roka - ich
 * platnost konci so stratou referencie na rok.
 */
public abstract class RokObjekt {
  
  /**
   * Rok ktoremu objekt patri; po zmazani null.
   */
  Rok rok;
  /**
   * Never null, because setDBId rejects null.
   */
  String DBId = "";
  
  public RokObjekt(Rok r) {
    if (r == null) throw new NullPointerException();
    rok = r;
  }
  /**
   * Must not be called after delete(), because rok is then null.
   */
  protected void markChanged() {
    rok.changed(this);
  }
  
  public Rok getRok() { return rok; }

  public String getDBId() { return DBId; }
  public void setDBId(String id) {
    if (id == null) throw new NullPointerException();
    DBId = id;
    markChanged();
  }
  
  /**
   * @see #isDeleted()
   */
  protected void delete() { rok = null; }

  /**
   * Po volani delete() vracia isDeleted() true.
   */
  public boolean isDeleted() {
    if (rok == null) return true;
    return false;
  }

}
