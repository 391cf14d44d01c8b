// Stand-in for the JsBridge library (com.apkfuns.jsbridge): a JavaScript array handed to a module.
package com.apkfuns.jsbridge.module;

import java.util.ArrayList;

public class JBArray extends ArrayList<Object> {
}
