/*
 * Handles taps on a ChooserDialog's value buttons, toggling which one has its option list open.
 * The dialog's selectedIndex holds the open button, or -1 when none is open. This listener keeps
 * that field, the pressed backgrounds and the list contents in step.
 */
package com.garrino.chess.popwin;

import android.view.View;

import com.garrino.chess.BoardLayout;
import com.garrino.chess.GameUiUtils;

class ChooserButtonListener implements View.OnClickListener {
    final ChooserDialog owner;

    ChooserButtonListener(ChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (BoardLayout.soundEnabled)
            BoardLayout.playSound(BoardLayout.clickSoundId, 1.0F, 1, 0, 1.0F);

        // The tapped view is matched by id; a view that is not a value button changes nothing.
        int count = owner.valueButtons.length;
        for (int i = 0; i < count; i++) {
            if (owner.valueButtons[i].getId() == v.getId()) {
                if (owner.selectedIndex == i) { // The same button is pressed again
                    GameUiUtils.setButtonBackground(owner.valueButtons[owner.selectedIndex], false);
                    owner.selectedIndex = -1;
                    owner.clearOptions();
                } else {
                    // Switching buttons, say from 0 to 1, first resets button 0, then presses
                    // button 1 and shows its list.
                    if (owner.selectedIndex != -1) {
                        GameUiUtils.setButtonBackground(owner.valueButtons[owner.selectedIndex], false);
                    }
                    owner.selectedIndex = i;
                    GameUiUtils.setPressedButtonBackground(owner.valueButtons[owner.selectedIndex]);
                    owner.showOptions(owner.selectedIndex);
                }
                break;
            }
        }
    }
}
