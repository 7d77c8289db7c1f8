/*
 * Handles the chapter chooser's buttons: previous and next cycle through four pages, cancel closes
 * the dialog, and a chapter button selects chapter page * 4 plus its slot. A click sound plays
 * first for every button.
 */
package com.garrino.chess.popwin;

import android.view.View;

import com.garrino.chess.BoardLayout;
import com.garrino.chess.R;

class PageChooserClickListener implements View.OnClickListener {

        final ChallengeDialog owner;

        PageChooserClickListener(ChallengeDialog owner) {
                this.owner = owner;
        }

        @Override
        public void onClick(View v) {
                owner.mainActivity.playSound(BoardLayout.clickSoundId, 0, 1.0f, 1.0f);
                switch (v.getId()) {
                case R.id.pop_eg_chooser_pre: {
                        // Adding 4 before subtracting keeps the value non-negative, so page 0
                        // wraps to page 3 instead of -1.
                        owner.setPage((owner.currentPage + 4 - 1) % 4);
                        break;
                }
                case R.id.pop_eg_chooser_nxt: {
                        // Next wraps page 3 back to page 0.
                        owner.setPage((owner.currentPage + 1) % 4);
                        break;
                }
                case R.id.pop_eg_chooser_cancel: {
                        owner.dismiss();
                        break;
                }
                }
                // This runs after the switch for every click. A chapter is page * 4 + button slot,
                // so slot 2 on page 1 selects chapter 6.
                for (int i = owner.chapterButtons.length - 1; i >= 0; --i) {
                        if (owner.chapterButtons[i].getId() == v.getId()) {
                                owner.selectChapter(i + owner.currentPage * 4);
                                break;
                        }
                }
        }

}
