/*
 * Drives backup and restore through the options menu under Robolectric and checks the written
 * file, the in-memory Core.setting and the stored settings. setUp types three characters,
 * bookmarks two rows and saves matchCount 1, so every test starts from a known history, bookmark
 * list and count. The menu helper answers the storage permission request; then the folder or file
 * chooser is worked. Outcomes are read from the snackbar text, and settings are compared as Gson
 * JSON so that every field counts.
 */
package net.lorlaro.go.cangjie;

import android.Manifest;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FileChooserDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * Both backups and the hand-written files the restore tests read live in this folder.
     */
    private final File folder = Environment.getExternalStorageDirectory();
    private final File backup = new File(folder, "whph.go.cangjie.backup");
    private MainActivity activity;

    @Before
    public void setUp() {
        // Runs any AsyncTask at once on the calling thread, so work started by a menu action has
        // finished before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Makes sure the folder exists before the chooser lists it and Files.write puts test files
        // in it.
        folder.mkdirs();
        activity = Start.launch(null);
        // Search rows: a (no code), 月, 日; history: 月, 日; bookmarks: 日, a
        activity.inputEdit.setText("日月a");
        ShadowLooper.idleMainLooper();
        Start.tap(activity, 0, R.id.image_view_bookmark);
        Start.tap(activity, 2, R.id.image_view_bookmark);
        // Core.setting.matchCount is written to the backup inside the cangjieversion section, so a
        // non-default 1 makes its round trip visible.
        Core.setting.matchCount = 1;
        SettingStore.saveSetting(activity, Core.setting);
    }

    /** Picks the menu item, and answers the permission request as the system would. */
    private void menu(int item, boolean grant) {
        // Lets a snackbar from before go, so that the next one shows
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Both permissions are granted or denied together; the reply below copies the first one's
        // state to all.
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        }
        shadowOf(activity).clickMenuItem(item);
        // Relies on the menu click having asked for permission; with no request this is null and
        // the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // checkSelfPermission reflects the grant or denial set above, so the activity gets the
        // answer the system would give.
        Arrays.fill(results, activity.checkSelfPermission(request.requestedPermissions[0]));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the dialog of the first fragment of the given type, or null when none is showing,
     * which makes the caller throw.
     */
    private MaterialDialog chooser(Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (MaterialDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        return null;
    }

    private void backUp() {
        menu(R.id.action_backup, true);
        // The positive button accepts the folder the chooser opens in; the test then expects the
        // file at backup.
        chooser(FolderChooserDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void restore(String file) {
        menu(R.id.action_restore, true);
        // pick taps every list item whose text equals the file name and does nothing if none does.
        Start.pick(chooser(FileChooserDialog.class), file);
        ShadowLooper.idleMainLooper();
    }

    private String snackbar() {
        return Start.text(activity.findViewById(android.support.design.R.id.snackbar_text));
    }

    @Test
    public void backupWritesFileThatRestoreReadsBack() throws Exception {
        backUp();
        assertEquals("Backup done", snackbar());
        // History 月 then 日 comes out as "月;;B" and "日;;A"; bookmark a has no code, so its line
        // ends with the separator: "a;;".
        assertEquals(Arrays.asList("1", "4", "<cangjieversion>", "1", "</cangjieversion>",
                "<history>", "月;;B", "日;;A", "</history>", "<bookmark>", "日;;A", "a;;", "</bookmark>"),
                Files.readAllLines(backup.toPath(), StandardCharsets.UTF_8));

        // Snapshots the settings, then empties both lists and zeroes matchCount and saves that, so
        // the restore has to bring every part back.
        String before = Start.json(Core.setting);
        // results holds the history and history holds the bookmarks, as the two sections of the
        // file show.
        Core.setting.results.clear();
        Core.setting.history.clear();
        Core.setting.matchCount = 0;
        SettingStore.saveSetting(activity, Core.setting);
        restore(backup.getName());
        assertEquals("Restore done", snackbar());
        assertEquals(before, Start.json(Core.setting));
    }

    @Test
    public void restoreReplacesListsAndVersionAndIsSaved() throws Exception {
        // A file with cangjieversion 0, one history entry and one bookmark line made only of
        // separators.
        Files.write(new File(folder, "old.backup").toPath(), Arrays.asList("1", "2", "<cangjieversion>", "0",
                "</cangjieversion>", "<history>", "倉;;OIAR", "</history>", "<bookmark>", ";;;", "</bookmark>"));
        restore("old.backup");
        assertEquals("Restore done", snackbar());
        // The restored 0 replaces the 1 saved in setUp.
        assertEquals(0, Core.setting.matchCount);
        Start.tab(activity, 1);
        // Restore keeps only 倉 in history; its code OIAR is shown with the radicals for each
        // letter.
        assertEquals(Arrays.asList("倉 | 人戈日口  OIAR"), Start.rows(activity));
        Start.tab(activity, 2);
        // The bookmark line ";;;" restores as character ";" with an empty code, so the code text
        // is just the two spaces.
        assertEquals(Arrays.asList("; |   "), Start.rows(activity));

        String restored = Start.json(Core.setting);
        // A new launch reloads the settings from storage, so equal JSON shows that the restore was
        // also saved.
        Start.launch(null);
        assertEquals(restored, Start.json(Core.setting));
    }

    @Test
    public void refusedPermissionOrBrokenFileFails() throws Exception {
        String before = Start.json(Core.setting);
        // With permission denied, backup fails and writes no file.
        menu(R.id.action_backup, false);
        assertEquals("Backup failed", snackbar());
        assertFalse(backup.exists());
        menu(R.id.action_restore, false);
        assertEquals("Restore failed", snackbar());

        // A file without the backup layout must fail.
        Files.write(new File(folder, "notes.txt").toPath(), Arrays.asList("not a backup"));
        restore("notes.txt");
        assertEquals("Restore failed", snackbar());
        // The second history line "倉" has no ";;" separator and the bookmark section is missing.
        Files.write(new File(folder, "broken.backup").toPath(), Arrays.asList("1", "2", "<cangjieversion>", "1",
                "</cangjieversion>", "<history>", "倉;;OIAR", "倉", "</history>"));
        restore("broken.backup");
        assertEquals("Restore failed", snackbar());
        // Failed restores leave both the in-memory and the stored settings untouched, so a restore
        // applies a whole file or nothing.
        assertEquals(before, Start.json(Core.setting));
        assertEquals(before, Start.json(SettingStore.loadSetting(activity)));
    }
}
