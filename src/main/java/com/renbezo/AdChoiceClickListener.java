package com.renbezo;

import android.view.View;

/**
 * A press of the AdChoices button opens the container's AdChoices dialog.
 */
final class AdChoiceClickListener implements View.OnClickListener {

    final AdChoiceLayout layout;

    AdChoiceClickListener(AdChoiceLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View button) {
        layout.showAdChoiceDialog();
    }
}
