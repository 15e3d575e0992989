package com.talvovan.voice;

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
import com.talvovan.voice.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
     * Starts the stand-in on a free port of 127.0.0.1 and points the app's server address at it.
     */
    static ApiServer start() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty(RuntimeData.SERVER_URL_PROPERTY, server.url());
        return server;
    }

    /**
     * Signs up an e-mail account (code mailed by the stand-in) and returns its session id.
     */
    static String signUp(ApiServer server, String email, String password) throws Exception {
        String device = (String) call(server, "POST", "/api/devices/active", null, "ei", email, "mac", email).get("sid");
        Map<String, Object> sent = call(server, "POST", "/api/users/send_email", device,
                "login_name", email, "email_type", "register");
        Map<String, Object> user = call(server, "POST", "/api/users/register", device, "login_name", email,
                "password", password, "country_id", "1", "auth_code", server.lastCode(email), "auth_type", "email",
                "email_token", (String) sent.get("email_token"));
        return (String) user.get("sid");
    }

    /**
     * The user of session sid creates a room named name.
     */
    static void createRoom(ApiServer server, String sid, String name) throws Exception {
        call(server, "POST", "/api/rooms/create", sid, "name", name, "topic", "Hello from " + name);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> call(ApiServer server, String method, String path, String sid, String... params)
            throws Exception {
        StringBuilder body = new StringBuilder();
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
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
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
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(type, next).setup().get();
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(20);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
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

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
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
     * Draws the screen (480 x 800) into a PNG file.
     */
    static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.dir", "target"), name);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
