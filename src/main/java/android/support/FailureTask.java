package android.support;

import android.view.View;
import android.widget.Toast;

import com.qualalor.crosspromotion.view.CrossPromotionActivity;

public final class FailureTask implements Runnable {
	final CrossPromotionActivity activity;
	
	public FailureTask(CrossPromotionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
        CrossPromotionActivity.getProgressBar(activity).setVisibility(View.GONE);
        Toast.makeText(CrossPromotionActivity.getActivity(activity), "request data failure", Toast.LENGTH_SHORT).show();
    }
}
