package sk.sollaza.tt.skola.data;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Vector;

import sk.sollaza.xml.XMLNode;

/**
 * Rok je zakladna trieda v ktorej sa uchovavaju vsetky
 * data programu.
 * @see sk.sollaza.tt.skola.data.KartaFilter
 * @see sk.sollaza.tt.skola.data.HodinaFilter
 */
public class Rok implements KartaFilter,HodinaFilter {
  
  /**
   * Zoznam Den-ov dni ktore v roku su.
   */
  final Vector dni = new Vector();
  
  /**
   * Vsetky predmety v roku.
   */
  final Vector predmety = new Vector();
  
  /**
   * Vsetky triedy v roku.
   */
  final Vector triedy = new Vector();
  
  /**
   * Vsetci ucitelia v roku.
   */
  final Vector ucitelia = new Vector();

  /**
   * Vsetky ucebne v roku.
   */
  final Vector ucebne = new Vector();
  
  /**
   * Vsetky hodiny v roku.
   * @see sk.sollaza.tt.skola.data.Hodina
   */
  final Vector hodiny = new Vector();
  
  /**
   * Zoznam vsetkych Pohlad-ov.
   * @see Pohlad
   * @see Mriezka
   */
  final Vector pohlady = new Vector();
  
  /**
   * Prednastavena mriezka.
   * @see sk.sollaza.tt.skola.data.Mriezka
   */
  final Mriezka defaultMriezka = new Mriezka(this);
  
  /**
   * Pohlad triedy. Zakladny pohlad vzdy existuje.
   * @see Pohlad
   */
  final Pohlad pohladTriedy = new Pohlad(this,Pohlad.TRIEDY);

  /**
   * Pohlad ucitelia. Zakladny pohlad vzdy existuje.
   * @see Pohlad
   */
  final Pohlad pohladUcitelia = new Pohlad(this,Pohlad.UCITELIA);

  /**
   * Pohlad ucebne. Zakladny pohlad vzdy existuje.
   * @see Pohlad
   */
  final Pohlad pohladUcebne = new Pohlad(this,Pohlad.UCEBNE);

  /**
   * Pohlad pedmety. Zakladny pohlad vzdy existuje.
   * @see Pohlad
   */
  final Pohlad pohladPredmety = new Pohlad(this,Pohlad.PREDMETY);
  
  public Rok() {
  }
  
  /**
   * Volana pri kazdej zmene objektu roka; zatial nerobi nic.
   * @param what zmeneny objekt
   */
  void changed(Object what) {
    
  }
  
  /* ************************************************************************
   *                      FILE IMPORT                                       *
   **************************************************************************/
  
  /**
   * Docasna tabulka "typ:saveid" -> objekt, pouzivana pri nacitavani.
   */
  final Hashtable saveIds = new Hashtable();
  /**
   * Cleared together with saveIds at the end of decodeXML.
   */
  final Hashtable triedaPredmetSeminarovaSkupina = new Hashtable();

