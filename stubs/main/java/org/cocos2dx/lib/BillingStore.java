package org.cocos2dx.lib;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the app store's billing service (not rebuilt): every product is unpaid, but for those that a
 * test's own call marks paid; a paid product is owned.
 */
public class BillingStore {
	public static final String UNPAID = "Purchase not completed";
	private static final Set<String> paid = new LinkedHashSet<>();

	public static void markPaid(String id) {
		paid.add(id);
	}

	static boolean purchase(String id) {
		return paid.contains(id);
	}

	static Set<String> owned() {
		return paid;
	}
}
