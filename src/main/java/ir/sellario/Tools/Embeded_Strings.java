/*
 * Provides Extract_Filter_Sort, which returns an empty string for any arguments.
 */
package ir.sellario.Tools;

public class Embeded_Strings {

    public String Extract_Filter_Sort(String filter, String what_to_extract) {
        return "";
    }

}
