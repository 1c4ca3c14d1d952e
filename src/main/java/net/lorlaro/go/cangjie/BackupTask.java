/*
 * Writes a backup file on a background thread and then reports the outcome in a Snackbar. The file
 * has two numeric header lines and then three tagged blocks. The match count goes in the
 * cangjieversion block. Core.setting.results goes under the history tag, and Core.setting.history
 * goes under the bookmark tag. RestoreTask reads the file back with the same pairing. One progress
 * value is published per written entry, and onPostExecute closes the activity's progress dialog.
 */
package net.lorlaro.go.cangjie;

import android.os.AsyncTask;
import android.support.design.widget.Snackbar;

import java.io.FileWriter;

import net.lorlaro.go.cangjie.model.Result;

class BackupTask extends AsyncTask<Integer, Integer, Boolean> {

    final MainActivity activity;

    BackupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Integer... integers) {
        // The target file is a fixed name inside activity.backupPath. Try-with-resources closes
        // the writer, and any exception, including one from the close itself, makes the task
        // return false.
        try (FileWriter fileWriter = new FileWriter(activity.backupPath + "/whph.go.cangjie.backup")) {
            // These two header lines only need to parse as integers for RestoreTask to accept the
            // file; the first is always 1 and the second is activity.backupTotal.
            fileWriter.append("1\n");
            fileWriter.append(activity.backupTotal + "\n");
            fileWriter.append("<cangjieversion>\n");
            fileWriter.append(Core.setting.matchCount + "\n");
            fileWriter.append("</cangjieversion>\n");
            // The counter runs on across both loops. With 3 results and 2 bookmarks, the dialog
            // receives 1, 2, 3 and then 4, 5.
            int progress = 1;
            fileWriter.append("<history>\n");
            for (int i = 0; i < Core.setting.results.size(); i++) {
                Result result = Core.setting.results.get(i);
                // Each entry is written as "character;;code". RestoreTask splits it at the last
                // ";;", so an empty code reads back too.
                fileWriter.append(result.character + ";;" + result.code + "\n");
                publishProgress(progress++);
            }
            fileWriter.append("</history>\n");
            fileWriter.append("<bookmark>\n");
            for (int i = 0; i < Core.setting.history.size(); i++) {
                Result result = Core.setting.history.get(i);
                fileWriter.append(result.character + ";;" + result.code + "\n");
                publishProgress(progress++);
            }
            fileWriter.append("</bookmark>\n");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The dialog is dismissed whatever the result, before the finishing check decides whether
        // a Snackbar can still be shown.
        activity.progressDialog.dismiss();
        if (activity != null && !activity.isFinishing()) {
            if (success) {
                Snackbar.make(activity.findViewById(R.id.layout_root), activity.getString(R.string.backup_success), Snackbar.LENGTH_LONG).show();
            } else {
                Snackbar.make(activity.findViewById(R.id.layout_root), activity.getString(R.string.backup_failed), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the running entry count published from doInBackground.
        activity.progressDialog.setProgress(values[0]);
    }

}
