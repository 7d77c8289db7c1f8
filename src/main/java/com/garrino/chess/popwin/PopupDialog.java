/*
 * Template for the game's pop-up dialogs. onCreate asks the subclass for its content view, lets it
 * style that view and installs it. It then attaches the shared click listener to the cancel and
 * confirm buttons and sizes the window to the screen. createContentView must assign cancelButton
 * and confirmButton for the callbacks to fire.
 */
package com.garrino.chess.popwin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garrino.chess.GameUiUtils;
import com.garrino.chess.R;

public abstract class PopupDialog extends Dialog {
    protected Button cancelButton = null;
    protected Button confirmButton = null;
    protected View contentView = null;

    private PopupClickListener clickListener = new PopupClickListener(this);

    public PopupDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    protected abstract View createContentView();
    protected abstract void setupViews();
    protected abstract void onCancelClicked();
    protected abstract void onConfirmClicked();

    private void bindButtons() {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(clickListener);
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(clickListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = createContentView();
        // If no content view is built, styling and button binding are skipped, but the window is
        // still sized.
        if (contentView != null) {
            setupViews();
            setContentView(contentView);
            bindButtons();
        }
        GameUiUtils.fitDialogToScreen(this);
    }
}
