package com.calleria.cocos2dx.jni;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the printer, which Robolectric lacks: records each print job's name and document adapter.
 */
@Implements(PrintManager.class)
public class ShadowPrintManager {
	public static final Map<String, PrintDocumentAdapter> jobs = new LinkedHashMap<>();

	@Implementation
	protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
		jobs.put(printJobName, documentAdapter);
		return null;
	}
}
