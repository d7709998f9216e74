/*
 * Places a single ad-choice button in one of four corners of a RelativeLayout-based ad container
 * and opens a dialog when it is tapped. showAdChoiceButton creates the button, records its corner
 * and adds it with parent-alignment rules for the top-left and bottom-right corners. The
 * layout-change listener that every constructor registers then calls alignAdChoiceButton, which
 * places the other two corners through margins, because their offsets depend on measured sizes.
 * addView keeps the button drawn above content views that are added later.
 */
package com.renbezo;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public abstract class AdChoiceLayout extends BaseAdLayout {

    /**
     * These match the position values in BaseAdLayout; right-bottom is BaseAdLayout's.
     */
    public static final int LEFT_TOP = 0;
    public static final int LEFT_BOTTOM = 1;
    public static final int RIGHT_TOP = 2;

    /**
     * Set to true once a button has been added; nothing here resets it.
     */
    boolean adChoiceShown = false;
    /**
     * Corner of the current button, one of the four position codes. Before any button exists it is
     * 0 (LEFT_TOP), so alignAdChoiceButton skips both of its branches and never reads the null
     * button.
     */
    int adChoicePosition;

    /**
     * Null until showAdChoiceButton runs, and replaced on each later call.
     */
    AdChoiceButton adChoiceButton;

    public AdChoiceLayout(@NonNull Context context) {
        super(context);
        setupLayoutListener();
    }

    public AdChoiceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupLayoutListener();
    }

    public AdChoiceLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayoutListener();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AdChoiceLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupLayoutListener();
    }

    /**
     * Every constructor calls this, so alignment after layout happens whichever constructor the
     * inflater or caller uses.
     */
    private void setupLayoutListener() {
        this.addOnLayoutChangeListener(new AdChoiceLayoutListener(this));
    }

    // Moves the button to the bottom or right edge after a layout change.
    static void alignAdChoiceButton(AdChoiceLayout layout) {
        // For bottom-left, the top margin is the container height minus the button height: with a
        // 250 px container and a 40 px button the margin is 210, which puts the button's bottom
        // edge on the container's. The inequality check avoids calling setLayoutParams, and so
        // requesting another layout, when the margin is already right.
        if (layout.adChoicePosition == LEFT_BOTTOM) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.adChoiceButton.getLayoutParams();
            if (layoutParams.topMargin != layout.getHeight() - layout.adChoiceButton.getHeight()) {
                layoutParams.setMargins(0, layout.getHeight() - layout.adChoiceButton.getHeight(), 0, 0);
                layout.adChoiceButton.setLayoutParams(layoutParams);
            }
        }
        // For top-right, the same idea applies through the left margin: with a 320 px container
        // and a 60 px button the margin is 260.
        if (layout.adChoicePosition == RIGHT_TOP) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.adChoiceButton.getLayoutParams();
            if (layoutParams.leftMargin != layout.getWidth() - layout.adChoiceButton.getWidth()) {
                layoutParams.setMargins(layout.getWidth() - layout.adChoiceButton.getWidth(), 0, 0, 0);
                layout.adChoiceButton.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void addView(View child) {
        // A child added later is drawn above earlier ones, so the button is moved back to the
        // front after each content view is added.
        super.addView(child);
        if (adChoiceButton != null) {
            adChoiceButton.bringToFront();
        }
    }

    /**
     * Replaces any button already shown. Only LEFT_TOP and RIGHT_BOTTOM get alignment rules here. The other
     * positions get their place from alignAdChoiceButton after layout.
     */
    @Override
    public void showAdChoiceButton(int position) {
        // Only one button is kept; the previous one is removed before its replacement is created.
        if (adChoiceButton != null) {
            super.removeView(adChoiceButton);
        }
        adChoiceButton = new AdChoiceButton(getContext(), new AdChoiceClickListener(this), position);
        adChoicePosition = position;

        // WRAP_CONTENT lets the button's own measured size drive the height and width that
        // alignAdChoiceButton subtracts.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        if (position == LEFT_TOP) {
            layoutParams.addRule(ALIGN_PARENT_TOP, TRUE);
            layoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        }
        if (position == RIGHT_BOTTOM) {
            layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            layoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        }

        adChoiceButton.setLayoutParams(layoutParams);
        // super.addView skips the bringToFront step, which is not needed because the newest child
        // is already drawn on top.
        super.addView(adChoiceButton);
        adChoiceShown = true;
    }

    @Override
    public void showAdChoiceDialog() {
        // A new dialog is built on every call.
        AdChoiceDialog dialog = new AdChoiceDialog(getContext());
        dialog.show();
    }

}
