/*
 * Builds the activity's whole content: a frame layout whose only child is a full-width banner, 50
 * dp high, pinned to the bottom. The banner sits in a static field so that static hideAd can reach
 * it. hideAd therefore works only after some onCreate has set that field.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Base activity with the ad banner. The ad network is not rebuilt: its banner is a plain placeholder view.
 */
public class AISActivity extends Activity {
	/**
	 * Shared by all instances, and each onCreate replaces it with the newest banner.
	 */
	protected static TextView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		adView = new TextView(this);
		adView.setText("Ad");
		adView.setGravity(Gravity.CENTER);
		adView.setTextColor(Color.WHITE);
		adView.setBackgroundColor(Color.rgb(25, 118, 210));
		// 50 dp in pixels: at density 2.0 the banner is 100 px high.
		layout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				(int) (50 * getResources().getDisplayMetrics().density), Gravity.BOTTOM));
		setContentView(layout);
	}

	public static void hideAd() {
		// Posting runs the change on the view's UI thread, so hideAd may be called from any
		// thread.
		adView.post(new Runnable() {

			@Override
			public void run() {
				adView.setVisibility(View.GONE);
			}
		});
	}
}
