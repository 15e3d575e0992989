/*
 * Shows one medal family in a full-screen dialog whose copper, silver and gold buttons switch the
 * large image and description between levels 1, 2 and 3. setMedals must run before any button is
 * tapped, because it stores the list that the click handler searches. It first shows the entry
 * matching the selected medal's level and highlights that level's button. Each tap clears all
 * three highlights, grays the tapped button and shows the matching entry through showMedal. Two
 * helpers build level text and progress strings.
 */
package com.talvovan.voice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.MedalB;
import com.app.multilingual.LanguageManager;
import com.app.presenter.ImageLoadPresenter;
import com.talvovan.voice.R;

import java.util.List;

public class BigMedalDialog extends Dialog implements View.OnClickListener {
    private ImageView medalImage, dismissButton, copperButton, silverButton, goldButton, colorBar;
    private LinearLayout medalLayout;
    private ImageLoadPresenter imageLoader = new ImageLoadPresenter(-1);
    private TextView medalNumber, medalName, medalNameAr;
    private Context context;
    private List<MedalB> medalList;
    /**
     * Read once in initViews from the language manager; it decides whether getTextByLevel formats
     * its segment or returns it raw.
     */
    private boolean arabic;
    /**
     * Set by setMedals; getTextByLevel reads its current value, so that helper depends on
     * setMedals having run.
     */
    private MedalB selectedMedal;


    public BigMedalDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initViews();
    }

    /**
     * Both the list and the selected medal must be non-null. If several entries share the selected
     * level, each is shown in turn and the last one in list order stays on screen. A list with no
     * match leaves the image and description as they were.
     */
    public void setMedals(List<MedalB> t, MedalB selectedMedal) {
        this.selectedMedal = selectedMedal;
        this.medalList = t;
        for (int i = 0; i < t.size(); i++) {
            MedalB medal = t.get(i);
            if (medal.getLevel() == selectedMedal.getLevel()) {
                showMedal(t.get(i));
            }
        }
        if (!TextUtils.isEmpty(selectedMedal.getName())) {
            medalName.setText(selectedMedal.getName());
        }
        copperButton.setBackground(null);
        silverButton.setBackground(null);
        goldButton.setBackground(null);
        // Level 0 clicks the copper button, which runs onClick and shows the list's level-1 entry,
        // so medalList must already be assigned above. Levels 1 to 3 only highlight their button,
        // and any other level leaves all three buttons without a highlight.
        if (selectedMedal.getLevel() == 0) {
            setGrayBackground(copperButton);
            copperButton.performClick();
            // level 0 shows the copper details and keeps copper highlighted
            setGrayBackground(copperButton);
        } else {
            switch (selectedMedal.getLevel()) {
                case 3:
                    setGrayBackground(goldButton);
                    break;
                case 2:
                    setGrayBackground(silverButton);
                    break;
                case 1:
                    setGrayBackground(copperButton);
                    break;
            }
        }
        colorBar.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        setContentView(R.layout.dialog_big_medal_ui);
        dismissButton = (ImageView) findViewById(R.id.iv_dismiss);
        medalImage = (ImageView) findViewById(R.id.iv_medal);
        medalName = (TextView) findViewById(R.id.tv_medal_name);
        medalNumber = (TextView) findViewById(R.id.tv_medal_number);
        copperButton = (ImageView) findViewById(R.id.iv_medal_copper);
        goldButton = (ImageView) findViewById(R.id.iv_medal_gold);
        silverButton = (ImageView) findViewById(R.id.iv_medal_silver);
        medalNameAr = (TextView) findViewById(R.id.tv_medal_ar);
        medalLayout = (LinearLayout) findViewById(R.id.ll_medal);
        colorBar = (ImageView) findViewById(R.id.tv_medal_color_bar);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        setCanceledOnTouchOutside(false);
        arabic = LanguageManager.getInstance().isArabic();
        copperButton.setOnClickListener(this);
        silverButton.setOnClickListener(this);
        goldButton.setOnClickListener(this);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        medalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Handles only the three level buttons, since dismiss and the frame have their own listeners.
     * Highlights are reset first so that exactly one button is gray after a known id. When several
     * entries share the level, the last one in the list stays on screen.
     */
    @Override
    public void onClick(View view) {
        colorBar.setVisibility(View.VISIBLE);
        copperButton.setBackground(null);
        silverButton.setBackground(null);
        goldButton.setBackground(null);
        switch (view.getId()) {
            case R.id.iv_medal_copper:
                setGrayBackground(copperButton);
                for (int i = 0; i < medalList.size(); i++) {
                    MedalB medal = medalList.get(i);
                    if (medal.getLevel() == 1) {
                        showMedal(medalList.get(i));
                    }
                }
                break;
            case R.id.iv_medal_silver:
                setGrayBackground(silverButton);
                for (int i = 0; i < medalList.size(); i++) {
                    MedalB medal = medalList.get(i);
                    if (medal.getLevel() == 2) {
                        showMedal(medalList.get(i));
                    }
                }
                break;
            case R.id.iv_medal_gold:
                setGrayBackground(goldButton);
                for (int i = 0; i < medalList.size(); i++) {
                    MedalB medal = medalList.get(i);
                    if (medal.getLevel() == 3) {
                        showMedal(medalList.get(i));
                    }
                }
                break;
        }
    }

    /**
     * Uses the context passed to the constructor to fetch the gray shape drawable.
     */
    private void setGrayBackground(View view) {
        view.setBackground(context.getResources().getDrawable(R.drawable.shape_medal_gray_background));
    }

    /**
     * An empty big URL leaves the previous image in place. An empty description hides the number
     * text with INVISIBLE rather than GONE, so the layout keeps its space.
     */
    private void showMedal(MedalB level) {
        if (!TextUtils.isEmpty(level.getImage_big_url()))
            imageLoader.loadImage(level.getImage_big_url(), medalImage);
        if (!TextUtils.isEmpty(level.getDescription())) {
            medalNumber.setVisibility(View.VISIBLE);
            medalNumber.setText(level.getDescription());
        } else {
            medalNumber.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For types 1 to 3 this picks segment type-1 from split. In Arabic it returns that segment
     * unchanged; otherwise it formats the segment with the selected medal's current value. Any
     * other type gives an empty string, and split must hold at least type entries.
     */
    private String getTextByLevel(int type, String[] split) {
        switch (type) {
            case 1:
                return arabic ? split[0] : String.format(split[0], selectedMedal.getCurrent_value());
            case 2:
                return arabic ? split[1] : String.format(split[1], selectedMedal.getCurrent_value());
            case 3:
                return arabic ? split[2] : String.format(split[2], selectedMedal.getCurrent_value());
        }
        return "";
    }

    /**
     * Joins the current value with the threshold for the given level. For example, 5 with level 2
     * and thresholds {10, 20, 30} gives "5/20". Levels outside 1 to 3 give an empty string.
     */
    private String getProgressText(int currentValue, int level, int[] level_thresholds) {
        switch (level) {
            case 1:
                return currentValue + "/" + level_thresholds[0];
            case 2:
                return currentValue + "/" + level_thresholds[1];
            case 3:
                return currentValue + "/" + level_thresholds[2];
        }
        return "";
    }
}
