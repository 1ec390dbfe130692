package sk.sollaza.tt.skola.data;

import java.util.Vector;

import sk.sollaza.misc.Pair;
import sk.sollaza.xml.XMLNode;

/**
 * Specifikuje hodinu, tj. kombinaciu predmetu, skupin a ucitelov.
 * Karty vytvorene z hodiny preberaju jej skupiny, ucitelov a dlzku.
 */
public class Hodina extends RokObjekt implements HodinaFilter,KartaFilter {
    /**
     * Konstruktor.
     */
    public Hodina(Rok rok) {
        // The lesson registers itself in the year's list of lessons as soon as it is created.
        super(rok);
        rok.hodiny.add(this);
        markChanged();
    }

    /**
     * Predmet na tejto hodine.
     */
    Predmet predmet;

    /**
     * Vrati predmet tejto hodiny.
     */
    public Predmet getPredmet() { return predmet; }

    /**
     * Nastavi predmet tejto hodiny.
     */
    public void setPredmet(Predmet predmet) {
        // Null is allowed here. The text form then shows "?" in place of the subject.
        this.predmet = predmet;
        markChanged();
    }

    /**
     * Zoznam ucitelov ktori vyucuju tuto hodinu.
     */
    final Vector ucitelia = new Vector();

    /**
     * Vrati pocet ucitelov ktori vyucuju tuto hodinu.
     */
    public int getNUcitelov() { return ucitelia.size(); }

    /**
     * Zoznam skupin ktore sa ucia na tejto hodine.
     */
    final Vector skupiny = new Vector();

    /**
     * Vrati zoznam skupin ktore sa maju spojit na tejto hodine.
     */
    public Skupina[] getSkupiny()
    {
        return (Skupina[])skupiny.toArray(new Skupina[skupiny.size()]);
    }

    /**
     * Prida skupinu do tejto hodiny. Ak v nej uz je, ignoruje sa.
     */
    public void addSkupina(Skupina skupina)
    {
        if(skupina == null) throw new NullPointerException();
        // The group must belong to the same year as this lesson.
        if(skupina.rok != rok) throw new IllegalArgumentException();
        // A group that is already added is ignored, so it never appears twice in either list.
        if(skupiny.contains(skupina)) return;

        // The two lists mirror each other. The group's lessons are updated together with this
        // lesson's groups.
        skupiny.add(skupina);
        skupina.hodiny.add(this);

        // Both sides are marked changed, because both lists were modified.
        markChanged();
        skupina.markChanged();
    }

    /**
     * Odstranuje skupinu z hodiny. Ak v nej nie je, ignoruje sa.
     */
    public void removeSkupina(Skupina skupina)
    {
        // Null is ignored here, while addSkupina throws on null.
        if(skupina == null) return;
        if(!skupiny.contains(skupina)) return;
        // The group is removed from both sides, which keeps the two lists mirrored.
        skupiny.remove(skupina);
        skupina.hodiny.remove(this);
        markChanged();
        skupina.markChanged();
    }

    /**
     * Vrati textovy popis hodiny.
     */
    public String toString() {
        // Gives the subject short name, then the groups, then the teacher short names, separated
        // by " - ". With no subject and no groups or teachers the result is "? -  - ".
        StringBuffer sb = new StringBuffer();
        if(predmet != null)
            sb.append(predmet.skratka);
        else
            sb.append("?");
        sb.append(" - ");
        for(int i=0;i<skupiny.size();++i) {
            Skupina skupina = (Skupina)skupiny.elementAt(i);
            if(i > 0) sb.append(", ");
            sb.append(skupina.toString());
        }
        sb.append(" - ");
        for(int i=0;i<ucitelia.size();++i) {
            Ucitel ucitel = (Ucitel)ucitelia.elementAt(i);
            if(i > 0) sb.append(", ");
            sb.append(ucitel.skratka);
        }
        return sb.toString();
    }

    /**
     * Vrati zoznam kariet vytvorenych pre tuto hodinu.
     */
    public Karta[] getKarty() {
        // Returns a copy. The cards are added by the Karta constructor.
        return (Karta[])karty.toArray(new Karta[karty.size()]);
    }
    /**
     * Filled only by the Karta constructor, which appends each new card.
     */
    final Vector karty = new Vector();

    /**
     * Dlzka hodiny vo vyucovacich hodinach.
     */
    int dlzka = 1;

    /**
     * Vrati dlzku hodiny.
     */
    public int getDlzka() { return dlzka; }

    /**
     * Nastavi dlzku hodiny.
     * @throws IllegalArgumentException ak dlzka je mensia ako 1.
     */
    public void setDlzka(int dlzka) {
        // Zero and negative lengths are rejected. Cards that already exist keep their own length
        // until they copy it from the lesson again.
        if(dlzka <= 0) throw new IllegalArgumentException();
        this.dlzka = dlzka;
        markChanged();
    }

