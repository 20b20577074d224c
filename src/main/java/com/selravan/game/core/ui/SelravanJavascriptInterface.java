/*
 * Routes calls from page JavaScript to registered handlers. Callers fill the map returned by
 * getCommandMap, and executeCommand later looks up the handler by type, turns the JSON text into a
 * map with Gson and passes both to it.
 */
package com.selravan.game.core.ui;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.selravan.game.common.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Selravan Javascriptからの呼び出しを受けるインターフェース
 */
public class SelravanJavascriptInterface {
    private Map<String, JavascriptInterfaceCommand> mCommandMap = new HashMap<String, JavascriptInterfaceCommand>();

    @JavascriptInterface
    public void executeCommand(String type, String json) {
        JavascriptInterfaceCommand comm = mCommandMap.get(type);
        Log.d("Command: " + type);
        Log.d("json: " + json);

        // An unknown or null type is logged and then dropped, without decoding the JSON.
        if (type != null && comm != null) {
            Gson gson = new Gson();

            // JSON文字列からオブジェクトに変換
            Map<String, Object> jsonData = gson.fromJson(json, Map.class);

            comm.execute(type, jsonData);
        }
    }

    public Map<String, JavascriptInterfaceCommand> getCommandMap() {
        return mCommandMap;
    }
}
