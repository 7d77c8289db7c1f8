/*
 * Base for dialogs with two or three labelled value buttons that each open one shared list of
 * choices. onCreate runs in a fixed order. First the PopupDialog step builds the views through
 * createContentView and setupViews. Then initOptions fills options and selectedValues, and
 * bindValueButtons labels each button from them, so subclasses must set both arrays in
 * initOptions. selectedIndex names the button whose list is open, or -1, and is shared with the
 * two listener classes.
 */
package com.garrino.chess.popwin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrino.chess.BoardLayout;
import com.garrino.chess.GameUiUtils;
import com.garrino.chess.R;

import java.util.ArrayList;

public abstract class ChooserDialog extends PopupDialog {
    private Activity activity = null;
    private ListView listView = null;
    private ChooserAdapter adapter = null;
    private ArrayList items = new ArrayList();
    int selectedIndex = -1;

    private ChooserButtonListener buttonListener = new ChooserButtonListener(this);
    ChooserItemListener itemListener = new ChooserItemListener(this);

    protected Button[] valueButtons = null;
    /**
     * options[i] holds the string resource ids for button i, and selectedValues[i] holds the
     * position currently chosen in that row.
     */
    protected int[] selectedValues = null;
    protected int[][] options = null;
    protected TextView[] labelViews;
    private int buttonCount;
    protected TextView titleView;

    public ChooserDialog(Context context, int viewCount) {
        super(context);
        if (viewCount != 2 && viewCount != 3) {
            dismiss();
        }
        activity = (Activity) context;
        buttonCount = viewCount;
    }

    /**
     * Replaces the list with the choices for one button, building a new adapter over the shared
     * items list each time.
     */
    final void showOptions(int selectedIndex) {
        items.clear();
        for (int value : options[selectedIndex]) {
            items.add(value);
        }
        adapter = new ChooserAdapter(this, LayoutInflater.from(activity),
                selectedValues[selectedIndex], items);
        listView.setAdapter(adapter);
    }

    private void bindValueButtons() {
        for (int i = buttonCount - 1; i >= 0; --i) {
            // The text is looked up by the chosen position, so a position outside its row throws
            // here.
            valueButtons[i].setText(options[i][selectedValues[i]]);
            valueButtons[i].setOnClickListener(buttonListener);
        }
    }

    /**
     * Empties the list on close; before any list has been shown the adapter is null and nothing
     * happens.
     */
    final void clearOptions() {
        if (adapter != null) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createContentView() {
        // Two buttons use pop_two with layout rect 9; three use pop_three with 10.
        int layoutId = buttonCount == 2 ? R.layout.pop_two : R.layout.pop_three;
        View view = activity.getLayoutInflater().inflate(layoutId, null);
        int layoutIndex = buttonCount == 2 ? 9 : 10;
        GameUiUtils.applyAbsoluteLayout(
                (LinearLayout) view.findViewById(R.id.pop_chooser_win), layoutIndex,
                BoardLayout.smallMargin + BoardLayout.tinyMargin);
        titleView = (TextView) view.findViewById(R.id.pop_chooser_title);
        labelViews = new TextView[buttonCount];
        valueButtons = new Button[buttonCount];

        labelViews[0] = (TextView) view.findViewById(R.id.pop_chooser_label1);
        labelViews[1] = (TextView) view.findViewById(R.id.pop_chooser_label2);
        valueButtons[0] = (Button) view.findViewById(R.id.pop_chooser_btn1);
        valueButtons[1] = (Button) view.findViewById(R.id.pop_chooser_btn2);
        listView = (ListView) view.findViewById(R.id.pop_chooser_listview);
        // Only the three-button layout has a third label and button; with two buttons the arrays
        // end at index 1.
        if (buttonCount == 3) {
            labelViews[2] = (TextView) view.findViewById(R.id.pop_chooser_label3);
            valueButtons[2] = (Button) view.findViewById(R.id.pop_chooser_btn3);
        }
        cancelButton = (Button) view.findViewById(R.id.pop_chooser_cancel);
        confirmButton = (Button) view.findViewById(R.id.pop_chooser_confirm);
        return view;
    }

    protected abstract void initOptions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOptions();
        bindValueButtons();
    }
}
