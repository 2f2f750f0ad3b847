package ir.sellario.Tools;

/**
 * Server dates to Jalali display dates, through Roozh.
 */
public class DateTime_Converter {

    /**
     * "yyyy-mm-dd" (anything after a space is ignored) → Jalali "yyyy/mm/dd".
     */
    public String GetDate_Jalali(String date) {
        String[] parts = date.split(" ")[0].split("-");
        Roozh roozh = new Roozh();
        roozh.GregorianToPersian(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        return roozh.toString();
    }
}
