/*
 * Applies the language picked in the language dialog. It stores and saves the index, sets the
 * locale, closes the dialog and restarts the activity so the views are rebuilt in the new
 * language.
 */
package net.lorlaro.go.cangjie;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class LanguageConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final MainActivity activity;
    LanguageConfirmCallback(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        Core.setting.selectedIndex = dialog.getSelectedIndex();
        SettingStore.saveSetting(activity, Core.setting);
        LocaleUtil.setLocale(activity, Core.setting.selectedIndex);
        // The dialog is built with autoDismiss off, so it has to be closed here.
        dialog.dismiss();
        activity.restartActivity();
    }
}
