/*
 * Keeps two process-wide loading flags, one for products and one for shops, in static fields
 * behind static getters and setters. Both flags start false.
 */
package ir.sellario.Tools;

public abstract class Loading_Favorite {
    private static boolean isLoadingProduct;
    private static boolean isLoadingShop;

    public static boolean getIsLoadingProduct() {
        return isLoadingProduct;
    }

    public static void setIsLoadingProduct(boolean param) {
        isLoadingProduct = param;
    }

    public static boolean getIsLoadingShop() {
        return isLoadingShop;
    }

    public static void setIsLoadingShop(boolean param) {
        isLoadingShop = param;
    }

}
