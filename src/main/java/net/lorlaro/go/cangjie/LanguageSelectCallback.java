/*
 * Accepts every tap in the language list by returning true, so the tapped item becomes the
 * selection; nothing is stored until confirm.
 */
package net.lorlaro.go.cangjie;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class LanguageSelectCallback implements MaterialDialog.ListCallbackSingleChoice {
    final MainActivity activity;
    LanguageSelectCallback(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        return true;
    }
}
