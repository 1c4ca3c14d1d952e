/*
 * Checks the version and language menu dialogs and the locale rule behind the default Chinese
 * variant. choose opens a dialog from the menu, checks which choice it marks, picks an item by its
 * text and confirms. A version change alters the codes looked up, a language change is saved and
 * restarts the activity through an intent that the test then builds itself.
 */
package net.lorlaro.go.cangjie;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionLanguageTest {

    /** Opens the menu's dialog, checks the choice it marks, taps the item and confirms. */
    private static MaterialDialog choose(MainActivity activity, int menuItem, int marked, String item) {
        shadowOf(activity).clickMenuItem(menuItem);
        ShadowLooper.idleMainLooper();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The index the dialog marks as chosen before the tap.
        assertEquals(marked, dialog.getSelectedIndex());
        Start.pick(dialog, item);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void versionChoiceChangesTheTableLookedUp() {
        MainActivity activity = Start.launch(null);
        activity.inputEdit.setText("晖");
        ShadowLooper.idleMainLooper();
        // With the default table, 晖 has one code, ABKQX.
        assertEquals(Arrays.asList("晖 | 日月大手難  ABKQX"), Start.rows(activity));

        // Choosing Cangjie 5 stores its index, 1, as matchCount.
        MaterialDialog dialog = choose(activity, R.id.action_version, 0, "Cangjie 5");
        // Confirming closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(1, SettingStore.loadSetting(activity).matchCount);
        activity.inputEdit.setText("晖");
        ShadowLooper.idleMainLooper();
        // With that table, 晖 gives two rows, one per code, XABKQ before ABKQ.
        assertEquals(Arrays.asList("晖 | 難日月大手  XABKQ", "晖 | 日月大手  ABKQ"), Start.rows(activity));
    }

    @Test
    public void languageChoiceRestartsTheScreenInThatLanguage() {
        MainActivity activity = Start.launch(null);
        choose(activity, R.id.action_language, 0, "繁體中文");
        // The pick becomes selectedIndex 2 and is saved before the restart.
        assertEquals(2, SettingStore.loadSetting(activity).selectedIndex);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The old screen finishes and hands over to the intent it started.
        assertTrue(activity.isFinishing());

        // Builds the new screen from that intent, as the system would.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("查詢", Start.title(restarted));
        Start.tab(restarted, 1);
        assertEquals("歷史", Start.title(restarted));
    }

    @Test
    public void chineseVariantFollowsTheDeviceLocale() {
        Locale[] locales = {Locale.ENGLISH, Locale.CHINA, Locale.forLanguageTag("zh-Hans"), Locale.TAIWAN, Locale.CHINESE};
        int[] variants = {0, LocaleUtil.SIMPLIFIED, LocaleUtil.SIMPLIFIED, LocaleUtil.TRADITIONAL, LocaleUtil.TRADITIONAL};
        for (int i = 0; i < locales.length; i++) {
            Locale.setDefault(locales[i]);
            // English gives 0, China and zh-Hans give SIMPLIFIED, Taiwan and plain zh give
            // TRADITIONAL.
            assertEquals(locales[i].toString(), variants[i], LocaleUtil.getChineseVariant());
        }
    }
}
