/*
 * Runs the app's single screen: a text input above three pager tabs for search results, history
 * and bookmarks. onCreate loads the settings into Core, applies the saved locale, readies the
 * database and wires the input to InputWatcher, which drives the lookups. The options menu opens
 * dialogs for clearing lists, picking the version and the language, and requesting storage
 * permission for backup or restore. A granted request opens a folder or file chooser, deferred to
 * onResume while the activity is paused, and the choice starts BackupTask or RestoreTask with a
 * progress dialog. Core.setting.totalCount records the selected tab, and a Position(2) event
 * restores it.
 */
package net.lorlaro.go.cangjie;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.folderselector.FileChooserDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import net.lorlaro.go.cangjie.adapter.ResultPagerAdapter;
import net.lorlaro.go.cangjie.fragment.TabFragment;
import net.lorlaro.go.cangjie.model.Position;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, FileChooserDialog.FileCallback, FolderChooserDialog.FolderCallback {
    private static final String TAG = "MainActivity";
    private Menu optionsMenu;
    private Toolbar toolbar;
    private RelativeLayout inputLayout;
    private ViewPager viewPager;
    /**
     * Created with the activity, so onCreate attaches and onDestroy detaches the same instance.
     */
    private TextWatcher inputWatcher = new InputWatcher(this);
    EditText inputEdit;
    ImageView clearButton;
    TabLayout tabLayout;
    CangjieDatabase database;
    TabFragment searchFragment;
    TabFragment historyFragment;
    TabFragment bookmarkFragment;
    AdView adView;
    /**
     * Set from the chosen folder or file before BackupTask or RestoreTask is started.
     */
    String backupPath = "";
    /**
     * The number of items to back up, the sum of the history and bookmark list sizes, used as the
     * progress maximum.
     */
    int backupTotal;
    /**
     * True between onPause and onResume. A permission answer that arrives in that window only sets
     * one of the pending flags below, and onResume then opens the chooser.
     */
    private boolean paused = false;
    private boolean backupPending = false;
    private boolean restorePending = false;
    MaterialDialog progressDialog;

    /**
     * Restarts with the same intent and no transition animation; used after a language change and
     * when the activity is re-created from saved state.
     */
    final void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_view_close: {
                // Setting empty text triggers InputWatcher, which hides this button and empties
                // the search results.
                inputEdit.setText("");
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created instance is restarted instead of restoring its state, so on this path no
        // views, fragments or database are set up; onDestroy checks for that.
        if (savedInstanceState != null) {
            restartActivity();
        } else {
            // The settings must be loaded before the locale is applied and the layout is inflated,
            // so that the views use the saved language.
            Core.setting = SettingStore.loadSetting(this);
            // Initialize language setting if home language not set
            if (Core.setting.selectedIndex == -1) {
                Core.setting.selectedIndex = LocaleUtil.getChineseVariant();
                SettingStore.saveSetting(this, Core.setting);
            }

            // Set language setting on create
            LocaleUtil.setLocale(this, Core.setting.selectedIndex);
            // prepareDatabase must finish before openDatabase, which opens the copied file.
            this.database = new CangjieDatabase(this);
            this.database.prepareDatabase();
            this.database.openDatabase();
            setContentView(R.layout.activity_main);
            // Cleared first so that a repeated onCreate does not keep entries from earlier
            // resources; chineseCodes needs at least as many entries as englishCodes.
            Core.codeNames.clear();
            String[] englishCodes = getResources().getStringArray(R.array.code_eng);
            String[] chineseCodes = getResources().getStringArray(R.array.code_chi);
            // For example, an English entry starting with "A" is stored under key 65, paired with
            // the Chinese entry at the same index.
            for (int i = 0; i < englishCodes.length; i++) {
                Core.codeNames.put(englishCodes[i].charAt(0), chineseCodes[i]);
            }
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setTitle(R.string.tab_search);
            inputLayout = findViewById(R.id.layout_input);
            inputEdit = findViewById(R.id.edit_text_input);
            inputEdit.addTextChangedListener(inputWatcher);
            clearButton = findViewById(R.id.image_view_close);
            clearButton.setOnClickListener(this);
            tabLayout = findViewById(R.id.tab_layout);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            // Three tabs, matching the three fragments added below in the same order.
            for (int i = 0; i < 3; i++) {
                tabLayout.addTab(tabLayout.newTab());
            }
            ArrayList<TabFragment> tabFragments = new ArrayList<>();
            searchFragment = TabFragment.newInstance(0, null);
            // The history tab gets Core.setting.results and the bookmark tab gets
            // Core.setting.history, the same lists that Core.addHistory and Core.addBookmark
            // change.
            historyFragment = TabFragment.newInstance(1, Core.setting.results);
            bookmarkFragment = TabFragment.newInstance(2, Core.setting.history);
            tabFragments.add(searchFragment);
            tabFragments.add(historyFragment);
            tabFragments.add(bookmarkFragment);
            viewPager = findViewById(R.id.view_pager);
            // A limit above the page count keeps all three fragments alive while swiping.
            viewPager.setOffscreenPageLimit(5);
            viewPager.addOnPageChangeListener(this);
            ResultPagerAdapter resultPagerAdapter = new ResultPagerAdapter(this.getSupportFragmentManager(), tabFragments);
            viewPager.setAdapter(resultPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabsFromPagerAdapter(resultPagerAdapter);
            adView = findViewById(R.id.adView);
            adView.setAdListener(new AdEventListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Keeps the menu for onPageSelected, and shows the clear item only when the saved tab is
     * history or bookmarks.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        optionsMenu = menu;
        switch (Core.setting.totalCount) {
            case 0: {
                optionsMenu.findItem(R.id.action_clear).setVisible(false);
                break;
            }
            case 1: {
                optionsMenu.findItem(R.id.action_clear).setVisible(true);
                break;
            }
            case 2: {
                optionsMenu.findItem(R.id.action_clear).setVisible(true);
                break;
            }
        }
        return true;
    }

    /**
     * The null checks cover the restart path in onCreate, where neither the input nor the database
     * was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inputEdit != null) {
            inputEdit.removeTextChangedListener(inputWatcher);
        }
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Handles only Position(2), and only once all three fragments report started, so the text and
     * page changes reach live fragments.
     */
    @Subscribe
    public void onEvent(Position p) {
        if (p.value == 2) {
            if (searchFragment.isStarted() && historyFragment.isStarted() && bookmarkFragment.isStarted()) {
                Intent intent = getIntent();
                String action = intent.getAction();
                String type = intent.getType();
                if (Intent.ACTION_SEND.equals(action) && type != null) {
                    if ("text/plain".equals(type)) {
                        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                        if (text != null) {
                            // Clearing the intent keeps the same shared text from being applied
                            // again on a later event.
                            setIntent(null);
                            // Shared text forces the search tab; setting the input then runs the
                            // lookup through InputWatcher.
                            Core.setting.totalCount = 0;
                            SettingStore.saveSetting(this, Core.setting);
                            inputEdit.setText(text);
                        }
                    }
                }
                // Called directly because setCurrentItem does not report a page that is already
                // current, and the icons and title would otherwise stay unset.
                this.onPageSelected(Core.setting.totalCount);
                viewPager.setCurrentItem(Core.setting.totalCount);
            }
        }
    }

    /**
     * The first line must parse as an integer, though its value is not used here; the second line
     * gives the line count. Any failure, including a file with fewer than two lines, shows the
     * restore-failed message instead of starting RestoreTask.
     */
    @Override
    public void onFileSelection(@NonNull FileChooserDialog dialog, @NonNull File file) {
        LocaleUtil.log(TAG, "onFileSelection:" + file.getPath());
        backupPath = file.getPath();
        int totalLine = 0;
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            Integer.parseInt(bufferedReader.readLine());
            totalLine = Integer.parseInt(bufferedReader.readLine());
            LocaleUtil.log(TAG, "restore line:" + totalLine);
            // The maximum is the line count plus one, so a second line of 250 makes the bar run to
            // 251; the user cannot cancel the dialog.
            progressDialog = new MaterialDialog.Builder(this).content(file.getPath()).progress(false, totalLine + 1).cancelable(false).build();
            progressDialog.show();
            new RestoreTask(this).execute(0);
        } catch (Exception e) {
            LocaleUtil.logException(e);
            Snackbar.make(this.findViewById(R.id.layout_root), this.getString(R.string.restore_failed), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The progress maximum counts both lists; for example, 30 history entries and 5 bookmarks give
     * a total of 35.
     */
    @Override
    public void onFolderSelection(@NonNull FolderChooserDialog dialog, @NonNull File file) {
        LocaleUtil.log(TAG, "onFolderSelection:" + file.getPath());
        backupPath = file.getPath();
        backupTotal = 0;
        backupTotal += Core.setting.results.size();
        backupTotal += Core.setting.history.size();
        LocaleUtil.log(TAG, "onFolderSelection mTotalBackupItem:" + backupTotal);
        progressDialog = new MaterialDialog.Builder(this).content(file.getPath() + "/whph.go.cangjie.backup").progress(false, backupTotal).cancelable(false).build();
        progressDialog.show();
        new BackupTask(this).execute(0);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clear: {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.theme(Theme.LIGHT);
                // Any tab other than history gets the bookmark wording; the clear item is hidden
                // on the search tab.
                if (tabLayout.getSelectedTabPosition() == 1) {
                    builder.content(R.string.dialog_delete_all_history);
                } else {
                    builder.content(R.string.dialog_delete_all_bookmark);
                }
                builder.positiveText(R.string.dialog_delete);
                builder.negativeText(R.string.dialog_cancel);
                builder.onPositive(new ClearConfirmCallback(this));
                builder.build().show();
                break;
            }
            case R.id.action_backup: {
                // Request codes 101 and 102 tell backup and restore apart in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                break;
            }
            case R.id.action_restore: {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                break;
            }
            case R.id.action_version: {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.theme(Theme.LIGHT);
                builder.title(R.string.action_version);
                builder.items(R.array.version);
                // The saved version (matchCount) is preselected. With autoDismiss off, the confirm
                // callback has to dismiss the dialog itself.
                builder.itemsCallbackSingleChoice(Core.setting.matchCount, new VersionSelectCallback(this));
                builder.autoDismiss(false);
                builder.positiveText(R.string.dialog_confirm);
                builder.onPositive(new VersionConfirmCallback(this));
                builder.show();
                break;
            }
            case R.id.action_language: {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.theme(Theme.LIGHT);
                builder.title(R.string.action_language);
                builder.items(R.array.language);
                // Same pattern as the version dialog, with the saved language index preselected.
                builder.itemsCallbackSingleChoice(Core.setting.selectedIndex, new LanguageSelectCallback(this));
                builder.autoDismiss(false);
                builder.positiveText(R.string.dialog_confirm);
                builder.onPositive(new LanguageConfirmCallback(this));
                builder.show();
                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Saves the position as totalCount, so the next start returns to the same tab. The selected
     * tab gets the white icon and the others the black one; the input row shows only on the search
     * tab, and the clear item only on history and bookmarks.
     */
    @Override
    public void onPageSelected(int position) {
        LocaleUtil.log(TAG, "onPageSelected:" + position);
        Core.setting.totalCount = position;
        SettingStore.saveSetting(this, Core.setting);
        tabLayout.getTabAt(0).setIcon(position == 0 ? R.drawable.ic_search_white_24dp : R.drawable.ic_search_black_24dp);
        tabLayout.getTabAt(1).setIcon(position == 1 ? R.drawable.ic_history_white_24dp : R.drawable.ic_history_black_24dp);
        tabLayout.getTabAt(2).setIcon(position == 2 ? R.drawable.ic_star_border_white_24dp : R.drawable.ic_star_border_black_24dp);
        switch (position) {
            case 0: {
                toolbar.setTitle(R.string.tab_search);
                inputLayout.setVisibility(View.VISIBLE);
                // The menu may not exist yet when this runs from onEvent before the menu is
                // created.
                if (optionsMenu != null) {
                    optionsMenu.findItem(R.id.action_clear).setVisible(false);
                }
                break;
            }
            case 1: {
                toolbar.setTitle(R.string.tab_history);
                inputLayout.setVisibility(View.GONE);
                if (optionsMenu != null) {
                    optionsMenu.findItem(R.id.action_clear).setVisible(true);
                }
                break;
            }
            case 2: {
                toolbar.setTitle(R.string.tab_bookmarks);
                inputLayout.setVisibility(View.GONE);
                if (optionsMenu != null) {
                    optionsMenu.findItem(R.id.action_clear).setVisible(true);
                }
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocaleUtil.log(TAG, "onPause");
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            // The request was interrupted and nothing was granted
            return;
        }
        LocaleUtil.log(TAG, "onRequestPermissionsResult" + grantResults[0]);
        // 101 opens a folder chooser for backup and 102 a file chooser for restore; a denial shows
        // the matching failure message.
        switch (requestCode) {
            case 101: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!paused) {
                        new FolderChooserDialog.Builder(this).chooseButton(R.string.dialog_choose).cancelButton(R.string.dialog_cancel).allowNewFolder(true, R.string.dialog_new_folder).show();
                    } else {
                        backupPending = true;
                    }
                } else {
                    Snackbar.make(this.findViewById(R.id.layout_root), this.getString(R.string.backup_failed), Snackbar.LENGTH_LONG).show();
                }
                break;
            }
            case 102: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!paused) {
                        new FileChooserDialog.Builder(this).mimeType("*/*").cancelButton(R.string.dialog_cancel).show();
                    } else {
                        restorePending = true;
                    }
                } else {
                    Snackbar.make(this.findViewById(R.id.layout_root), this.getString(R.string.restore_failed), Snackbar.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocaleUtil.log(TAG, "onResume");
        paused = false;
        // Only one chooser opens, and backup takes precedence if both flags were set; both flags
        // are reset either way.
        if (backupPending) {
            new FolderChooserDialog.Builder(this).chooseButton(R.string.dialog_choose).cancelButton(R.string.dialog_cancel).allowNewFolder(true, R.string.dialog_new_folder).show();
        } else if (restorePending) {
            new FileChooserDialog.Builder(this).mimeType("*/*").cancelButton(R.string.dialog_cancel).show();
        }
        backupPending = false;
        restorePending = false;
    }

    /**
     * Position events reach this activity only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
