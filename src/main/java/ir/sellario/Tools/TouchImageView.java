package ir.sellario.Tools;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that shows its image fitted and centred at zoom 1 and zooms (1..MAX_ZOOM) through the
 * image matrix, by setZoom, by pinching, and pans by dragging. The scroll position is the image
 * point at the view's centre, as fractions (0..1) of the image width and height.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 5f;

    private float zoom = 1f;
    private float centerX = 0.5f, centerY = 0.5f;
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom * detector.getScaleFactor(), centerX, centerY);
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return zoom;
    }

    public PointF getScrollPosition() {
        return new PointF(centerX, centerY);
    }

    /** Zooms to scale (1 = fitted) with the image point (focusX, focusY), in 0..1, at the centre. */
    public void setZoom(float scale, float focusX, float focusY) {
        zoom = Math.max(1f, Math.min(MAX_ZOOM, scale));
        centerX = focusX;
        centerY = focusY;
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return true;
        }
        float scale = zoom * baseScale(drawable);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    centerX -= (event.getX() - lastX) / (drawable.getIntrinsicWidth() * scale);
                    centerY -= (event.getY() - lastY) / (drawable.getIntrinsicHeight() * scale);
                    updateMatrix();
                }
                break;
        }
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }

    private float baseScale(Drawable drawable) {
        return Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
    }

    /** Scales and places the image; an image smaller than the view stays centred on that axis. */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0 || scaleDetector == null) {
            return;
        }
        float scale = zoom * baseScale(drawable);
        float imageWidth = drawable.getIntrinsicWidth() * scale;
        float imageHeight = drawable.getIntrinsicHeight() * scale;
        float dx = place(getWidth(), imageWidth, centerX);
        float dy = place(getHeight(), imageHeight, centerY);
        centerX = (getWidth() / 2f - dx) / imageWidth;
        centerY = (getHeight() / 2f - dy) / imageHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /** Image offset on one axis that puts fraction center of the image at the view's middle. */
    private static float place(float viewSize, float imageSize, float center) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2f;
        }
        return Math.max(viewSize - imageSize, Math.min(0f, viewSize / 2f - center * imageSize));
    }
}
