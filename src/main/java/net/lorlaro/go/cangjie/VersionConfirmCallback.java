/*
 * Stores the index chosen in the version dialog as matchCount and saves it; the next text change
 * passes it to queryCodes, where 1 picks one table and other values pick the other.
 */
package net.lorlaro.go.cangjie;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class VersionConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final MainActivity activity;
    VersionConfirmCallback(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        Core.setting.matchCount = dialog.getSelectedIndex();
        SettingStore.saveSetting(activity, Core.setting);
        dialog.dismiss();
    }
}
