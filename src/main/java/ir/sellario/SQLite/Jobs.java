/*
 * Inserts one fixed sample job through the shared DatabaseHelper and then logs every stored row,
 * which checks that writes and reads on the jobs table work.
 */
package ir.sellario.SQLite;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Jobs  {

    /**
     * These sample values are copied into the inserted model. Parent_ID_Job 1 makes the row a
     * sub-job of the job with id 1, and Icon_Job is never set, so the model's icon stays null.
     */
    private int ID_Sub_Job = 10;
    private String Name_Job_fa ="شغله دیگه";
    private String Name_Job_en ="This is job";
    private int Parent_ID_Job = 1;
    private int Priority = 1;
    private int Limit_Product=1;
    private int Limit_Product2=1;
    private int Limit_Product3=1;

    private List<JobsModel> list = new ArrayList<JobsModel>();

    public Jobs(Context context) {
    }

    public void AddExample(Context context){
        DatabaseHelper db=DatabaseHelper.getInstance(context);
        JobsModel m = new JobsModel();
        m.ID_Sub_Job=ID_Sub_Job;
        m.Name_Job_en=Name_Job_en;
        m.Name_Job_fa=Name_Job_fa;
        m.Parent_ID_Job=Parent_ID_Job;
        m.Priority =Priority;
        m.Limit_Product=Limit_Product;
        m.Limit_Product2=Limit_Product2;
        m.Limit_Product3=Limit_Product3;
        // ID_Sub_Job is the primary key, so on a second call id 10 already exists. The insert then
        // adds nothing and the logged list is unchanged.
        db.addJobDetail(m);
        //Prirint list of JobsModel
        list = db.getAllJobsList();
        print(list);
        // Closes the database that the shared helper has open.
        db.close();

    }
    //Print Output
    private void print(List<JobsModel> list){
        // Builds one line per row with eight fields and no icon, then logs the whole text once at
        // error level under the tag CCC.
        String output="";
        for(JobsModel ci : list){
            output += "ID_Sub_Job: " + ci.ID_Sub_Job + ", Name_Job_fa: "+ci.Name_Job_fa+", Name_Job_en: "+ci.Name_Job_en
                +", Parent_ID_Job: "+ci.Parent_ID_Job+", Priority: "+ci.Priority+", Limit_Product: "+ci.Limit_Product
                +", Limit_Product2: "+ci.Limit_Product2+", Limit_Product3: "+ci.Limit_Product3;
            output +="\n";
        }
        Log.e("CCC",output);
    }
}
