/*
 * Static holder that sets up the Universal Image Loader singleton once and supplies display-option
 * builders. init must run before the getters or getDiscCacheImageFile. Until then the loader,
 * configuration and cache fields are null, and getDiscCacheImageFile throws a
 * NullPointerException. init builds, in order, the disk cache, then the configuration that uses
 * it, then initialises the loader with that configuration. Each step is guarded by a null check,
 * so later init calls keep the first setup.
 */
package com.evdalio.common.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.evdalio.station.model.common.Config;

import java.io.File;

/**
 * 图片请求层
 */
public class ImageLoaderFactory {

    /**
     * Passed as both the connect and the read timeout, in milliseconds (10 seconds), to the
     * downloader.
     */
    private static final int TIME_OUT = 10000;
    private static ImageLoaderConfiguration mImageLoaderConfiguration;
    private static DiskCache mDiscCacheAware;
    private static Context mContext;
    private static ImageLoader mImageLoader;

    /**
     * A later call replaces the stored context, but the loader and configuration built on the
     * first call stay as they are.
     */
    public static void init(Context context) {
        mContext = context;
        initImageLoader();
    }

    public static ImageLoaderConfiguration getmImageLoaderConfiguration() {
        return mImageLoaderConfiguration;
    }

    public static ImageLoader getImageLoader() {
        return mImageLoader;
    }

    private static void initImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = ImageLoader.getInstance();
            initImageLoaderConfiguration();
            // The loader must be initialised with a configuration before any displayImage call.
            mImageLoader.init(mImageLoaderConfiguration);
        }
    }

    private static void initImageLoaderConfiguration() {
        if (mImageLoaderConfiguration == null) {
            DisplayImageOptions defaultOptions = generateDefaultDisplayImageOptions();
            // The disk cache is created first because the builder below hands it to the
            // configuration.
            initDiscCacheAware();
            // Three download threads, a weak-reference memory cache, and cache file names taken
            // from the hash code of the image URL.
            mImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
                    mContext).threadPoolSize(3)
                    .memoryCache(new WeakMemoryCache())
                    .diskCache(mDiscCacheAware)
                    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    .imageDownloader(new BaseImageDownloader(mContext, TIME_OUT, TIME_OUT))
                    .defaultDisplayImageOptions(defaultOptions)
                    .build();
        }
    }

    private static void initDiscCacheAware() {
        if (mDiscCacheAware == null) {
            // Unlimited means the cache has no size cap; files accumulate under the configured
            // image cache path.
            mDiscCacheAware = new UnlimitedDiskCache(
                    new File(Config.PATH_CACHE_IMAGES));
        }
    }

    /**
     * Looks up the cache file for a URL in the disk cache created by init.
     */
    public static File getDiscCacheImageFile(String imageUrl) {
        return mDiscCacheAware.get(imageUrl);
    }

    /**
     * Images are cached in memory and on disk and downsampled by an integer sample size. RGB_565
     * stores 2 bytes per pixel instead of 4, with no alpha.
     */
    public static DisplayImageOptions generateDefaultDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Same as the defaults, plus the given drawable resource is shown when the URI is empty.
     */
    public static DisplayImageOptions generateDefaultDisplayImageOptionsWithStubImage(int stubImageRes) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageForEmptyUri(stubImageRes)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * The stub is shown for an empty URI and on failure, and corners are rounded with a fixed
     * radius of 10 pixels.
     */
    public static DisplayImageOptions generateRoundImage(int stubImageRes) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageForEmptyUri(stubImageRes).showImageOnFail(stubImageRes)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(10))
                .build();
    }

    /**
     * Same as the fixed-radius variant, but the caller chooses the corner radius in pixels.
     */
    public static DisplayImageOptions generateRoundImage(int stubImageRes, int round) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageForEmptyUri(stubImageRes).showImageOnFail(stubImageRes)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(round))
                .build();
    }
}
