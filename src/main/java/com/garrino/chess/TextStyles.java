/*
 * Maps style indexes to a pixel text size and colour and applies them to TextViews. scaleSizes
 * replaces the design sizes with scaled ones; for example, scale 2 makes style 0 76 px.
 */
package com.garrino.chess;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

public final class TextStyles
{
	private static final int[] colors = new int[]{
		Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.LTGRAY, Color.WHITE
	};
	
	private static int[] sizes = new int[]{
		35, 30, 30, 30, 25, 15
	};
	
	public static final void scaleSizes(float scale) {
		sizes[0] = (int) (38 * scale);
		sizes[1] = (int) (33 * scale);
		sizes[2] = (int) (33 * scale);
		sizes[3] = (int) (33 * scale);
		sizes[4] = (int) (28 * scale);
		sizes[5] = (int) (16 * scale);
	}
	
	public static void applyStyle(TextView textView,
			byte style) {
		// Only styles 0 to 4 are applied; style 5, any other value, or a null view leaves the view
		// unchanged. Sizes are in raw pixels.
		if (textView == null || style < 0 || style > 4) {
			return;
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizes[style]);
		textView.setTextColor(colors[style]);
	}
	
	public static void applyHighlightStyle(TextView textView,
			byte style, boolean buttonDown) {
		if (textView == null || style < 0 || style > 4) {
			return;
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizes[style]);
		// A pressed button shows light grey whatever the style's colour.
		if (buttonDown) {
			textView.setTextColor(Color.LTGRAY);
		} else {
			textView.setTextColor(colors[style]);
		}
	}
	
	public static void setStyledIntText(TextView textView,
			byte style, int resId) {
		applyStyle(textView, style);
		textView.setText(resId);
	}
	
	public static void setStyledText(TextView textView,
			byte style, String text) {
		applyStyle(textView, style);
		textView.setText(text);
	}
	
}
