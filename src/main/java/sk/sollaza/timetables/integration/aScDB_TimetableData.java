package sk.sollaza.timetables.integration;

public interface aScDB_TimetableData
{
    /**
    * Returns data for the students.
    * @param session The session of the current user.
    * @return All the data for the students.
    */
    Object[] aScDB_getStudents(aScSession session);

    /**
    * Returns data for the rooms.
    * @param session The session of the current user.
    * @return All the data for the rooms.
    */
    Object[] aScDB_getClassrooms(aScSession session);

    /**
    * Returns data for the subjects.
    * @param session The session of the current user.
    * @return All the data for the subjects.
    */
    Object[] aScDB_getSubjects(aScSession session);

    /**
    * Returns data for the forms.
    * @param session The session of the current user.
    * @return All the data for the forms.
    */
    Object[] aScDB_getForms(aScSession session);

    /**
    * Returns data for the teachers.
    * @param session The session of the current user.
    * @return All the data for the teachers.
    */
    Object[] aScDB_getTeachers(aScSession session);

}
