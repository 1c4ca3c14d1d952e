/*
 * Re-runs the lookup for the whole input on every edit and shows the clear button only when there
 * is text. It records newly typed characters into the history, saves the settings, and refreshes
 * the search and history tabs.
 */
package net.lorlaro.go.cangjie;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;

import net.lorlaro.go.cangjie.model.Result;

class InputWatcher implements TextWatcher {
    final MainActivity activity;
    InputWatcher(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if ("".equals(activity.inputEdit.getText().toString())) {
            activity.clearButton.setVisibility(View.INVISIBLE);
        } else {
            activity.clearButton.setVisibility(View.VISIBLE);
        }
        // Each result is inserted at index 0, so the list comes out reversed: for input "ab" with
        // one code each, the list is [b, a].
        ArrayList<Result> results = new ArrayList<>();
        for (int i = 0; i < s.length(); i++) {
            char character = s.charAt(i);
            // matchCount holds the chosen version index; queryCodes maps 1 to one table and every
            // other value to the other.
            ArrayList<Result> characterResults = activity.database.queryCodes(character, Core.setting.matchCount);
            for (int j = 0; j < characterResults.size(); j++) {
                Result dictionaryResult = characterResults.get(j);
                results.add(0, dictionaryResult);
                // Only newly typed characters with a known code go into the history
                if (i >= start && i < start + count && !"".equals(dictionaryResult.code)) {
                    // Typing "c" after "ab" gives start 2 and count 1, so only the results for "c"
                    // reach the history.
                    Core.addHistory(dictionaryResult);
                }
            }
        }
        // Saved on every change, even when no history entry was added.
        SettingStore.saveSetting(activity, Core.setting);
        activity.searchFragment.setResults(results);
        activity.historyFragment.setResults(Core.setting.results);
    }
    @Override
    public void afterTextChanged(Editable s) {
    }
}
