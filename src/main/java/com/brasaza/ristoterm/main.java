/*
 * Creates the shared settings and translation maps on the process's first onCreate, then has libs
 * set up its process globals.
 */
package com.brasaza.ristoterm;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.objects.collections.Map;

// The app's start. Its process globals are set once per process; the app's setup code fills them.
public class main extends Activity {
	public static byte[] keyBytes = null;
	public static b4xorderedmap _prog_setups = null;
	public static Map translations = null;
	public static String ehCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A set _prog_setups means setup already ran in this process, so a recreated activity
		// keeps the filled maps instead of replacing them.
		if (_prog_setups != null) {
			return;
		}
		_prog_setups = new b4xorderedmap();
		translations = new Map();
		try {
			libs._process_globals();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
