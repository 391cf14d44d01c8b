/*
 * Turns an opened push notification into a map of title, content and extras and offers it to
 * NotificationUtils.deliver. When deliver returns false, the map is saved as JSON under
 * "notification". That overwrites any earlier saved one, so only the latest undelivered
 * notification is kept until a page listener picks it up.
 */
package common.lib.app.util;

import android.content.Context;

import com.app.base.utils.NotificationUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送接收：点开的通知交给页面的监听；还没有监听时保存在 "notification"，页面注册时读取
 */
public class AppPushReceiver implements MobPushReceiver {

    @Override
    public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message) {
        Map<String, Object> data = new HashMap<>();
        data.put("title", message.getTitle());
        data.put("content", message.getContent());
        data.put("extras", message.getExtrasMap());
        if (!NotificationUtils.deliver(data)) {
            SPUtils.getInstance().put("notification", GsonUtils.toJson(data));
        }
    }
}
