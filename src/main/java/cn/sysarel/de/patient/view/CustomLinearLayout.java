/*
 * Non-scrolling list: each call adds one child per adapter item, with no view recycling and no
 * removal of children already present, so calling it again appends another set.
 */
package cn.sysarel.de.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 按 adapter 的每一项加一个子 view
 */
public class CustomLinearLayout extends LinearLayout {

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCustomAdapter(BaseAdapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
