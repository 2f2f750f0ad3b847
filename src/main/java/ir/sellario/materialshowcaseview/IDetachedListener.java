package ir.sellario.materialshowcaseview;

/**
 * An interface to listen for when a {@link MaterialShowcaseView} is detached.
 */
public interface IDetachedListener {

  /**
   * Called when a {@link MaterialShowcaseView} has been removed from the window (detached)
   *
   * @param materialShowcaseView the showcase view that was detached
   */
  void onShowcaseDetached(MaterialShowcaseView materialShowcaseView, boolean wasDismissed);

}
