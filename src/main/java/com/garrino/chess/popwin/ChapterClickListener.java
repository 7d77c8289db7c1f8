package com.garrino.chess.popwin;

import android.view.View;

/**
 * Turns a tap on a level label into result 32, carrying the owner's current chapter and the
 * level.
 */
class ChapterClickListener implements View.OnClickListener {

        final ChallengeDialog owner;

        ChapterClickListener(ChallengeDialog owner) {
                this.owner = owner;
        }

        @Override
        public void onClick(View v) {
                // The return key is the adapter's row position, so egIndex is zero-based.
                int egIndex = ((ListViewLabel) v).getReturnKey();
                GameOptions opt = new GameOptions();
                opt.egSetIndex = owner.currentChapter;
                opt.egIndex = egIndex;
                owner.mainActivity.onPopResult((byte) 32, opt);

                // The dialog closes only after the result has been delivered.
                owner.dismiss();
        }

}
