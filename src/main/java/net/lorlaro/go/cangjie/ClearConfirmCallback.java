/*
 * Runs when the user confirms the clear dialog: it empties the list that belongs to the selected
 * tab, saves the settings and posts a Position event.
 */
package net.lorlaro.go.cangjie;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.lorlaro.go.cangjie.model.Position;

import org.greenrobot.eventbus.EventBus;

class ClearConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final MainActivity activity;
    ClearConfirmCallback(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Tab 1 shows Core.setting.results and tab 2 shows Core.setting.history, matching the
        // lists MainActivity gives those fragments; on tab 0 nothing is cleared.
        if (activity.tabLayout.getSelectedTabPosition() == 1) {
            Core.setting.results.clear();
            SettingStore.saveSetting(activity, Core.setting);
        } else if (activity.tabLayout.getSelectedTabPosition() == 2) {
            Core.setting.history.clear();
            SettingStore.saveSetting(activity, Core.setting);
        }
        // Posted whichever tab was selected; MainActivity's own subscriber acts only on value 2.
        EventBus.getDefault().post(new Position(1));
    }
}
