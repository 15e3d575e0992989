/*
 * Maps user levels, nobility and medal data to drawable resource ids by building resource names at
 * runtime and looking them up with Resources.getIdentifier, which returns 0 when no drawable has
 * that name. It also shows nobility and room prompts. All the nobility helpers end in one confirm
 * dialog whose confirm button jumps to a NotifyForm carrying the given id. The room helper either
 * shows an exit dialog or calls the listener directly. Gift prices are filled into caller-given
 * text templates.
 */
package com.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.app.baseProduct.R;
import com.app.controller.ControllerProvider;
import com.app.dialog.ExitRoomDialog;
import com.app.form.NotifyForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.UserMedals;
import com.app.widget.DialogHelper;

public class ResourceUtils {

    /**
     * Looks up "nobility_small_<level>"; for example, level 3 looks up drawable nobility_small_3.
     */
    public static int getNobilitySmallIconId(Context context, int level) {
        Resources resources = context.getResources();
        return resources.getIdentifier("nobility_small_" + level, "drawable", context.getPackageName());
    }

    public static int getNobilityIconId(Context context, int level) {
        Resources resources = context.getResources();
        return resources.getIdentifier("nobility_" + level, "drawable", context.getPackageName());
    }

    /**
     * Level 0 has its own icon, and other levels cycle through five icons by level % 5, with a
     * remainder of 0 mapped to 5. For example, level 7 gives prefix_2 and level 10 gives prefix_5.
     * A negative level leaves a negative remainder, matches no branch and keeps index 0. A null
     * context returns 0.
     */
    public static int getLevelIconId(Context context, String prefix, int level) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        if (level == 0) {
            return resources.getIdentifier(prefix + "_0", "drawable", context.getPackageName());
        }
        int index = 0;
        if (level % 5 == 1) {
            index = 1;
        } else if (level % 5 == 2) {
            index = 2;
        } else if (level % 5 == 3) {
            index = 3;
        } else if (level % 5 == 4) {
            index = 4;
        } else if (level % 5 == 0) {
            index = 5;
        }
        return resources.getIdentifier(prefix + "_" + index, "drawable", context.getPackageName());
    }

    /**
     * There is no separator between the prefix and the type: prefix "medal_", type 2 and level 3
     * give medal_2_3.
     */
    public static int getMedalIconId(Context context, String prefix, UserMedals userMedals) {
        Resources resources = context.getResources();
        return resources.getIdentifier(prefix + userMedals.getType() + "_" + userMedals.getLevel(), "drawable", context.getPackageName());
    }

    /**
     * Cancel and result callbacks do nothing. Only confirm acts, by handing id to the jump
     * controller inside a NotifyForm.
     */
    public static void showOpenNobilityDialog(Context context, final int id, String message) {
        DialogHelper.getInstance().showMessageDialog(context, message,
                context.getString(R.string.txt_cancel),
                context.getString(R.string.txt_nobility_go_open_nobility),
                new DialogHelper.DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        NotifyForm form = new NotifyForm();
                        form.setId(id);
                        ControllerProvider.getCoreController().getIjumpControllerImpl().jumpTo(form);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onResult(Object object) {

                    }
                });
    }

    public static void showNobilityDialog(Context context, int userId, int is_nobility, String message) {
        // When is_nobility is 0 the given message is dropped and the standard not-opened text is
        // shown. userId is the form id either way.
        if (is_nobility == 0) {
            showOpenNobilityDialog(context, userId, context.getString(R.string.txt_nobility_no_open_nobility));
        } else {
            showOpenNobilityDialog(context, userId, message);
        }
    }

    /**
     * Not enough crystals: crystals come with nobility, so the message leads to the nobility page
     * of the given level.
     */
    public static void showCrystalTip(Context context, int peerageLevel, String message) {
        showOpenNobilityDialog(context, peerageLevel, message);
    }

    /**
     * 处理礼物显示
     */
    public static String formatGiftPrice(String noDiscount, String EffectiveDiscount, GiftB giftB) {
        if (giftB == null) {
            return "";
        }
        String priceDesc = "";
        // Only pay type i_gold uses the noDiscount template, and it shows the discount amount only
        // when the gift is both discounted and buyable. For example, template "{#price#} coins"
        // with discount amount 80 and amount 100 gives "80 coins", or "100 coins" if it cannot be
        // bought. Other pay types show the full amount in the EffectiveDiscount template. An empty
        // template leaves the result "".
        if (TextUtils.equals(giftB.getPay_type(), "i_gold")) {
            if (!TextUtils.isEmpty(noDiscount)) {
                priceDesc = (giftB.isIs_discount() && giftB.isCan_buy())
                        ? noDiscount.replace("{#price#}", "" + giftB.getDiscount_amount())
                        : noDiscount.replace("{#price#}", "" + giftB.getAmount());
            }
        } else {
            if (!TextUtils.isEmpty(EffectiveDiscount)) {
                priceDesc = EffectiveDiscount.replace("{#price#}", "" + giftB.getAmount());
            }
        }
        return priceDesc;
    }

    /**
     * 获取勋章图标
     */
    public static int getMedalLevelIconId(Context context, String prefix, int level) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        if (level == 0) {
            return resources.getIdentifier(prefix + "_m_0", "drawable", context.getPackageName());
        }
        int index = 0;
        if (level % 5 == 1) {
            index = 1;
        } else if (level % 5 == 2) {
            index = 2;
        } else if (level % 5 == 3) {
            index = 3;
        } else if (level % 5 == 4) {
            index = 4;
        } else if (level % 5 == 0) {
            index = 5;
        }
        return resources.getIdentifier(prefix + "_m_" + index, "drawable", context.getPackageName());
    }

    /**
     * 显示房间消息
     */
    public static void showRoomDialog(Context context, String prompt, ExitRoomDialog.ExitRoomListener exitRoomListener) {
        // With no room user form no dialog is shown, and the listener's onExit runs at once.
        if (FRuntimeData.getInstance().getRoomUserForm() == null) {
            exitRoomListener.onExit();
            return;
        }
        // An empty prompt keeps the dialog's own default text.
        if (AppUtils.isEmptyString(prompt)) {
            new ExitRoomDialog.ExitRoomDialogBuilder(context, exitRoomListener).show();
        } else {
            new ExitRoomDialog.ExitRoomDialogBuilder(context, exitRoomListener).setPrompt(prompt).show();
        }
    }
}
