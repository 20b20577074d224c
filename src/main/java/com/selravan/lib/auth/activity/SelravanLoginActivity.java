/*
 * Login screen that takes an email and password, sends them through LoginConnection, and handles
 * the outcome in the package-level listener classes. The intent supplies the environment, the
 * consumer key and secret, the R18 flag, and whether a result should go back to the caller. On
 * success, LoginResponseListener saves the entered ID and the user info, then closes the screen.
 * Failures show an inline error or a reset-password dialog. The listeners read isUseOnResult and
 * mLoginId directly and call the package-private methods here, so those members must stay visible
 * to the package.
 */
package com.selravan.lib.auth.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.lib.R;
import com.selravan.lib.auth.connection.LoginConnection;
import com.selravan.lib.auth.entity.LoginEntity;
import com.selravan.lib.auth.entity.SaveLoginInfo;
import com.selravan.lib.auth.entity.UserInfo;
import com.selravan.lib.common.Log;
import com.selravan.lib.common.SelravanCommonUtil;
import com.selravan.lib.common.SelravanManagedActivity;
import com.selravan.lib.connection.SelravanApiError;
import com.selravan.lib.connection.SelravanListener;
import com.selravan.lib.util.LibUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ユーザーログインに必要な画面を提供する
 */
public class SelravanLoginActivity extends SelravanManagedActivity implements View.OnClickListener {

	/** R18認証しているかどうかの属性 */
	private boolean isR18;

	/**
	 * Key under which the reset-password dialog is registered and then shown through the
	 * managed-dialog helpers.
	 */
	private static final int RESET_PASSWORD_DIALOG_ID = 0;
	private ProgressDialog mProgressDialog;

