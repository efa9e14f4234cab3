// Stand-in for the side-menu library, which no registry here serves: a small working replacement
// written from the app's calls. The menu lies over the activity's content, hidden until toggled.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private int mode;
	private int touchModeAbove;
	private float fadeDegree;
	private int behindWidth = LayoutParams.MATCH_PARENT;

	public SlidingMenu(Activity activity) {
		super(activity);
		setVisibility(GONE);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setBehindWidth(int behindWidth) {
		this.behindWidth = behindWidth;
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		activity.addContentView(this, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layout) {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layout, this);
	}

	/**
	 * animate is ignored and the visibility flips at once, where the library slides the menu open.
	 */
	public void toggle(boolean animate) {
		setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
	}
}
