/*
 * Checks that the activity starts as Android starts it, and how PermissionUtils answers its
 * listener. There are three cases: a permission already held, a user's answer forwarded through
 * the activity, and a rationale dialog that must come before the request. Each answer is recorded
 * as "code:granted" in order, so the tests see both what was answered and when.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.aispermission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class Cocos2dxActivityTest extends GameTest {
	private final List<String> answers = new ArrayList<>();
	private final PermissionUtils.OnRequestedPermissionListener listener = (code, granted) -> answers.add(code + ":" + granted);

	@Test
	public void startsAsAndroidStartsIt() {
		// onCreate published this instance, it came from the manifest's launch intent, and the
		// banner is on screen.
		assertSame(activity, Cocos2dxActivity.me);
		assertEquals(Cocos2dxActivity.class.getName(), activity.getIntent().getComponent().getClassName());
		assertTrue(AISActivity.adView.isShown());
	}

	@Test
	public void grantedPermissionIsAnsweredAtOnce() {
		grant(STORAGE);
		PermissionUtils.requestPermission(activity, 9, "why", listener);
		// A held permission is answered synchronously, and the system is never asked.
		assertEquals(List.of("9:true"), answers);
		assertEquals(null, shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void requestedPermissionIsAnsweredWhenTheUserAnswers() {
		PermissionUtils.requestPermission(activity, 5, "why", listener);
		// Nothing is answered until the activity's result arrives.
		assertEquals(List.of(), answers);
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		activity.onRequestPermissionsResult(5, new String[] { Manifest.permission.RECORD_AUDIO },
				new int[] { PackageManager.PERMISSION_GRANTED });
		PermissionUtils.requestPermission(activity, 9, "why", listener);
		activity.onRequestPermissionsResult(9, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		// Two requests in a row are each answered once, in order, with their own outcome.
		assertEquals(List.of("5:true", "9:false"), answers);
	}

	@Test
	public void rationaleIsShownBeforeTheRequest() {
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		PermissionUtils.requestPermission(activity, 9, "why", listener);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("why", shadowOf(dialog).getMessage());
		// While the rationale shows, nothing has been requested yet.
		assertEquals(null, shadowOf(activity).getLastRequestedPermission());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers button clicks through a posted message, so the looper must run
		// before the request exists.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9, shadowOf(activity).getLastRequestedPermission().requestCode);
	}
}
