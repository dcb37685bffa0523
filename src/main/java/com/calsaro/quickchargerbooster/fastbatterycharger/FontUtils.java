/*
 * Walks a view tree depth first and gives every TextView the DejaVuSans typeface from the app's
 * assets; views that are neither text views nor groups are left as they are.
 */
package com.calsaro.quickchargerbooster.fastbatterycharger;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {

	/**
	 * Sets the app's font from the assets on every text view in the given view's tree.
	 */
	public static void setCustomFont(View view, AssetManager assets) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(Typeface.createFromAsset(assets, "fonts/DejaVuSans.ttf"));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setCustomFont(group.getChildAt(i), assets);
			}
		}
	}
}
