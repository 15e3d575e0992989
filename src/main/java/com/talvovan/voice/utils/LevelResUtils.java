/*
 * Maps level and segment values to Android resource ids and opens the nobility prompt dialog.
 * Segment names map to fixed string and drawable ids. Most level lookups build a drawable name
 * from a prefix and the level, then resolve it at run time with Resources.getIdentifier, which
 * returns 0 when no drawable has that name. Room background, nickname colour and message
 * background ids are chosen from fixed level values. Every method is static and no state is
 * shared, so calls can come in any order.
 */
package com.talvovan.voice.utils;

import android.content.Context;
import android.content.res.Resources;

import com.app.controller.ControllerProvider;
import com.app.form.NotifyForm;
import com.app.model.protocol.bean.UserMedals;
import com.app.widget.DialogHelper;
import com.talvovan.voice.R;
import com.talvovan.voice.activity.NobilityActivity;

/**
 * 等级资源id辅助类
 */
public class LevelResUtils {


    /**
     * Matching is exact and case-sensitive, so "VIP" gives 0, and a null segment throws because
     * equals is called on it. Keep these keys in step with segmentDrawableId.
     */
    public static int segmentStringId(String segment) {
        if (segment.equals("newcomer")) {
            return R.string.segment_newcomer;
        } else if (segment.equals("talented")) {
            return R.string.segment_talented;
        } else if (segment.equals("professional")) {
            return R.string.segment_professional;
        } else if (segment.equals("stars")) {
            return R.string.segment_stars;
        } else if (segment.equals("millionaire")) {
            return R.string.segment_millionaire;
        } else if (segment.equals("vip")) {
            return R.string.segment_vip;
        } else if (segment.equals("aristocrat")) {
            return R.string.segment_aristocrat;
        } else {
            return 0;
        }
    }

    /**
     * This uses the same seven keys as segmentStringId; unknown names return 0 and null throws.
     */
    public static int segmentDrawableId(String segment) {
        if (segment.equals("newcomer")) {
            return R.drawable.newcomer;
        } else if (segment.equals("talented")) {
            return R.drawable.talented;
        } else if (segment.equals("professional")) {
            return R.drawable.professional;
        } else if (segment.equals("stars")) {
            return R.drawable.stars;
        } else if (segment.equals("millionaire")) {
            return R.drawable.millionaire;
        } else if (segment.equals("vip")) {
            return R.drawable.vip;
        } else if (segment.equals("aristocrat")) {
            return R.drawable.aristocrat;
        } else {
            return 0;
        }
    }

    /**
     * 返回等级icon,等级大于0时每5级循环使用 _1 到 _5 的图片
     *
     * @param level   等级
     */
    public static int levelDrawableId(Context context, String type, int level) {
        // A null context gives 0 instead of throwing, so callers get the same "no image" value as
        // for a missing drawable.
        if (context == null) return 0;
        Resources resources = context.getResources();
        // Level 0 has its own "_0" image and stays out of the 1–5 cycle.
        if (level == 0)
            return resources.getIdentifier(type + "_0", "drawable", context.getPackageName());
        // Level 7 gives 7 % 5 = 2, so type_2, and level 10 gives 0, so type_5. A negative level
        // keeps its sign under %, e.g. -3 % 5 = -3; no branch matches, index stays 0 and the name
        // becomes type_0.
        int tmp = level % 5;
        int index = 0;
        if (tmp == 1) index = 1;
        else if (tmp == 2) index = 2;
        else if (tmp == 3) index = 3;
        else if (tmp == 4) index = 4;
        else if (tmp == 0) index = 5;
        return resources.getIdentifier(type + "_" + index, "drawable", context.getPackageName());
    }

    /**
     * 返回勋章id
     */
    public static int medalDrawableId(Context context, String type, UserMedals medals) {
        Resources resources = context.getResources();
        // The name joins type and medals.getType() with no separator, then "_" and the medal
        // level; a null medals throws.
        return resources.getIdentifier(type + medals.getType() + "_" + medals.getLevel(), "drawable", context.getPackageName());
    }

    /**
     * 返回火箭等级icon
     */
    public static int rocketDrawableId(Context context, int level) {
        Resources resources = context.getResources();
        // Like the lookups below, this returns 0 when no drawable exists for that level.
        return resources.getIdentifier("img_rocket_type_" + level, "drawable", context.getPackageName());
    }

    /**
     * 贵族等级icon
     */
    public static int nobilityIconId(Context context, int level) {
        Resources resources = context.getResources();
        return resources.getIdentifier("icon_nobility_" + level, "drawable", context.getPackageName());
    }

