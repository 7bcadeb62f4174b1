package org.cocos2dx.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Stand-in for the cocos2d-x engine's renderer (the engine is not rebuilt): a screenshot is a Bitmap of what
 * the activity shows.
 */
public class Cocos2dxRenderer {
	public interface ScreenshotListener {
		void onScreenshotTaken(Bitmap bitmap);
	}

	public void takeScreenshot(ScreenshotListener listener) {
		View view = Cocos2dxActivity.me.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		listener.onScreenshotTaken(bitmap);
	}
}
