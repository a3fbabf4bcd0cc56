/*
 * RadioButton whose button graphic is a state list built from a selected and an unselected
 * drawable, either loaded from resources or drawn by TabLabelDrawable as a labelled icon. Checking
 * can be switched off through toggleEnabled, which turns the button into a plain action button.
 */
package org.test.flashtest.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import org.test.flashtest.R;

/**
 * Widget representing a tab-like button for easy scrolling in a tab
 * activity.
 */
public class TabBarButton extends RadioButton {
    private Context context;
    /**
     * Set by ScrollableTabActivity.buildTabs; when false, toggle does nothing, so a click never
     * checks the button.
     */
    boolean toggleEnabled = false ;

    public TabBarButton(Context context) {
        super(context);
        this.context = context;

    }

    public TabBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    /**
     * StateListDrawable uses the first entry whose states match, so order matters: an unchecked
     * button without window focus shows unselected, any pressed button shows selected as touch
     * feedback, focus follows the checked state, and the empty state set at the end matches any
     * state as a fallback.
     */
    private void setStateDrawables(Drawable selectedDrawable, 
            Drawable unselectedDrawable) {
        StateListDrawable stateDrawable = new StateListDrawable();
        Resources res = getResources();
        Drawable highlightDrawable =
            res.getDrawable(R.drawable.tab_bottom_bar_highlight);
        stateDrawable.addState(new int[] {
                -android.R.attr.state_checked,
                -android.R.attr.state_window_focused},
                unselectedDrawable);
        stateDrawable.addState(new int[] {android.R.attr.state_checked,
                android.R.attr.state_pressed},
                selectedDrawable);
        stateDrawable.addState(new int[] {-android.R.attr.state_checked,
                android.R.attr.state_pressed},
                selectedDrawable);
        stateDrawable.addState(new int[] {android.R.attr.state_checked,
                android.R.attr.state_focused},
                selectedDrawable);
        stateDrawable.addState(new int[] {-android.R.attr.state_checked,
            android.R.attr.state_focused},
            unselectedDrawable);
        stateDrawable.addState(new int[] {
                android.R.attr.state_checked},
                selectedDrawable);
        stateDrawable.addState(new int[] {
                -android.R.attr.state_checked},
                unselectedDrawable);
        stateDrawable.addState(new int[] {}, highlightDrawable);
        setButtonDrawable(stateDrawable);
    }

    /**
     * Arguments come selected first, then unselected, the order addTab stores them in.
     */
    public final void setDrawableIds( int selectedDrawableId, int unselectedDrawableId) {
        Resources res = getResources();
        Drawable unselectedDrawable = res.getDrawable(unselectedDrawableId);
        Drawable selectedDrawable = res.getDrawable(selectedDrawableId);
        setStateDrawables(selectedDrawable, unselectedDrawable);
    }
    public final void setDrawableIdsAlt( int selectedDrawableId, int unselectedDrawableId) {
        Resources res = getResources();
        Drawable unselectedDrawable = res.getDrawable(unselectedDrawableId);
        Drawable selectedDrawable = res.getDrawable(selectedDrawableId);
        setStateDrawables(selectedDrawable, unselectedDrawable);
    }
    // gray label when unselected, yellow when selected
    public final void setLabelIcon(String labelName, int iconDrawableId) {
        Drawable unselectedDrawable =
            new TabLabelDrawable(context, iconDrawableId, labelName, false,0);
        Drawable selectedDrawable =
            new TabLabelDrawable(context, iconDrawableId, labelName, true,3);
        setStateDrawables(selectedDrawable, unselectedDrawable);
    }

 

    /**
     * The colour values are the tabColorType cases of TabLabelDrawable, 0 to 6.
     */
    public final void setLabelIcons(String labelName, int iconDrawableId,int nonselectedColor,int selectedColor) {
        Drawable unselectedDrawable =
            new TabLabelDrawable(context, iconDrawableId, labelName, false,nonselectedColor);
        Drawable selectedDrawable =
            new TabLabelDrawable(context, iconDrawableId, labelName, true,selectedColor);
        setStateDrawables(selectedDrawable, unselectedDrawable);
    }
    
    @Override
	public void toggle() {
    	if(toggleEnabled)super.toggle();
	}
}
