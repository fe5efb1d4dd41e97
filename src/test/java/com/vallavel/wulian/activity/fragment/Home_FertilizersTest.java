/*
 * Tests the Home fertilizer tab (index 1). The list shows two items with name, location and state.
 * Clicking the second item records an intent for FertilizersActivity, and the detail screen built
 * from that intent must show that item's title, location, state and time. The second test expects
 * the list to load when Home was opened offline.
 */
package com.vallavel.wulian.activity.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallavel.wulian.R;
import com.vallavel.wulian.TestUtil;
import com.vallavel.wulian.activity.FertilizersActivity;
import com.vallavel.wulian.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.vallavel.wulian.activity.fragment.HomeTabs.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class Home_FertilizersTest {

    @Test
    public void listAndDetail() throws Exception {
        HomeActivity home = HomeTabs.open("admin", "123456", 1);
        RecyclerView list = home.findViewById(R.id.lv_fert);
        // getChildCount() == 2 counts laid-out rows, so both rows exist before their text is read.
        TestUtil.waitUntil("气肥列表", () -> list.getAdapter() != null && list.getChildCount() == 2);
        // empty_fert must stay hidden once the list has rows.
        assertEquals(View.GONE, home.findViewById(R.id.empty_fert).getVisibility());
        assertEquals("二氧化碳增施", text(list, 0, R.id.item_fertName));
        assertEquals("东区 > A1", text(list, 0, R.id.item_fertFrom));
        assertEquals("可用", text(list, 0, R.id.item_fertState));
        assertEquals("不可用", text(list, 1, R.id.item_fertState));

        // Robolectric does not launch the started activity; it records the intent, which
        // getNextStartedActivity returns.
        list.getChildAt(1).performClick();
        Intent it = shadowOf(home).getNextStartedActivity();
        // Building the detail screen from the recorded intent checks what Home hands over: each
        // label must describe row 1, not row 0.
        FertilizersActivity detail = Robolectric.buildActivity(FertilizersActivity.class, it).setup().get();
        assertEquals("水肥一体灌溉", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("位置：西区 > B1", ((TextView) detail.findViewById(R.id.fert_from)).getText().toString());
        assertEquals("状态：不可用", ((TextView) detail.findViewById(R.id.fert_state)).getText().toString());
        assertEquals("时间：2024-04-30 16:30:00", ((TextView) detail.findViewById(R.id.fert_time)).getText().toString());
    }

    @Test
    public void openedOffline_loadsWhenShownOnline() throws Exception {
        HomeActivity home = HomeTabs.openOffline("admin", "123456", 1);
        RecyclerView list = home.findViewById(R.id.lv_fert);
        // Passes only if showing the tab after the network returns loads the list that the offline
        // setup could not load.
        TestUtil.waitUntil("气肥列表", () -> list.getAdapter() != null && list.getChildCount() == 2);
    }
}
