/*
 * Supplies the rows of a chapter's level list, one row per entry in the given list. Each row is a
 * styled label numbered from one. Its return key is its zero-based position, and its click goes to
 * the owner's itemListener. Rows are recycled through a ChapterViewHolder kept in the view tag, so
 * inflation and view lookup happen only when the list has no view to reuse.
 */
package com.garrino.chess.popwin;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garrino.chess.BoardLayout;
import com.garrino.chess.R;
import com.garrino.chess.TextStyles;

import java.util.ArrayList;

class ChapterListAdapter extends BaseAdapter {

        final ChallengeDialog owner;
        private LayoutInflater inflater;
        /**
         * Only the size of this list is used, as the row count; its elements are not read by this
         * adapter.
         */
        private ArrayList items;

        public ChapterListAdapter(ChallengeDialog owner, LayoutInflater inflater, ArrayList items) {
                super();
                this.owner = owner;
                this.inflater = inflater;
                this.items = items;
        }

        @Override
        public int getCount() {
                return items.size();
        }

        @Override
        public Object getItem(int position) {
                Log.e("sdfsdfsdfsdfsdf", position+"");
                return null;
        }

        @Override
        public long getItemId(int position) {
                return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

                ChapterViewHolder cvh = null;

                if (convertView == null) {
                        // 使用自定义的列表项布局文件
                        convertView = inflater.inflate(R.layout.listview_icon_label, null);
                        // Inflating with a null root drops the layout's own params, so each row
                        // gets an explicit full width and the shared BoardLayout.rowHeight.
                        convertView.setLayoutParams(new AbsListView.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        BoardLayout.rowHeight));

                        cvh = new ChapterViewHolder(this);
                        cvh.label = (ListViewLabel) convertView
                        .findViewById(R.id.listview_icon_label_label);
                        cvh.icon = (ImageView) convertView
                        .findViewById(R.id.listview_icon_label_icon);

                        TextStyles.applyStyle(cvh.label, (byte) 2);
                        // Storing the holder in the tag lets a recycled view take the else branch
                        // and skip both findViewById calls.
                        convertView.setTag(cvh);
                } else {
                        cvh = (ChapterViewHolder) convertView.getTag();
                }

                // Text, key and listener are reset on every call, new or reused, because a
                // recycled row still carries its previous position's values; position 0 shows as
                // level 1 with key 0.
                cvh.label.setText("第" + (position+1) + "关");
                cvh.label.setReturnKey(position);
                cvh.label.setOnClickListener(owner.itemListener);
                return convertView;
        }

}
