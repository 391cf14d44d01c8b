// Stand-in for the MobPush SDK (com.mob.pushsdk.MobPush). The push service can't be reached here,
// so the device never registers: there is no registration id, tags reach no server, no push ever
// reaches a receiver, and stopping push has nothing to stop.
package com.mob.pushsdk;

public class MobPush {

    public static void addPushReceiver(MobPushReceiver receiver) {
    }

    public static void getRegistrationId(MobPushCallback<String> callback) {
        callback.onCallback(null);
    }

    public static void addTags(String[] tags) {
    }

    public static void deleteTags(String[] tags) {
    }

    public static void stopPush() {
    }
}
