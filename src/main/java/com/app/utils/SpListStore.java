/*
 * Keeps named lists of strings in one SharedPreferences file, each stored as a JSON array under
 * its own key. Reads go through getStringList, which turns a missing, empty or unparsable value
 * into an empty list. addItem and containsItem build on that read. Every write commits
 * synchronously through the one editor held by the instance.
 */
package com.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 字符串列表存储
 */
public class SpListStore {

    public static final String TALENT_OVER = "talent_over";
    //拒绝消息
    public static final String TALENT_REFUSE = "talent_refuse";
    //已经处理过的同意消息
    public static final String TALENT_AGREE = "talent_agree";
    //屏蔽群组
    public static final String SHIELD_GROUPS = "shieldGroups";
    public static final String RECORD_PLAY_GIFT = "recordplaygift";

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * The file name is the app config's xCode plus "_sp", opened in multi-process mode.
     * RuntimeData must already hold a context and an app config here. The editor is made once and
     * reused by every write.
     */
    public SpListStore() {
        preferences = RuntimeData.getInstance().getContext().getSharedPreferences(RuntimeData.getInstance().getAppConfig().xCode + "_sp", Context.MODE_MULTI_PROCESS);
        editor = preferences.edit();
    }

    /**
     * 保存列表信息到sp文件
     */
    public void saveList(String key, List<String> list) {
        // A null list writes nothing, so the old value stays in place.
        if (list == null) {
            return;
        }
        Gson gson = new Gson();
        String listJson = gson.toJson(list);
        // Only the given key is replaced; the other lists stored here are kept.
        editor.remove(key);
        editor.putString(key, listJson);
        editor.commit();

    }

    /**
     * 取出String的数组，如果数据为空，则返回一个空列表的数组
     */
    public List<String> getStringList(String key) {
        List<String> result = new ArrayList<>();
        String mString = preferences.getString(key, null);
        if (mString == null) {
            return result;
        }
        Gson gson = new Gson();
        try {
            result = gson.fromJson(mString, new TypeToken<List<String>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // Stored text that does not parse is overwritten with an empty list. The other keys
            // are left as they are.
            saveList(key, result);
            LogUtil.debug("XX", "群消息提醒设置修复老版本错误");
        }
        // an empty stored string parses to null
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * 取出String的数组，如果数据为空，则返回一个空列表的数组
     */
    public List<String> getStringListOrEmpty(String key) {
        List<String> result = new ArrayList<>();
        String mString = preferences.getString(key, null);
        if (mString == null) {
            return result;
        }
        Gson gson = new Gson();
        try {
            result = gson.fromJson(mString, new TypeToken<List<String>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            saveList(key, result);
            LogUtil.debug("XX", "群消息提醒设置修复老版本错误");
        }
        // an empty stored string parses to null
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Reads, appends and rewrites the whole list. Duplicates are kept, so adding "a" twice stores
     * ["a","a"].
     */
    public void addItem(String key, String items) {
        if (items == null) {
            LogUtil.error("XX", "BaseSPManager:saveDatadata==null");
            return;
        }
        List<String> savedDatas = getStringList(key);
        savedDatas.add(items);
        saveList(key, savedDatas);

    }

    /**
     * 检测item 是否包含在指定文件中
     */
    public boolean containsItem(String key, String items) {
        // Null or empty items return false without reading storage. Otherwise the lookup is a
        // linear equals scan over the stored list.
        if (TextUtils.isEmpty(items)) {
            LogUtil.error("XX", "BaseSPManager:checkHasData为空");
            return false;
        }
        List<String> items1 = getStringList(key);
        for (String item : items1) {
            if (items.equals(item)) {
                return true;
            }
        }
        return false;
    }


    /**
     * This stores "" rather than removing the key. Other keys are left as they are.
     */
    public void clearKey(String key) {
        // Afterwards containsItem returns false for this key, and addItem starts a new list from
        // empty.
        editor.remove(key);
        editor.putString(key, "");
        editor.commit();
    }


}
