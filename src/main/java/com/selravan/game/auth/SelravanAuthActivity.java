/*
 * Drives sign-in for a host activity. runAutoLogin shows a blocking spinner, then either replays a
 * stored auto-login token against the login API or opens the bundled login screen for a result.
 * Results come back through onActivityResult for the login screen and through two listeners for
 * the API call. Each path dismisses the spinner, updates mStatus and calls one of four abstract
 * callbacks. An API-level auto-login error falls back to the login screen, so a single run can end
 * in either the manual or the automatic callbacks.
 */
package com.selravan.game.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selravan.game.R;
import com.selravan.game.api.base.SelravanSdk;
import com.selravan.game.common.Log;
import com.selravan.game.common.SelravanAppDefine;
import com.selravan.lib.common.SelravanCommonUtil;
import com.selravan.game.core.SelravanSdkCore;
import com.selravan.lib.auth.connection.LoginConnection;
import com.selravan.lib.auth.entity.LoginEntity;
import com.selravan.lib.auth.entity.UserInfo;
import com.selravan.lib.connection.SelravanApiError;
import com.selravan.lib.connection.SelravanListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 認証情報をラップするActivityクラスです。<br />
 * <br />
 * 本Activityクラスが提供する機能は下記項目です。<br />
 * <ol>
 * <li>ログイン認証処理。オートログイン実行処理。</li>
 * <li>ログイン認証成功・失敗への対応</li>
 * </ol>
 */
public abstract class SelravanAuthActivity extends AppCompatActivity {

	/**
	 * Values held in mStatus. An int field starts at 0, so getAuthStatus reports AUTH_STATUS_START
	 * even before any run.
	 */
	public static final int AUTH_STATUS_START = 0;
	public static final int AUTH_STATUS_SUCCESS = 1;
	public static final int AUTH_STATUS_FAILED = 10;
	
	/**
	 * Created only by runAutoLogin. dismissProgress tolerates it still being null when
	 * callAutoLoginApi is invoked directly.
	 */
	private ProgressDialog mProgress;
	private int mStatus;

	public static final int THEME_WHITE = 0;
	public static final int THEME_BLACK = 1;

