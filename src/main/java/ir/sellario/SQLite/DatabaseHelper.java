/*
 * Keeps one SQLite table of jobs and sub-jobs behind a shared helper, and converts its rows to
 * JobsModel objects and back. The rows form a two-level tree. A row whose Parent_ID_Job is 0 is a
 * top-level job, and any other row is a sub-job whose Parent_ID_Job holds its parent's ID_Sub_Job.
 * Callers get the shared object from getInstance, which opens a writable database once and keeps
 * it in a field that reCreateTableJobs and JSon2DB use, while the other methods fetch a database
 * on each call. The index methods combine getJob with the filtered list queries to turn an id into
 * a position in a list.
 */
package ir.sellario.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call and returned by every later call, so the whole process
     * works with one helper.
     */
    private static DatabaseHelper mInstance = null;
    /**
     * Assigned only by the private constructor, so it stays null when the helper is built with the
     * public constructor or when opening the database failed.
     */
    private SQLiteDatabase db;

    /**
     * The Context from the first call builds the helper, and later calls return that same object
     * whatever Context they pass.
     */
    public static DatabaseHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(ctx);
        }
        return mInstance;
    }

    public static String TAG = "tag";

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
     * ID_Sub_Job is declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid and refuses a
     * second row with the same id.
     */
    private String CREATE_TABLE_JOBS = "CREATE TABLE " + TABLE_JOBS + " ( " + KEY_ID_SUB_JOB + " INTEGER PRIMARY KEY , " +  // Define a primary key
            KEY_NAME_JOB_FA + " TEXT, " + KEY_NAME_JOB_EN + " TEXT, " + KEY_PARENT_ID_JOB + " INTEGER, " + KEY_PRIORITY + " INTEGER, " + KEY_LIMIT_PRODUCT + " INTEGER, " + KEY_LIMIT_PRODUCT2 + " INTEGER, " + KEY_LIMIT_PRODUCT3 + " INTEGER, " + KEY_ICON_JOB + " TEXT" + " )";

    private String DELETE_TABLE_JOBS = "DROP TABLE IF EXISTS " + TABLE_JOBS;

    /**
     * Lets a caller choose the file name, factory and version, but this path does not set the db
     * field.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        try {
            // Opening here runs onCreate the first time the file is made, so the jobs table exists
            // before any query. Any Throwable is printed and leaves db null.
            this.db = getWritableDatabase();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is new, so a later schema change
        // must raise DATABASE_VERSION to reach onUpgrade.
        db.execSQL(CREATE_TABLE_JOBS);
    }

    /**
     * Empties the table by dropping and recreating it on the shared db field, which suits a full
     * reload through JSon2DB. An error from the drop is printed, while an error from the create
     * reaches the caller.
     */
    public void reCreateTableJobs(){
        try {
            db.execSQL(DELETE_TABLE_JOBS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.execSQL(CREATE_TABLE_JOBS);

    }

    /**
     * Runs when DATABASE_VERSION is higher than the stored version, and rebuilds an empty table
     * instead of migrating the existing job rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_JOBS);
        // create new tables
        onCreate(db);
    }

    /**
     * Inserts every model field, including the caller's own ID_Sub_Job, and returns the new rowid.
     * Because the id is the rowid, the result equals that id, or -1 when the insert fails, for
     * example because the id already exists.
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
        values.put(KEY_ICON_JOB, am.Icon_Job);
        long id = db.insert(TABLE_JOBS, null, values);
        return id;
    }

    /**
     * Overwrites all columns of the row whose ID_Sub_Job matches the model's, with the id passed
     * as a bound argument, and returns the count of changed rows, which is 0 when no row has that
     * id.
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
     * Removes only the row with that id, so sub-jobs whose Parent_ID_Job points to it stay in the
     * table. When no row matches, nothing changes.
     */
    public void deleteEntry(long id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_JOBS, KEY_ID_SUB_JOB + " = ?", new String[]{String.valueOf(id)});
    }

    //Prerete index of Job from id of JobItem
    public int getJob_index_from_ID_SubJob(int ID_SubJob) {
        // Reads the sub-job's row to learn its parent, then finds that parent's position in
        // getOnlyJobsList. For example, with top-level ids 1, 4 and 7 and a sub-job whose parent
        // is 4, the result is 1. A parent that is not in the list gives 0, the same as the first
        // position.
        int ID_Job = getJob(ID_SubJob).Parent_ID_Job;
        List<JobsModel> JobList = getOnlyJobsList();
        int index = 0;
        for (int i = 0; i < JobList.size(); i++) {
            // The loop keeps going after a hit, but ids are primary keys, so at most one entry
            // matches.
            if (JobList.get(i).ID_Sub_Job == ID_Job) index = i;
        }
        return index;
    }
    //Prerete index of Job from id of Job
    public int getJob_index_from_ID_Job(int ID_Job) {
        // Runs the same search starting straight from a top-level id. An id with no match returns
        // 0.
        List<JobsModel> JobList = getOnlyJobsList();
        int index = 0;
        for (int i = 0; i < JobList.size(); i++) {
            if (JobList.get(i).ID_Sub_Job == ID_Job) index = i;
        }
        return index;
    }

    //index of subJob among the sub jobs of its parent Job
    public int getSubJob_index_from_ID_SubJob(int ID_SubJob) {
        // Gives the sub-job's position among the rows that share its Parent_ID_Job, in the order
        // getOnlySubJubsListOf returns them. For siblings 11, 12 and 13 with ID_SubJob 13, the
        // result is 2.
        int ID_Job = getJob(ID_SubJob).Parent_ID_Job;
        List<JobsModel> SubJobList = getOnlySubJubsListOf(ID_Job);
        int index = 0;
        for (int i = 0; i < SubJobList.size(); i++) {
            if (SubJobList.get(i).ID_Sub_Job == ID_SubJob) index = i;
        }
        return index;
    }

    /**
     * Builds the query by concatenating the numeric id, then copies the cursor's first row into a
     * new model.
     */
    public JobsModel getJob(long id) {
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_JOBS + " WHERE "+KEY_ID_SUB_JOB+" = "+ id;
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

        // The cursor is closed only after every field has been copied out of it.
        c.close();
        return aj;
    }

    /**
     * Reads every row, top-level jobs and sub-jobs alike, in the order SQLite returns them. An
     * empty table gives an empty list.
     */
    public List<JobsModel> getAllJobsList() {
        List<JobsModel> jlist = new ArrayList<JobsModel>();
        String selectQuery = "SELECT  * FROM " + TABLE_JOBS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            // The do-while starts only after moveToFirst has succeeded, so each row, including the
            // first, is read exactly once.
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

    //Get only Job==>Prent_ID=0 from Table Jobs
    public List<JobsModel> getOnlyJobsList() {
        List<JobsModel> jlist = new ArrayList<JobsModel>();
        // A Parent_ID_Job of 0 marks a top-level job. The query has no ORDER BY, so the index
        // methods rely on SQLite returning the rows in the same order on each call.
        String selectQuery = "SELECT  * FROM " + TABLE_JOBS + " WHERE "+KEY_PARENT_ID_JOB+" = 0"; //Select Only Job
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

    //Get only Sub jobs of ID_Job selected
    public List<JobsModel> getOnlySubJubsListOf(int ID_JOb) {
        List<JobsModel> jlist = new ArrayList<JobsModel>();
        // Selects only the direct children of ID_JOb. Passing 0 gives the same rows as
        // getOnlyJobsList.
        String selectQuery = "SELECT  * FROM " + TABLE_JOBS + " WHERE "+KEY_PARENT_ID_JOB+" = " + String.valueOf(ID_JOb);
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

    //Covrt JsonArray to db Table===>>>>>Tabe jobs

    public void JSon2DB(JSONArray result0) {
        // One ContentValues is reused for every element. This works because each pass puts all
        // nine columns and so overwrites every key left from the previous element.
        ContentValues values = new ContentValues();
        try {
            // Each element needs all nine keys. A missing key, or a value that getInt cannot read
            // as a number, throws JSONException, which stops the loop. No transaction wraps the
            // inserts, so rows inserted before that element stay in the table.
            for (int i = 0; i < result0.length(); i++) {
                JSONObject arr = result0.getJSONObject(i);
                int ID_Sub_Job = arr.getInt("ID_Sub_Job");
                String Name_Job_fa = arr.getString("Name_Job_fa");
                String Name_Job_en = arr.getString("Name_Job_en");
                int Parent_ID_Job = arr.getInt("Parent_ID_Job");
                int Priority = arr.getInt("Priority");
                int Limit_Product = arr.getInt("Limit_Product");
                int Limit_Product2 = arr.getInt("Limit_Product2");
                int Limit_Product3 = arr.getInt("Limit_Product3");
                String Icon_Job = arr.getString("Icon_Job");

                values.put(KEY_ID_SUB_JOB, ID_Sub_Job);
                values.put(KEY_NAME_JOB_FA, Name_Job_fa);
                values.put(KEY_NAME_JOB_EN, Name_Job_en);
                values.put(KEY_PARENT_ID_JOB, Parent_ID_Job);
                values.put(KEY_PRIORITY, Priority);
                values.put(KEY_LIMIT_PRODUCT, Limit_Product);
                values.put(KEY_LIMIT_PRODUCT2, Limit_Product2);
                values.put(KEY_LIMIT_PRODUCT3, Limit_Product3);
                values.put(KEY_ICON_JOB, Icon_Job);

                // Writes through the shared db field, so it depends on the instance built by
                // getInstance. A row whose id already exists makes insert return -1, and the loop
                // moves on to the next element.
                db.insert(TABLE_JOBS, null, values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
