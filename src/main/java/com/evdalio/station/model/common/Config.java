package com.evdalio.station.model.common;

import com.evdalio.station.ProjectApplication;

/**
 * 本地路径配置
 */
public class Config {
    /**
     * The image disk cache, in the app's own cache folder.
     */
    public static final String PATH_CACHE_IMAGES = ProjectApplication.getInstance().getCacheDir().getPath() + "/images";
}
