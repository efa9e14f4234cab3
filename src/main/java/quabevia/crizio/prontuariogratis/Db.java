/*
 * Wraps a local SQLite file holding favourite drugs, per-drug notes and past search texts.
 * setPreferiti, isPreferito, updateNote, insertNote, insricerca and delPreferiti open and close
 * the connection themselves. getPreferiti, getNote and getRicerche use the current mDb, so the
 * caller must call open first and close only after finishing with the returned Cursor. open also
 * creates the note and ricerche tables when they are missing, separately from the helper's
 * onCreate.
 */
package quabevia.crizio.prontuariogratis;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

/**
 * classe per gestire il db locale per scrivere le note e memorizzare i preferiti
 */
class Db {

    private static final String DATABASE_NAME = "preferiti.db";
    // Nome campi della tabella Db
    public static final String COLUMN_TITLE = "title";
    /**
     * Column holding the drug id in preferiti; the note table links to it through its farmaco
     * column.
     */
    public static final String COLUMN_TITLE_id = "idfarmaco";
    private static final String TABLE_NAME = "preferiti";
    private static final int DATABASE_VERSION = 1;
    // Oggetto database
    private SQLiteDatabase mDb;
    /**
     * Needed to build a new DatabaseHelper on each open call.
     */
    private final Context mContext;
    //Creazione del database
    private static final String DATABASE_CREATE =
            "create table preferiti (_id integer primary key autoincrement, title text not null, idfarmaco integer not null);"
                    + "create table note (confezioni text , scadenza text , altro text ,farmaco integer not null);"
                    + "create table ricerche (testo text , data text)";
    private DatabaseHelper mDbHelper;


    /**
     * The constructor touches no database; nothing is usable until open is called.
     */
    public Db(Context context) {
        this.mContext = context;
    }

    public Db open() throws SQLException {
        mDbHelper = new DatabaseHelper(mContext);
        mDb = mDbHelper.getWritableDatabase();
        mDb.execSQL("create table if not exists note (confezioni text , scadenza text , altro text ,farmaco integer not null)");
        mDb.execSQL("create table if not exists ricerche (_id integer primary key autoincrement ,testo text , data text)");
        return this;
    }

    public void close() throws SQLException {
        mDb.close();
        mDbHelper.close();
    }

    public Cursor getPreferiti() throws SQLException {
        // Grouping by idfarmaco yields one row per drug even if it was added more than once,
        // sorted by title.
        return mDb.rawQuery("select title, idfarmaco from preferiti  group by idfarmaco order by title", null);
    }

    public boolean isPreferito(int idfarmaco) {
        open();
        Cursor rs = mDb.rawQuery("select title, idfarmaco from preferiti where idfarmaco=" + idfarmaco, null);
        boolean preferito = rs.getCount() > 0;
        rs.close();
        close();
        return preferito;
    }

    public void setPreferiti(String nomefarmaco, int idfarmaco) {
        if (idfarmaco != -1) {
            open();
            // The name is bound as a parameter while the integer id is concatenated into the SQL
            // text. An id of -1 is ignored.
            mDb.execSQL("insert into preferiti (title,idfarmaco) values (?, " + idfarmaco + ")",
                    new Object[]{nomefarmaco});
            close();
            // After the local insert, the name is also sent through Server.getXML with a null
            // callback, so no reply is handled here.
            Server.getXML(mContext, Server.StringPreferenze(nomefarmaco), null, 0);
        }
    }

    public void updateNote(String scadenza, String confezioni, String altro, int idfarmaco) {
        if (idfarmaco != -1) {
            open();
            mDb.execSQL("update note set scadenza=?, confezioni=?, altro=? where farmaco=" + idfarmaco,
                    new Object[]{scadenza, confezioni, altro});
            close();
        }
    }

    public void insertNote(String scadenza, String confezioni, String altro, int idfarmaco) {
        if (idfarmaco != -1) {
            open();
            // Values follow the table's column order (confezioni, scadenza, altro, farmaco), not
            // the parameter order. Double quotes in each text become single quotes.
            mDb.execSQL("insert into note values (?,?,?," + idfarmaco + ")",
                    new Object[]{confezioni.replace('"', '\''), scadenza.replace('"', '\''), altro.replace('"', '\'')});
            close();
        }
    }

    public Cursor getNote(int idfarmaco) throws SQLException {
        // Joins note to preferiti, so a note is returned only for a drug that is also a favourite.
        return mDb.rawQuery("select note.altro, note.confezioni, note.scadenza, title, idfarmaco from preferiti join note on preferiti.idfarmaco=note.farmaco where idfarmaco=" + idfarmaco, null);
    }

    public void insricerca(String testo) {
        Calendar c = Calendar.getInstance();
        this.open();
        // The date is stored as text in the device locale's format; getRicerche orders by _id, not
        // by this value.
        String data = c.getTime().toLocaleString();
        mDb.execSQL("insert into ricerche (testo, data) values (?, ?)", new Object[]{testo, data});
        this.close();
    }

    public void delPreferiti(int idfarmaco) {
        this.open();
        mDb.execSQL("delete from preferiti where idfarmaco =" + idfarmaco);
        this.close();
    }

    public Cursor getRicerche() {
        // Keeps one row per distinct search text and returns at most 20, highest _id first.
        return mDb.rawQuery("select testo, data from ricerche group by testo order by _id desc limit 20", null);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        //Database helper

        DatabaseHelper(Context context) {
            // With version 1, onUpgrade runs only once DATABASE_VERSION is raised above the
            // version stored in the file.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            db.execSQL("create table if not exists note (confezioni text not null, scadenza text , altro text ,farmaco integer not null)");
            db.execSQL("create table if not exists ricerche (testo text , data text)");
            onCreate(db);
        }
    }

}
