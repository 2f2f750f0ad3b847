/*
 * Runs a queue of showcase overlays one at a time. addSequenceItem builds each overlay with the
 * config current at that call and registers the sequence as its detach listener. start shows the
 * head of the queue, and each detach polls the next one. When the queue runs empty, a flag keyed
 * by the sequence id is written to private shared preferences, and start returns at once while
 * that flag is set. Call setConfig before adding items, because items already added keep the
 * config they were built with.
 */
package ir.sellario.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Shows its items one after another, each once its predecessor is dismissed. A sequence that ran
 * to its end is remembered under its id and never shown again.
 */
public class MaterialShowcaseSequence implements IDetachedListener {

    private static final String PREFS_NAME = "material_showcaseview_prefs";
    private Activity mActivity;
    private String Sequence_ID;
    private ShowcaseConfig Config = new ShowcaseConfig();
    /**
     * Items are polled as they are shown, so shown items are gone from the queue. An empty queue
     * at start marks the sequence done at once.
     */
    private Queue<MaterialShowcaseView> Items = new LinkedList<>();

    public MaterialShowcaseSequence(Activity activity, String sequenceID) {
        mActivity = activity;
        Sequence_ID = sequenceID;
    }

    public void setConfig(ShowcaseConfig config) {
        Config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(View targetView, String title, String dismissText, int drawableRes) {
        MaterialShowcaseView Item = new MaterialShowcaseView(mActivity, targetView, title, dismissText, drawableRes, Config);
        Item.setDetachedListener(this);
        Items.add(Item);
        return this;
    }

    public void start() {
        // The key is "status_" plus the id, so each sequence id is remembered separately in the
        // same preferences file.
        if (Prefs().getBoolean("status_" + Sequence_ID, false)) return;
        Show_Next();
    }

    private void Show_Next() {
        MaterialShowcaseView Next = Items.poll();
        if (Next != null) {
            Next.show(mActivity);
        } else {
            // Reached only once the last item has detached, or on a start with no items. A
            // sequence left halfway is not marked.
            Prefs().edit().putBoolean("status_" + Sequence_ID, true).apply();
        }
    }

    private SharedPreferences Prefs() {
        return mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void onShowcaseDetached(MaterialShowcaseView materialShowcaseView, boolean wasDismissed) {
        // The wasDismissed flag is not consulted, so any detach moves on to the next item.
        Show_Next();
    }
}
