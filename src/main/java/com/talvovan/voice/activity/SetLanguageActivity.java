/*
 * Lets the user pick a fixed app language or follow the system language. The choice is applied
 * through LanguageManager, its language code is stored in FRuntimeData, and the locale's language
 * is sent to the server through UserDetailPresenter. Every language row routes through onClick to
 * setLanguage, which ignores the language type already in use. Following the system asks for
 * confirmation first and then restarts the app and exits the process. A fixed language reopens
 * MainActivity as a new task instead. Any dialog still showing is dismissed when the screen stops.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.controller.ManagerLocator;
import com.app.model.BaseForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.CountryListP;
import com.app.model.protocol.UserDetailP;
import com.app.lib.userdetail.presenter.UserDetailPresenter;
import com.app.lib.userdetail.view.UserDetailView;
import com.app.multilingual.LanguageManager;
import com.app.widget.DialogHelper;
import com.talvovan.voice.R;

import java.util.Locale;

public class SetLanguageActivity extends BaseActivity implements View.OnClickListener, UserDetailView {

    /**
     * Receives the detail object pushed back through dataChange; nothing else in this class reads
     * it.
     */
    private UserDetailP userDetail;
    /**
     * Created lazily by getPresenter; updateLang reads this field directly, so getPresenter must
     * have run before a language is chosen.
     */
    private UserDetailPresenter presenter;
    private View enLayout;
    private View arLayout;
    private View twLayout;
    private View koLayout;
    private View jaLayout;
    private View followSystemLayout;
    private View trLayout;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        enLayout = findViewById(R.id.ll_language_en);
        arLayout = findViewById(R.id.ll_language_ar);
        twLayout = findViewById(R.id.ll_language_tw);
        koLayout = findViewById(R.id.ll_language_ko);
        jaLayout = findViewById(R.id.ll_language_ja);
        followSystemLayout =findViewById(R.id.ll_follow_system);
        trLayout = findViewById(R.id.ll_language_tr);
    }

    @Override
    public UserDetailPresenter getPresenter() {
        if (null == presenter)
            presenter = new UserDetailPresenter(this);
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getString(R.string.settings_language));
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        enLayout.setOnClickListener(this);
        arLayout.setOnClickListener(this);
        twLayout.setOnClickListener(this);
        koLayout.setOnClickListener(this);
        jaLayout.setOnClickListener(this);
        followSystemLayout.setOnClickListener(this);
        trLayout.setOnClickListener(this);
    }

    /**
     * Maps each row to the language type code LanguageManager works with. setLanguage compares
     * that same code with the current type, so tapping the active language does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_language_en:
                setLanguage(1);
                break;
            case R.id.ll_language_ar:
                setLanguage(3);
                break;
            case R.id.ll_language_tw:
                setLanguage(4);
                break;
            case R.id.ll_language_ko:
                setLanguage(8);
                break;
            case R.id.ll_language_ja:
                setLanguage(9);
                break;
            case R.id.ll_follow_system:
                // 0 = follow the system language
                setLanguage(0);
                break;
            case R.id.ll_language_tr:
                setLanguage(13);
                break;
            default:
                break;
        }
    }

    /**
     * Stops when the requested type equals the current one, so a repeated tap starts no dialog, no
     * save and no navigation. Type 0 goes through a confirmation dialog; every other type is
     * applied at once.
     */
    private void setLanguage(final int language) {

        if (LanguageManager.getInstance().getLanguageType() == language) {
            return;
        }
        if (language==0){
            // Nothing is changed until the user confirms, and cancelling leaves the language as it
            // was.
            DialogHelper.getInstance().showRoomOutDialog(this, getString(R.string.txt_reminder), getString(R.string.following_system_language),getString(R.string.txt_cancel),getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
                @Override
                public void onConfirm() {
                    // The order matters. The language is applied first so that getLanguageCode and
                    // getSavedLocale report the new value when it is saved locally and sent to the
                    // server.
                    LanguageManager.getInstance().setLanguage(language, SetLanguageActivity.this);
                    FRuntimeData.getInstance().setLang(LanguageManager.getInstance().getLanguageCode());
                    updateLang();
                    // After asking the app core to restart, the process is ended with
                    // System.exit(0), so nothing after this line in the old process runs.
                    ManagerLocator.getAppCore().restartApp(SetLanguageActivity.this);
                    System.exit(0);

                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onResult(Object result) {

                }
            });
        }else {
            LanguageManager.getInstance().setLanguage(language, this);
            //保存语言的类型
            FRuntimeData.getInstance().setLang(LanguageManager.getInstance().getLanguageCode());
            updateLang();
            // isOpenNewTask makes MainActivity open as a fresh task, so existing screens are
            // rebuilt with the new language.
            BaseForm baseForm = new BaseForm();
            baseForm.isOpenNewTask = true;
            goTo(MainActivity.class, baseForm);

        }

    }

    /**
     * Builds a UserDetailP carrying only the language part of the saved locale, for example "ko"
     * from a Korean locale, and saves it with the flag set to true.
     */
    public void updateLang() {
        Locale locale = LanguageManager.getInstance().getSavedLocale();
        UserDetailP detailP = new UserDetailP();
        detailP.setLang(locale.getLanguage());
        presenter.saveUserDetailWithFlag(detailP, true);
    }

    @Override
    public void updateSuccess() {

    }

    @Override
    public void dataChange(UserDetailP p) {
        userDetail = p;
    }

    @Override
    public void getCountries(CountryListP countryListP) {

    }

    /**
     * Closes a confirmation dialog left open, so it does not outlive the visible screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        DialogHelper.getInstance().dismissDialog();
    }
}
