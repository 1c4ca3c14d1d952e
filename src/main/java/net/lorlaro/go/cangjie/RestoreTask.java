/*
 * Reads a backup file on a background thread and replaces the in-memory setting with its contents.
 * Lines are routed by a small state machine: opening tags set a mode and closing tags reset it to
 * 0. The two entry blocks fill Core.setting.results and Core.setting.history, in the same pairing
 * BackupTask writes. On success the setting is saved and the activity's input and fragments are
 * refreshed. On any failure the persisted setting is reloaded.
 */
package net.lorlaro.go.cangjie;

import android.os.AsyncTask;
import android.support.design.widget.Snackbar;

import java.io.BufferedReader;
import java.io.FileReader;

import net.lorlaro.go.cangjie.model.Result;

class RestoreTask extends AsyncTask<Integer, Integer, Boolean> {

    final MainActivity activity;

    RestoreTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Integer... integers) {
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(activity.backupPath))) {
            // the two header lines must be numbers; their values are not used
            Integer.parseInt(bufferedReader.readLine());
            // At end of file readLine returns null, and parseInt then throws, so an empty or
            // truncated file fails here.
            Integer.parseInt(bufferedReader.readLine());
            String line;
            int progress = 1;
            // Modes: 0 means outside any block, where lines are ignored; 1 is the version block; 2
            // is the history block, which fills results; 3 is the bookmark block, which fills
            // history.
            int mode = 0;
            // Both lists are emptied before parsing, so a restore replaces entries rather than
            // merging them.
            Core.setting.results.clear();
            Core.setting.history.clear();
            while ((line = bufferedReader.readLine()) != null) {
                if ("<cangjieversion>".equals(line)) {
                    mode = 1;
                } else if ("<history>".equals(line)) {
                    mode = 2;
                } else if ("<bookmark>".equals(line)) {
                    mode = 3;
                } else if ("</cangjieversion>".equals(line)) {
                    mode = 0;
                } else if ("</history>".equals(line)) {
                    mode = 0;
                } else if ("</bookmark>".equals(line)) {
                    mode = 0;
                } else {
                    switch (mode) {
                        case 0:
                            break;
                        case 1:
                            // Each number line in this block overwrites matchCount, so the last
                            // one wins; a non-numeric line throws and fails the restore.
                            Core.setting.matchCount = Integer.parseInt(line);
                            break;
                        case 2:
                            Result result = new Result();
                            // A code has no ';', so the last ";;" ends the character, also when
                            // the code is empty or the character is ';'. A line without ";;"
                            // throws and the restore fails.
                            result.character = line.substring(0, line.lastIndexOf(";;"));
                            result.code = line.substring(line.lastIndexOf(";;") + 2);
                            Core.setting.results.add(result);
                            publishProgress(progress++);
                            break;
                        case 3:
                            // This is the same split as case 2, but the entry is appended to the
                            // bookmark list.
                            result = new Result();
                            result.character = line.substring(0, line.lastIndexOf(";;"));
                            result.code = line.substring(line.lastIndexOf(";;") + 2);
                            Core.setting.history.add(result);
                            publishProgress(progress++);
                            break;
                        default:
                            break;
                    }
                }
            }
            // The setting is persisted only after the whole file has parsed. The last progress
            // value is one past the entry count, marking the save step.
            SettingStore.saveSetting(activity, Core.setting);
            publishProgress(progress++);
            return true;
        } catch (Exception e) {
            // Reloading from storage discards the partly filled lists and the matchCount changed
            // before the exception.
            Core.setting = SettingStore.loadSetting(activity);
            LocaleUtil.logException(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        activity.progressDialog.dismiss();
        if (activity != null && !activity.isFinishing()) {
            if (success) {
                // The input is cleared and each fragment is given its restored list, which it
                // copies into the list its adapter shows.
                activity.inputEdit.setText("");
                activity.historyFragment.setResults(Core.setting.results);
                activity.bookmarkFragment.setResults(Core.setting.history);
                Snackbar.make(activity.findViewById(R.id.layout_root), activity.getString(R.string.restore_success), Snackbar.LENGTH_LONG).show();
            } else {
                Snackbar.make(activity.findViewById(R.id.layout_root), activity.getString(R.string.restore_failed), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        activity.progressDialog.setProgress(values[0]);
    }

}
