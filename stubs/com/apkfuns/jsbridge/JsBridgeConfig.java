// Stand-in for the JsBridge library (com.apkfuns.jsbridge): the app-wide bridge setting (protocol
// object on window, default modules, the page event fired when the bridge is ready).
package com.apkfuns.jsbridge;

import com.apkfuns.jsbridge.module.JsModule;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class JsBridgeConfig {
    private static final JsBridgeConfig SETTING = new JsBridgeConfig();
    String protocol = "JsBridge";
    String loadReadyMethod;
    boolean debug;
    final Set<Class<? extends JsModule>> modules = new LinkedHashSet<>();

    public static JsBridgeConfig getSetting() {
        return SETTING;
    }

    public JsBridgeConfig setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    @SafeVarargs
    public final JsBridgeConfig registerDefaultModule(Class<? extends JsModule>... modules) {
        this.modules.addAll(Arrays.asList(modules));
        return this;
    }

    public JsBridgeConfig setLoadReadyMethod(String loadReadyMethod) {
        this.loadReadyMethod = loadReadyMethod;
        return this;
    }

    public JsBridgeConfig debugMode(boolean debug) {
        this.debug = debug;
        return this;
    }
}
