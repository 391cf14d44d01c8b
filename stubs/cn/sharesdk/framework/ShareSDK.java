// Stand-in for ShareSDK (Mob's share and sign-in SDK). Its service can't be reached here: every
// platform action reports an error through the platform's listener. Only a test's own call
// (answerForTest) makes the actions complete, with the answer it gives.
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {
    static HashMap<String, Object> testAnswer;

    public static Platform getPlatform(String name) {
        return platformNameToId(name) < 0 ? null : new Platform(name);
    }

    public static int platformNameToId(String name) {
        switch (name) {
            case "SinaWeibo":
                return 1;
            case "Wechat":
                return 22;
            case "WechatMoments":
                return 23;
            case "QQ":
                return 24;
            default:
                return -1;
        }
    }

    // The app's keys go with each request to the service, which can't be reached here.
    public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
    }

    /** For tests only: the answer with which the service completes every action (null: unreachable). */
    public static void answerForTest(HashMap<String, Object> answer) {
        testAnswer = answer;
    }
}
