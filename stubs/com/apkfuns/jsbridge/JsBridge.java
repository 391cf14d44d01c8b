// Stand-in for the JsBridge library (com.apkfuns.jsbridge): injectJs(webView) defines
// window.<protocol>.<module>.<method>(..) for every registered module; each call sends
// prompt("<protocol>:" + JSON {module, method, args}) with the page's functions replaced by
// "[Function]<id>" (kept in window.<protocol>.__callbacks). callJsPrompt(..) runs the
// @JSBridgeMethod with the args as JBMap/JBArray/JBCallback and confirms the prompt with its result
// as JSON, which the call returns to the page.
package com.apkfuns.jsbridge;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.apkfuns.jsbridge.module.JBArray;
import com.apkfuns.jsbridge.module.JBCallback;
import com.apkfuns.jsbridge.module.JBMap;
import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsModule;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsBridge {
    public static final String CALLBACK = "[Function]";
    private final Map<String, JsModule> modules = new LinkedHashMap<>();
    private WebView webView;

    public static JsBridge loadModule() {
        JsBridge bridge = new JsBridge();
        for (Class<? extends JsModule> type : JsBridgeConfig.getSetting().modules) {
            try {
                JsModule module = type.newInstance();
                bridge.modules.put(module.getModuleName(), module);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return bridge;
    }

    public void injectJs(WebView webView) {
        this.webView = webView;
        JsBridgeConfig config = JsBridgeConfig.getSetting();
        StringBuilder js = new StringBuilder("javascript:(function(){var P=window.").append(config.protocol)
                .append("=window.").append(config.protocol).append("||{};P.__callbacks=P.__callbacks||{};P.__seq=P.__seq||0;")
                .append("function enc(v,k){if(typeof v==='function'){var id=(++P.__seq)+'_'+k;P.__callbacks[id]=v;return '")
                .append(CALLBACK).append("'+id;}if(v&&typeof v==='object'){var o=Array.isArray(v)?[]:{};")
                .append("for(var i in v){o[i]=enc(v[i],i);}return o;}return v;}")
                .append("function call(m,f,a){var r=prompt('").append(config.protocol)
                .append(":'+JSON.stringify({module:m,method:f,args:enc(Array.prototype.slice.call(a),'')}));return r?JSON.parse(r):r;}");
        for (Map.Entry<String, JsModule> entry : modules.entrySet()) {
            String name = entry.getKey();
            js.append("var M=").append(name.isEmpty() ? "P" : "P['" + name + "']=P['" + name + "']||{}").append(";");
            for (Method method : entry.getValue().getClass().getMethods()) {
                if (method.isAnnotationPresent(JSBridgeMethod.class)) {
                    js.append("M.").append(method.getName()).append("=function(){return call('").append(name)
                            .append("','").append(method.getName()).append("',arguments);};");
                }
            }
        }
        if (config.loadReadyMethod != null) {
            js.append("window.dispatchEvent(new CustomEvent('").append(config.loadReadyMethod).append("'));");
        }
        webView.loadUrl(js.append("})();").toString());
    }

    public boolean callJsPrompt(String message, JsPromptResult result) {
        String prefix = JsBridgeConfig.getSetting().protocol + ":";
        if (message == null || !message.startsWith(prefix)) {
            return false;
        }
        JsonObject call = new JsonParser().parse(message.substring(prefix.length())).getAsJsonObject();
        JsModule module = modules.get(call.get("module").getAsString());
        String name = call.get("method").getAsString();
        JsonArray args = call.getAsJsonArray("args");
        Object returned = null;
        for (Method method : module == null ? new Method[0] : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JSBridgeMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length && i < args.size(); i++) {
                    Object value = toJava(args.get(i));
                    values[i] = value == null || types[i].isInstance(value) ? value : new Gson().fromJson(args.get(i), types[i]);
                }
                try {
                    returned = method.invoke(module, values);
                } catch (InvocationTargetException e) {
                    e.getCause().printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        if (JsBridgeConfig.getSetting().debug) {
            Log.d("JsBridge", message + " -> " + returned);
        }
        result.confirm(returned == null ? "" : new Gson().toJson(returned));
        return true;
    }

    private Object toJava(JsonElement element) {
        if (element.isJsonObject()) {
            JBMap map = new JBMap();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), toJava(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            JBArray array = new JBArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(toJava(item));
            }
            return array;
        }
        if (!element.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive value = element.getAsJsonPrimitive();
        if (value.isBoolean()) {
            return value.getAsBoolean();
        }
        if (value.isNumber()) {
            double number = value.getAsDouble();
            if (number != Math.rint(number) || Math.abs(number) > Long.MAX_VALUE) {
                return number;
            }
            return Math.abs(number) <= Integer.MAX_VALUE ? (Object) (int) number : (Object) (long) number;
        }
        String text = value.getAsString();
        return text.startsWith(CALLBACK)
                ? new JBCallback(webView, JsBridgeConfig.getSetting().protocol, text.substring(CALLBACK.length())) : text;
    }

    public void release() {
        modules.clear();
        webView = null;
    }
}
