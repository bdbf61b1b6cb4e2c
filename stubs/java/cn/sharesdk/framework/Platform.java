// Stand-in for the share SDK's Platform: the one share target of the stand-in share dialog.
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_SHARE = 9;
}
