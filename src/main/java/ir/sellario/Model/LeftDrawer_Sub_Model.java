/*
 * Plain holder for one sub-job entry: its own id, a job id, two names, a priority and a product
 * limit. All six are unchecked Strings, so a number such as LimitProduct must be parsed by whoever
 * uses it, and null is accepted everywhere.
 */
package ir.sellario.Model;

public class LeftDrawer_Sub_Model {
	private String IDJob;
	private String IDSubJob;
	private String NameJobFa;
	private String NameJobEn;
	private String Priority;
	private String LimitProduct;

	public String getIDJob() {
		return IDJob;
	}
	public void setIDJob(String iDJob) {
		IDJob = iDJob;
	}


	public String getIDSubJob() {
		return IDSubJob;
	}
	public void setIDSubJob(String iDSubJob) {
		IDSubJob = iDSubJob;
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

	public String getLimitProduct() {
		return LimitProduct;
	}
	public void setLimitProduct(String limitProduct) {
		LimitProduct = limitProduct;
	}



}
