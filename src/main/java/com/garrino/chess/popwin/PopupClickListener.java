/*
 * Routes a click on a PopupDialog's cancel or confirm button to the owner's matching callback,
 * after the click sound when sound is enabled; any other view id is ignored.
 */
package com.garrino.chess.popwin;

import android.view.View;

import com.garrino.chess.BoardLayout;

class PopupClickListener implements View.OnClickListener {
    final PopupDialog owner;

    PopupClickListener(PopupDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (BoardLayout.soundEnabled)
            BoardLayout.playSound(BoardLayout.clickSoundId, 1.0F, 1, 0, 1.0F);
        if (v.getId() == owner.cancelButton.getId()) {
            owner.onCancelClicked();
        } else if (v.getId() == owner.confirmButton.getId()) {
            owner.onConfirmClicked();
        }
    }
}
