/*
 * Persists the single settings object as Gson JSON under one key in private SharedPreferences, and
 * reads it back.
 */
package net.lorlaro.go.cangjie;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import net.lorlaro.go.cangjie.model.SearchResults;

public class SettingStore {
    private static final String PREFS = "prefs";
    private static final String SETTING = "setting";

    /**
     * On first run the stored string is empty, so the defaults are written and then read back, and
     * callers receive a parsed default object.
     */
    public static SearchResults loadSetting(@NonNull Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(SETTING, "");
        LocaleUtil.log("D", "getSetting:" + json);
        if ("".equals(json)) {
            // Nothing stored yet: save the defaults and read them back
            saveSetting(context, new SearchResults());
            json = prefs.getString(SETTING, "");
        }
        return new Gson().fromJson(json, SearchResults.class);
    }

    public static void saveSetting(@NonNull Context context, @NonNull SearchResults setting) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        String json = new Gson().toJson(setting);
        LocaleUtil.log("D", "setSetting:" + json);
        prefs.putString(SETTING, json);
        // commit writes synchronously, so a loadSetting right after sees the new value; its result
        // is not checked.
        prefs.commit();
    }
}
