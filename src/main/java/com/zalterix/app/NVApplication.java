/*
 * A process-wide registry of services. onCreate stores this object as the static instance, builds
 * each global service by name, and registers the per-activity provider "semiDrawerHost".
 * getService looks only in the global map, while NVActivity checks providers first. instance()
 * returns null until onCreate has run.
 */
package com.zalterix.app;

import android.app.Activity;
import android.app.Application;

import com.zalterix.services.ServiceProvider;

import java.util.HashMap;

public class NVApplication extends Application {
    /**
     * Defaults to false.
     */
    public static boolean DEBUG;
    /** 101 = buys only in the master app. */
    public static int CLIENT_TYPE = 100;
    private static NVApplication instance;
    /**
     * Package-private so that NVActivity can read providers directly; an unknown name gives null
     * from either map.
     */
    final HashMap<String, Object> services = new HashMap<>();
    final HashMap<String, ServiceProvider<?>> providers = new HashMap<>();

    public static NVApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any service is built, so instance() is never null once any of them exists.
        instance = this;
        services.put("config", new com.zalterix.config.ConfigService(this));
        // The account service is registered before myCommunityList, which listens for the
        // broadcast that signIn sends.
        services.put("account", new com.zalterix.account.AccountService(this));
        services.put("deviceid", new com.zalterix.util.deviceid.DeviceIDService(this));
        services.put("language", new com.zalterix.language.LanguageManager(this));
        services.put("master_language", new com.zalterix.language.LanguageService(this));
        services.put("logging", new com.zalterix.util.logging.LoggingService(this));
        services.put("statistics", new com.zalterix.util.statistics.StatisticsService(this));
        services.put("api", new com.zalterix.util.http.ApiService(this));
        services.put("community", new com.zalterix.community.CommunityService(this));
        services.put("affiliations", new com.zalterix.community.AffiliationsService(this));
        services.put("myCommunityList", new com.zalterix.community.MyCommunityListService(this));
        services.put("membership", new com.zalterix.wallet.MembershipService(this));
        services.put("navigator", new com.zalterix.navigator.Navigator(this));
        services.put("push", new com.zalterix.pushservice.PushService(this));
        services.put("youtube", new com.zalterix.youtube.YoutubeService(this));
        registerServiceProvider("semiDrawerHost", new com.zalterix.semicontext.SemiDrawerHostProvider());
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(String name) {
        // The cast is unchecked: a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) services.get(name);
    }

    public void registerServiceProvider(String name, ServiceProvider<?> provider) {
        // A later registration under the same name replaces the earlier one.
        providers.put(name, provider);
    }

    public void activityOnCreate(Activity a) {}

    public void activityOnStart(Activity a) {}

    public void activityOnResume(Activity a) {}

    public void activityOnPause(Activity a) {}

    public void activityOnStop(Activity a) {}

    public void activityOnDestroy(Activity a) {}
}