    /**
     * Zoznam moznych ucebni pre tuto hodinu.
     */
    final Vector mozneUcebne = new Vector();

    /**
     * Reprezentuje mozne ucebne pre danu hodinu.
     */
    class MozneUcebne {
        private final Vector moznosti = new Vector();
        public void decodeXML(XMLNode x) {

        }
    }

    /**
     * Vrati pocet zadanych moznych ucebni pre tuto hodinu.
     */
    public int getNUcebni() { return mozneUcebne.size(); }

    /**
     * Dekoduje DB specifikaciu hodiny z XMLNode a zapise udaje do tejto hodiny.
     */
    public void decodeXML(XMLNode x) {
        XMLNode y;
        y = x.get("subject");
        // Lookups use keys of the form "predmet:" plus the save id, put there by
        // Predmet.decodeXML. Subjects must be decoded before lessons. An unknown id sets the
        // subject to null.
        if(y != null) setPredmet((Predmet)rok.saveIds.get("predmet:" + y.getString()));
        y = x.get("teachers");
        if(y != null) {
            // Teachers are appended straight to the vector, and the teacher side keeps no
            // back-link. Teacher ids must already be registered under "ucitel:" keys; unknown
            // ids are skipped.
            String[] ucitelIds = y.getString().split(",");
            for(int i=0;i<ucitelIds.length;++i) {
                Ucitel ucitel = (Ucitel)rok.saveIds.get("ucitel:" + ucitelIds[i]);
                if(ucitel != null)
                    ucitelia.add(ucitel);
            }
        }
        y = x.get("groups");
        if(y != null) {
            String[] skupinaIds = y.getString().split(",");
            for(int i=0;i<skupinaIds.length;++i) {
                // Unknown group ids are skipped. addSkupina also drops any duplicate groups.
                Skupina skupina = (Skupina)rok.saveIds.get("skupina:" + skupinaIds[i]);
                if(skupina != null)
                    addSkupina(skupina);
            }
        }
        // For every class listed, a new seminar group is created under that class's whole-class
        // group and named after the subject short name. The "subject" element must therefore be
        // present and already resolved.
        y = x.get("seminar_for_forms");
        if(y != null) {
            String[] formIds = y.getString().split(",");
            for(int i=0;i<formIds.length;++i) {
                // Empty entries, such as the first one produced by ",5", are skipped.
                if(formIds[i].length() == 0) continue;
                Trieda trieda = (Trieda)rok.saveIds.get("trieda:" + formIds[i]);
                Skupina skupina = new Skupina(trieda, trieda.getSkupinaCelaTrieda());
                skupina.setNazov(getPredmet().getSkratka());
                skupina.loadnutaZoSeminaru = true;
                addSkupina(skupina);
                // The last seminar group is kept for each pair of class and subject. A later group
                // for the same pair joins the same division. If the earlier group has no division
                // yet, one is created under the whole-class group. All seminar groups of one
                // subject in a class thus end up in one division.
                Pair pair = new Pair(trieda,getPredmet());
                Skupina oldSk = (Skupina)rok.triedaPredmetSeminarovaSkupina.get(pair);
                if (oldSk != null) {
                    Delenie delenie = oldSk.getParentDelenie();
                    if (delenie == null) {
                        delenie = new Delenie(trieda.getSkupinaCelaTrieda());
                        oldSk.setParentDelenie(delenie);
                    }
                    skupina.setParentDelenie(delenie);
                }
                // Overwriting with the newest group is enough, because all groups of the pair
                // share one division.
                rok.triedaPredmetSeminarovaSkupina.put(pair,skupina);
            }
        }
        // Only "room" children count. Each one adds a room option, and the number of options sets
        // how many room slots every card of this lesson has.
        y = x.get("rooms");
        if(y != null) {
            XMLNode room = y.getFirst();
            while(room != null) {
                if(room.getName().equals("room")) {
                    MozneUcebne mu = new MozneUcebne();
                    mu.decodeXML(room);
                    mozneUcebne.add(mu);
                }
                room = room.getNext();
            }
        }
        y = x.get("duration");
        // The stored duration counts from zero. A value of 0 gives a length of 1, and 2 gives a
        // length of 3.
        if(y != null) dlzka = y.getInt()+1;
        y = x.get("saveid");
        if(y != null) {
            // Registered under "hodina:" plus the save id so that later lookups can find this
            // lesson.
            rok.saveIds.put("hodina:" + y.getString(),this);
        }
        markChanged();
    }

    /**
     * As a filter, the lesson accepts only this exact instance.
     */
    public boolean akceptuje(Hodina hodina) {
        if(hodina == this) return true;
        return false;
    }

    /**
     * Accepts the cards made from this lesson.
     */
    public boolean akceptuje(Karta karta) {
        if(karta.hodina == this) return true;
        return false;
    }
}
