/*
 * Holds app-wide static state: the settings object that MainActivity loads and that history and
 * bookmark edits change in place, and the code-name map. The methods here do not save; callers
 * call SettingStore.saveSetting afterwards.
 */
package net.lorlaro.go.cangjie;

import android.app.Application;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import net.lorlaro.go.cangjie.model.Result;
import net.lorlaro.go.cangjie.model.SearchResults;

public class Core extends Application {
    public static SearchResults setting;
    /**
     * Keyed by the first character of each English code name, with the Chinese name at the same
     * index as the value; filled in MainActivity.onCreate.
     */
    public static SparseArray<String> codeNames = new SparseArray<>();

    public static void removeHistory(int position) {
        Core.setting.results.remove(position);
    }

    /**
     * Moves an existing entry with the same character and code to the front instead of duplicating
     * it, and keeps at most 100 entries. For a full list of 100 with no match, index 99 is dropped
     * and the new entry is added, leaving 100.
     */
    public static void addHistory(@NonNull Result dictionaryResult) {
        for (int i = 0; i < Core.setting.results.size(); i++) {
            if (dictionaryResult.character.equals(Core.setting.results.get(i).character) && dictionaryResult.code.equals(Core.setting.results.get(i).code)) {
                removeHistory(i);
                break;
            }
        }
        if (Core.setting.results.size() == 100) {
            removeHistory(99);
        }
        Core.setting.results.add(0, dictionaryResult);
    }

    public static void removeBookmark(int position) {
        Core.setting.history.remove(position);
    }

    /**
     * Works as a toggle: an entry that is already present is removed and not re-added; otherwise
     * the entry goes to the front. No size cap applies.
     */
    public static void addBookmark(@NonNull Result dictionaryResult) {
        for (int i = 0; i < Core.setting.history.size(); i++) {
            if (dictionaryResult.character.equals(Core.setting.history.get(i).character) && dictionaryResult.code.equals(Core.setting.history.get(i).code)) {
                removeBookmark(i);
                return;
            }
        }
        Core.setting.history.add(0, dictionaryResult);
    }
}
