/*
 * Static helpers used around the SDK: map and string utilities, per-environment endpoint and
 * domain selection, view lookup, package version queries, free-space checks and the update dialog
 * flow. The environment string picks a host for each endpoint, and any unrecognised value,
 * including null, falls to the last branch. The two API endpoints can then be redirected by a JVM
 * system property. The update flow combines the server VersionConfig from SelravanSdkCore with the
 * installed version code and a stored preference. It then downloads the new package and hands it
 * to the installer only after its package name and signatures match the installed app.
 */
package com.selravan.game.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravan.game.R;
import com.selravan.game.api.ui.parts.SelravanNavigationView;
import com.selravan.game.common.Log;
import com.selravan.lib.common.SelravanCommonUtil;
import com.selravan.game.core.api.config.VersionConfig;
import com.selravan.game.core.task.DownloadClient;
import com.selravan.game.core.task.DownloadRequest;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/**
 * ユーティリティクラスです。
 */
public final class SelravanUtil {

	private SelravanUtil() {
	}

	/** JVM system property that points the mobile API and the social endpoint at another host */
	public static final String ENDPOINT_PROPERTY = "selravan.endpoint";

    /**
     * SharedPreferences の key 一覧
     *
     */
    public static final class Preferences {
        /**
         * Preference file name and keys. setShowNextUpdateDialog and isShowNextUpdateDialog use
         * PREF_NAME with PREF_KEY_IS_SHOW_UPDATE.
         */
        public static final String PREF_NAME = "selravan_pref";
        public static final String PREF_KEY_IS_FIRST_START = "isFirstStart";
        public static final String PREF_KEY_IS_SHOW_UPDATE = "isShowUpdate";
    }


	/**
	 * Mapから値を取得する。
	 * 
	 * <pre>
	 * <br/>
	 * $hash = array('a' =&gt; 1, 'b' =&gt; 2, 'c' =&gt; 3);
	 * 
	 * getInt(hash, 'a', 10); // =&gt; 1
	 * getInt(hash, 'b', 10); // =&gt; 2
	 * getInt(hash, 'd', 10); // =&gt; 10
	 * </pre>
	 * 
	 * @param <TKey>
	 *            キーの型
	 * @param map
	 *            マップ
	 * @param key
	 *            キー
	 * @param def
	 *            未設定時の値
	 * @return Map中の値かdef
	 */
	public static <TKey> int getInt(Map<TKey, ?> map, TKey key, int def) {
		// Values under the key must be Integer or absent, since any other type fails the cast with
		// ClassCastException. A stored null is treated as absent and returns def.
		Integer i = (Integer) map.get(key);
		return i != null ? i.intValue() : def;
	}

	/**
	 * リストの要素を連結する。
	 * 
	 * <pre>
	 * <br/>
	 * $array = array('a', 'b', 'c');
	 * join($array, '-'); // =&gt; 'a-b-c'
	 * </pre>
	 * 
	 * @param list
	 *            ListのIterable
	 * @param glue
	 *            つなぎ文字列
	 * @return 連結されたString
	 */
	public static String join(Iterable<?> list, String glue) {
		StringBuilder sb = new StringBuilder();
		for (Object v : list) {
			// Glue is added only once the builder holds text, so leading elements whose string is
			// empty add no separator. Every element must be non-null for toString.
			if (sb.length() > 0) {
				sb.append(glue);
			}
			sb.append(v.toString());
		}
		return sb.toString();
	}
	
	public static String getSelravanApiEndpoint(String env){
		final String endpoint;
		// Each known environment name maps to its own host, and null or any other name takes the
		// final branch. The chosen value then passes through applyEndpointSetting.
		if("develop".equals(env)){
			endpoint = "https://dev5-mobileapi.selravan.net/";
		}else if("verification".equals(env)){
			endpoint = "https://test1-mobileapi.selravan.net/";
		}else if("sandbox".equals(env)){
			endpoint = "https://sbox-mobileapi.selravan.com";
		}else if("staging".equals(env)){
			endpoint = "https://stg-mobileapi.selravan.net/";
		}else{
			endpoint = "https://mobileapi.selravan.com/";
		}
		return applyEndpointSetting(endpoint);
	}
	

	public static String getSocialEndpoint(String env){
		final String endpoint;
		// Same selection rules as getSelravanApiEndpoint, with its own set of hosts and paths.
		if("develop".equals(env)){
			endpoint = "http://dev5-osapi.selravan.info/social/rest/";
		}else if("verification".equals(env)){
			endpoint = "http://test1-osapi.selravan.info/social/rest/";
		}else if("sandbox".equals(env)){
			endpoint = "http://sbox-osapi.selravan.info/social_android/rest/";
		}else if("staging".equals(env)){
			endpoint = "http://stg-osapi.selravan.info/social/rest/";
		}else{
			endpoint = "https://osapi.selravan.info/social_android/rest/";
		}
		return applyEndpointSetting(endpoint);
	}

