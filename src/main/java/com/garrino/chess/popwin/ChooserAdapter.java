/*
 * Feeds the open option list of a ChooserDialog. Each row is a ListViewLabel showing a string
 * resource id from the items list, tagged with its row position. Each row is also wired to the
 * owner's item listener, which applies the pick.
 */
package com.garrino.chess.popwin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.garrino.chess.BoardLayout;
import com.garrino.chess.R;
import com.garrino.chess.TextStyles;

import java.util.ArrayList;

class ChooserAdapter extends BaseAdapter {
    final ChooserDialog owner;
    private LayoutInflater inflater;
    private int selectedIndex;
    private ArrayList items;

    public ChooserAdapter(ChooserDialog owner, LayoutInflater inflater, int selectedIndex, ArrayList items) {
        super();
        this.owner = owner;
        this.inflater = inflater;
        this.selectedIndex = selectedIndex;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are inflated once and then recycled; the ViewHolder stored as the tag skips
        // the lookup and the styling on reuse.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.listview_label, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, BoardLayout.rowHeight));
            holder = new ViewHolder(this);
            holder.label = (ListViewLabel) convertView.findViewById(R.id.listview_label_id);
            TextStyles.applyStyle(holder.label, (byte) 2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Items must be Integer resource ids, as ChooserDialog.showOptions fills them.
        holder.label.setText((Integer) items.get(position));
        // The row position becomes the return key, which ChooserItemListener stores as the new
        // selected value.
        holder.label.setReturnKey(position);
        holder.label.setOnClickListener(owner.itemListener);

        return convertView;
    }
}
