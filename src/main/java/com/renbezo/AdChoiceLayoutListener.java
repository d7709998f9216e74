package com.renbezo;

import android.view.View;

/**
 * Moves the AdChoices button to its corner after each layout of the container.
 */
final class AdChoiceLayoutListener implements View.OnLayoutChangeListener {

    final AdChoiceLayout layout;

    AdChoiceLayoutListener(AdChoiceLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (layout.adChoiceShown) {
            AdChoiceLayout.alignAdChoiceButton(layout);
        }
    }
}