	/**
	 * The JVM system property selravan.endpoint (for example http://127.0.0.1:8080), when set,
	 * replaces the scheme and host of the mobile API and social endpoints and keeps their path.
	 *
	 * @param endpoint the endpoint of the environment
	 * @return the endpoint on the host of the setting, or as it is when the setting is unset
	 */
	private static String applyEndpointSetting(String endpoint) {
		String setting = System.getProperty(ENDPOINT_PROPERTY);
		if (SelravanCommonUtil.isEmpty(setting)) {
			return endpoint;
		}
		// Only scheme and encoded authority are taken from the property, so any path or query in
		// the setting is ignored. For example, an https endpoint with path /social/rest/ and a
		// setting with scheme http and authority host:8080 becomes http on host:8080 with the same
		// path.
		Uri host = Uri.parse(setting);
		return Uri.parse(endpoint).buildUpon().scheme(host.getScheme())
				.encodedAuthority(host.getEncodedAuthority()).build().toString();
	}

    /**
     * 環境ごとのメニュードメインを返す
     *
     * @param env 環境
     * @param isAdult アダルト設定
     * @return メニュードメイン
     */
    public static String getMenuDomain(String env, boolean isAdult){
        final String domain;
        // Not routed through applyEndpointSetting, so the system property does not affect this
        // domain. isAdult chooses between the two top-level domains in every environment.
        if("develop".equals(env)){
            domain = isAdult ? "dev5-www.selravan.net" : "dev5-www.selravan.com";
        }else if("verification".equals(env)){
            domain = isAdult ? "test1-www.selravan.net" : "test1-www.selravan.com";
        }else if("sandbox".equals(env)){
            domain = isAdult ? "sbox-www.selravan.net" : "sbox-www.selravan.com";
        }else if("staging".equals(env)){
            domain = isAdult ? "stg-www.selravan.net" : "stg-www.selravan.com";
        }else{
            domain =  isAdult ? "www.selravan.net" : "www.selravan.com";
        }

        return domain;
    }


    /** NavigationViewの検出（下位階級も検出）
     *
     * @param view 現在のView
     * @return 見つかったNavigationView、なければnull
     */
    public static SelravanNavigationView getNavigationView(View view){
        SelravanNavigationView naviView = null ;
        // Depth-first search. A match among descendants is returned ahead of the view itself, and
        // children are tried in index order, so the first child subtree with a match wins. The
        // view itself is returned only when no descendant matches.
        if (view instanceof SelravanNavigationView) {
            naviView = (SelravanNavigationView)view;
        }
        if(view instanceof  ViewGroup){
            ViewGroup vg = (ViewGroup)view ;
            for(int i =0; i < vg.getChildCount(); ++i){
                SelravanNavigationView childNaviView = getNavigationView(vg.getChildAt(i));
                if(childNaviView != null ){
                    return childNaviView;
                }

            }
        }
        return naviView;
    }

    /**
     * PackageManagerからあるアプリのパッケージ情報を取得する。
     *
     * @param context Context
     * @param packageName パッケージ名
     * @return  パッケージ情報を返す
     */
    public static PackageInfo getPackageInfo(Context context, String packageName){

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            // A missing package is logged and yields null, so callers must handle null.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo;
    }

    /**
     * PackageManagerからあるアプリのバージョンコードを取得する。
     *
     * @param context Context
     * @return  バージョンコードを返す
     */
    public static int getVersionCode(Context context){

        // -1 marks an unknown version when the package info cannot be found.
        int version = -1;
        PackageInfo info = SelravanUtil.getPackageInfo(context, context.getPackageName());
        if(info != null){
            version = info.versionCode;
        }

        return version;
    }

