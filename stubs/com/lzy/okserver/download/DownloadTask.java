// Stand-in for OkServer's DownloadTask (com.lzy.okserver.download.DownloadTask): runs the request
// into the download folder.
package com.lzy.okserver.download;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask {
    private final Request<File, ? extends Request> request;
    private final List<DownloadListener> listeners = new ArrayList<>();
    private String fileName;
    private Progress progress = new Progress();

    public DownloadTask(Request<File, ? extends Request> request) {
        this.request = request;
    }

    public DownloadTask fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /** The real one keeps the task in its database; tasks here live for this launch only. */
    public DownloadTask save() {
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * In this stub, restart only runs the request once through a FileCallback. OkServer's
     * DownloadTask first pauses the task, deletes the partly downloaded file and resets its
     * progress, then starts it again.
     */
    public void restart() {
        request.execute(new FileCallback(null, fileName) {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                for (DownloadListener l : listeners) l.onStart(progress);
            }

            @Override
            public void downloadProgress(Progress p) {
                progress = p;
                for (DownloadListener l : listeners) l.onProgress(p);
            }

            @Override
            public void onSuccess(Response<File> response) {
                for (DownloadListener l : listeners) l.onFinish(response.body(), progress);
            }

            @Override
            public void onError(Response<File> response) {
                progress.exception = response.getException();
                for (DownloadListener l : listeners) l.onError(progress);
            }
        });
    }
}
