// Stand-in for the Baidu mobile statistics SDK: the service can't be reached here, so it records
// nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void start(Context context) {
    }
}
