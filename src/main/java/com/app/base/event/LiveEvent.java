/*
 * A plain carrier posted over EventBus: type holds one of the constants below, and value holds a
 * payload whose meaning depends on the type. WatchPlayerFragment switches on type by string. It
 * treats value as the new stream URL for SWITCH_PLAYER_URL and as "true" or "false" for
 * PLAYER_PAGE_SCROLL, and it ignores the other types.
 */
package com.app.base.event;

/**
 * 直播事件：页面通过 EventBus 发给推流/拉流界面
 */
public class LiveEvent {
    public static final String START_PUSH = "START_PUSH";
    public static final String STOP_PUSH = "STOP_PUSH";
    public static final String PAUSE_PUSH = "PAUSE_PUSH";
    public static final String RESUME_PUSH = "RESUME_PUSH";
    public static final String SWITCH_CAMERA = "SWITCH_CAMERA";
    public static final String MIRROR = "MIRROR";
    public static final String BEAUTY_LEVEL = "BEAUTY_LEVEL";
    public static final String BEAUTY_STYLE = "BEAUTY_STYLE";
    public static final String FACE_SLIM_LEVEL = "FACE_SLIM_LEVEL";
    public static final String RUDDY_LEVEL = "RUDDY_LEVEL";
    public static final String WHITENESS_LEVEL = "WHITENESS_LEVEL";
    public static final String QUALITY = "QUALITY";
    public static final String PUSH_PAGE_SCROLL = "PUSH_PAGE_SCROLL";
    public static final String CLOSE_PUSH_CONTAINER = "CLOSE_PUSH_CONTAINER";
    public static final String CLOSE_PLAYER = "CLOSE_PLAYER";
    public static final String PAUSE_PLAY = "PAUSE_PLAY";
    public static final String RESUME_PLAY = "RESUME_PLAY";
    public static final String SWITCH_PLAYER_URL = "SWITCH_PLAYER_URL";
    public static final String PLAYER_PAGE_SCROLL = "PLAYER_PAGE_SCROLL";

    /**
     * Matched by string equality, so the sender must use exactly the constant text.
     */
    public String type;
    public String value;

    public LiveEvent(String type, String value) {
        this.type = type;
        this.value = value;
    }
}
