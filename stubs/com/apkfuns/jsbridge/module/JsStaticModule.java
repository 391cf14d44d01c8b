// Stand-in for the JsBridge library (com.apkfuns.jsbridge): a module of static @JSBridgeMethod
// methods, placed on window.<protocol> itself.
package com.apkfuns.jsbridge.module;

public abstract class JsStaticModule extends JsModule {
    @Override
    public String getModuleName() {
        return "";
    }
}