	/**
	 * Set from the intent. When true, the back key, a successful login and a failed login each set
	 * an activity result for the caller.
	 */
	boolean isUseOnResult;
	private String mEnvironment;
	private EditText mLoginText;
	private EditText mPasswordText;
	/**
	 * Holds the ID captured when the request is built, so that the success listener can return it
	 * as inputId.
	 */
	String mLoginId;
	private String mConsumerKey;
	private String mConsumerSecret;

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		// エラーレイアウト非表示
		hideErrorMessage();
		// Dispatches by view ID; any other view only clears the error.
		if (v.getId() == R.id.loginButton) {
			// ログイン
			attemptLogin();
		} else if (v.getId() == R.id.forgotPassButton) {
			// パスワード忘れた画面へ
			goToPasswordForgotScreen();
		} else if (v.getId() == R.id.addMemberButton) {
			// 会員登録画面
			goToRegisterMemberScreen();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// レイアウトをセット
		setContentView(R.layout.activity_login);

		initViews();

		Intent intent = getIntent();

		// This flag later takes part, with the environment, in choosing the domain that
		// LibUtil.getDomain returns for the reset and signup links.
		isR18 = intent.getBooleanExtra("extraLoginToR18", false);

		isUseOnResult = intent.getBooleanExtra("loginActivityRefererUserOnResult", false);

		mEnvironment = intent.getStringExtra("environment");

		mConsumerKey = intent.getStringExtra("consumerKey");
		mConsumerSecret = intent.getStringExtra("consumerSecret");

		StringBuilder environmentMessage = new StringBuilder(getString(R.string.txt_api_destination));
		// Known non-production environments are named in a banner. Any other value, including a
		// missing extra, hides the banner, though its text is still set below.
		if ("develop".equals(mEnvironment)) {
			environmentMessage.append(getString(R.string.txt_environment_develop));
		} else if ("verification".equals(mEnvironment)) {
			environmentMessage.append(getString(R.string.txt_environment_verification));
		} else if ("sandbox".equals(mEnvironment)) {
			environmentMessage.append(getString(R.string.txt_environment_sandbox));
		} else if ("staging".equals(mEnvironment)) {
			environmentMessage.append(getString(R.string.txt_environment_staging));
		} else {
			findViewById(R.id.environment).setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.environment)).setText(environmentMessage.toString());

	}

	/**
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// When the caller asked for a result, back sets RESULT_CANCELED with CANCELD_LOGIN, then
		// lets the default handling close the screen.
		if (keycode == KeyEvent.KEYCODE_BACK) {
			if (isUseOnResult == true) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("loginErrorMessageFromPortalApp", "CANCELD_LOGIN");
				setResult(RESULT_CANCELED, returnIntent);
			}
		}
		return super.onKeyDown(keycode, event);
	}

	private void attemptLogin() {

		// An empty email or password is rejected on the device with error code -1, before any
		// loading dialog or request.
		if ("".equals(mLoginText.getText().toString())
				|| "".equals(mPasswordText.getText().toString())) {
			showErrorMessage(new SelravanApiError(SelravanApiError.ERROR_EMPTY));
			return;
		}

		// プログレスダイアログ表示
		showLoading();

		// Only exceptions thrown while building and starting the request are caught here.
		// Responses arrive later through the listeners, which dismiss the loading dialog
		// themselves.
		try {
			// ログイン処理を行う。
			login();
		} catch (Exception e) {
			// プログレスダイアログ非表示
			dismissLoading();

			e.printStackTrace();
		}
	}

	/**
	 * Called from the success listener; the entity is parsed before UserInfo stores it.
	 */
	final void doAuthInit(LoginEntity entity) {
		entity.parseResult();

		UserInfo userInfo = new UserInfo(getApplicationContext());

		userInfo.saveUserInfo(entity);

	}

	private void forwardUrl(String url) {
		// The URL opens in whatever app handles ACTION_VIEW for it, outside this activity.
		Uri uri = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
	}

	final void goToPasswordForgotScreen() {
		// The domain depends on both the environment and the R18 flag.
		String url = String.format("https://%1$s/password/reset/", LibUtil.getDomain(mEnvironment, isR18));
		forwardUrl(url);
	}

	private void goToRegisterMemberScreen() {
		String url = String.format("https://%1$s/signup/", LibUtil.getDomain(mEnvironment, isR18));
		forwardUrl(url);

	}

	private void hideErrorMessage() {
		findViewById(R.id.errorLayout).setVisibility(View.GONE);
	}

	private void initViews() {

		// リスナをセット
		findViewById(R.id.loginButton).setOnClickListener(this);
		findViewById(R.id.forgotPassButton).setOnClickListener(this);
		findViewById(R.id.addMemberButton).setOnClickListener(this);

		// アイコン生成設定
		Drawable icon = getResources().getDrawable(
				android.R.drawable.ic_dialog_alert);
		// The stock alert icon is tinted with the error text color.
		icon.setColorFilter(getResources().getColor(R.color.error_text_color),
				PorterDuff.Mode.SRC_ATOP);
		((ImageView) findViewById(R.id.errorIcon)).setImageDrawable(icon);

		mLoginText = (EditText) findViewById(R.id.loginId);
		mPasswordText = (EditText) findViewById(R.id.loginPassword);

		// The error area starts hidden until a failure shows it.
		hideErrorMessage();
	}

	/**
	 * ログイン処理を行う。
	 */
	private void login() {
		// 入力されたメールアドレスを取得する。
		mLoginId = mLoginText.getText().toString();

		// 入力されたパスワードを取得する
		String password = mPasswordText.getText().toString();

		// リクエスト情報を生成
		Map<String, String> params = new LinkedHashMap<String, String>();
		// The LinkedHashMap keeps email before password in iteration order.
		params.put("email", mLoginId);
		params.put("password", password);

		Class<LoginEntity> clazz = LoginEntity.class;
		SelravanListener<LoginEntity> listener = new LoginResponseListener(this);
		LoginErrorListener errorListener = new LoginErrorListener(this);

		// 接続開始
		LoginConnection<LoginEntity> connection = new LoginConnection<LoginEntity>(
				this, params, clazz, listener, errorListener);

		// The environment and consumer credentials are set on the connection before connection()
		// starts the request.
		connection.setEnvironment(mEnvironment);
		connection.setConsumer(mConsumerKey, mConsumerSecret);

		// A false return sends nothing: connection() has shown its error toast, and the loading
		// dialog closes here.
		if (!connection.connection()) {
			Log.d("## parameter check error");
			dismissLoading();
		}
	}

	/**
	 * Reads the field again rather than mLoginId. An empty entry clears the saved ID by storing
	 * null.
	 */
	final void saveLoginId() {

		EditText loginId = (EditText) findViewById(R.id.loginId);
		SaveLoginInfo info = new SaveLoginInfo(getApplicationContext());
		if (!SelravanCommonUtil.isEmpty(loginId.getText().toString())) {
			info.setSaveLoginId(loginId.getText().toString());
		} else {
			info.setSaveLoginId(null);
		}
	}

	/**
	 * エラーメッセージを表示する。
	 *
	 * @param error
	 *            エラー
	 */
	final void showErrorMessage(SelravanApiError error) {
		// The message text comes from the string resource ID that the error carries.
		findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
		TextView errorMessage = ((TextView) findViewById(R.id.errorMessage));
		errorMessage
				.setText(getResources().getString(error.getErrorMessageId()));
	}

	final void showResetPasswordDialog(SelravanApiError error) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getResources().getString(
				R.string.msg_error_dialog_title));

		builder.setMessage(getResources().getString(error.getErrorMessageId()));

		// The dialog cannot be cancelled, so OK, which leads to the password reset page, is the
		// only way to close it.
		builder.setCancelable(false);

		// OKボタン
		builder.setPositiveButton("OK", new PasswordForgotClickListener(this));

		// The built dialog is handed over under RESET_PASSWORD_DIALOG_ID and then shown through
		// that same ID.
		setCreatedDialog(RESET_PASSWORD_DIALOG_ID, builder.create());
		showManagedDialog(RESET_PASSWORD_DIALOG_ID);
	}

	/**
	 * プログレスダイアログを非表示にする。
	 */
	protected void dismissLoading() {
		// Dismissing before the first show does nothing, because the dialog is created lazily.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * プログレスダイアログを表示する。
	 */
	protected void showLoading() {
		// The dialog is created once and reused, so later attempts show and dismiss the same
		// instance.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.dialog_msg_loading));
			mProgressDialog.setCanceledOnTouchOutside(false);

		}
		mProgressDialog.show();
	}

}
