// Stand-in for OkServer's OkDownload (com.lzy.okserver.OkDownload): makes a download task of a
// request.
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;

public class OkDownload {
    /**
     * The tag is ignored, so each call makes a new task, while OkDownload hands back the task it
     * already keeps under that tag.
     */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        return new DownloadTask(request);
    }
}
