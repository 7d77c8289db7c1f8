/*
 * Tracks whether the user is dragging the list: a touch scroll sets the scrolling flag, and the
 * next idle state clears it. onScroll does nothing, and lastVisibleCount is not changed here.
 */
package com.garrino.chess.popwin;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ChapterListScrollListener implements OnScrollListener {

        final ChallengeDialog owner;
        //标记是否正在滚动
        boolean scrolling = false;
        int lastVisibleCount = 0;

        ChapterListScrollListener(ChallengeDialog owner) {
                this.owner = owner;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

                // A fling state matches neither branch, so the flag stays set until the list comes
                // to rest.
                if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) { // 滑动状态
                        scrolling = true;
                } else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                        if (scrolling) {
                                // 滑动结束：复位滚动标记
                                scrolling = false;
                        }
                }
        }
}
