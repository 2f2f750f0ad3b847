/*
 * Holds mutable look and timing values with defaults. MaterialShowcaseView reads the button colors
 * in its constructor, and the delay, fade and mask color later, so one instance can be shared by
 * several overlays.
 */
package ir.sellario.materialshowcaseview;

import android.graphics.Color;

/**
 * Look and timing shared by every item of a MaterialShowcaseSequence.
 */
public class ShowcaseConfig {

    /**
     * Milliseconds before show adds the overlay. With 0 it is posted for the next pass of the
     * message queue.
     */
    private long Delay = 0;
    /**
     * Length of the fade-in in milliseconds.
     */
    private long Fade_Duration = 300;
    private int Button_BG_Color = Color.WHITE;
    private int Dismiss_Text_Color = Color.BLACK;
    /**
     * An ARGB value parsed from its hex form, used by onDraw for everything outside the hole.
     */
    private int Mask_Color = Color.parseColor("#CC000000");

    public void setDelay(long delay) {
        Delay = delay;
    }

    public void setFadeDuration(long fadeDuration) {
        Fade_Duration = fadeDuration;
    }

    public void setButtonBGColor(int buttonBGColor) {
        Button_BG_Color = buttonBGColor;
    }

    public void setDismissTextColor(int dismissTextColor) {
        Dismiss_Text_Color = dismissTextColor;
    }

    public void setMaskColor(int maskColor) {
        Mask_Color = maskColor;
    }

    public long getDelay() {
        return Delay;
    }

    public long getFadeDuration() {
        return Fade_Duration;
    }

    public int getButtonBGColor() {
        return Button_BG_Color;
    }

    public int getDismissTextColor() {
        return Dismiss_Text_Color;
    }

    public int getMaskColor() {
        return Mask_Color;
    }
}
