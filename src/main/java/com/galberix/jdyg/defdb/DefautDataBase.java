/*
 * Holds the schema constants for the def_cache table: its column names, a create statement built
 * from them, a drop statement and the database version number.
 */
package com.galberix.jdyg.defdb;

public class DefautDataBase {

    public static final int DB_VERSION = 1;

    public interface TableDefault {

        String TABLE_NAME = "def_cache";
        
        /**
         * IF NOT EXISTS lets this statement run when the table already exists. _id is the
         * AUTOINCREMENT key, while mid holds a separate LONG id.
         */
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + Column._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
                + Column.ID + " LONG, " 
                + Column.NAME + " TEXT, " 
                + Column.PID + " LONG, " 
                + Column.BELONG + " TEXT, " 
                + Column.LEVELE + " TEXT, " 
                + Column.SHORT_NAME + " TEXT, " 
                + Column.ROLE + " INTEGER, " 
                + Column.SEX + " INTEGER, " 
                + Column.CHECKED + " INTEGER);";

        String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
        
        /**
         * These names are spliced directly into CREATE_TABLE, so renaming one changes the table's
         * schema.
         */
        interface Column {
            String _ID = "_id";
            String ID = "mid";
            String NAME = "name";
            String PID = "pid";
            String BELONG = "belong";
            String LEVELE = "levele";
            String SHORT_NAME = "shortName";
            String ROLE = "role";
            String SEX = "sex";
            String CHECKED = "checked";
            
        }
    }

}
