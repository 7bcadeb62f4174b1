/*
 * Sets up the launch activity on top of the banner base. It publishes itself and a renderer in
 * static fields, initialises the process-wide image loader once, and caches localized strings in
 * static fields for code that has no context. Purchases are looked up in BillingStore and reported
 * back through AndroidJNI. Permission results go on to PermissionUtils. Results of started
 * activities are routed by request code: a share result answers the game, a camera result hands
 * over the stored file path, and a gallery pick is first copied into app files.
 */
package org.cocos2dx.lib;

import android.content.Intent;
import android.os.Bundle;

import com.aispermission.PermissionUtils;
import com.calleria.cocos2dx.jni.AndroidJNI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity that Android launches; the game's C++ half reaches it through AndroidJNI.
 */
public class Cocos2dxActivity extends AISActivity {
	/**
	 * Set in onCreate, so static callers always reach the most recently created instance.
	 */
	public static Cocos2dxActivity me;
	public static Cocos2dxRenderer renderer;
	public static String share, savetogallery, chooseoption, imagesavedsuccessfully, myStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;
		renderer = new Cocos2dxRenderer();
		// The guard keeps a recreated activity from initialising the shared loader a second time.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		// Read once here, in the locale active at creation, so static code can use the texts
		// without a context.
		share = getString(R.string.share);
		savetogallery = getString(R.string.save_to_gallery);
		chooseoption = getString(R.string.choose_option);
		imagesavedsuccessfully = getString(R.string.image_saved_successfully);
		myStore = getString(R.string.my_store);
	}

	// paid: the game gets the product; unpaid: the store's answer
	public static void purchaseProduct(String id, boolean consumable) {
		// BillingStore.purchase only reports whether the id is paid. The consumable flag goes to
		// the game unchanged.
		if (BillingStore.purchase(id)) {
			AndroidJNI.purchaseResponse(id, consumable);
		} else {
			AndroidJNI.purchaseMessage(BillingStore.UNPAID);
		}
	}

	public static void restorePurchase() {
		// Each owned id is reported as non-consumable, in the store's iteration order. With
		// nothing owned, the game hears nothing.
		for (String id : BillingStore.owned()) {
			AndroidJNI.purchaseResponse(id, false);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Without this forwarding, pending PermissionUtils listeners would never be answered.
		PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A share result answers the game whatever resultCode is, so a cancelled share reports
		// back too.
		if (requestCode == AndroidJNI.SHARE_IMAGE_REQUEST) {
			AndroidJNI.saveShareCallback();
		} else if (resultCode == RESULT_OK && requestCode == AndroidJNI.TAKE_PICTURE) {
			AndroidJNI.getImageCallback(AndroidJNI.imageFilePath);
		} else if (resultCode == RESULT_OK && requestCode == AndroidJNI.PICK_PICTURE) {
			// The content URI is copied to one fixed file, so each pick overwrites the previous
			// one, and the game gets a plain file path.
			File picked = new File(getFilesDir(), "gallery.png");
			try (InputStream in = getContentResolver().openInputStream(data.getData());
					OutputStream out = new FileOutputStream(picked)) {
				byte[] buf = new byte[1024];
				// read returns -1 at end of stream, so the loop stops on any non-positive count.
				for (int len; (len = in.read(buf)) > 0;) {
					out.write(buf, 0, len);
				}
				AndroidJNI.getImageCallback(picked.getAbsolutePath());
			} catch (Exception e) {
				// On failure the error is only printed, and the game gets no callback.
				e.printStackTrace();
			}
		}
	}
}