  /**
   * Prevedie XML strom ulozeneho suboru na novy Rok. Nakoniec vytvori dni
   * a vyucovacie hodiny defaultnej mriezky podla prveho pohladu v subore.
   * @param xml stromcek kompletneho ulozeneho suboru
   * @return novy Rok
   */
  public static Rok decodeXML(XMLNode xml) {
    // Sections are read in dependency order: forms register their groups under "skupina:" and
    // themselves under "trieda:" before groups and students look them up, and lessons register
    // under "hodina:" before cards look them up.
    Rok r = new Rok();
    XMLNode x = xml.get("subjects");
    if (x != null) {
      for (x = x.getFirst();x != null; x = x.getNext()) {
        if (x.getName().equals("subject")) {
          Predmet p = new Predmet(r);
          p.decodeXML(x);
        }
      }
    }

    XMLNode teachersNode = xml.get("teachers");
    if (teachersNode != null) {
      for (XMLNode teacherNode = teachersNode.getFirst(); teacherNode != null; teacherNode = teacherNode.getNext()) {
        if (teacherNode.getName().equals("teacher")) {
          Ucitel u = new Ucitel(r);
          u.decodeXML(teacherNode);
        }
      }
    }

    XMLNode formsNode = xml.get("forms");
    if (formsNode != null) {
      for (XMLNode formNode = formsNode.getFirst(); formNode != null; formNode = formNode.getNext()) {
        if (formNode.getName().equals("form")) {
          Trieda t = new Trieda(r);
          //po vytvoreni sa uz da pouzit r.triedy
          t.decodeXML(formNode);
        }
      }
    }

    XMLNode groupsNode = xml.get("groups");
    if (groupsNode != null) {
      for (groupsNode = groupsNode.getFirst(); groupsNode != null; groupsNode = groupsNode.getNext()) {
        if (groupsNode.getName().equals("group")) {
          // The group object was already created by Trieda.decodeXML from its form's groups list;
          // here it is only found by its saveid.
          String saveId = "skupina:" + groupsNode.getSubNode("saveid").getString();
          Skupina s = (Skupina) r.saveIds.get(saveId);
          //kurzove skupiny sa zmazu
          x = groupsNode.get("kurz");
          // After delete() parentSkupina is null, so the decodeXML call below does nothing for a
          // removed group.
          if (x != null && x.getString().equals("1")) {
            s.delete();
            r.saveIds.remove(saveId);
          }
          s.decodeXML(groupsNode);
        }
      }
    }
    
    XMLNode classroomsNode = xml.get("classrooms");
    if (classroomsNode != null) {
      for (classroomsNode = classroomsNode.getFirst(); classroomsNode != null; classroomsNode = classroomsNode.getNext()) {
        if (classroomsNode.getName().equals("classroom")) {
          Ucebna u = new Ucebna(r);
          u.decodeXML(classroomsNode);
        }
      }
    }

    XMLNode lessonsNode = xml.get("lessons");
    if (lessonsNode != null) {
      for (lessonsNode = lessonsNode.getFirst(); lessonsNode != null; lessonsNode = lessonsNode.getNext()) {
        if (lessonsNode.getName().equals("lesson")) {
          Hodina h = new Hodina(r);
          h.decodeXML(lessonsNode);
        }
      }
    }

    XMLNode studentsNode = xml.get("students");
    if (studentsNode != null) {
      for (studentsNode = studentsNode.getFirst(); studentsNode != null; studentsNode = studentsNode.getNext()) {
        if (studentsNode.getName().equals("student")) {
          //ziak sa vytvara len ak ma zadanu triedu
          x = studentsNode.get("form");
          if (x != null) {
            // The form is found by the "trieda:" key that Trieda.decodeXML registered from its
            // saveid.
            Ziak s = new Ziak((Trieda) r.saveIds.get("trieda:" + x.getString()));
            s.decodeXML(studentsNode);
          }
        }
      }
    }
    
    XMLNode cardsNode = xml.get("cards");
    if (cardsNode != null) {
      for (cardsNode = cardsNode.getFirst(); cardsNode != null; cardsNode = cardsNode.getNext()) {
        if (cardsNode.getName().equals("card")) {
          //nacitaju sa len zaradene karty, ktorych hodina existuje
          x = cardsNode.get("placed");
          if (x != null && x.getString().equals("1")) {
            x = cardsNode.get("lesson");
            if (x != null) {
              // A card whose lesson saveid is not in the table is skipped without error.
              Hodina h = (Hodina) r.saveIds.get("hodina:" + x.getString());
              if (h != null) {
                Karta k = new Karta(h);
                k.decodeXML(cardsNode);
              }
            }
          }
        }
      }
    }

    //rozmery hracieho pola podla hodnot ulozenych v subore
    int nDni = 10;
    // These defaults stay when there is no first view, or when it has no days or no lessons "to"
    // value.
    int nHodin = 19;
    XMLNode views = xml.get("views");
    if (views != null) {
      XMLNode view = views.get("view");
      //rozmery sa beru len z prveho pohladu
      if (view != null) {
        x = view.get("days");
        if (x != null) {
          // Example: "1,1,1,1,1,0,0" has 7 entries and trims to nDni 5; "0,0,0" trims to 1.
          String[] dl = x.getString().split(",");
          //koncove dni oznacene "0" sa vynechaju, aspon jeden den ostane
          for (nDni = dl.length; nDni > 1 && dl[nDni - 1].equals("0"); nDni--) {
          }
        }
        x = view.get("lessons");
        if (x != null) {
          x = x.get("to");
          if (x != null) {
            // The "to" value is used directly as the count, so to=8 gives lessons labelled "0" to
            // "7".
            nHodin = x.getInt();
          }
        }
      }
      // Starts at the first view, so it is decoded too; siblings not named "view" are skipped.
      for (;view != null; view = view.getNext()) {
        if (view.getName().equals("view")) {
          Pohlad.decodeXML(r,view);
        }
      }
    }

    SimpleDateFormat df = new SimpleDateFormat();
    DateFormatSymbols dfs = df.getDateFormatSymbols();
    for (int i = 0; i < nDni; i++) {
      Den d = new Den(r);
      // The weekday arrays are indexed from 1 (Sunday) to 7 (Saturday), with index 0 empty. i=0
      // gives 2 (Monday), i=5 gives 7 (Saturday), i=6 gives 1 (Sunday), and i=7 starts again at
      // Monday.
      int dfi = (i + 1) % 7 + 1;
      d.setNazov(dfs.getWeekdays()[dfi]);
      d.setSkratka(dfs.getShortWeekdays()[dfi]);
    }
    //vsetky dni defaultnej mriezky zdielaju mriezku prveho dna
    Den d = (Den) r.dni.elementAt(0);
    // Lessons are created only in the first day's MriezkaDen, and every day points to it, so all
    // days share one lesson list.
    MriezkaDen md = r.defaultMriezka.getDen(d);
    for (int i = 0; i < r.dni.size(); i++) {
      r.defaultMriezka.setDen((Den) r.dni.elementAt(i),md);
    }
    for (int i = 0; i < nHodin ; i++) {
      VyucovaciaHodina vd = new VyucovaciaHodina(md);
      // Each lesson gets its zero-based number as its abbreviation and lasts 60 minutes.
      vd.setSkratka("" + i);
      vd.setMinut(60);
    }
    
    //docasne tabulky uz netreba
    r.saveIds.clear();
    r.triedaPredmetSeminarovaSkupina.clear();
    return r;
  }
  
