/*
 * Holds one row of the jobs table in public fields that DatabaseHelper fills and reads directly.
 * It offers a constructor that sets every column and an empty one for filling the fields one by
 * one.
 */
package ir.sellario.SQLite;

public class JobsModel {

    public int ID_Sub_Job;
    public String Name_Job_fa;
    public String Name_Job_en;
    /**
     * 0 marks a top-level job, and any other value is the ID_Sub_Job of the parent job.
     */
    public int Parent_ID_Job;
    public int Priority;
    public int Limit_Product;

    public int Limit_Product2;
    public int Limit_Product3;
    public String Icon_Job;

    public JobsModel(int ID_Sub_Job, String Name_Job_fa, String Name_Job_en, int Parent_ID_Job,
                     int Priority, int Limit_Product,int Limit_Product2,int Limit_Product3, String Icon_Job) {
        this.ID_Sub_Job = ID_Sub_Job;
        this.Name_Job_fa = Name_Job_fa;
        this.Name_Job_en = Name_Job_en;
        this.Parent_ID_Job = Parent_ID_Job;
        this.Priority = Priority;
        this.Limit_Product = Limit_Product;
        this.Limit_Product2 = Limit_Product2;
        this.Limit_Product3 = Limit_Product3;
        this.Icon_Job=Icon_Job;
    }

    /**
     * Leaves the int fields at 0 and the strings null until DatabaseHelper overwrites them from a
     * cursor row.
     */
    public JobsModel() {

    }
}
