/*
 * Works on the same jobs table and database file as DatabaseHelper, but as a helper built with a
 * public constructor instead of a shared instance. It opens a writable database while the object
 * is being built and keeps it for JSon2DB. JSon2DB loads a JSON array inside one transaction and
 * leaves out null fields. The other methods insert, update, delete and read rows through a
 * database fetched on each call, and two of the readers log their query text.
 */
package ir.sellario.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper_backup extends SQLiteOpenHelper {
    /**
     * Tag used for the debug logs of query text.
     */
    private static String TAG = "tag";
    private static final int DATABASE_VERSION = 1;

    private static String DATABASE_NAME = "DB_COOLE";

    private static final String TABLE_JOBS = "jobs";

    private static final String KEY_ID_SUB_JOB = "ID_Sub_Job";
    private static final String KEY_NAME_JOB_FA = "Name_Job_fa";
    private static final String KEY_NAME_JOB_EN = "Name_Job_en";
    private static final String KEY_PARENT_ID_JOB = "Parent_ID_Job";
    private static final String KEY_PRIORITY = "Priority";
    private static final String KEY_LIMIT_PRODUCT = "Limit_Product";
    private static final String KEY_LIMIT_PRODUCT2 = "Limit_Product2";
    private static final String KEY_LIMIT_PRODUCT3 = "Limit_Product3";
    private static final String KEY_ICON_JOB = "Icon_Job";

    /**
     * Same schema as DatabaseHelper, and both helpers name the file DB_COOLE, so they share one
     * file and its stored version.
     */
    private String CREATE_TABLE_JOBS = "CREATE TABLE " + TABLE_JOBS
            + " ( " + KEY_ID_SUB_JOB + " INTEGER PRIMARY KEY , "  // Define a primary key

            + KEY_NAME_JOB_FA + " TEXT, "
            + KEY_NAME_JOB_EN + " TEXT, "
            + KEY_PARENT_ID_JOB + " INTEGER, "
            + KEY_PRIORITY + " INTEGER, "
            + KEY_LIMIT_PRODUCT + " INTEGER, "
            + KEY_LIMIT_PRODUCT2 + " INTEGER, "
            + KEY_LIMIT_PRODUCT3 + " INTEGER, "
            + KEY_ICON_JOB + " TEXT"
            + " )";

    /**
     * Java runs field initializers after the superclass constructor returns, so the helper already
     * knows its name and version when this opens the database and, for a new file, creates the
     * table.
     */
    private SQLiteDatabase db = this.getWritableDatabase();


    public DatabaseHelper_backup(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_JOBS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_JOBS);
        // create new tables
        onCreate(db);
    }

    /**
     * Puts eight of the nine columns and leaves out Icon_Job, so rows added here hold NULL there.
     * Returns the rowid, which equals ID_Sub_Job, or -1 when the insert fails.
     */
    public long addJobDetail(JobsModel am) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID_SUB_JOB, am.ID_Sub_Job);
        values.put(KEY_NAME_JOB_FA, am.Name_Job_fa);
        values.put(KEY_NAME_JOB_EN, am.Name_Job_en);
        values.put(KEY_PARENT_ID_JOB, am.Parent_ID_Job);
        values.put(KEY_PRIORITY, am.Priority);
        values.put(KEY_LIMIT_PRODUCT, am.Limit_Product);
        values.put(KEY_LIMIT_PRODUCT2, am.Limit_Product2);
        values.put(KEY_LIMIT_PRODUCT3, am.Limit_Product3);
        long id = db.insert(TABLE_JOBS, null, values);
        return id;
    }

    /**
     * Writes all nine columns to the row with the model's id and returns the count of changed
     * rows, which is 0 when no row matches.
     */
    public int updateEntry(JobsModel am) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID_SUB_JOB, am.ID_Sub_Job);
        values.put(KEY_NAME_JOB_FA, am.Name_Job_fa);
        values.put(KEY_NAME_JOB_EN, am.Name_Job_en);
        values.put(KEY_PARENT_ID_JOB, am.Parent_ID_Job);
        values.put(KEY_PRIORITY, am.Priority);
        values.put(KEY_LIMIT_PRODUCT, am.Limit_Product);
        values.put(KEY_LIMIT_PRODUCT2, am.Limit_Product2);
        values.put(KEY_LIMIT_PRODUCT3, am.Limit_Product3);
        values.put(KEY_ICON_JOB, am.Icon_Job);
        return db.update(TABLE_JOBS, values, KEY_ID_SUB_JOB + " = ?", new String[]{String.valueOf(am.ID_Sub_Job)});
    }

    /**
     * Deletes by ID_Sub_Job. When no row matches, nothing changes.
     */
    public void deleteEntry(long id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_JOBS, KEY_ID_SUB_JOB + " = ?", new String[]{String.valueOf(id)});
    }

    public JobsModel getJob(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_JOBS + " WHERE "+KEY_ID_SUB_JOB+" = "+ id;
        // Logs the query text at debug level before running it.
        Log.d(TAG, selectQuery);
        Cursor c = db.rawQuery(selectQuery, null);

        // A primary-key match gives at most one row, so the first row is the result.
        if (c != null) c.moveToFirst();

        JobsModel aj = new JobsModel();
        aj.ID_Sub_Job = c.getInt(c.getColumnIndex(KEY_ID_SUB_JOB));
        aj.Name_Job_fa=c.getString(c.getColumnIndex(KEY_NAME_JOB_FA));
        aj.Name_Job_en=c.getString(c.getColumnIndex(KEY_NAME_JOB_EN));
        aj.Parent_ID_Job=c.getInt(c.getColumnIndex(KEY_PARENT_ID_JOB));
        aj.Priority =c.getInt(c.getColumnIndex(KEY_PRIORITY));
        aj.Limit_Product=c.getInt(c.getColumnIndex(KEY_LIMIT_PRODUCT));
        aj.Limit_Product2=c.getInt(c.getColumnIndex(KEY_LIMIT_PRODUCT2));
        aj.Limit_Product3=c.getInt(c.getColumnIndex(KEY_LIMIT_PRODUCT3));
        aj.Icon_Job=c.getString(c.getColumnIndex(KEY_ICON_JOB));

        c.close();
        return aj;
    }

    /**
     * Reads all rows in the order SQLite returns them and logs the query. An empty table gives an
     * empty list.
     */
    public List<JobsModel> getAllJobsList() {
        List<JobsModel> jlist = new ArrayList<JobsModel>();
        String selectQuery = "SELECT  * FROM " + TABLE_JOBS;
        Log.d(TAG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                JobsModel aj = new JobsModel();
                aj.ID_Sub_Job = c.getInt(c.getColumnIndex(KEY_ID_SUB_JOB));
                aj.Name_Job_fa=c.getString(c.getColumnIndex(KEY_NAME_JOB_FA));
                aj.Name_Job_en=c.getString(c.getColumnIndex(KEY_NAME_JOB_EN));
                aj.Parent_ID_Job=c.getInt(c.getColumnIndex(KEY_PARENT_ID_JOB));
                aj.Priority =c.getInt(c.getColumnIndex(KEY_PRIORITY));
                aj.Limit_Product=c.getInt(c.getColumnIndex(KEY_LIMIT_PRODUCT));
                aj.Limit_Product2=c.getInt(c.getColumnIndex(KEY_LIMIT_PRODUCT2));
                aj.Limit_Product3=c.getInt(c.getColumnIndex(KEY_LIMIT_PRODUCT3));
                aj.Icon_Job=c.getString(c.getColumnIndex(KEY_ICON_JOB));

                // adding to list
                jlist.add(aj);
            } while (c.moveToNext());
        }
        c.close();
        return jlist;
    }

    public void JSon2DB(JSONArray result0){
        ContentValues values = new ContentValues();
        // Every insert made by one call runs in a single transaction on the database opened at
        // construction.
        db.beginTransaction();
        try {
            for (int i = 0; i < result0.length(); i++) {
                // Cleared on every pass because the optional columns are put only when present.
                // Without it, if element 1 has an Icon_Job and element 2 has a null one, element
                // 2's row would get element 1's icon.
                values.clear();
                JSONObject arr = result0.getJSONObject(i);
                // ID_Sub_Job, both names and Parent_ID_Job are required, so a missing one throws
                // JSONException. Every field is read as text, and the INTEGER affinity of the
                // numeric columns makes SQLite store numeric text such as "12" as the integer 12.
                String ID_Sub_Job = arr.getString("ID_Sub_Job");
                String Name_Job_fa= arr.getString("Name_Job_fa");
                String Name_Job_en= arr.getString("Name_Job_en");
                String Parent_ID_Job = arr.getString("Parent_ID_Job");
                // isNull is true both for a JSON null and for a missing key. Either case leaves
                // the column out, so the row gets NULL there.
                String Priority = arr.isNull("Priority") ? null : arr.getString("Priority");
                String Limit_Product = arr.isNull("Limit_Product") ? null : arr.getString("Limit_Product");
                String Limit_Product2 = arr.isNull("Limit_Product2") ? null : arr.getString("Limit_Product2");
                String Limit_Product3 = arr.isNull("Limit_Product3") ? null : arr.getString("Limit_Product3");
                String Icon_Job = arr.isNull("Icon_Job") ? null : arr.getString("Icon_Job");

                values.put(KEY_ID_SUB_JOB, ID_Sub_Job);
                values.put(KEY_NAME_JOB_FA, Name_Job_fa);
                values.put(KEY_NAME_JOB_EN, Name_Job_en);
                values.put(KEY_PARENT_ID_JOB, Parent_ID_Job);
                if(Priority!=null) {
                    values.put(KEY_PRIORITY, Priority);
                }
                if(Limit_Product!=null) {
                    values.put(KEY_LIMIT_PRODUCT, Limit_Product);
                }
                if(Limit_Product2!=null) {
                    values.put(KEY_LIMIT_PRODUCT2, Limit_Product2);
                }
                if(Limit_Product3!=null) {
                    values.put(KEY_LIMIT_PRODUCT3, Limit_Product3);
                }
                if(Icon_Job!=null) {
                    values.put(KEY_ICON_JOB, Icon_Job);
                }
                // Logs each Persian name at error level under the tag CCC.
                Log.e("CCC", Name_Job_fa);
                // A duplicate id makes this insert return -1 without ending the transaction, so
                // the other rows still commit.
                db.insert(TABLE_JOBS, null, values);

            }
            // Reached only when every element was read. A JSONException skips it, so
            // endTransaction rolls back all rows this call inserted.
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
}
