/*
 * Click handler that finishes the activity it holds, whichever view was clicked.
 */
package android.support;

import android.app.Activity;
import android.view.View;

public final class FinishClickListener implements View.OnClickListener {
	final Activity activity;
	
	public FinishClickListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		activity.finish();
	}
}
