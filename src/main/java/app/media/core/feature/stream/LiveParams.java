/*
 * Serializable so it can be passed whole as a fragment argument, which is how WatchPlayerFragment
 * receives it.
 */
package app.media.core.feature.stream;

import java.io.Serializable;

/**
 * 直播参数：房间页面地址、推流/拉流地址和直播 licence
 */
public class LiveParams implements Serializable {
    public String controlUrl;
    public String streamUrl;
    public String licenseUrl;
    public String licenseKey;
}