	/***************************************************
	 * 
	 * 
	 *                    初期処理
	 * 
	 * 
	***************************************************/

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		dismissProgress();
		switch (requestCode) {
		case SelravanAuthDefine.REQ_CODE_LOGIN:
			if (resultCode == RESULT_OK) {
				// 認証成功
				UserInfo info = new UserInfo(getApplicationContext());
				mStatus = AUTH_STATUS_SUCCESS;
				onSelravanAuthSuccess(info.getSessionId());
			} else {
				// 認証失敗
				String errorMessage = null;
				if (data != null) {
					errorMessage = data
							.getStringExtra("loginErrorMessageFromPortalApp");
					// A cancel reported by the login screen closes this activity without any
					// callback and leaves mStatus unchanged, so it still reads AUTH_STATUS_START
					// after a run.
					if ("CANCELD_LOGIN".equals(errorMessage)) {
						// キャンセルボタン押下
						finish();
						return;
					}
				}
				// Reached with a null message when no data intent came back or when it lacked the
				// extra.
				mStatus = AUTH_STATUS_FAILED;
				onSelravanAuthFailed(errorMessage);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}



	private void dismissProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
		}
	}

	public int getAuthStatus(){
	    return mStatus;
	}

    public void runAutoLogin(){
        
        mStatus = AUTH_STATUS_START;
        
        mProgress = new ProgressDialog(this);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage(getString(R.string.msg_auth_process));
        mProgress.setCancelable(false);
        mProgress.show();
        
        // UserInfoからオートログイントークン情報を取得
        UserInfo info = new UserInfo(getApplicationContext());
        String token = info.getAutoLoginToken();
        // A missing or empty token skips the API and goes straight to the login screen.
        if (!SelravanCommonUtil.isEmpty(token)) {
            // Selravan SDK側のAutoLogin直接呼び出し
            callAutoLoginApi();
        } else {
            // ログインActivityへ遷移
            callLogin();
        }
        // the dialog closes when the login screen's result or the auto-login reply arrives
    }

	
	private void callLogin() {
		Intent intent = new Intent();
		// The explicit component is built from this app's own package name plus the login activity
		// class name, so that activity must be available under this app's package. Its result
		// returns under REQ_CODE_LOGIN.
		intent.setClassName(this.getPackageName(), SelravanAuthDefine.LOGIN_PACKAGE+ SelravanAuthDefine.ACTIVITY_LOGIN);
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra("loginActivityThemeColor", getThemeColor());
		intent.putExtra(SelravanAppDefine.EXTRA_LOGIN_REFERER_USER_RESULT,true);
		intent.putExtra("extraLoginToR18",true);
		intent.putExtra("environment", SelravanSdk.getSettings().getEnvironment());
		// getConsumer throws SelravanSdkNotInitializedException here, before the login screen
		// starts, if initializeConsumer has not run.
		intent.putExtra("consumerKey", SelravanSdkCore.getConsumer().getConsumerKey());
		intent.putExtra("consumerSecret", SelravanSdkCore.getConsumer().getConsumerSecret());
		intent.putExtra("showHomeAsUp", true);
		startActivityForResult(intent,
				SelravanAuthDefine.REQ_CODE_LOGIN);
	}
	protected abstract int getThemeColor() ;

	/***************************************************
	 * 
	 * 
	 *                    ユーザー向インタフェース
	 * 
	 * 
	***************************************************/

	
	/**
     * Selravan SDKオートログインAPI呼び出し
     */
    public synchronized void callAutoLoginApi() {
        // Read now for the token and reused inside the success listener to store the result and
        // read the session id back.
        final UserInfo info = new UserInfo(getApplicationContext());

        SelravanListener<LoginEntity> listener = new SelravanListener<LoginEntity>() {
            @Override
            public void onResponse(LoginEntity result) {
                Log.d("AutoLogin Success");
                // Order matters on this path: parse, then store, then read the session id from the
                // store for the callback.
                result.parseResult();
                info.saveAutoLoginInfo(result);
                dismissProgress();
                mStatus = AUTH_STATUS_SUCCESS;
                onSelravanAutoAuthSuccess(info.getSessionId());
            }

            @Override
            public void onErrorResponse(SelravanApiError error) {
                Log.d("AutoLogin Error");
                // API自体失敗は、デフォルトログイン画面を表示させる。
                callLogin();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport-level failures end the attempt with AUTH_STATUS_FAILED. The message
                // passed on may be null when the error carries none.
                dismissProgress();
                mStatus = AUTH_STATUS_FAILED;
                onSelravanAutoAuthFailed(error.getMessage());
            }
        };
        
        Map<String,String> map = new LinkedHashMap<>();
        map.put("autologin_token",info.getAutoLoginToken());

        LoginConnection<LoginEntity> conn = new LoginConnection<>(getApplicationContext(),
                map, LoginEntity.class, listener,errorListener);
        conn.setConsumer(SelravanSdkCore.getConsumer().getConsumerKey(),
                SelravanSdkCore.getConsumer().getConsumerSecret());
        conn.setEnvironment(SelravanSdk.getSettings().getEnvironment());
        conn.connection();
    }


	/***************************************************
	 * 
	 * 
	 *                    コールバック
	 * 
	 * 
	***************************************************/
	
	/**
	 * 認証成功時の処理を記述します。
	 */
	public abstract void onSelravanAuthSuccess(String sessionId);

	/**
	 * 認証失敗時の処理を記述します。
	 *
	 * @param errorMessage
	 *            エラーメッセージ
	 */
	public abstract void onSelravanAuthFailed(String errorMessage);

	/**
	 * 認証成功時の処理を記述します。
	 */
	public abstract void onSelravanAutoAuthSuccess(String sessionId);

	/**
	 * 認証失敗時の処理を記述します。
	 *
	 * @param errorMessage
	 *            エラーメッセージ
	 */
	public abstract void onSelravanAutoAuthFailed(String errorMessage);
}
