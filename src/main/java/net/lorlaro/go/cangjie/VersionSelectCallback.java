package net.lorlaro.go.cangjie;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class VersionSelectCallback implements MaterialDialog.ListCallbackSingleChoice {
    final MainActivity activity;
    VersionSelectCallback(MainActivity activity) {
        this.activity = activity;
    }
    /**
     * Returning true accepts the tapped item as the selection; it is stored only on confirm.
     */
    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        return true;
    }
}
