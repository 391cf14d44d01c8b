// Stand-in for ShareSDK's PlatformDb (see ShareSDK): what a sign-in keeps; no sign-in reaches the
// service here, so it holds nothing.
package cn.sharesdk.framework;

public class PlatformDb {
    /**
     * Fixed null here; ShareSDK gives the token a sign-in stored.
     */
    public String getToken() {
        return null;
    }

    public String getUserId() {
        return null;
    }
}
