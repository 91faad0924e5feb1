package com.zalterix.app;

import android.app.Activity;
import android.app.Application;

import com.zalterix.account.AccountService;
import com.zalterix.community.AffiliationsService;
import com.zalterix.community.CommunityService;
import com.zalterix.community.MyCommunityListService;
import com.zalterix.config.ConfigService;
import com.zalterix.language.LanguageManager;
import com.zalterix.language.LanguageService;
import com.zalterix.navigator.Navigator;
import com.zalterix.pushservice.PushService;
import com.zalterix.semicontext.SemiDrawerHostProvider;
import com.zalterix.services.ServiceProvider;
import com.zalterix.util.deviceid.DeviceIDService;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.logging.LoggingService;
import com.zalterix.util.statistics.StatisticsService;
import com.zalterix.wallet.MembershipService;
import com.zalterix.youtube.YoutubeService;

import java.util.HashMap;

/**
 * Holds the global services by name, the registered per-activity service providers, and the
 * activity that was last created, started or resumed.
 */
public class NVApplication extends Application {
    public static boolean DEBUG;
    /** 101 = a client that buys only in the master app. */
    public static int CLIENT_TYPE = 100;

    private static NVApplication instance;

    final HashMap<String, Object> services = new HashMap<>();
    final HashMap<String, ServiceProvider<?>> providers = new HashMap<>();
    private Activity currentActivity;

    public static NVApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Services that others read come first.
        services.put("config", new ConfigService(this));
        services.put("account", new AccountService(this));
        services.put("deviceid", new DeviceIDService(this));
        services.put("language", new LanguageManager(this));
        services.put("master_language", new LanguageService(this));
        services.put("logging", new LoggingService(this));
        services.put("statistics", new StatisticsService(this));
        services.put("api", new ApiService(this));
        services.put("community", new CommunityService(this));
        services.put("affiliations", new AffiliationsService(this));
        services.put("myCommunityList", new MyCommunityListService(this));
        services.put("membership", new MembershipService(this));
        services.put("navigator", new Navigator(this));
        services.put("push", new PushService(this));
        services.put("youtube", new YoutubeService(this));
        registerServiceProvider("semiDrawerHost", new SemiDrawerHostProvider());
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(String name) {
        return (T) services.get(name);
    }

    public void registerServiceProvider(String name, ServiceProvider<?> provider) {
        providers.put(name, provider);
    }

    public Activity currentActivity() {
        return currentActivity;
    }

    public void activityOnCreate(Activity a) {
        currentActivity = a;
    }

    public void activityOnStart(Activity a) {
        currentActivity = a;
    }

    public void activityOnResume(Activity a) {
        currentActivity = a;
    }

    public void activityOnPause(Activity a) {
    }

    public void activityOnStop(Activity a) {
    }

    public void activityOnDestory(Activity a) {
        if (currentActivity == a) {
            currentActivity = null;
        }
    }
}
