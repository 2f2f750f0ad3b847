/*
 * Checks that a jobs catalogue in the update_jobs.php row format, written through
 * DatabaseHelper.JSon2DB, reads back as two top-level jobs with their sub-jobs, linked by
 * Parent_ID_Job.
 */
package ir.sellario.SQLite;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The jobs catalogue that update_jobs.php sends, as the app keeps it in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Builds one catalogue row as JSON text. The Persian name is reused as the English name, and
     * the three product limits are fixed, since no assert reads them.
     */
    private static String job(int id, int parent, String fa, String icon) {
        return "{\"ID_Sub_Job\":" + id + ",\"Name_Job_fa\":\"" + fa + "\",\"Name_Job_en\":\"" + fa + "\",\"Parent_ID_Job\":" + parent
                + ",\"Priority\":1,\"Limit_Product\":10,\"Limit_Product2\":20,\"Limit_Product3\":30,\"Icon_Job\":\"" + icon + "\"}";
    }

    @Test
    public void catalogueIsStoredAndSplitIntoJobsAndSubJobs() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // The jobs table is emptied and remade first, so rows from an earlier load cannot change
        // the counts.
        db.reCreateTableJobs();
        // Rows with parent 0 (ids 1 and 2) are top-level jobs; 1001 and 1002 hang under 1 and 2001
        // under 2.
        db.JSon2DB(new JSONArray("[" + job(1, 0, "خوراک", "job_icon_1") + "," + job(2, 0, "پوشاک", "job_icon_2") + ","
                + job(1001, 1, "نانوایی", "job_icon_1") + "," + job(1002, 1, "قنادی", "job_icon_1") + "," + job(2001, 2, "کفش", "job_icon_2") + "]"));

        // Two of the five rows have parent 0, and two rows have parent 1, which gives the expected
        // sizes.
        List<JobsModel> jobs = db.getOnlyJobsList();
        assertEquals(2, jobs.size());
        List<JobsModel> subs = db.getOnlySubJubsListOf(1);
        assertEquals(2, subs.size());
        assertEquals("قنادی", db.getJob(1002).Name_Job_fa);
        assertEquals(1, db.getJob(1002).Parent_ID_Job);
        assertEquals("job_icon_2", db.getJob(2).Icon_Job);
    }
}