    /**
     * 贵族等级icon(_gone样式)
     */
    public static int nobilityIconGoneId(Context context, int level) {
        Resources resources = context.getResources();
        // This is the same name as nobilityIconId with a "_gone" suffix, so each level needs both
        // drawables.
        return resources.getIdentifier("icon_nobility_" + level + "_gone", "drawable", context.getPackageName());
    }

    /**
     * 贵族小图标
     */
    public static int nobilitySmallId(Context context, int level) {
        Resources resources = context.getResources();
        return resources.getIdentifier("nobility_small_" + level, "drawable", context.getPackageName());
    }

    /**
     * 贵族图标
     */
    public static int nobilityId(Context context, int level) {
        Resources resources = context.getResources();
        return resources.getIdentifier("nobility_" + level, "drawable", context.getPackageName());
    }


    /**
     * 房间进场
     */
    public static int roomEnterBackId(Context context, int level) {
        Resources resources = context.getResources();
        return resources.getIdentifier("room_enter_back_" + level, "drawable", context.getPackageName());
    }

    public static int roomEnterTopId(Context context, int level) {
        Resources resources = context.getResources();
        return resources.getIdentifier("room_enter_top_" + level, "drawable", context.getPackageName());
    }

    /**
     * 房间卡片头部图片
     */
    public static int roomCardTopId(Context context, int level) {
        Resources resources = context.getResources();
        return resources.getIdentifier("room_card_top_" + level, "drawable", context.getPackageName());
    }

    /**
     * 贵族提示对话框,确认后跳转贵族页面
     */
    public static void showNobilityDialog(Context context, final int id, String message) {
        // Cancel does nothing. Confirm carries id to NobilityActivity in a NotifyForm through the
        // core controller.
        DialogHelper.getInstance().showMessageDialog(context, message, context.getString(R.string.txt_cancel),
                context.getString(R.string.txt_nobility_go_open_nobility), new DialogHelper.DialogActionListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        NotifyForm form = new NotifyForm();
                        form.setId(id);
                        ControllerProvider.getCoreController().goTo(NobilityActivity.class, form);
                    }

                    @Override
                    public void onResult(Object resultData) {
                    }
                });
    }


    public static void showNobilityPrompt(Context context, int level, int flag, String message) {
        // Flag 0 replaces the caller's message with a fixed "not opened" text, and any other flag
        // shows the caller's message. In both cases level is passed as the dialog's id.
        if (flag == 0) {
            //未开启
            showNobilityDialog(context, level, context.getString(R.string.txt_nobility_no_open_nobility));
        } else {
            //开启
            showNobilityDialog(context, level, message);
        }

    }


    /**
     * 房间背景
     */
    public static int roomLevelBackgroundId(int level) {
        // 0–10 maps to the first image and 11–20 to the second. Everything else, including
        // negative levels and levels above 30, falls to the 21–30 image.
        if (level >= 0 && level <= 10) { //骑士到男爵
            return R.drawable.img_room_level_background_1_10;
        } else if (level > 10 && level <= 20) { //子爵到侯爵
            return R.drawable.img_room_level_background_11_20;
        } else { //公爵皇帝
            return R.drawable.img_room_level_background_21_30;
        }
    }

    /**
     * 房间公屏用户等级昵称颜色
     */
    public static int nicknameColorId(int level) {
        int colorId = 0;
        // Only levels 5, 10, 15, 20, 25 and 30 have a colour; any other level, e.g. 7, returns 0.
        switch (level) {
            case 5:
                colorId = R.color.room_send_msg_nickname_knight;
                break;
            case 10:
                colorId = R.color.room_send_msg_nickname_baron;
                break;
            case 15:
                colorId = R.color.room_send_msg_nickname_viscount;
                break;
            case 20:
                colorId = R.color.room_send_msg_nickname_marquis;
                break;
            case 25:
                colorId = R.color.room_send_msg_nickname_duke;
                break;
            case 30:
                colorId = R.color.room_send_msg_nickname_emperor;
                break;

        }
        return colorId;
    }


    /**
     * 房间公屏发言背景
     */
    public static int sendMsgBackgroundId(int level) {
        int bgId = 0;
        // Like nicknameColorId, only the six multiples of five from 5 to 30 map to a background,
        // and every other level returns 0.
        switch (level) {
            case 5:
                bgId = R.drawable.shape_room_send_msg_bg_knight;
                break;
            case 10:
                bgId = R.drawable.shape_room_send_msg_bg_baron;
                break;
            case 15:
                bgId = R.drawable.shape_room_send_msg_bg_viscount;
                break;
            case 20:
                bgId = R.drawable.shape_room_send_msg_bg_marquis;
                break;
            case 25:
                bgId = R.drawable.shape_room_send_msg_bg_duke;
                break;
            case 30:
                bgId = R.drawable.shape_room_send_msg_bg_emperor;
                break;

        }
        return bgId;
    }

}
