/*
 * Turns an integer language choice, stored in preferences under one key, into a Locale and pushes
 * it into Android resource configurations. init must run once before getInstance, which otherwise
 * throws. setLanguage stores the integer and then calls applyLocale, which updates the given
 * context's Resources in place. wrapContext instead returns a new configuration context on API 24
 * and above, and the unchanged context below that. getLanguageType and getLanguageCode read the
 * same stored integer and map it to a checked type or to a short language code string.
 */
package com.app.multilingual;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.app.model.RuntimeData;
import com.app.util.LogUtil;
import com.app.util.PreferenceUtil;

import java.util.Locale;

public class LanguageManager {

    /**
     * Set once by init; each instance method reaches preferences through PreferenceUtil rather
     * than holding state of its own, apart from systemLocales.
     */
    private static LanguageManager instance;

    private static final String TAG = "MultiLanguageUtil";

    // 记录系统的 Locale 列表，仅 N 及以上获取
    private LocaleList systemLocales;


    /**
     * Preference key for the chosen language: 0 follows the system, and 1, 2, 3, 4, 8, 9 and 13
     * select the fixed languages listed in getSavedLocale.
     */
    private static final String SAVE_LANGUAGE_KEY = "save_language";

    /**
     * Double-checked locking, so concurrent first calls create only one instance; any later call
     * does nothing.
     */
    public static void init() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
    }

    public static LanguageManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must be init MultiLanguageUtil first");
        }
        return instance;
    }

    /**
     * Captures the default locale list once, at construction, so that later LocaleList.setDefault
     * calls made by applyLocale do not change what getSystemLocale reports.
     */
    private LanguageManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocales = LocaleList.getAdjustedDefault();
        }
    }

    /**
     * On API 24 and above the returned context carries only the saved locale; below that the
     * context is returned untouched and only applyLocale changes the language.
     */
    public Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocalizedContext(context);
        } else {
            return context;
        }
    }


    /**
     * 创建独立本地化的上下文
     */
    @TargetApi(Build.VERSION_CODES.N)
    private Context createLocalizedContext(Context context) {

        Resources resources = context.getResources();
        Locale locale = getSavedLocale();

        Configuration configuration = resources.getConfiguration();
        // Both the primary locale and a one-entry locale list are set, so resource lookups have no
        // fallback languages beyond the saved one.
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));

        return context.createConfigurationContext(configuration);

    }

    /**
     * Updates the given context's Resources in place through updateConfiguration. On API 24 and
     * above it also replaces the process-wide default LocaleList with the saved locale alone.
     */
    public void applyLocale(Context context) {

        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getSavedLocale();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            // Affects the whole process; LocaleList.getAdjustedDefault, which getSystemLocale uses
            // when systemLocales is empty, will now start with the saved locale.
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            configuration.setLocale(locale);
        }

        resources.updateConfiguration(configuration, displayMetrics);
    }


    /**
     * Maps the stored integer to a Locale: 0 reads the device locale from Resources.getSystem (the
     * first entry of the list on API 24 and above), and any value outside 0, 1, 2, 3, 4, 8, 9 and
     * 13 falls back to English. For example, 4 gives Locale.TRADITIONAL_CHINESE and 7 gives
     * Locale.ENGLISH.
     */
    public Locale getSavedLocale() {
        Locale userSelectedLocale;
        int int_key = PreferenceUtil.getInstance().getInt(SAVE_LANGUAGE_KEY);
        if (int_key == 0) {
            // 跟随系统语言
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                userSelectedLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                userSelectedLocale = Resources.getSystem().getConfiguration().locale;
            }
        } else if (int_key == 1) {
            userSelectedLocale = Locale.ENGLISH;
        } else if (int_key == 2) {
            userSelectedLocale = Locale.SIMPLIFIED_CHINESE;
        }else if (int_key == 4) {
            userSelectedLocale = Locale.TRADITIONAL_CHINESE;
        } else if (int_key == 3) {
            // For Arabic and Turkish only, reading the saved locale also changes the JVM default
            // Locale as a side effect.
            userSelectedLocale = new Locale("ar");
            Locale.setDefault(userSelectedLocale);
        } else if (int_key == 8) {
            userSelectedLocale = Locale.KOREAN;
        } else if (int_key == 9) {
            userSelectedLocale = Locale.JAPANESE;
        }else if (int_key == 13) {
            userSelectedLocale = new Locale("tr");
            Locale.setDefault(userSelectedLocale);
        } else {
            userSelectedLocale = Locale.ENGLISH;
        }
        
        return userSelectedLocale;
    }

    /**
     * Builds language and country joined by an underscore, e.g. Locale.SIMPLIFIED_CHINESE gives
     * "zh_CN".
     */
    private String toLocaleKey(Locale locale) {
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * 获取系统默认语言
     */
    public Locale getSystemLocale() {
        // Prefers the list captured in the constructor; otherwise it falls back to the system
        // configuration below API 24, or to the current adjusted default on API 24 and above.
        if (systemLocales != null && systemLocales.size() > 0) {
            return systemLocales.get(0);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().locale;
        } else {
            return LocaleList.getAdjustedDefault().get(0);
        }
    }
    
    public boolean isArabic(){
        // Checks the language string held by RuntimeData, not the saved preference; getLang must
        // not return null, since equals is called on it.
        if(!RuntimeData.getInstance().getLang().equals("ar")){
            return false;
        }else{
            return true;
        }
    }

    /**
     * 设置apk使用的语言
     */
    public void setLanguage(int languageType, Context context) {
        // The value is stored before applyLocale runs, because applyLocale reads it back through
        // getSavedLocale.
        PreferenceUtil.getInstance().putInt(SAVE_LANGUAGE_KEY, languageType);
        LanguageManager.getInstance().applyLocale(context);

    }

    /**
     * Returns the stored value unchanged when it is one of 0, 1, 2, 3, 4, 8, 9 or 13; anything
     * else is logged and reported as 0, e.g. a stored 5 returns 0.
     */
    public int getLanguageType(){
        int int_key = PreferenceUtil.getInstance().getInt(SAVE_LANGUAGE_KEY);
        int type =0;
        if(int_key == 2){
            type = 2;
        }else if(int_key == 0){
            type = 0;
        }else if(int_key == 3){
            type = 3;
        }else if(int_key == 1){
            type = 1;
        }else if(int_key == 4){
            type = 4;
        }else if(int_key == 8){
            type = 8;
        }else if(int_key == 9){
            type = 9;
        }else if(int_key == 13){
            type = 13;
        }else{
            LogUtil.d(TAG, "getLanguageType"+int_key);
            type = 0;
        }
        return type;
    }

    /**
     * Returns a short code for the stored choice, with Simplified Chinese mapped to "en" in both
     * the system and the explicit case. For 0 the code is derived from the device locale: a system
     * locale of zh_HK has language "zh" and a country other than CN, so it yields "zh-TW".
     */
    public  String getLanguageCode(){
        int int_key = PreferenceUtil.getInstance().getInt(SAVE_LANGUAGE_KEY);
        String code ;
        if(int_key == 0){
            // With the stored key at 0, getSavedLocale returns the device locale, so this reads
            // the system language.
            Locale systemLocale = getSavedLocale();
            if(systemLocale.getLanguage().equals("en")){
                code =  "en";//美国英语
            }else if(TextUtils.equals(systemLocale.getLanguage(), Locale.CHINA.getLanguage())){
                if(TextUtils.equals(systemLocale.getCountry(), Locale.CHINA.getCountry())){
                    code =  "en";//简体中文使用 en
                }else{
                    code =  "zh-TW";//繁体中文
                }
            }else if(TextUtils.equals(systemLocale.getLanguage(), "ja")){
                code =  "ja";//日语
            }else if(TextUtils.equals(systemLocale.getLanguage(), "ar")){
                code =  "ar";//阿拉伯语
            }else if(TextUtils.equals(systemLocale.getLanguage(), "ko")){
                code =  "ko";//韩国语
            }else if(TextUtils.equals(systemLocale.getLanguage(), "tr")){
                code =  "tr";//土耳其语
            }else{
                code =  "en";//en=system default
            }
        }else if(int_key == 2){
            code =  "en";//简体中文使用 en
        }else if(int_key == 1){
            code =  "en";//美国英语
        }else if(int_key == 4){
            code =  "zh-TW";//繁体中文
        }else if(int_key == 3){
            code =  "ar";//阿拉伯语
        }else if(int_key == 9){
            code =  "ja";//日语
        }else if(int_key == 8){
            code =  "ko";//韩国语
        }else if(int_key == 13){
            code =  "tr";//土耳其
        }else{
            code =  "en";//en=system default
        }
        return code;
    }



}
