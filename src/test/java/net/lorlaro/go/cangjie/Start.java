/*
 * Helpers the tests share for starting MainActivity, driving it and reading what it shows. Every
 * action that can post work, such as launching or selecting a tab, idles the main looper before
 * returning, so callers can assert at once. Rows, taps and the current list always refer to the
 * selected tab, found through the three TabFragments. The start method is the entry point the
 * class comment describes, printing the screen.
 */
package net.lorlaro.go.cangjie;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import net.lorlaro.go.cangjie.fragment.TabFragment;
import net.lorlaro.go.cangjie.model.SearchResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric as Android's launcher does, the manifest's application and then
 * MainActivity, and prints what the screen shows. Not a test, so the test run leaves it out:
 * mvn -q test -Dtest=Start, or with -Dtext=... to start it with that text shared to it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The launcher's intent, or an ACTION_SEND text/plain one when text is given. */
    static Intent intent(String text) {
        Context context = RuntimeEnvironment.getApplication();
        if (text == null) {
            // With no text, a plain launch as from the home screen.
            return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        // Shared text arrives as ACTION_SEND with text/plain, as another app's share would send
        // it.
        return new Intent(Intent.ACTION_SEND).setPackage(context.getPackageName())
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    static MainActivity launch(String text) {
        // setup takes the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent(text)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static RecyclerView list(MainActivity activity) {
        // The array order matches tab positions 0 to 2.
        TabFragment[] tabs = {activity.searchFragment, activity.historyFragment, activity.bookmarkFragment};
        return (RecyclerView) tabs[activity.tabLayout.getSelectedTabPosition()].getView();
    }

    static void tab(MainActivity activity, int position) {
        activity.tabLayout.getTabAt(position).select();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a view of the selected tab's row. */
    static void tap(MainActivity activity, int row, int view) {
        // row counts the list's current child views, so it is an index among laid-out rows, not an
        // adapter position.
        list(activity).getChildAt(row).findViewById(view).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String json(SearchResults setting) {
        // Gson writes every field, so equal strings mean equal settings.
        return new Gson().toJson(setting);
    }

    /** The rows that the selected tab's list shows, as "character | code text". */
    static List<String> rows(MainActivity activity) {
        RecyclerView list = list(activity);
        List<String> rows = new ArrayList<>();
        // Only rows that have views are read, so rows off screen are not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView character = list.getChildAt(i).findViewById(R.id.text_view_character);
            TextView code = list.getChildAt(i).findViewById(R.id.text_view_code);
            rows.add(character.getText() + " | " + code.getText());
        }
        return rows;
    }

    static String title(MainActivity activity) {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    /** The first text that a view shows, searching its children. */
    static String text(View view) {
        // Empty TextViews are skipped, so an icon or blank label before the text does not hide it.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Taps the item of the dialog's list that shows the text. */
    static void pick(MaterialDialog dialog, String item) {
        RecyclerView list = dialog.getRecyclerView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child whose text matches is tapped, not only the first.
            if (item.equals(text(list.getChildAt(i)))) {
                list.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void start() {
        // The text system property is null when not set, which gives a plain launch.
        MainActivity activity = launch(System.getProperty("text"));
        System.out.println("Title: " + title(activity));
        System.out.println("Selected tab: " + activity.tabLayout.getSelectedTabPosition());
        for (String row : rows(activity)) {
            System.out.println(row);
        }
    }
}
