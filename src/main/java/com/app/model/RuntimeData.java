package com.app.model;

import android.app.Activity;
import android.content.Context;

import com.app.controller.WeexAdapter;
import com.app.model.net.Header;
import com.app.util.PreferenceUtil;
import com.app.widget.NetCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide state of the running app: the server address, the session id and the headers sent
 * with every request, the app context and config, the current screen, push ids and the network
 * state. The one instance is the app's FRuntimeData.
 */
public abstract class RuntimeData {

    /**
     * System property holding the server address (scheme, host and port, no trailing slash).
     */
    public static final String SERVER_URL_PROPERTY = "app.server.url";

    /**
     * Server address used when the property is not set: a server on this machine.
     */
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080";

    /**
     * Preference keys of the session id and the activation, kept from one run to the next.
     */
    private static final String SID_KEY = "sid";
    private static final String ACT_KEY = "act";

    protected Context ctx;
    protected AppConfig appConfig;
    protected Header[] headers;
    protected String lang;

    /**
     * Both flags are public fields written without locking; isNetUsable starts true until
     * something sets it.
     */
    public boolean isNetUsable = true;
    public boolean isInit = false;

    private String serverUrl;
    private String sid;
    private Activity currentActivity;
    private boolean act = false;
    private boolean loginStatus = false;
    private String cid;
    private String cidFrom;
    private String googleToken;
    private String themeVersion;
    private double[] location;
    private String[] cityProvince;
    private WeexAdapter weexAdapter;
    /**
     * Insertion order: onNetAvailable runs callbacks in the order their keys were first put.
     * Registering a key again replaces the callback but keeps its place.
     */
    private final Map<String, NetCallback> netCallbacks = new LinkedHashMap<>();

    public static RuntimeData getInstance() {
        return FRuntimeData.getInstance();
    }

    /**
     * Called once at start with the application context and its config; the session id and the
     * activation kept by the last run are read back.
     */
    public void init(Context ctx, AppConfig appConfig) {
        // ctx is set first because setSid and setAct write to preferences only once ctx is
        // non-null.
        this.ctx = ctx;
        this.appConfig = appConfig;
        initServerUrl();
        // The stored values overwrite any sid or act set in memory earlier in this process.
        sid = PreferenceUtil.getInstance().getString(SID_KEY);
        act = PreferenceUtil.getInstance().getBoolean(ACT_KEY);
    }

    /**
     * Work left until the first screen is up; isInit is true once it has run.
     */
    public void initLazy() {
        initHeaders();
        // Set only after initHeaders returns, so an exception there leaves isInit false.
        isInit = true;
    }

    /**
     * Reads the server address from the setting again.
     */
    public void initServerUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        serverUrl = url;
    }

    /**
     * The full address of a server path such as "/api/users/detail".
     */
    public String getURL(String path) {
        // Lets getURL work before init has run.
        if (serverUrl == null) {
            initServerUrl();
        }
        return serverUrl + path;
    }

    public abstract void initHeaders();

    /**
     * Sets the value of the header with that name in the current header array.
     */
    public void updataHeaderFiled(String headerFliled, String value) {
        // Before initHeaders has built the array, the call does nothing. A name that is not
        // present is not added.
        if (headers == null) {
            return;
        }
        for (int i = 0; i < headers.length; i++) {
            if (headers[i] != null && headers[i].getName().equals(headerFliled)) {
                // Header has no setters, so the element is replaced. Matching is case-sensitive,
                // and every header with that name is replaced.
                headers[i] = new Header(headerFliled, value);
            }
        }
    }

    /**
     * The headers for the next request, built again from the current session and config.
     */
    public Header[] getHeaders() {
        // Before init (appConfig null), the array is returned as it stands, which may be null.
        if (appConfig != null) {
            initHeaders();
        }
        return headers;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
        // Before init, the value is held in memory only, and init later replaces it with the
        // stored one.
        if (ctx != null) {
            PreferenceUtil.getInstance().putString(SID_KEY, sid);
        }
    }

    public Context getContext() {
        return ctx;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * The device has been activated with the server (on its first run).
     */
    public boolean isAct() {
        return act;
    }

    public void setAct(boolean act) {
        this.act = act;
        // Same rule as setSid: nothing is persisted while ctx is null.
        if (ctx != null) {
            PreferenceUtil.getInstance().putBoolean(ACT_KEY, act);
        }
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * Push client id and the push service it comes from.
     */
    public void setCid(String cid, String cidFrom) {
        this.cid = cid;
        this.cidFrom = cidFrom;
    }

    public String getCid() {
        return cid;
    }

    public String getCidFrom() {
        return cidFrom;
    }

    public String googleToken() {
        return googleToken;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    public void setThemeVersion(String themeVersion) {
        this.themeVersion = themeVersion;
    }

    /**
     * Latitude first, then longitude.
     */
    public void updateLocation(double[] location) {
        this.location = location;
    }

    public void updateCityProvince(String[] cityProvince) {
        this.cityProvince = cityProvince;
    }

    /**
     * The adapter of the web layer, null until AppCallbacks.setWeexAdapter hands one over.
     */
    public WeexAdapter getWeexAdapter() {
        return weexAdapter;
    }

    public void setWeexAdapter(WeexAdapter weexAdapter) {
        this.weexAdapter = weexAdapter;
    }

    /**
     * Runs once when the network is back; a later registration under the same key replaces it.
     */
    public void registerNetCallback(String key, NetCallback callback) {
        // Every access to netCallbacks holds the map's own lock.
        synchronized (netCallbacks) {
            netCallbacks.put(key, callback);
        }
    }

    /**
     * Runs and forgets the callbacks waiting for the network.
     */
    public void onNetAvailable() {
        List<NetCallback> waiting;
        synchronized (netCallbacks) {
            // The map is copied and cleared under the lock and the callbacks run outside it, so a
            // callback may register again without deadlock. That callback then waits for the next
            // onNetAvailable.
            waiting = new ArrayList<>(netCallbacks.values());
            netCallbacks.clear();
        }
        for (NetCallback callback : waiting) {
            callback.netCallback();
        }
    }
}
