/*
 * Runs when the delete dialog is confirmed. It removes the entry at fragment.position from history
 * (tab 1) or bookmarks (tab 2) and saves the setting. It then posts Position(1) so that every
 * started TabFragment reloads its list. For any other tab, only the event is posted.
 */
package net.lorlaro.go.cangjie.fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.lorlaro.go.cangjie.Core;
import net.lorlaro.go.cangjie.SettingStore;
import net.lorlaro.go.cangjie.model.Position;

import org.greenrobot.eventbus.EventBus;

class DeleteCallback implements MaterialDialog.SingleButtonCallback {

    final TabFragment fragment;

    DeleteCallback(TabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        if (fragment.tab == 1) {
            Core.removeHistory(fragment.position);
            SettingStore.saveSetting(fragment.getContext(), Core.setting);
        } else if (fragment.tab == 2) {
            Core.removeBookmark(fragment.position);
            SettingStore.saveSetting(fragment.getContext(), Core.setting);
        }
        EventBus.getDefault().post(new Position(1));
    }

}