    /**
     * Update Dialog の表示状態を変更
     *
     * @param context Context
     * @param isShow 表示状態
     */
    public static void setShowNextUpdateDialog (Context context,  boolean isShow){

        SharedPreferences pref = context.getSharedPreferences(Preferences.PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putBoolean(Preferences.PREF_KEY_IS_SHOW_UPDATE, isShow).apply();

    }

    /**
     * Update Dialog の表示状態を取得
     *
     * @param context Context
     * @return 表示状態を返す
     */
    public static boolean isShowNextUpdateDialog(Context context){
        // Defaults to true, so the dialog is shown until setShowNextUpdateDialog stores false.
        boolean isShow = true;
        SharedPreferences pref = context.getSharedPreferences(Preferences.PREF_NAME, Context.MODE_PRIVATE);
        isShow = pref.getBoolean(Preferences.PREF_KEY_IS_SHOW_UPDATE, isShow);
        return isShow;
    }

    public static boolean checkUpdateVersion(Context context){

        VersionConfig config = SelravanSdkCore.getVersionConfig();

        // getVersionConfig throws when initializeEndpoints has not run. For example, a server code
        // of 12 against an installed 11 returns true. An unknown installed version of -1 makes any
        // non-negative server code count as newer.
        return config.getCode() > SelravanUtil.getVersionCode(context);

    }

    /**
     * Updateダイアログを表示するか確認
     * @param context Context
     * @return 表示する場合True
     */
    public static boolean isShowUpdateDialog(Context context){
        // Short-circuits: with no newer version it returns false without reading the preference.
        // With a newer version, a forced update ignores the stored preference.
        return checkUpdateVersion(context) && (SelravanSdkCore.getVersionConfig().isForceUpdate() || isShowNextUpdateDialog(context));
    }

    /**
     * ファイルサイズチェック
     * @param storagePath ストレージパス
     * @param filesizeBytes ファイルサイズ(byte)
     * @return  ストレージの空き容量に収まる場合True
     */
    public static boolean checkFileSize(String storagePath, long filesizeBytes) {

        if(SelravanCommonUtil.isEmpty(storagePath)){
            return false;
        }

        StatFs statFs = new StatFs(storagePath);
        // Both sides are floored to whole KiB before comparing. For example, 4096 available blocks
        // of 4096 bytes give 16384 KiB free, and a file of 10,000 bytes counts as 9 KiB. The long
        // cast comes before the multiply, so the product is computed in long arithmetic.
        long freeSt_size = (long) statFs.getBlockSize() * statFs.getAvailableBlocks() / 1024L;
        long app_size = filesizeBytes / 1024L;

        return app_size <= freeSt_size;
    }

    /**
     * Updateダイアログを表示するメソッド
     *
     * @param activity Activity
     */
    public static void showUpdateDialog(final Activity activity){

            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            LayoutInflater inflater = (LayoutInflater)activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.update_dialog_layout,
                    (ViewGroup)activity.findViewById(R.id.update_dialog_root));
            TextView description = (TextView) layout
                    .findViewById(R.id.update_dialog_description);
            description.setText(SelravanSdkCore.getVersionConfig().getDescription());
            dialog.setView(layout);
            dialog.setTitle(R.string.update_title);
            // A null listener on the cancel button just closes the dialog. Back presses and
            // outside taps cannot dismiss it, because setCancelable(false) is set below.
            dialog.setNegativeButton(activity.getString(R.string.download_cancel), null);
            dialog.setPositiveButton(R.string.update_run, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which){
                    DownloadRequest request = new DownloadRequest();
                    request.setUrl(SelravanSdkCore.getVersionConfig().getUpdateUrl());
                    request.setListener(new DownloadRequest.DownloadRequestListener() {
                        @Override
                        public void onSuccess(DownloadRequest request) {
                            Log.d("#### DownloadRequest Success");

                            // A downloaded file whose package name or signature set differs from
                            // the installed app is not installed. The activity stays open and only
                            // a log line records it.
                            if (!isSignedAsInstalledApp(activity, request.getFilePath())) {
                                Log.d("#### DownloadRequest signature mismatch");
                                return;
                            }

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(request.getFilePath())),
                                    "application/vnd.android.package-archive");
                            activity.startActivity(intent);
                            activity.finish();
                        }

                        @Override
                        public void onCancel(DownloadRequest request) {
                            // Cancel and failure only log; nothing is retried or reported to the
                            // user.
                            Log.d("#### DownloadRequest cancel");

                        }

                        @Override
                        public void onFailed(DownloadRequest request) {
                            Log.d("#### DownloadRequest failed");

                        }

                    });
                    DownloadClient.getInstance().startDownload(activity, request);

                }
            });
            dialog.setCancelable(false);
            dialog.show();
    }

    /**
     * ダウンロードしたAPKがインストール済みアプリと同じパッケージ・署名か確認
     *
     * @param context Context
     * @param apkPath APKファイルパス
     * @return 同じパッケージ名・署名の場合True
     */
    private static boolean isSignedAsInstalledApp(Context context, String apkPath) {
        if (SelravanCommonUtil.isEmpty(apkPath)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // Missing archive info, no signatures or a different package name each reject the file
        // before the installed app is queried.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        PackageInfo installed;
        try {
            installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Signatures are compared as sets, so order does not matter but every signature must
        // appear on both sides. An archive signed with one extra key fails.
        return installed.signatures != null
                && new HashSet<>(Arrays.asList(installed.signatures))
                        .equals(new HashSet<>(Arrays.asList(archive.signatures)));
    }

}
