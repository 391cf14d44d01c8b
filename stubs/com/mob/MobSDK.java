// Stand-in for MobSDK (Mob's core SDK). Its services can't be reached here: there is nothing to set
// up, and the privacy consent has no server to go to.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
