package cn.sharesdk.core;

/**
 * A share platform entry of ShareDialog.
 */
public class PlatformItem {
}
