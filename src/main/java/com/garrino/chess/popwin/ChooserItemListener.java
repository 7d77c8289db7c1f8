/*
 * Applies a pick from the open option list. The tapped label's return key is a position in the
 * open button's row of options. It becomes that button's text and selected value, and then the
 * list closes.
 */
package com.garrino.chess.popwin;

import android.view.View;

import com.garrino.chess.GameUiUtils;

class ChooserItemListener implements View.OnClickListener {
    final ChooserDialog owner;

    ChooserItemListener(ChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ListViewLabel label = (ListViewLabel) v;
        int selectedItem = label.getReturnKey();
        // This runs only while a list is open, so selectedIndex is a valid button here; it is
        // reset to -1 only after use.
        GameUiUtils.setButtonBackground(owner.valueButtons[owner.selectedIndex], false);
        owner.valueButtons[owner.selectedIndex].setText(
                owner.options[owner.selectedIndex][selectedItem]);
        owner.selectedValues[owner.selectedIndex] = selectedItem;
        owner.selectedIndex = -1;
        owner.clearOptions();
    }
}
