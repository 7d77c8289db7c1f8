/*
 * A centered TextView that carries an int key: ChooserAdapter sets it to the row position, and
 * ChooserItemListener reads it back on a tap. Each of the three constructors applies the
 * centering, so labels inflated from XML look the same as labels built in code.
 */
package com.garrino.chess.popwin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public final class ListViewLabel extends TextView {
    private int returnKey;

    public ListViewLabel(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public ListViewLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public ListViewLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
    }

    public int getReturnKey() {
        return returnKey;
    }

    public void setReturnKey(int key) {
        this.returnKey = key;
    }
}
