/*
 * Exercises AndroidJNI's picture flows through the activity: camera and gallery pictures, denied
 * storage, the screenshot, the share and save choices, saving to the gallery folder, and printing.
 * Activity results are fed back with the shadow's receiveResult, which routes them to
 * onActivityResult. The native-call record shows what reached the game. Storage is granted before
 * each flow except the denial test.
 */
package com.calleria.cocos2dx.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.lib.GameTest;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PictureTest extends GameTest {
	/**
	 * Seven bytes written as the picture, against which tests compare each copy byte for byte.
	 */
	private final byte[] picture = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };

	private File inFiles(String name) throws Exception {
		File file = new File(activity.getFilesDir(), name);
		Files.write(file.toPath(), picture);
		return file;
	}

	/**
	 * Returns the choice dialog, on which the tests below click item 0 to share and item 1 to
	 * save.
	 */
	private AlertDialog chooseOption(String file) {
		grant(STORAGE);
		AndroidJNI.SaveImageAndroidJNI(file);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void cameraPictureReachesTheGame() throws Exception {
		grant(STORAGE);
		AndroidJNI.getImage("camera");
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		// The capture intent names the output file, and the test writes the picture there as a
		// camera would.
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(output.getPath()).toPath(), picture);
		// The camera branch reads no result data, so null is enough.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(List.of("getImageCallback:" + output.getPath()), calls);
	}

	@Test
	public void galleryPictureIsCopiedIntoFilesAndReachesTheGame() throws Exception {
		grant(STORAGE);
		AndroidJNI.getImage("gallery");
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AndroidJNI.PICK_PICTURE, started.requestCode);
		Uri picked = Uri.parse("content://media/external/images/1");
		// The registered stream is what openInputStream returns for this URI during the copy.
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// The path the game received is cut out of the recorded call.
		File copy = new File(calls.get(0).substring("getImageCallback:".length()));
		assertEquals(activity.getFilesDir(), copy.getParentFile());
		assertArrayEquals(picture, Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void deniedStorageStartsNothing() {
		// Without storage granted, getImage only asks for it, under request code 9.
		AndroidJNI.getImage("camera");
		activity.onRequestPermissionsResult(9, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		// The only started intent is the permission request itself, so no camera was started.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		AndroidJNI.SaveImageAndroidJNI("x.png");
		activity.onRequestPermissionsResult(9, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		// A denied save still answers the game, while the denied picture request answers nothing,
		// leaving one entry.
		assertEquals(List.of("saveShareCallback:"), calls);
	}

	@Test
	public void screenshotIsSavedAndOffered() throws Exception {
		grant(STORAGE);
		AndroidJNI.takeScreenshot();
		// A PNG file starts with 0x89 followed by "PNG", so byte 1 is 'P'.
		byte[] png = Files.readAllBytes(new File(activity.getFilesDir(), "temp.png").toPath());
		assertEquals('P', png[1]);
		// The screenshot is offered in the same choice dialog, titled with the choose_option
		// string.
		assertEquals(activity.getString(org.cocos2dx.lib.R.string.choose_option),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void shareCopiesToImagePngAndAnswersTheGame() throws Exception {
		inFiles("pic.png");
		shadowOf(chooseOption("pic.png")).clickOnItem(0);
		// Sharing first copies the file to Image.png at the external storage root.
		assertArrayEquals(picture, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Image.png").toPath()));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		// No answer yet, because the game hears back only when the chooser returns.
		assertEquals(List.of(), calls);
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(List.of("saveShareCallback:"), calls);
	}

	@Test
	public void saveCopiesToTheGalleryFolder() throws Exception {
		inFiles("pic.png");
		shadowOf(chooseOption("pic.png")).clickOnItem(1);
		assertSavedToGallery();
	}

	@Test
	public void cancelAnswersTheGame() {
		chooseOption("pic.png").cancel();
		// A dialog delivers its cancel callback as a posted message, so the main looper must run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("saveShareCallback:"), calls);
	}

	@Test
	public void saveImageToGallerySaves() throws Exception {
		grant(STORAGE);
		inFiles("pic.png");
		// Saves directly, without the choice dialog.
		AndroidJNI.SaveImageToGallery("pic.png");
		assertSavedToGallery();
	}

	private void assertSavedToGallery() throws Exception {
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Game").listFiles();
		assertEquals(1, saved.length);
		// Exactly one file in the Game folder, named Game_ followed by digits and .png.
		assertTrue(saved[0].getName().matches("Game_\\d+\\.png"));
		assertArrayEquals(picture, Files.readAllBytes(saved[0].toPath()));
		assertEquals(List.of("saveShareCallback:"), calls);
		// The toast is posted, so the looper runs until it appears.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Image saved successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedBitmapIsPrinted() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		assertTrue(AndroidJNI.saveBitmapToPath(bitmap, new File(activity.getFilesDir(), "print.png").getPath()));
		// Writing fails, returning false, when the parent folder no/ does not exist.
		assertFalse(AndroidJNI.saveBitmapToPath(bitmap, new File(activity.getFilesDir(), "no/b.png").getPath()));
		AndroidJNI.printImage("print.png");
		// The print job, named "Print Image", may be submitted through posted work, so the test
		// idles until the shadow records it.
		assertTrue(idleUntil(() -> ShadowPrintManager.jobs.containsKey("Print Image")));
	}
}
