/*
 * Declares the class GetData with no fields or methods.
 */
package ir.sellario.Tools;

public class GetData {

}
