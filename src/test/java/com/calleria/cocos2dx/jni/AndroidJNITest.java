/*
 * Exercises AndroidJNI's device features through a real activity: video download, recording and
 * playback, vibration, connectivity, file deletion and the rate-this-app link. Downloads are
 * served by a VideoHost on the loopback address. The shared calls list, filled by the native-call
 * shadow, shows what reached the game. Work done off the main thread is awaited with idleUntil,
 * which also runs posted main-thread work.
 */
package com.calleria.cocos2dx.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.GameTest;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

public class AndroidJNITest extends GameTest {
	/**
	 * 25000 bytes shared by the download and file tests. A test may set the last byte so that a
	 * truncated copy would differ.
	 */
	private final byte[] video = new byte[25000];
	private VideoHost host;

	// the URL that the download must not use points at a missing folder
	private Dialog download(String name, boolean storeApp) throws Exception {
		// A fresh temp folder holding song.mp4 with the video bytes.
		File folder = Files.createTempDirectory("videos").toFile();
		Files.write(new File(folder, "song.mp4").toPath(), video);
		host = new VideoHost(folder);
		// With storeApp true only LocalURL serves the folder, and with false only LiveURL does, so
		// success proves which URL the code used.
		AndroidJNI.LiveURL = host.url() + (storeApp ? "missing/" : "");
		AndroidJNI.LocalURL = host.url() + (storeApp ? "" : "missing/");
		// Storage is granted beforehand, so the test does not depend on a permission answer.
		grant(STORAGE);
		AndroidJNI.downloadVideoFromURL(name);
		// The latest dialog is taken as the download's dialog, and it must already be showing when
		// the call returns.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@After
	public void stopHost() {
		// host stays null in tests that never call download. Stopping frees the server's port.
		if (host != null) host.stop();
	}

	@Test
	public void videoIsDownloadedIntoFiles() throws Exception {
		// A non-zero last byte makes the byte comparison catch a copy that dropped the end.
		video[24999] = 7;
		Dialog dialog = download("song.mp4", false);
		// The download finishes off the main thread, so the test polls until the success call is
		// recorded.
		assertTrue(idleUntil(() -> !calls.isEmpty()));
		assertEquals(List.of("downloadVideoSuccess:song.mp4"), calls);
		// The file lands in app files under the requested name.
		assertArrayEquals(video, Files.readAllBytes(new File(activity.getFilesDir(), "song.mp4").toPath()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void missingVideoDismissesTheDialogWithoutCallback() throws Exception {
		Dialog dialog = download("missing.mp4", false);
		// A 404 from the host still closes the dialog but reports no success.
		assertTrue(idleUntil(() -> !dialog.isShowing()));
		assertEquals(List.of(), calls);
	}

	@Test
	public void storeAppInstalledDownloadsFromLocalURL() throws Exception {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.ais.store";
		// Installing a package under this name is what AISGeneral.isAisStoreInstalled looks for.
		shadowOf(activity.getPackageManager()).installPackage(store);
		download("song.mp4", true);
		// Only LocalURL serves the file here, so a recorded call proves it was used.
		assertTrue(idleUntil(() -> !calls.isEmpty()));
	}

	@Test
	public void recordingAndPlayback() {
		AndroidJNI.StartRecording("voice.3gp");
		// Without the microphone granted, StartRecording only asks for it under request code 5,
		// and no recorder exists yet.
		assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(AndroidJNI.mRecorder);
		// Granting through the activity's callback resumes the recording by way of
		// PermissionUtils.
		activity.onRequestPermissionsResult(5, new String[] { Manifest.permission.RECORD_AUDIO },
				new int[] { PackageManager.PERMISSION_GRANTED });
		ShadowMediaRecorder recorder = shadowOf(AndroidJNI.mRecorder);
		// The recording goes to app files under the given name.
		assertEquals(new File(activity.getFilesDir(), "voice.3gp").getPath(), recorder.getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		AndroidJNI.StopRecording();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

		// A one-element array lets the lambda keep the shadow of the player that playRecording
		// creates.
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
		// Robolectric's player can prepare only a data source with registered media info: here
		// 1000 ms long, with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorder.getOutputPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		AndroidJNI.playRecording("voice.3gp");
		assertTrue(player[0].isReallyPlaying());
		AndroidJNI.stopPlaying();
		// stopPlaying releases the player, which leaves it in END.
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
	}

	@Test
	public void vibratorRunsTheGivenTime() {
		AndroidJNI.device_vibrate(300);
		// The shadow vibrator records the duration it was asked for.
		assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void internetAndPrinter() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(AndroidJNI.isInternetConnected());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// the game asks from its own thread
		FutureTask<Boolean> game = new FutureTask<>(AndroidJNI::isInternetConnected);
		new Thread(game).start();
		// get blocks the test thread, so the check must finish without the main looper running.
		assertTrue(game.get());
		assertTrue(AndroidJNI.isPrinterSupports());
	}

	@Test
	public void deleteFileAndClearCache() throws Exception {
		File files = activity.getFilesDir();
		// One nested folder and two top-level files, so deleteFile can be seen removing only the
		// named one.
		new File(files, "sub/deeper").mkdirs();
		Files.write(new File(files, "sub/deeper/a.png").toPath(), video);
		Files.write(new File(files, "keep.png").toPath(), video);
		Files.write(new File(files, "gone.png").toPath(), video);
		AndroidJNI.deleteFile("gone.png");
		// files.list has no set order, so names are sorted before comparing.
		assertEquals(List.of("keep.png", "sub"), List.of(files.list()).stream().sorted().toList());
		AndroidJNI.ClearCache();
		// ClearCache empties the whole files folder, nested folders included.
		assertEquals(0, files.list().length);
	}

	@Test
	public void rateThisAppOpensTheStoresPage() {
		AndroidJNI.rateThisApp();
		// By default the market: link for this package opens.
		assertEquals("market://details?id=org.cocos2dx.lib", shadowOf(activity).getNextStartedActivity().getDataString());
		Cocos2dxActivity.myStore = "3";
		AndroidJNI.rateThisApp();
		assertEquals("amzn://apps/android?p=org.cocos2dx.lib", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
