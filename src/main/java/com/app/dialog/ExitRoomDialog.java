/*
 * A confirm dialog for leaving a room, which only the nested builder can create. The builder makes
 * the dialog, stores the listener and then lets callers set the prompt text, show it or dismiss
 * it. Confirming asks the core controller to exit the room, dismisses the dialog and then calls
 * the listener's onExit; cancelling only dismisses it.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.app.baseProduct.R;
import com.app.controller.ControllerProvider;
import com.app.utils.AppUtils;

public class ExitRoomDialog extends Dialog {
    private Context context;
    private ExitRoomListener listener;

    public interface ExitRoomListener {
        void onExit();
    }

    /**
     * Private, so the builder is the only way to get an instance and always supplies the listener
     * that the confirm button needs.
     */
    private ExitRoomDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        setContentView(R.layout.layout_dialog_in_room);
        initViews();
    }

    private TextView promptText;

    private void initViews() {
        promptText = (TextView) findViewById(R.id.tv_prompt);
        findViewById(R.id.tv_exit_room_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit request goes out before dismiss and onExit, so the listener runs after
                // the room exit has been requested.
                ControllerProvider.getCoreController().exitRoom(context);// 退出房间
                dismiss();
                listener.onExit();
            }
        });
        findViewById(R.id.tv_exit_room_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                return;
            }
        });
    }


    /**
     * 建造者模式
     */
    public static class ExitRoomDialogBuilder {
        ExitRoomDialog dialog;

        /**
         * The dialog is created right away, so promptText is already bound and setPrompt can be
         * called before show.
         */
        public ExitRoomDialogBuilder(Context context, @NonNull ExitRoomListener listener) {
            dialog = new ExitRoomDialog(context);
            dialog.listener = listener;
        }

        public void show() {
            if (!AppUtils.isNull(dialog)) {
                dialog.show();
            }

        }
        public void dismissDialog() {
            if (!AppUtils.isNull(dialog)) {
                dialog.dismiss();
            }
        }
        /**
         * Returns the builder so the prompt and show calls can be chained.
         */
        public ExitRoomDialogBuilder setPrompt(String prompt) {
            if (!AppUtils.isNull(dialog)) {
                dialog.promptText.setText(prompt);
            }
            return this;
        }

    }

}
