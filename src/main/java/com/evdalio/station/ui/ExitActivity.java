/*
 * Finishes itself as soon as it is created, so it never shows content.
 */
package com.evdalio.station.ui;

import android.app.Activity;
import android.os.Bundle;

public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
