package com.selravan.example;

import android.app.Application;

import com.selravan.game.api.base.SelravanSdk;

/** The example game's Application: initializes the SDK from the game's config. */
public class ExampleApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SelravanSdk.initialize(this, R.xml.selravan_config);
    }
}
