package com.selravan.game.core.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.selravan.game.R;
import com.selravan.game.core.SelravanUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * インストーラーの配信URLからダウンロードサービスを提供するタスククラス.
 * 
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Status of Downloading status.
     *
     */
    public static enum ErrorStatus {
        /** no error */
        NONE,
        /** system error except for connection or storage  */
        SYSTEM,
        /** storage error */
        STORAGE,
        /** connection error */
        CONNECT
    }

    /**
     * Listener interface which represents a result of DownloadTask.
     */
    public interface DownloadTaskListener {
        /**
         * Runs on the UI thread after the dialog is shown.
         */
        void onPreExecute(DownloadTask task);
        /**
         * Runs for the dialog's cancel button and again from AsyncTask's onCancelled, so
         * implementations may see it twice for one cancel.
         */
        void onCancelled(DownloadTask task);
        /**
         * Runs after the request listener has been told the outcome.
         */
        void onPostExecute(DownloadTask task, Boolean result);
    }

    /** RequestMethod for HttpURLConnection. */
    private static final String REQUEST_METHOD = "GET";

    /** Path for ファイルストレージ: the app's own folder, not the storage that all apps share. */
    private final String mOutputFileDir;

    /** Size of buffer. */
    private static final int BUFFER_SIZE = 4096;

    /** Request for download task. */
    private DownloadRequest mRequest;

    /** Listener for download task. */
    private DownloadTaskListener mListener;

    /**
     * NONE until doInBackground fails; then STORAGE, CONNECT or SYSTEM.
     */
    private ErrorStatus mErrorStatus;

    private ProgressDialog mProgressDialog;

    /**
     * Full output path, set only once the storage check has passed.
     */
    private String mFilePath;

    /**
     * コンストラクタ.
     * @param request 入力したリクエスト
     */
    public DownloadTask(Context context, DownloadRequest request, DownloadTaskListener listener) {
        this.mRequest = request;
        this.mListener = listener;
        this.mErrorStatus = ErrorStatus.NONE;
        // The path ends with a slash so the file name can be appended directly, giving for example
        // "<files dir>/selravan/tmp.apk".
        this.mOutputFileDir = context.getExternalFilesDir(null).getPath() + "/selravan/";

        // The context must be an Activity, because the dialog is attached to it.
        mProgressDialog = new ProgressDialog((Activity) context);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        // Back-press cannot close the dialog; the negative button is the only way to cancel.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The button only notifies listeners; stopping the download relies on the task listener
        // calling cancel on this task.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                   context.getString(R.string.download_cancel),
                                   new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (mRequest.getListener() != null) {
                    mRequest.getListener().onCancel(mRequest);
                }
                if (mListener != null) {
                    mListener.onCancelled(DownloadTask.this);
                }
            }
        });
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog.show();
        if (mListener != null) {
            mListener.onPreExecute(this);
        }
    }

    @Override
    protected Boolean doInBackground(Void... args) {

        HttpURLConnection connection = null;
        InputStream is = null;
        OutputStream os = null;

        try {

            // Server connection.
            URL url = new URL(mRequest.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            // Redirects are followed so a distribution URL that redirects still yields the file.
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod(REQUEST_METHOD);
            connection.setUseCaches(false);
            connection.connect();

            // File size.
            final int fileLength = connection.getContentLength();

            // Create directory.
            File filePath = new File(mOutputFileDir);
            // The result is ignored; a directory that cannot be created shows up later as an
            // IOException when opening the file.
            filePath.mkdirs();

            // Free space is checked before any file is created; on failure the finally block still
            // closes the connection.
            if (!SelravanUtil.checkFileSize(mOutputFileDir, fileLength)) {
                mErrorStatus = ErrorStatus.STORAGE;
                return false;
            }

            mFilePath = mOutputFileDir + mRequest.getFileName();
            // Stored on the request so the success listener can locate the downloaded file.
            mRequest.setFilePath(mFilePath);

            // Create file.
            File outFile = new File(filePath, mRequest.getFileName());
            os = new FileOutputStream(outFile);

            // Writing.
            is = connection.getInputStream();

            byte[] buffer = new byte[BUFFER_SIZE];
            int size;
            long sumSize = 0;

            // The file is written in reads of up to 4096 bytes until the stream ends.
            while ((size = is.read(buffer)) != -1) {
                if (isCancelled()) {
                    // Cancellation is checked after each read and before writing, and the partial
                    // file is removed.
                    outFile.delete();
                    return false;
                }

                sumSize += size;
                if (fileLength > 0) {
                    // sumSize is a long so sumSize * 100 cannot overflow; for example, 250,000 of
                    // 1,000,000 bytes gives 25.
                    publishProgress((int) (sumSize * 100 / fileLength));
                }
                os.write(buffer, 0, size);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, including failing to open the output file, is reported as CONNECT.
            mErrorStatus = ErrorStatus.CONNECT;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception, such as a runtime exception, is reported as SYSTEM.
            mErrorStatus = ErrorStatus.SYSTEM;
            return false;
        } finally {
            // Runs on every path, including the early returns, so streams are closed and the
            // connection is released.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        // Reached only after the whole stream has been copied.
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Values are percentages from 0 to 100, matching the dialog's maximum.
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute once the task is cancelled, so neither the
        // request listener's onSuccess nor its onFailed is called.
        super.onCancelled();
        if (mListener != null) {
            mListener.onCancelled(this);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The dialog is closed before any listener runs, so listeners can show their own UI.
        mProgressDialog.dismiss();

        // 処理成功
        if (result) {
            if (mRequest.getListener() != null) {
                mRequest.getListener().onSuccess(mRequest);
            }
        } else {
            if (mRequest.getListener() != null) {
                mRequest.getListener().onFailed(mRequest);
            }
        }

        // The task listener runs last; DownloadClient uses it to drop its reference to this task.
        if (mListener != null) {
            mListener.onPostExecute(this, result);
        }
    }

    /**
     * ステータス取得.
     * @return ステータス
     */
    public ErrorStatus getErrorStatus() {
        // Still NONE after a successful download.
        return mErrorStatus;
    }
}
