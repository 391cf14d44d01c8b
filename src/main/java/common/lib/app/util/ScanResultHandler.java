/*
 * Answers the pending JS scan request with the scanned text and then clears it, so each request
 * gets one answer. When nothing is pending, the text is dropped.
 */
package common.lib.app.util;

import com.app.base.utils.QrCodeScanner;
import com.landavio.demo.JsModule.JsBridgeTools;

/**
 * 扫码结果：交给发起扫码的页面调用
 */
public class ScanResultHandler {
    public static void deliver(String text) {
        if (QrCodeScanner.pending != null) {
            JsBridgeTools.callSuccessHandlerResutl(QrCodeScanner.pending, text);
            QrCodeScanner.pending = null;
        }
    }
}
