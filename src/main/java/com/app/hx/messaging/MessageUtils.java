/*
 * Static helpers for the chat layer: network and storage checks, building expression messages,
 * turning a message into a one-line text digest, reading message flags, mapping chat type numbers
 * to conversation types, and computing a contact's index letter. getMessageDigest reads back the
 * big-expression flag that createExpressionMessage writes. EaseUser.getInitialLetter calls
 * setInitialLetter lazily, and the result is stored through the user's setter. That method relies
 * on the nested resolver, which maps a name's first character to an uppercase letter or #.
 */
package com.app.hx.messaging;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.app.hx.R;
import com.app.hx.domain.EaseUser;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.List;

public class MessageUtils {
    private static final String TAG = "CommonUtils";

    /**
     * check if network avalibale
     *
     * @param context
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context, no active network, or a network that is available but not connected all
        // yield false.
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info != null)
                return info.isAvailable() && info.isConnected();
        }

        return false;
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static EMMessage createExpressionMessage(String toChatUsername, String expStr, String expStrId) {
        // The visible text wraps the expression name in brackets, so smile becomes [smile]. The id
        // attribute is set only when non-null, while the big-expression flag is always set.
        EMMessage message =
                EMMessage.createTxtSendMessage("[" + expStr + "]", toChatUsername);
        if (expStrId != null) {
            message.setAttribute("em_expression_id", expStrId);
        }
        message.setAttribute("em_is_big_expression", true);
        return message;
    }

    /**
     * get message digest
     *
     * @param message
     * @param context
     * @return
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        // Non-text types map to a fixed resource string. Only received locations embed the sender,
        // formatted into location_recv, and unknown types log an error and return an empty string.
        switch (message.getType()) {
            case LOCATION:
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    digest = String.format(getResourceString(context, R.string.location_recv),
                            message.getFrom());
                    return digest;
                } else {
                    digest = getResourceString(context, R.string.location_prefix);
                }
                break;
            case IMAGE:
                digest = getResourceString(context, R.string.picture);
                break;
            case VOICE:
                digest = getResourceString(context, R.string.voice_prefix);
                break;
            case VIDEO:
                digest = getResourceString(context, R.string.video);
                break;
            case TXT:
                EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                digest = txtBody.getMessage();
                // Call flags take precedence over the expression flag, and their label is prefixed
                // to the body text. A big expression falls back to dynamic_expression only when
                // its text is empty.
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    digest = getResourceString(context, R.string.voice_call) + digest;
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    digest = getResourceString(context, R.string.video_call) + digest;
                } else if (message.getBooleanAttribute("em_is_big_expression", false)) {
                    if (!TextUtils.isEmpty(txtBody.getMessage())) {
                        digest = txtBody.getMessage();
                    } else {
                        digest = getResourceString(context, R.string.dynamic_expression);
                    }
                }
                break;
            case FILE:
                digest = getResourceString(context, R.string.file);
                break;
            default:
                EMLog.e(TAG, "error, unknow type");
                return "";
        }

        return digest;
    }

    static String getResourceString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * 前台Activity类名
     *
     * @return
     */
    public static String getTopActivityName(Context activity) {
        String contextString = "";
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one running task and reports its top activity class name, or an empty string
        // when the list is null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            contextString = topActivity.getClassName();
        }

        return contextString;


    }


    private static final String HEADER = "#";

    /**
     * set initial letter of Chinese name by default way
     */
    public static void setInitialLetter(EaseUser user) {
        // The nickname wins when non-empty; otherwise the username is used, and when both are
        // empty the letter stays #.
        if (!TextUtils.isEmpty(user.getNick())) {
            PinyinInitialResolver pc = new PinyinInitialResolver();
            user.setInitialLetter(pc.resolveInitial(user.getNick()));

        } else {
            String letter = HEADER;
            if (HEADER.equals(letter) && !TextUtils.isEmpty(user.getUsername())) {
                PinyinInitialResolver pc = new PinyinInitialResolver();
                letter = pc.resolveInitial(user.getUsername());

            }
            user.setInitialLetter(letter);
        }
    }

    /**
     * Pingyin
     */
    private static final class PinyinInitialResolver {

        String resolveInitial(String name) {

            if (TextUtils.isEmpty(name)) {
                return HEADER;
            }

            String initial = HEADER;
            // Lowercasing only serves the digit test; a leading digit, as in 7up, yields # without
            // a pinyin lookup.
            char firstChar = name.toLowerCase().charAt(0);
            if (Character.isDigit(firstChar)) {
                return HEADER;
            }
            // Only the first character is converted, and its first token's target supplies the
            // letter. When no token or an empty target comes back, the result stays #.
            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.substring(0, 1));

            if (tokens != null && tokens.size() > 0 && tokens.get(0).target.length() > 0) {
                HanziToPinyin.Token token = tokens.get(0);
                initial = token.target.substring(0, 1).toUpperCase();
                char c = initial.charAt(0);
                // After uppercasing, anything outside A to Z, such as a symbol, is also reported
                // as #, so the result is always one of 27 values.
                if (c < 'A' || c > 'Z') {
                    return HEADER;
                }
            }
            return initial;

        }


    }

    public static EMConversation.EMConversationType toConversationType(int chatType) {
        // 1 maps to Chat and 2 to GroupChat; every other value, including 0 or negatives, falls
        // through to ChatRoom.
        if (chatType == 1) {
            return EMConversation.EMConversationType.Chat;
        } else if (chatType == 2) {
            return EMConversation.EMConversationType.GroupChat;
        } else {
            return EMConversation.EMConversationType.ChatRoom;
        }
    }

    public static boolean isIgnoredNotification(EMMessage message) {
        return message.getBooleanAttribute("em_ignore_notification", false);
    }


    public static boolean isAdminMessage(EMMessage message) {
        // The instanceof check guards the cast, so non-command messages yield false instead of
        // failing.
        return message.getBody() instanceof EMCmdMessageBody && ((EMCmdMessageBody) message.getBody()).action().equals("admin_message");

    }

}
