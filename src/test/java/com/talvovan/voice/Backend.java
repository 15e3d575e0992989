package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.google.gson.Gson;
import com.talvovan.voice.activity.LauncherActivity;
import com.talvovan.voice.activity.MainActivity;
import com.talvovan.voice.server.ApiServer;
import com.talvovan.voice.server.State;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start and the tests share: the backend stand-in in-process, accounts and rooms made on
 * it through its API as users make them, and following the app from screen to screen.
 */
final class Backend {

    private Backend() {
    }

    /**
     * Starts the stand-in on a free port of 127.0.0.1, points the app's server address at it and
     * connects it to the chat stand-in.
     */
    static ApiServer start() throws Exception {
        // Port 0 asks the system for any free port. The real address is read back through
        // server.url().
        ApiServer server = ApiServer.start(0);
        // startServices finds the app's session through this field. Without it that lookup has no
        // server.
        Backend.server = server;
        // The app reads its server address from this property, so it must be set before the app is
        // launched.
        System.setProperty(RuntimeData.SERVER_URL_PROPERTY, server.url());
        // the chat stand-in of this process is the chat service whose groups the server fills
        server.chatGroups = com.hyphenate.chat.EMClient.getInstance().groupManager()::setMembers;
        return server;
    }

    /**
     * Signs up an e-mail account (code mailed by the stand-in) and returns its session id.
     */
    static String signUp(ApiServer server, String email, String password) throws Exception {
        // The e-mail serves as both identifiers of the device. The device sid returned here is the
        // session for the two calls that follow.
        String device = (String) call(server, "POST", "/api/devices/active", null, "ei", email, "mac", email).get("sid");
        Map<String, Object> sent = call(server, "POST", "/api/users/send_email", device,
                "login_name", email, "email_type", "register");
        // send_email must come first. It produces both the code read back through lastCode and the
        // email_token sent here.
        Map<String, Object> user = call(server, "POST", "/api/users/register", device, "login_name", email,
                "password", password, "country_id", "1", "auth_code", server.lastCode(email), "auth_type", "email",
                "email_token", (String) sent.get("email_token"));
        return (String) user.get("sid");
    }

    /**
     * The user of session sid creates a room named name.
     */
    static int createRoom(ApiServer server, String sid, String name) throws Exception {
        // Gson reads JSON numbers into a Map as Double, so the id is taken through Number.
        return ((Number) call(server, "POST", "/api/rooms/create", sid, "name", name, "topic", "Hello from " + name)
                .get("id")).intValue();
    }

    /**
     * The user id of session sid on the stand-in.
     */
    static int userOf(ApiServer server, String sid) {
        // Locks the state while reading it. An unknown sid has no session, and userId is then read
        // from null.
        synchronized (server.state()) {
            return server.state().sessions.get(sid).userId;
        }
    }

    /**
     * The app opened by a user whose session sid it has saved: the launch leads to the home screen.
     */
    static Activity openApp(String sid) throws Exception {
        // the device was activated when the session was made
        RuntimeData.getInstance().setAct(true);
        RuntimeData.getInstance().setSid(sid);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        Activity screen = follow(Robolectric.buildActivity(LauncherActivity.class).setup().get(), 2000);
        // At most three more passes of 1 s each. The screen returned may still not be
        // MainActivity, and callers see whatever it is.
        for (int i = 0; i < 3 && !(screen instanceof MainActivity); i++) {
            screen = follow(screen, 1000);
        }
        return screen;
    }

