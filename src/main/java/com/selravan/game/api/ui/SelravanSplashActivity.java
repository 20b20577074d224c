/*
 * Runs the startup splash screen. On creation it initializes the SDK endpoints on a background
 * thread, then either shows a blocking maintenance dialog or starts auto-login through the
 * inherited authentication flow. Manual and automatic auth results both funnel into onAuthSuccess
 * or onAuthFailed, which store the session ID, fire splash events and decide whether an update
 * dialog must come before the main activity. The update dialog can start an installer download
 * whose outcome also ends in complete, the common exit that may start the configured main class
 * and always finishes this activity. The isInitializedEndpoints flag is written by the background
 * thread and read on auth success.
 */
package com.selravan.game.api.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selravan.game.R;
import com.selravan.game.api.base.SelravanSdk;
import com.selravan.game.api.event.SelravanEventBase;
import com.selravan.game.api.event.SelravanEventSplash;
import com.selravan.game.auth.SelravanAuthActivity;
import com.selravan.game.common.Log;
import com.selravan.game.core.SelravanSdkCore;
import com.selravan.game.core.SelravanUtil;
import com.selravan.game.core.task.DownloadClient;
import com.selravan.game.core.task.DownloadRequest;
import com.selravan.lib.auth.entity.UserInfo;

import java.io.File;
import java.util.HashMap;

/**
 * 起動スプラッシュ画面
 * 
 */
public final class SelravanSplashActivity extends SelravanAuthActivity {
    /**
     * Set to true by SdkInitializeJob only after initializeEndpoints returns without throwing. It
     * stops the job from starting a second thread, and onAuthSuccess needs it before it
     * initializes the user and fires the completion event.
     */
    private boolean isInitializedEndpoints = false;

    /**
     * Splash event sink that receives onCreate, onComplete, onError and onDestroy from this
     * activity's lifecycle and auth outcome.
     */
    private SelravanEventBase mSplash = null;      // スプラッシュ画面イベント

    /**
     * アクティビティの作成処理
     * @param savedInstanceState 引き渡されたインスタンス状態データ
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // レイアウト設定
        setContentView(R.layout.activity_logo);

        // タイトルバー非表示
        getSupportActionBar().hide();

        mSplash = SelravanEventSplash.getInstance();

        SdkInitializeJob job = new SdkInitializeJob();
        // The callback runs on the job's worker thread, not the UI thread, so each branch posts
        // its UI work through runOnUiThread (showMaintenanceDialog does this internally). The
        // Boolean result is never read.
        job.start(null, new JobCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (SelravanSdkCore.getSettings().isMaintenance()) {
                    showMaintenanceDialog();
                } else {
                    // 全ての初期化が完了した後にセッションIDを取得する
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runAutoLogin();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception ex) {
                // An endpoint failure wraps the cause with a localized prefix followed by its
                // message, reports it as a splash error, and finishes without opening the main
                // screen.
                mSplash.onError(new RuntimeException(getString(R.string.error_msg_endpoint_initialize) + ex.getMessage(), ex));
                complete(false);
            }
        });

        // This is called after the job has been started, so it can run while endpoint
        // initialization is still in progress on the worker thread.
        mSplash.onCreate();
    }

    /**
     * When isSuccess is true, resolves the main activity by reflection from the class name in SDK
     * settings and starts it. A ClassNotFoundException is only printed, not rethrown. In every
     * case the splash then finishes itself.
     */
    private void complete(boolean isSuccess) {
        if (isSuccess) {
            String className = SelravanSdk.getSettings().getMainClassName();
            Class<?> clazz = null;
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(this, clazz);
            startActivity(intent);
        }

        finish();
    }

    @Override
    public void onDestroy() {
        // Notifies the splash listener first, then clears the shared DownloadClient's tasks before
        // the superclass teardown runs.
        mSplash.onDestroy();

        // ダウンロードクリア処理
        DownloadClient.getInstance().clearTask();

        super.onDestroy();
    }

    
    /**
     * 認証完了処理
     * @param sessionId セッションID
     */
    @Override
    public void onSelravanAuthSuccess(final String sessionId) {
        this.onAuthSuccess(sessionId);
    }

    /**
     * 認証失敗処理
     * @param errorMessage エラーメッセージ
     */
    @Override
    public void onSelravanAuthFailed(String errorMessage) {
        this.onAuthFailed(errorMessage);
    }

    /**
     * The automatic and manual auth callbacks call the same handlers, so both login paths behave
     * identically.
     */
    @Override
    public void onSelravanAutoAuthSuccess(String sessionId) {
        this.onAuthSuccess(sessionId);
    }

    @Override
    public void onSelravanAutoAuthFailed(String errorMessage) {
        this.onAuthFailed(errorMessage);
    }

    @Override
    protected int getThemeColor() {
        return THEME_BLACK;
    }
    
    /**
     * セッションID取得成功時、アプリのメイン画面に遷移する。
     * @param sessionId セッションID
     */
    public void onAuthSuccess(final String sessionId) {
        // Result OK is set first. The session ID is stored even when endpoints are not
        // initialized, but user setup and the completion event happen only after endpoint setup.
        // The update check then either launches the main screen at once or leaves that to the
        // dialog's buttons.
        setResult(Activity.RESULT_OK);
        Log.d("SessionId ID: " + sessionId);

        // SessionIdを設定
        SelravanSdkCore.getSettings().setSessionId(sessionId);

        if (isInitializedEndpoints) {
            // ユーザ情報初期化
            SelravanSdkCore.initializeUser(new UserInfo(getApplicationContext()));

            // スプラッシュ完了イベント実行
            this.mSplash.onComplete(new HashMap<String, Object>());
        }

        if (SelravanUtil.isShowUpdateDialog(getApplicationContext())) {
            showUpdateDialog();
        } else {
            // アプリのメイン画面に遷移する。
            complete(true);
        }
    }