  /**
   * Vseobecne gettery
   */
  public Hodina[] getHodiny() { return (Hodina[]) hodiny.toArray(new Hodina[hodiny.size()]); }
  public Predmet[] getPredmety() { return (Predmet[]) predmety.toArray(new Predmet[predmety.size()]); }
  public Trieda[] getTriedy() { return (Trieda[]) triedy.toArray(new Trieda[triedy.size()]); }
  public Ucebna[] getUcebne() { return (Ucebna[]) ucebne.toArray(new Ucebna[ucebne.size()]); }
  public Ucitel[] getUcitelia() { return (Ucitel[]) ucitelia.toArray(new Ucitel[ucitelia.size()]); }
  public Den[] getDni() { return (Den[]) dni.toArray(new Den[dni.size()]); }
  public Mriezka getDefaultMriezka() { return defaultMriezka; }
  
  /**
   * Accepts only objects whose rok is this year.
   */
  public boolean akceptuje(Karta k) {
    if (k.rok == this) return true;
    return false;
  }
  public boolean akceptuje(Hodina h) {
    if (h.rok == this) return true;
    return false;
  }
  
  public Pohlad[] getPohlady() { return (Pohlad[]) pohlady.toArray(new Pohlad[pohlady.size()]); }
  public Pohlad getPohladPredmety() { return pohladPredmety; }
  public Pohlad getPohladTriedy() { return pohladTriedy; }
  public Pohlad getPohladUcebne() { return pohladUcebne; }
  public Pohlad getPohladUcitelia() { return pohladUcitelia; }
  
  /**
   * The order of the result follows getDni().
   */
  public String[] getDniSkratky() { 
    Den[] dni = getDni();
    String[] l = new String[dni.length];
    for (int i = 0; i < l.length; i++) l[i] = dni[i].getSkratka();
    return l;
  }
  public String[] getDniNazvy() { 
    Den[] dni = getDni();
    String[] l = new String[dni.length];
    for (int i = 0; i < l.length; i++) l[i] = dni[i].getNazov();
    return l;
  }
}