    /**
     * The app's process ends and Android starts a new one: what the app held in memory (its
     * runtime data) goes, what it stored (preferences, files) stays, and the application is
     * created again.
     */
    static void newProcess() throws Exception {
        // Emptying FRuntimeData's static instance drops the in-memory runtime data. Stored
        // preferences and files are left alone.
        java.lang.reflect.Field runtime = com.app.model.FRuntimeData.class.getDeclaredField("instance");
        runtime.setAccessible(true);
        runtime.set(null, null);
        // onCreate runs again on the same Application object, standing in for a new process.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * The user of session sid opens the app and taps the room's tile among the home page's hot
     * rooms; returns the room screen the app opens (a locked room asks for its password first).
     */
    static Activity enterRoom(String sid, String roomName) throws Exception {
        Activity home = openApp(sid);
        // The home page has six hot-room slots whose view names end in these words. Only those six
        // are searched.
        for (String slot : new String[]{"one", "two", "three", "four", "five", "six"}) {
            TextView name = home.findViewById(id("icon_find_hot_" + slot + "_name"));
            if (name.getText().toString().equals(roomName)) {
                home.findViewById(id("icon_find_hot_" + slot)).performClick();
                return follow(home, 1500);
            }
        }
        throw new AssertionError(roomName + " is not among the hot rooms: " + visibleTexts(home));
    }

    /**
     * The id of the app's view named name.
     */
    static int id(String name) {
        // getIdentifier returns 0 when no view has that name.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Taps the view showing text as the user would: its clickable frame, or its row in a list.
     */
    static void tap(Activity activity, String text) {
        // Lays out first so that views shown since the last frame can be found.
        layout(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is tried only when the screen itself shows no such text. A text
        // present on both always taps the screen.
        if (find(activity.getWindow().getDecorView(), text) == null && dialog != null && dialog.isShowing()) {
            tap(dialog.getWindow().getDecorView(), text);
        } else {
            tap(activity.getWindow().getDecorView(), text);
        }
    }

    /**
     * Lets the window root be laid out again (views shown since the last frame, such as a list
     * just made visible, get their rows): a layout request and the next frames.
     */
    static void layout(View root) {
        root.requestLayout();
        // Moves the looper clock 100 ms, so the frames and posts due in that time run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /**
     * Taps the view showing text in the window root (a popup of windows(...)).
     */
    static void tap(View root, String text) {
        layout(root);
        View view = find(root, text);
        if (view == null) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            throw new AssertionError("no view shows " + text + ": " + texts);
        }
        // Climbs from the text to the first ancestor with a click listener, or to the row of a
        // list. List rows are clicked through their list.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof android.widget.AdapterView)) {
            if (!(view.getParent() instanceof View)) {
                throw new AssertionError("nothing to tap around " + text);
            }
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            // Yields the row's position within the list, and its item id.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
    }

    /**
     * The list row (the child of a list) under root that shows text.
     */
    static View row(View root, String text) {
        layout(root);
        View view = find(root, text);
        // Scrolling happens only when the text is not already on screen, and only the first
        // ListView under root is scrolled.
        android.widget.ListView list = view == null ? first(root, android.widget.ListView.class) : null;
        // the user scrolls the list down to it
        for (int i = 0; list != null && view == null && i < list.getCount(); i++) {
            // Selecting row i brings it on screen. The loop ends after getCount() rows.
            list.setSelection(i);
            layout(root);
            view = find(root, text);
        }
        if (view == null) {
            throw new AssertionError("no view shows " + text + ": " + texts(root));
        }
        // Returns the direct child of the list, not the text view itself.
        while (!(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * The first view of the type under view, or null.
     */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits (at most 5 s) for a shown dialog with a view showing text and returns it.
     */
    static Dialog dialogWith(String text) throws Exception {
        // An array so the lambda can set the result. The lambda can only capture effectively final
        // variables.
        final Dialog[] found = new Dialog[1];
        until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        // until's result is not checked; an empty slot after 5 s means no such dialog was found.
        if (found[0] == null) {
            throw new AssertionError("no dialog shows " + text);
        }
        return found[0];
    }

    /**
     * The windows shown now, newest last: screens, dialogs and popups (such as the gift panel).
     */
    static List<View> windows(Activity activity) {
        ShadowWindowManagerImpl manager = Shadow.extract(activity.getWindowManager());
        return manager.getViews();
    }

    /**
     * The texts of the visible views under root.
     */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static View find(View view, String text) {
        // Hidden or gone subtrees never match. The view's text is trimmed before comparing, but
        // the text asked for is not.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper until condition holds (replies come on the network threads), at most 5 s.
     */
    static boolean until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The limit is wall-clock time. idle() runs only tasks already due and never moves the
        // looper clock, so delayed posts stay queued; await moves the clock.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            // The sleep leaves the network threads time to post their replies.
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Logs in through the app's login screen with an account signed up on the server; returns the
     * screen it lands on (the home screen).
     */
    static Activity logIn(String email, String password) throws Exception {
        // Clears the saved session before the login screen is built.
        RuntimeData.getInstance().setSid("");
        Activity login = Robolectric.buildActivity(com.talvovan.voice.activity.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.et_login_account)).setText(email);
        ((android.widget.EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.tv_login_submit).performClick();
        return follow(login, 1500);
    }

    /**
     * The server's id of the user of session sid.
     */
    static int userId(ApiServer server, String sid) {
        synchronized (server.state()) {
            return server.state().sessions.get(sid).userId;
        }
    }

    /**
     * Runs the main looper until the condition holds (replies come on network threads), at most 5 s.
     */
    static boolean await(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // the screens post delayed refreshes (a list scrolled after 100 ms): let the clock move
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> call(ApiServer server, String method, String path, String sid, String... params)
            throws Exception {
        StringBuilder body = new StringBuilder();
        // Params are read as name, value pairs. A trailing odd name is dropped, and only values
        // are URL-encoded.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (sid != null) {
            c.setRequestProperty("x-sid", sid);
        }
        // A body is always written, even when it is empty.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A reply with a nonzero "error" is turned into an exception naming the path and the raw
        // JSON.
        try (InputStream in = c.getInputStream()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Map<String, Object> reply = new Gson().fromJson(json, Map.class);
            if (((Number) reply.get("error")).intValue() != 0) {
                throw new IllegalStateException(path + ": " + json);
            }
            return reply;
        }
    }

    /**
     * Runs the main looper (replies arrive from the network threads) until the screen opens no
     * further screen for quietMillis, opening each screen the app starts; returns the last one.
     */
    static Activity follow(Activity activity, long quietMillis) throws Exception {
        // The quiet window restarts with every screen opened. With quietMillis 3000 and screens at
        // 0 and 500 ms, this returns no earlier than 3500 ms.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            shadowOf(Looper.getMainLooper()).idle();
            destroyFinished();
            // Taking the intent removes it from the queue. Intents without a component are taken
            // but never opened.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                org.robolectric.android.controller.ActivityController<? extends Activity> started =
                        Robolectric.buildActivity(type, next).setup();
                // Kept so that destroyFinished can destroy the screen once it finishes.
                opened.add(started);
                activity = started.get();
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(20);
            }
        }
        // A last pass so that work posted by the final screen has run before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        destroyFinished();
        return activity;
    }

    private static final List<org.robolectric.android.controller.ActivityController<? extends Activity>> opened =
            new ArrayList<>();

    /**
     * Screens the app finished are destroyed, as Android does (their listeners go with them).
     */
    private static void destroyFinished() {
        // Walks backwards so that remove(i) does not shift entries not yet visited.
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity screen = opened.get(i).get();
            // Screens of an earlier application are dropped without lifecycle calls.
            if (screen.isDestroyed() || screen.getApplication() != RuntimeEnvironment.getApplication()) {
                opened.remove(i);
            } else if (screen.isFinishing()) {
                // Pause, stop, destroy: the order in which Android ends a finished screen.
                opened.remove(i).pause().stop().destroy();
            }
        }
    }

    /**
     * Runs the services the app has asked to start (it asks from a thread when a screen resumes),
     * as Android does: each class is created once and gets every start command. The main service
     * runs the push queue and hands the websocket's messages on. Each test's application is a
     * fresh process: the services of an earlier one are destroyed and the main service, which the
     * app starts on its first screen, is created again.
     */
    static void startServices() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // servicesOf records which application the held services belong to. A new application
        // destroys them all.
        if (servicesOf != app) {
            for (android.app.Service old : services.values()) {
                old.onDestroy();
            }
            services.clear();
            servicesOf = app;
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> main =
                    (Class<? extends android.app.Service>) RuntimeData.getInstance().getAppConfig().service;
            // The main service is created at once from the app config, not on a start intent. Its
            // start commands still arrive through the queue below.
            services.put(main, Robolectric.buildService(main, new Intent(app, main)).create().get());
        }
        // Drains start requests for a full second rather than stopping when the queue is empty.
        // The app asks from a thread, so a request can come late.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            Intent i = shadowOf(app).getNextStartedService();
            if (i == null) {
                Thread.sleep(20);
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> type =
                    (Class<? extends android.app.Service>) Class.forName(i.getComponent().getClassName());
            // One instance per class: later intents reach the existing service. Every command is
            // passed with flags 0 and startId 1.
            android.app.Service service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, i).create().get();
                services.put(type, service);
            }
            service.onStartCommand(i, 0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // the service connects the websocket on its own thread: events pushed before it is open are lost
        State.Session session;
        synchronized (server.state()) {
            session = server.state().sessions.get(RuntimeData.getInstance().getSid());
        }
        // A user id of 0 or no session means there is no websocket user to wait for.
        if (session != null && session.userId != 0) {
            end = System.currentTimeMillis() + 15000;
            // Waits up to 15 s for the server to see the user online.
            while (!server.online(session.userId) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }

    /** The stand-in the tests of this class run against. */
    private static ApiServer server;

    private static final Map<Class<?>, android.app.Service> services = new java.util.HashMap<>();
    private static android.app.Application servicesOf;

    /**
     * The next screen the app started (without opening it): its class and its extras as JSON, so
     * that a web page's form shows the url it will load; null when none was started.
     */
    static String nextStarted() {
        // Idles first so that starts posted to the looper are queued. The intent is consumed and
        // will not be seen by follow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        StringBuilder text = new StringBuilder(String.valueOf(next.getComponent()));
        if (next.getExtras() != null) {
            for (String key : next.getExtras().keySet()) {
                text.append(' ').append(key).append('=').append(new Gson().toJson(next.getExtras().get(key)));
            }
        }
        return text.toString();
    }

    /**
     * The texts of the visible views of the screen, and of a dialog in front of it.
     */
    static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            texts.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * The row of a list (a child of an AdapterView or RecyclerView) that shows text, or null.
     */
    static View rowWith(View root, String text) {
        // Matches trimmed text and climbs to the child of an AdapterView or RecyclerView. Text
        // outside any list gives null.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            View row = root;
            while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)
                    && !(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
                row = (View) row.getParent();
            }
            return row.getParent() instanceof View ? row : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = rowWith(((ViewGroup) root).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped and the rest are trimmed. The order is depth-first, in child
            // order.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The address of the page a web screen (WebActivity / WebX5Activity) was opened with, or null.
     */
    static String pageUrl(Activity screen) {
        // Only a CoreActivity whose param is a WebForm yields a url; anything else gives null.
        Object form = screen instanceof com.app.activity.CoreActivity ? ((com.app.activity.CoreActivity) screen).getParam() : null;
        return form instanceof com.app.model.form.WebForm ? ((com.app.model.form.WebForm) form).getUrl() : null;
    }

    /**
     * Taps a screen's send-code button and waits until the app holds the code's token (the button
     * counts down); the code itself is server.lastCode(to).
     */
    static boolean sendCode(Activity screen, int buttonId) throws Exception {
        TextView button = screen.findViewById(buttonId);
        String before = String.valueOf(button.getText());
        button.performClick();
        // Succeeds once the button text differs from before the tap, as when its countdown starts.
        // Gives false after 5 s.
        return await(() -> !before.equals(String.valueOf(button.getText())));
    }

    /**
     * Draws the screen (480 x 800) into a PNG file.
     */
    static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measured and laid out at exactly 480 x 800 whatever the display size, so views have a
        // size before they are drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.dir", "target"), name);
        // Creates target or the screenshot.dir directory if it is missing.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
