/*
 * Lazily created shared client that starts a DownloadTask for a request and keeps a reference to
 * it so it can be cancelled. The task's listener logs the error kind when a download fails and
 * drops the reference when the task completes. Cancelling forwards to the task. clearTask also
 * forgets it.
 */
package com.selravan.game.core.task;

import android.content.Context;

import com.selravan.game.common.Log;

/**
 * Download client that runs a single DownloadTask at a time.
 */
public final class DownloadClient {

    /**
     * Created on first getInstance call and kept for the process lifetime.
     */
    private static DownloadClient sInstance;

    /**
     * The task most recently started; null after it finishes through onPostExecute or after
     * clearTask.
     */
    private DownloadTask mTask;

    private DownloadClient() { }

    public static DownloadClient getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadClient();
        }
        return sInstance;
    }

    public void startDownload(Context context, DownloadRequest request) {
        try {
            // Construction can throw, for example when the context is not an Activity or the
            // external files directory is unavailable; that case is handled by the catch below.
            mTask = new DownloadTask(context, request, new DownloadTask.DownloadTaskListener() {
                @Override
                public void onPreExecute(DownloadTask task) {
                    // do nothing
                }

                @Override
                public void onCancelled(DownloadTask task) {
                    // Reached from the dialog's cancel button or the task's own onCancelled; it
                    // calls cancel(true) on the task, which makes the download loop stop and
                    // delete the partial file.
                    DownloadClient.this.cancel();
                }

                @Override
                public void onPostExecute(DownloadTask task, Boolean result) {
                    // Only failures are logged; success needs no action beyond dropping the
                    // reference.
                    if (!result) {
                        switch (task.getErrorStatus()) {
                        case STORAGE:
                            Log.d("### DownloadTask Storage Error");
                            break;
                        case CONNECT:
                            Log.d("### DownloadTask Connect Error");
                            break;
                        case SYSTEM:
                            Log.d("### DownloadTask System Error");
                            break;
                        default:
                            break;
                        }
                    }
                    // AsyncTask does not run onPostExecute for a cancelled task, so after a cancel
                    // this reference stays set until clearTask is called.
                    mTask = null;
                }
            });
            mTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
            // Reports a task that could not be created or started as a failed download to the
            // caller's listener.
            request.getListener().onFailed(request);
        }
    }

    public void cancel() {
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    /**
     * Like cancel, but also forgets the task so a later cancel does nothing.
     */
    public void clearTask() {
        if (mTask != null) {
            mTask.cancel(true);
        }
        mTask = null;
    }
}
