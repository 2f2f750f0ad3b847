/*
 * Draws a white scale bar along the bottom of the view, with its length set to the view width
 * scaled by (Distance + 100) / Infinite. DrawScale only stores the two values and does not request
 * a redraw, so they take effect at the next onDraw, and Infinite must be nonzero by then.
 */
package ir.sellario.Tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DistanceScaleView extends View{

    private int Distance;
    private int Infinite;

    public DistanceScaleView(Context context) {
        super(context);
        init(context);
    }

    public DistanceScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public DistanceScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void DrawScale(int my_distance, int infinity){
        Distance = my_distance;
        Infinite = infinity;
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        int h,w;
        w = getWidth();
        h = getHeight();

        // With width 400, Distance 100 and Infinite 800: 400 * 200 / 800 = 100, so ticks sit at 0,
        // 25, 50, 75 and 96-100. 3 * (myPoint / 4) truncates before multiplying.
        int myPoint = (w * (Distance + 100)) / Infinite;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(Color.parseColor("#000000"));
        paint.setAlpha(0);
        canvas.drawPaint(paint);
        paint.setColor(Color.parseColor("#FFFFFF"));

        // Tick marks at 0, 1/4, 1/2, 3/4 and the full length
        canvas.drawRect(0, h - 30, 4, h - 3, paint);
        canvas.drawRect(myPoint / 4 - 2, h - 15, myPoint / 4 + 2, h - 3, paint);
        canvas.drawRect(myPoint / 2 - 2, h - 30, myPoint / 2 + 2, h - 3, paint);
        canvas.drawRect(3 * (myPoint / 4) - 2, h - 15, 3 * (myPoint / 4) + 2, h - 3, paint);
        canvas.drawRect(myPoint-4, h - 30, myPoint, h - 3, paint);


        canvas.drawRect(0, h - 6, myPoint, h - 3, paint);

    }

    private void init(Context context){}

}
