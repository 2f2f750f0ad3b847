/*
 * Lazily creates one shared instance of this ImageLoader subclass using double-checked locking.
 */
package ir.sellario.Coole;

public class AnotherImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {
    private static volatile AnotherImageLoader instance;

    public static AnotherImageLoader getInstance() {
        if (instance == null) {
            // The volatile field lets the unlocked first check see only a fully constructed
            // instance.
            synchronized (com.nostra13.universalimageloader.core.ImageLoader.class) {
                if (instance == null) {
                    instance = new AnotherImageLoader();
                }
            }
        }
        return instance;
    }
}
