/*
 * Lazily created singleton. getInstance builds it once under a class lock, through the application
 * object's context. restoreInstance replaces the shared instance with a new empty one on every
 * call.
 */
package com.evdalio.station.model.common;

import android.content.Context;

import com.evdalio.station.ProjectApplication;

/**
 * 所有数据交互的公共仓库
 *
 */
public class DataCenter {
	private static DataCenter instance;

	public static DataCenter getInstance() {

		// Fast path with no lock once the instance exists.
		if (instance != null) {
			return instance;
		} else {
			synchronized (DataCenter.class) {
				// Checked again inside the lock so two threads that both passed the first check
				// create only one instance.
				if (instance == null)
					instance = restoreInstance(ProjectApplication.getInstance()
							.getApplicationContext());
			}
		}
		return instance;
	}

	/**
	 * The context argument is not read; each call overwrites the shared instance, so earlier
	 * holders keep the old object.
	 */
	public static DataCenter restoreInstance(Context context) {
		instance = new DataCenter();
		return instance;
	}
}
