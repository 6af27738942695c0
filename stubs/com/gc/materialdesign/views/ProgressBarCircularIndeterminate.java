// Stand-in for the Material Design library's circular progress bar (not served): hands on to
// android.widget.ProgressBar, which spins the same way.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarCircularIndeterminate extends ProgressBar {

	public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
