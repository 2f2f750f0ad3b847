package ir.sellario.materialshowcaseview;

/**
 * An interface to listen for certain events on a {@link MaterialShowcaseView}
 */
public interface IShowcaseListener {

  /**
   * Called when the showcase has been fully displayed
   *
   * @param materialShowcaseView the showcase view that was displayed
   */
  void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView);

  /**
   * Called when a showcase has been removed
   *
   * @param materialShowcaseView the showcase view that was removed
   */
  void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView);

}
