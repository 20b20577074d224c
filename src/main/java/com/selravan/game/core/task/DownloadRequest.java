/*
 * Describes one download: the source URL, the listener for the outcome and the output file name.
 * Setting the URL also fixes the file name to "tmp.apk", so each download writes to the same file
 * and replaces the previous one. DownloadTask fills in the full output path once storage has been
 * checked.
 */
package com.selravan.game.core.task;

/**
 * Request class of DownloadTask.
 */
public class DownloadRequest {

    /**
     * Listener interface which represents a result of DownloadTask.
     */
    public interface DownloadRequestListener {
        /**
         * Called after the whole file was written; getFilePath then gives its location.
         */
        void onSuccess(DownloadRequest request);
        
        /**
         * Called when the download could not start or did not finish.
         */
        void onFailed(DownloadRequest request);
        
        /**
         * Called when the user presses the progress dialog's cancel button.
         */
        void onCancel(DownloadRequest request);
    }


    private String mUrl;

    /**
     * Null until DownloadTask sets it, after the storage check passes.
     */
    private String mFilePath;

    private String mFileName;

    /**
     * DownloadTask skips its callbacks to this listener when it is null.
     */
    private DownloadRequestListener mListener;


    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
        // The name is fixed regardless of the URL, so a new download overwrites the same file.
        mFileName = "tmp.apk";
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFileName() {
        return mFileName;
    }

    public DownloadRequestListener getListener() {
        return mListener;
    }

    public void setListener(DownloadRequestListener listener) {
        mListener = listener;
    }
}
