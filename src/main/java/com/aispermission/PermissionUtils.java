/*
 * Asks the user for one runtime permission and reports the outcome to a callback. When the
 * permission is already held, requestPermission answers at once. Otherwise it parks the listener
 * in a static map keyed by request code, then asks the system, either directly or after a
 * rationale dialog. The activity must forward its permission result to onRequestPermissionsResult,
 * which takes the parked listener out and calls it.
 */
package com.aispermission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.SparseArray;

public class PermissionUtils {
	public interface OnRequestedPermissionListener {
		void onPermissionResult(int requestCode, boolean isPermissionGranted);
	}

	/**
	 * Shared by all callers, one entry per request code, so a second pending request with the same
	 * code replaces the first listener.
	 */
	private static final SparseArray<OnRequestedPermissionListener> listeners = new SparseArray<>();

	// code 5: microphone, any other (9): storage
	public static void requestPermission(final Activity activity, final int requestCode, String rationale,
			OnRequestedPermissionListener listener) {
		final String permission = requestCode == 5 ? Manifest.permission.RECORD_AUDIO
				: Manifest.permission.WRITE_EXTERNAL_STORAGE;
		// Already granted: the listener is called synchronously and nothing is stored.
		if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			listener.onPermissionResult(requestCode, true);
			return;
		}
		// Stored before any dialog or request, so the answer can always find it.
		listeners.put(requestCode, listener);
		if (activity.shouldShowRequestPermissionRationale(permission)) {
			new AlertDialog.Builder(activity).setMessage(rationale)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The system is asked only once the user taps OK.
							activity.requestPermissions(new String[] { permission }, requestCode);
						}
					}).show();
		} else {
			activity.requestPermissions(new String[] { permission }, requestCode);
		}
	}

	// the activity hands on its onRequestPermissionsResult
	public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
		OnRequestedPermissionListener listener = listeners.get(requestCode);
		// Removed first, so a repeated result for the same code calls nothing.
		listeners.remove(requestCode);
		if (listener != null) {
			// Only the first grant result counts, and an empty array counts as denied.
			listener.onPermissionResult(requestCode,
					grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
		}
	}
}
