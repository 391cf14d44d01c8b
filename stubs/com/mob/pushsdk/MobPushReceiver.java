// Stand-in for the MobPush SDK's receiver interface (com.mob.pushsdk.MobPushReceiver): the member
// the app's receiver uses, called when the user opens a notification.
package com.mob.pushsdk;

import android.content.Context;

public interface MobPushReceiver {
    void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message);
}
