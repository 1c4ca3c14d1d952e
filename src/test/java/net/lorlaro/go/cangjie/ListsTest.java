/*
 * Exercises the history and bookmark tabs through the UI and the rules behind them. Most tests
 * launch MainActivity, type into the search input, switch tabs with Start.tab and read rows back
 * with Start.rows; deletions go through a confirm dialog answered by answerDialog. Core.setting is
 * a shared static, so the last test replaces it before calling Core.addHistory and
 * Core.addBookmark directly. Persistence is checked by relaunching or by reading SettingStore.
 */
package net.lorlaro.go.cangjie;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.lorlaro.go.cangjie.model.Result;
import net.lorlaro.go.cangjie.model.SearchResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private static void type(MainActivity activity, String text) {
        // Appends, so each call extends the earlier input, and the new character is looked up and
        // added to history.
        activity.inputEdit.append(text);
        ShadowLooper.idleMainLooper();
    }

    private static void answerDialog(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int drawable(ImageView view) {
        // The resource the star was made from tells selected from unselected.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sharedTextOpensSearchTabWithItsCodes() {
        // Leaves the bookmarks tab selected and saved, so the next launch has to move to the
        // search tab for shared text.
        Start.tab(Start.launch(null), 2);
        MainActivity activity = Start.launch("日月");
        assertEquals(0, activity.tabLayout.getSelectedTabPosition());
        // Shared "日月" lists 月 before 日, newest first, as typed input does.
        assertEquals(Arrays.asList("月 | 月  B", "日 | 日  A"), Start.rows(activity));
    }

    @Test
    public void historyKeepsNewestFirstAndDeletesAfterConfirm() {
        MainActivity activity = Start.launch(null);
        type(activity, "日");
        type(activity, "月");
        type(activity, "倉");
        type(activity, "日");
        Start.tab(activity, 1);
        // Typing 日 again moves it to the front instead of adding a second entry: 日, 倉, 月.
        assertEquals(Arrays.asList("日 | 日  A", "倉 | 人戈日口  OIAR", "月 | 月  B"), Start.rows(activity));

        // Deletes row 1, 倉, only once the dialog is confirmed.
        Start.tap(activity, 1, R.id.image_view_close);
        answerDialog(DialogAction.POSITIVE);
        assertEquals(Arrays.asList("日 | 日  A", "月 | 月  B"), Start.rows(activity));
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        // Cancelling the clear leaves both rows.
        answerDialog(DialogAction.NEGATIVE);
        assertEquals(2, Start.rows(activity).size());
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        answerDialog(DialogAction.POSITIVE);
        assertEquals(Collections.emptyList(), Start.rows(activity));
        // The cleared history is saved, not only shown.
        assertEquals(0, SettingStore.loadSetting(activity).results.size());
    }

    @Test
    public void starTogglesBookmarkOnEveryTab() {
        MainActivity activity = Start.launch(null);
        type(activity, "日月");
        // Search rows are 月, 日, so this bookmarks 日 and then 月.
        Start.tap(activity, 1, R.id.image_view_bookmark);
        Start.tap(activity, 0, R.id.image_view_bookmark);
        RecyclerView search = (RecyclerView) activity.searchFragment.getView();
        // The star on the search row of 日 now shows as selected.
        assertEquals(R.drawable.ic_star_selected_selector, drawable(search.getChildAt(1).findViewById(R.id.image_view_bookmark)));
        Start.tab(activity, 1);
        RecyclerView history = (RecyclerView) activity.historyFragment.getView();
        // History row 0 is 月, and its star is selected as well.
        assertEquals(R.drawable.ic_star_selected_selector, drawable(history.getChildAt(0).findViewById(R.id.image_view_bookmark)));
        Start.tab(activity, 2);
        // Bookmarks list newest first: 月, bookmarked last, then 日.
        assertEquals(Arrays.asList("月 | 月  B", "日 | 日  A"), Start.rows(activity));
        // The bookmarks tab hides the star; removal there goes through the close button.
        assertEquals(View.GONE, Start.list(activity).getChildAt(0).findViewById(R.id.image_view_bookmark).getVisibility());

        Start.tab(activity, 0);
        // Tapping the star of 日 again on the search tab removes its bookmark.
        Start.tap(activity, 1, R.id.image_view_bookmark);
        assertEquals(R.drawable.ic_star_selector, drawable(search.getChildAt(1).findViewById(R.id.image_view_bookmark)));
        Start.tab(activity, 2);
        assertEquals(Arrays.asList("月 | 月  B"), Start.rows(activity));
        Start.tap(activity, 0, R.id.image_view_close);
        answerDialog(DialogAction.POSITIVE);
        assertEquals(Collections.emptyList(), Start.rows(activity));

        Start.tab(activity, 0);
        // Bookmarks 月, search row 0, again so that clearing has something to remove.
        Start.tap(activity, 0, R.id.image_view_bookmark);
        Start.tab(activity, 2);
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        answerDialog(DialogAction.POSITIVE);
        assertEquals(Collections.emptyList(), Start.rows(activity));
        // Core.setting.history holds the bookmarks, as addBookmark shows below.
        assertEquals(0, Core.setting.history.size());
    }

    @Test
    public void tappingRowSharesCharacterNamesAndCode() {
        MainActivity activity = Start.launch(null);
        type(activity, "倉");
        Start.tap(activity, 0, R.id.text_view_code);
        // The tap starts a chooser wrapping the share intent, not the share itself.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the character, " - ", then the same code text the row shows.
        assertEquals("倉 - 人戈日口  OIAR", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Selecting each tab in turn and checking every tab's icon covers both the newly selected and
     * the deselected ones.
     */
    @Test
    public void tabsSetTitleIconsInputRowAndClear() {
        MainActivity activity = Start.launch(null);
        String[] titles = {"Search", "History", "Bookmarks"};
        int[] white = {R.drawable.ic_search_white_24dp, R.drawable.ic_history_white_24dp, R.drawable.ic_star_border_white_24dp};
        int[] black = {R.drawable.ic_search_black_24dp, R.drawable.ic_history_black_24dp, R.drawable.ic_star_border_black_24dp};
        for (int selected = 0; selected < 3; selected++) {
            Start.tab(activity, selected);
            assertEquals(titles[selected], Start.title(activity));
            for (int i = 0; i < 3; i++) {
                int icon = shadowOf(activity.tabLayout.getTabAt(i).getIcon()).getCreatedFromResId();
                // The selected tab uses the white icon, the others the black one.
                assertEquals(i == selected ? white[i] : black[i], icon);
            }
            assertEquals(selected == 0 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.layout_input).getVisibility());
            // Clear is offered only on History and Bookmarks; Search has the input row instead.
            assertEquals(selected != 0, ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_clear).isVisible());
        }
    }

    @Test
    public void settingsSurviveRestart() {
        MainActivity activity = Start.launch(null);
        type(activity, "日月");
        Start.tap(activity, 0, R.id.image_view_bookmark);
        Core.setting.matchCount = 1;
        // Setting the Traditional variant makes the restarted screen use Traditional Chinese
        // titles.
        Core.setting.selectedIndex = LocaleUtil.TRADITIONAL;
        Start.tab(activity, 1);
        String before = Start.json(Core.setting);

        // The new launch must reload lists, matchCount, variant and the selected tab from storage.
        MainActivity restarted = Start.launch(null);
        assertEquals(before, Start.json(Core.setting));
        assertEquals(1, restarted.tabLayout.getSelectedTabPosition());
        assertEquals("歷史", Start.title(restarted));
        assertEquals(Arrays.asList("月 | 月  B", "日 | 日  A"), Start.rows(restarted));
    }

    /**
     * Builds a row directly, bypassing any lookup.
     */
    private static Result result(String character, String code) {
        Result result = new Result();
        result.character = character;
        result.code = code;
        return result;
    }

    @Test
    public void historyAndBookmarkRules() {
        // Core.setting is static and earlier tests may have filled it, so this test starts from
        // empty settings.
        Core.setting = new SearchResults();
        for (int i = 0; i < 100; i++) {
            // Fills history with 一 and the 99 characters after it, newest last added first.
            Core.addHistory(result(String.valueOf((char) ('一' + i)), "M"));
        }
        // A duplicate moves to the front and nothing is dropped
        Core.addHistory(result("一", "M"));
        assertEquals(100, Core.setting.results.size());
        assertEquals("一", Core.setting.results.get(0).character);
        // The rest keep their order, so the newest of them, 一 + 99, is second.
        assertEquals(String.valueOf((char) ('一' + 99)), Core.setting.results.get(1).character);
        // A new entry in a full history drops the oldest
        Core.addHistory(result("日", "A"));
        assertEquals(100, Core.setting.results.size());
        assertEquals("日", Core.setting.results.get(0).character);
        // The oldest was 一 + 1, since 一 moved to the front; it is dropped and 一 + 2 becomes last.
        assertEquals(String.valueOf((char) ('一' + 2)), Core.setting.results.get(99).character);

        Core.addBookmark(result("日", "A"));
        Core.addBookmark(result("月", "B"));
        assertEquals("月", Core.setting.history.get(0).character);
        // Adding an existing bookmark removes it, so bookmarking toggles.
        Core.addBookmark(result("日", "A"));
        assertEquals(1, Core.setting.history.size());
        assertEquals("月", Core.setting.history.get(0).character);
    }
}
