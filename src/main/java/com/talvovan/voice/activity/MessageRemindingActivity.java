/*
 * Two on/off settings, a hint toggle and a vibration toggle, are stored in shared preferences
 * under "openHint" (default on) and "openVibration" (default off). Each value is read once when
 * the screen is created and shown as the selected state of its TextView. A tap flips the value,
 * updates the view and writes it back at once, so there is no save step.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.util.PreferenceUtil;
import com.talvovan.voice.R;

public class MessageRemindingActivity extends BaseActivity implements View.OnClickListener {

    private TextView hintText;
    private TextView shockText;
    private boolean hintOpen;
    private boolean vibrationOpen;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        hintText = (TextView) findViewById(R.id.message_remind_hint);
        shockText = (TextView) findViewById(R.id.message_remind_shock);
        // These defaults apply only until the user first toggles the setting, since each tap
        // writes an explicit value.
        hintOpen = PreferenceUtil.getInstance().getBoolean("openHint", true);
        vibrationOpen = PreferenceUtil.getInstance().getBoolean("openVibration", false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.person_settings);
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The selected state is set here from the values read in onCreateContent, so the views
        // reflect the saved settings.
        hintText.setSelected(hintOpen);
        shockText.setSelected(vibrationOpen);
        hintText.setOnClickListener(this);
        shockText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.message_remind_hint){
            // The field, the view and the stored preference are updated together, so they stay
            // equal after every tap.
            hintOpen = !hintOpen;
            hintText.setSelected(hintOpen);
            PreferenceUtil.getInstance().putBoolean("openHint", hintOpen);
        }else if (v.getId() == R.id.message_remind_shock){
            vibrationOpen = !vibrationOpen;
            shockText.setSelected(vibrationOpen);
            PreferenceUtil.getInstance().putBoolean("openVibration", vibrationOpen);
        }
    }
}
