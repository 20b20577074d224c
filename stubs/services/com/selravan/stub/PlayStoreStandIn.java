/*
 * Stand-in for the Play Store's install referrer service (stubs/), for runs under Robolectric.
 * The Play Store is a device service and is not rebuilt here: with Robolectric's shadows this
 * installs the com.android.vending package with the referrer service that InstallReferrerClient
 * looks for, and answers the client's bind with a binder made from the library's own
 * IGetInstallReferrerService.Stub, which returns the referrer values it was given.
 */
package com.selravan.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.util.List;

public final class PlayStoreStandIn {
    public static final String PACKAGE = "com.android.vending";
    private static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    private static final ComponentName SERVICE =
            new ComponentName(PACKAGE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
    /** the first Play Store version with the referrer service (8.3.73) */
    private static final int VERSION_CODE = 80837300;

    private PlayStoreStandIn() {
    }

    /** Installs the Play Store whose referrer service holds the referrer and its two timestamps. */
    public static void install(Application app, final String referrer, final long clickSeconds, final long installSeconds) {
        PackageInfo store = new PackageInfo();
        store.packageName = PACKAGE;
        store.versionCode = VERSION_CODE;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(store);

        ServiceInfo service = new ServiceInfo();
        service.packageName = PACKAGE;
        service.name = SERVICE.getClassName();
        service.applicationInfo = store.applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateService(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(SERVICE, new IntentFilter(ACTION));

        IGetInstallReferrerService.Stub binder = new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle reply = new Bundle();
                reply.putString("install_referrer", referrer);
                reply.putLong("referrer_click_timestamp_seconds", clickSeconds);
                reply.putLong("install_begin_timestamp_seconds", installSeconds);
                return reply;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setComponent(SERVICE), SERVICE, binder);
        // as on a device, the client's own unbind after the answer is no disconnect
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** The service refuses to be bound, as when it is unavailable. */
    public static void refuseBinds(Application app) {
        shadowOf(app).declareActionUnbindable(ACTION);
    }

    /** The service of the last bind goes away before it answered. */
    public static void disconnect(Application app) {
        List<android.content.ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        bound.get(bound.size() - 1).onServiceDisconnected(SERVICE);
    }
}
