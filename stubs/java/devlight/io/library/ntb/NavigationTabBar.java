// Stand-in for NavigationTabBar (devlight.io.library.ntb), not served by Maven Central: one tab per
// Model (icon above title), laid out along the bar's android:orientation. setViewPager links it to a
// ViewPager: tapping a tab shows that page, and paging selects the tab (coloured with its Model colour).
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Tabs are TextViews rebuilt by each setModels call, and select repaints every tab from the models
 * list. The chosen tab gets its Model colour as background and its selected icon (the plain icon
 * when none was given), and the rest get no background. Without a ViewPager a tap selects
 * directly; with one, the tap only moves the pager and its page listener selects.
 */
public class NavigationTabBar extends LinearLayout {

    private final ArrayList<Model> models = new ArrayList<>();
    private ViewPager viewPager;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModels(ArrayList<Model> models) {
        this.models.clear();
        this.models.addAll(models);
        removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(models.get(i).title);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    } else {
                        select(index);
                    }
                }
            });
            if (getOrientation() == VERTICAL) {
                addView(tab, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            } else {
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
        }
        select(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    public void setViewPager(ViewPager viewPager, int index) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        viewPager.setCurrentItem(index);
        select(index);
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount() && i < models.size(); i++) {
            Model model = models.get(i);
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            tab.setBackgroundColor(i == index ? model.color : 0);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, i == index ? model.selectedIcon : model.icon, null, null);
        }
    }

    public static class Model {
        private final Drawable icon;
        private final Drawable selectedIcon;
        private final int color;
        private final String title;

        private Model(Builder builder) {
            icon = builder.icon;
            selectedIcon = builder.selectedIcon != null ? builder.selectedIcon : builder.icon;
            color = builder.color;
            title = builder.title;
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private Drawable selectedIcon;
            private String title = "";

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder selectedIcon(Drawable selectedIcon) {
                this.selectedIcon = selectedIcon;
                return this;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
