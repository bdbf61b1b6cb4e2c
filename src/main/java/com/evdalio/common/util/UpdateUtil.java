package com.evdalio.common.util;

import com.evdalio.station.ProjectApplication;
import com.qihoo.appstore.updatelib.UpdateManager;

/**
 * 版本更新
 */
public class UpdateUtil {

    /**
     * Manual check for a newer version through the app store's update service.
     */
    public static void CheckNewVersion() {
        UpdateManager.checkUpdate(ProjectApplication.getInstance());
    }
}
