/*
 * A WebView that always reports itself as a text editor, so input methods treat it as editable.
 */
package com.sylavio;

import android.content.Context;
import android.webkit.WebView;

public class CustomWebView extends WebView {
	
	Context mContext;
	
	public CustomWebView(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public boolean onCheckIsTextEditor(){
		  return true; 
		}

}
