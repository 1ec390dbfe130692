package sk.sollaza.timetables.integration;

/**
 * Karta rozvrhu. Obsahuje informaciu o predmete, triedach, viacerych triedach,
 * viacerych ucebniach.
 */

public class aScCard extends aScNamedObject {

    aScCard(aScTimetableData data, aScDatabase.aScTable.aScRow r) {
        super(data, r);
    }

    /**
     * Vracia poradie dna suvisiaceho s touto kartou.
     */
    
    public int getDayIndex() {
        return Integer.parseInt(row.getColumnValue(aScDatabase.COLUMN_DAY));
    }

    /**
     * Vracia den suvisiaci s touto kartou
     */
    
    public aScDay getDay() {
        return (aScDay) getLinkedObject(aScDatabase.COLUMN_DAY);
    }

    /**
     * Vracia cislo periody, v ktorej sa vyucuje tento predmet.
     */
    
    public int getPeriod() {
        return Integer.parseInt(row.getColumnValue(aScDatabase.COLUMN_PERIOD));
    }

    /**
     * Vracia predmet suvisiaci s touto kartou
     */
    
    public aScSubject getSubject() {
        return (aScSubject) getLinkedObject(aScDatabase.COLUMN_SUBJECT_ID);
    }

    /**
     * Vracia pole objektov typu aScTeacher, ktore vedu vyucovanie tohto predmetu.
     */
    
    public aScTeacher[] getTeachers() {
        return (aScTeacher[]) getLinkedObjects(aScDatabase.COLUMN_TEACHER_IDS);
    }

    public aScGroup[] getGroups() {
        return (aScGroup[]) getLinkedObjects(aScDatabase.COLUMN_GROUP_IDS);
    }

    /**
     * Vracia pole objektov typu aScClassroom, ktore sa vyuzivaju pri vyucovani tohto predmetu.
     */
    
    public aScClassroom[] getClassrooms() {
        return (aScClassroom[]) getLinkedObjects(aScDatabase.COLUMN_CLASSROOM_IDS);
    }
    
    /**
     * Vracia pole objektov typu aScForm suvisiace s touto kartou
     */

    public aScForm[] getForms()
    {
        return (aScForm[])getLinkedObjects(aScDatabase.COLUMN_CLASS_IDS);
    }

    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append(getDay().getName());
        sb.append("-");
        sb.append(getPeriod());
        sb.append("  ");
        sb.append(getSubject().getName());
        aScGroup[] g = getGroups();
        for(int i = 0; i < g.length; i++){
            sb.append(", ");
            sb.append(g[i].getName());
        }
        aScTeacher[] t = getTeachers();
        for(int i = 0; i < t.length; i++){
            sb.append(", ");
            sb.append(t[i].getName());
        }
        aScClassroom[] c = getClassrooms();
        for (int i=0;i<c.length;i++) {
            sb.append(", ");
            sb.append(c[i].getName());
        }
        return sb.toString();
    }

    /**
     * Vracia dlzku trvania vyucovania predmetu oznacenu poctom period polozenych za sebou (standardne je to 1) 
     */
    
    public int getDuration() {
       return Integer.parseInt(row.getColumnValue(aScDatabase.COLUMN_DURATION_PERIODS));
    }
}
