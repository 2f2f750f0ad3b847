/*
 * Plain holder for one job entry's id, icon, two names and priority. Every value, numeric-looking
 * ones included, is kept as an unchecked String, so the setters accept null or any text and the
 * getters return it unchanged.
 */
package ir.sellario.Model;

public class LeftDrawer_Model {
	private String IDJob;
	private String IconJob;
	private String NameJobFa;
	private String NameJobEn;
	private String Priority;

	public String getIDJob() {
		return IDJob;
	}
	public void setIDJob(String iDJob) {
		IDJob = iDJob;
	}

	public String getNameJobFa() {
		return NameJobFa;
	}
	public void setNameJobFa(String nameJobFa) {
		NameJobFa = nameJobFa;
	}

	public String getNameJobEn() {
		return NameJobEn;
	}
	public void setNameJobEn(String nameJobEn) {
		NameJobEn = nameJobEn;
	}

	public String getPriority() {
		return Priority;
	}
	public void setPriority(String priority) {
		Priority = priority;
	}

	public String getIconJob() {
		return IconJob;
	}
	public void setIconJob(String iconJob) {
		IconJob = iconJob;
	}



}
