package ir.sellario.Tools;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Bitmap_Tools {

    public Bitmap_Tools(){}

    /**
     * Averages every pixel, then scales each channel by 1.5 and caps it at 255. Needs at least one
     * pixel, else i_tot stays 0 and the division throws. The channel sums are long, so they
     * hold any bitmap's pixel count at 255 each.
     */
    public int getProminent_Col(Bitmap b , int OPACITY){

        int color1 =0 , i_tot =0 ;
        long red=0,green=0 , blue=0;
        Double staturasion_Coef=1.5;
        for (int i = 0; i < b.getHeight(); i++) {
            for (int j = 0; j < b.getWidth(); j++) {
                color1 = b.getPixel(j, i);
                i_tot++;
                red += Color.red(color1);
                green += Color.green(color1);
                blue += Color.blue(color1);
            }
        }

        // Integer average per channel, then saturated
        Double sat_red =((double) (red / i_tot)) * staturasion_Coef  ;
        Double sat_green =((double) (green / i_tot)) * staturasion_Coef  ;
        Double sat_blue =((double) (blue / i_tot)) * staturasion_Coef  ;

        // Example: an average red of 200 gives 300.0, clamped to 255; an average of 100 gives 150.
        if (sat_red.intValue()>255) sat_red = 255.0 ;
        if (sat_green.intValue()>255) sat_green = 255.0 ;
        if (sat_blue.intValue()>255) sat_blue = 255.0 ;

        // OPACITY becomes the alpha channel and should be 0–255.
        return Color.argb(OPACITY ,
                sat_red.intValue() ,
                sat_green.intValue() ,
                sat_blue.intValue()
        );
    }

}
