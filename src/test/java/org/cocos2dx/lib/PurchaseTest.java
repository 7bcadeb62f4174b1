/*
 * Tests the in-app purchase path from the game's call to its answer. Ids arrive with a "Yes" or
 * "No" prefix. A paid id comes back upper-cased with its prefix, an unpaid one gets
 * BillingStore.UNPAID, and paying for the ads id hides the banner. BillingStore.markPaid decides
 * what counts as paid.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.calleria.cocos2dx.jni.AndroidJNI;

import java.util.List;

import org.junit.Test;

public class PurchaseTest extends GameTest {

	@Test
	public void unpaidProductGetsTheStoresAnswer() {
		AndroidJNI.AndroidPurchaseInApp("Nocom.game.coins");
		// An unpaid id gets the store's message instead of the id.
		assertEquals(List.of("InAppPurchased:" + BillingStore.UNPAID), calls);
	}

	@Test
	public void paidProductComesBackWithItsPrefix() {
		BillingStore.markPaid("com.game.coins");
		BillingStore.markPaid("com.game.level2");
		AndroidJNI.AndroidPurchaseInApp("Yescom.game.coins");
		AndroidJNI.AndroidPurchaseInApp("Nocom.game.level2");
		// The prefix is split off to look the id up, and it comes back upper-cased in front of the
		// id.
		assertEquals(List.of("InAppPurchased:YEScom.game.coins", "InAppPurchased:NOcom.game.level2"), calls);
		shadowOf(Looper.getMainLooper()).idle();
		// A paid product other than the ads one leaves the banner showing.
		assertEquals(View.VISIBLE, AISActivity.adView.getVisibility());
	}

	@Test
	public void adsProductHidesTheBanner() {
		BillingStore.markPaid("com.game.ads");
		AndroidJNI.AndroidPurchaseInApp("Nocom.game.ads");
		// The banner is hidden by posted work, so the looper must run first.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, AISActivity.adView.getVisibility());
	}

	@Test
	public void restorePurchaseHandsBackOwnedProducts() {
		BillingStore.markPaid("com.game.all");
		AndroidJNI.restorePurchase();
		// contains, since other owned ids may be reported too. Restored ids come back with NO, as
		// restorePurchase passes false.
		assertTrue(calls.contains("InAppPurchased:NOcom.game.all"));
	}
}
