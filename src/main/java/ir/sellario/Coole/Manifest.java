/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package ir.sellario.Coole;

public final class Manifest
{
    public final static class permission
    {
        public final static String C2D_MESSAGE = "ir.sellario.Coole.permission.C2D_MESSAGE";
    }
}
