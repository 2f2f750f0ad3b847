/*
 * Maps a key to a value through two parallel string-array resources.
 */
package ir.sellario.Tools;

import android.content.Context;

import java.util.Arrays;

public class Array_Reader {

    Context context;
    public Array_Reader(Context context){
        this.context = context;
    }

    public String Read(int keys_array, int en_array, String key){
        // Example: key "b" in keys {"a","b"} returns the second en_array item; an absent key gives
        // index -1 and throws ArrayIndexOutOfBoundsException.
        String value = context.getResources().getStringArray(en_array)[
                Arrays.asList(
                        context.getResources().getStringArray(keys_array)).indexOf(key)
                                ];
        return value;
    }

}