    /**
     * セッションID取得失敗時、エラーダイアログを表示する。
     * @param errorMessage エラーメッセージ
     */
    public void onAuthFailed(final String errorMessage) {
        // スプラッシュ画面の終了
        setResult(Activity.RESULT_CANCELED);

        // The format string takes two arguments, in this order: the inherited auth status and the
        // failure message.
        this.mSplash.onError(new Exception(String.format(getString(R.string.error_msg_auth_failed),
                getAuthStatus(), errorMessage)));
        complete(false);
    }

    private void showMaintenanceDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SelravanSplashActivity.this);
                alertDialog.setTitle(getResources().getString(R.string.maintenance_title));
                String message = SelravanSdkCore.getMaintenanceConfig().getMessage();
                // Server-supplied maintenance text takes priority; an empty string falls back to
                // the bundled resource message.
                if (!message.isEmpty()) {
                    alertDialog.setMessage(message);
                } else {
                    alertDialog.setMessage(getResources().getString(R.string.maintenance_message));
                }
                // The dialog can't be cancelled and its only button finishes the activity, so
                // maintenance mode never reaches login or the main screen.
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // アプリ終了
                        finish();
                    }

                });
                alertDialog.show();
            }
        });
    }

    private void showUpdateDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int negativeResId;
                AlertDialog.Builder dialog = new AlertDialog.Builder(SelravanSplashActivity.this);
                LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                final View layout = inflater.inflate(R.layout.update_dialog_layout, (ViewGroup)findViewById(R.id.update_dialog_root));
                // For a forced update, the negative button reads "finish" and the checkbox keeps
                // its layout default visibility. For an optional update, the checkbox is shown and
                // starts checked when the show-next flag is currently false.
                if (SelravanSdkCore.getVersionConfig().isForceUpdate()) {
                    negativeResId = R.string.update_finish;
                } else {
                    layout.findViewById(R.id.update_dialog_checkbox).setVisibility(View.VISIBLE);
                    ((CheckBox) layout.findViewById(R.id.update_dialog_checkbox)).setChecked(!SelravanUtil.isShowNextUpdateDialog(getApplicationContext()));
                    negativeResId = R.string.update_later;
                }
                ((TextView) layout.findViewById(R.id.update_dialog_description)).setText(SelravanSdkCore.getVersionConfig().getDescription());
                dialog.setView(layout);
                dialog.setTitle(R.string.update_title);
                dialog.setNegativeButton(negativeResId,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The inverse of the checkbox is saved as the show-next flag.
                                // complete gets false under a forced update, so declining closes
                                // without the main screen; otherwise the main screen opens.
                                boolean isChecked = ((CheckBox) layout.findViewById(R.id.update_dialog_checkbox)).isChecked();
                                SelravanUtil.setShowNextUpdateDialog(getApplicationContext(), !isChecked);
                                complete(!SelravanSdkCore.getVersionConfig().isForceUpdate());
                            }
                        });

                dialog.setPositiveButton(R.string.update_run,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Downloads from the configured update URL. On success, the file
                                // is handed to the package installer through ACTION_VIEW with the
                                // APK MIME type, and the splash finishes without opening the main
                                // screen.
                                final DownloadRequest request = new DownloadRequest();
                                request.setUrl(SelravanSdkCore.getVersionConfig().getUpdateUrl());
                                request.setListener(new DownloadRequest.DownloadRequestListener() {
                                    @Override
                                    public void onSuccess(DownloadRequest request) {
                                        Log.d("#### DownloadRequest Success");
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.fromFile(new File(request.getFilePath())), "application/vnd.android.package-archive");
                                        startActivity(intent);
                                        complete(false);
                                    }

                                    @Override
                                    public void onCancel(DownloadRequest request) {
                                        Log.d("#### DownloadRequest cancel");
                                        // 次回ダイヤログは表示する
                                        SelravanUtil.setShowNextUpdateDialog(getApplicationContext(), true);
                                        complete(!SelravanSdkCore.getVersionConfig().isForceUpdate());
                                    }

                                    @Override
                                    public void onFailed(DownloadRequest request) {
                                        Log.d("#### DownloadRequest failed");
                                        // A failed download finishes without the main screen,
                                        // whether or not the update is forced.
                                        complete(false);
                                    }
                                });

                                DownloadClient.getInstance().startDownload(SelravanSplashActivity.this, request);
                            }
                        });

                // With cancel disabled, only the two buttons can dismiss the dialog and move the
                // flow on.
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Runs initializeEndpoints on a new thread and reports the result through the callback on that
     * same thread. If endpoints are already initialized it returns without calling the callback at
     * all. A null callback is allowed.
     */
    private class SdkInitializeJob implements Job<Object, Boolean> {
        @Override
        public void start(Object param, final JobCallback<Boolean> callback) {
            if (!isInitializedEndpoints) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            SelravanSdkCore.initializeEndpoints(getApplicationContext());
                            // エンドポインツ初期化完了
                            isInitializedEndpoints = true;
                            if (callback != null) {
                                callback.onSuccess(false);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (callback != null) {
                                callback.onError(ex);
                            }
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Two-outcome callback. Each run of SdkInitializeJob calls exactly one of these, and only if
     * it actually starts a thread.
     */
    private interface JobCallback<T> {
        void onSuccess(T result);
        void onError(Exception ex);
    }

    /**
     * Asynchronous unit of work that takes an input parameter and reports through a JobCallback.
     */
    private interface Job<T, TResult> {
        void start(T param, JobCallback<TResult> callback);
    }
}
