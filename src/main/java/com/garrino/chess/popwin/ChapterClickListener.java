package com.garrino.chess.popwin;

import android.view.View;

/**
 * Turns a tap on a chapter label into result 32, carrying the owner's current level and the
 * chapter.
 */
class ChapterClickListener implements View.OnClickListener {

        final ChallengeDialog owner;

        ChapterClickListener(ChallengeDialog owner) {
                this.owner = owner;
        }

        @Override
        public void onClick(View v) {
                // The return key is the adapter's row position, so chapterIndex is zero-based.
                int chapterIndex = ((ListViewLabel) v).getReturnKey();
                GameOptions opt = new GameOptions();
                opt.gameId = owner.currentLevel;
                opt.chapterIndex = chapterIndex;
                owner.mainActivity.onPopResult((byte) 32, opt);

                // The dialog closes only after the result has been delivered.
                owner.dismiss();
        }

}
