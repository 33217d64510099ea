/*
 * VideoView whose measurement ignores the size specs from its parent layout. It reports the
 * default display's full width and height, taken from the WindowManager of COroBaduk's root
 * activity, so its size does not depend on the layout around it.
 */
package com.allatia.orobaduk.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.VideoView;

import com.allatia.orobaduk.COroBaduk;

public class CVideo extends VideoView {

	public CVideo(Context context) {
		super(context);
	}

	public CVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// always fill the whole display
		Activity act = COroBaduk.__getRootActivity();
		WindowManager wm = (WindowManager)act.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		setMeasuredDimension(width, height);
	}

	public void initGUI(Context context) {
	}}
