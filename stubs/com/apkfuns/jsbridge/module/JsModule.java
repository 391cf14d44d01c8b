// Stand-in for the JsBridge library (com.apkfuns.jsbridge): a module whose @JSBridgeMethod methods
// the page calls as window.<protocol>.<getModuleName()>.<method>(..).
package com.apkfuns.jsbridge.module;

public abstract class JsModule {
    public abstract String getModuleName();
}
