/*
 * Checks the first screen after a plain launch and the search input: three tabs with Search
 * selected, a hidden banner, and a Chinese variant taken from the device locale; typing lists one
 * row per character and the clear button empties the input.
 */
package net.lorlaro.go.cangjie;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsSearchTab() {
        MainActivity activity = Start.launch(null);
        assertEquals("Search", Start.title(activity));
        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals(0, activity.tabLayout.getSelectedTabPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_input).getVisibility());
        // No ad has loaded, so the banner is not shown.
        assertEquals(View.GONE, activity.adView.getVisibility());
        assertEquals(LocaleUtil.getChineseVariant(), Core.setting.selectedIndex);
    }

    @Test
    public void typingListsCodesAndClearEmptiesInput() {
        MainActivity activity = Start.launch(null);
        // INVISIBLE, not GONE, so the button keeps its space beside the empty input.
        assertEquals(View.INVISIBLE, activity.clearButton.getVisibility());
        activity.inputEdit.setText("倉頡a");
        ShadowLooper.idleMainLooper();
        // Rows come newest character first: "倉頡a" lists a, 頡, 倉; a has no code, so only the two
        // separating spaces follow it.
        assertEquals(Arrays.asList("a |   ", "頡 | 土口一月金  GRMBC", "倉 | 人戈日口  OIAR"), Start.rows(activity));
        assertEquals(View.VISIBLE, activity.clearButton.getVisibility());

        activity.clearButton.performClick();
        assertEquals("", activity.inputEdit.getText().toString());
        assertEquals(View.INVISIBLE, activity.clearButton.getVisibility());
    }
}
