/*
 * Holds the label and icon of one recycled chapter row, so the adapter looks them up once per
 * inflated view.
 */
package com.garrino.chess.popwin;

import android.widget.ImageView;

class ChapterViewHolder {

        public ListViewLabel label;
        public ImageView icon;
        final ChapterListAdapter adapter;

        ChapterViewHolder(ChapterListAdapter adapter) {
                this.adapter = adapter;
        }
}
