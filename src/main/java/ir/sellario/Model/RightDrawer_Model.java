package ir.sellario.Model;

/**
 * One row of the right drawer. Icon 0 with an empty title is drawn as a divider.
 */
public class RightDrawer_Model {
    private int Icon;
    private String Title;

    public RightDrawer_Model(int icon, String title) {
        Icon = icon;
        Title = title;
    }

    public int getIcon() {
        return Icon;
    }

    public String getTitle() {
        return Title;
    }
}
