/*
 * Checks the Home region tab (index 0) against the StubServer data. For the admin account, one
 * adapter holds region header rows and block rows, the weather panel fills in for the farm's city,
 * and tapping a region header folds its blocks away. For the newfarm account, the list is empty
 * and empty_home is shown.
 */
package com.vallavel.wulian.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallavel.wulian.R;
import com.vallavel.wulian.TestUtil;
import com.vallavel.wulian.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.vallavel.wulian.activity.fragment.HomeTabs.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class Home_AeraTest {

    @Test
    public void regionsFoldAndWeather() throws Exception {
        HomeActivity home = HomeTabs.open("admin", "123456", 0);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Waits for both the 7 adapter rows and more than one laid-out child, because the text
        // checks below read views that exist only after layout.
        TestUtil.waitUntil("区域列表", () -> list.getAdapter().getItemCount() == 7 && list.getChildCount() > 1);
        // Row 0 is a region header (lv_headText) and row 1 is a block row (tv_homeName), so
        // headers and blocks share the same adapter positions.
        assertEquals("东区", text(list, 0, R.id.lv_headText));
        assertEquals("A1", text(list, 1, R.id.tv_homeName));
        assertEquals("王工", text(list, 1, R.id.tv_person));
        assertEquals("可用", text(list, 1, R.id.block_status));
        // 北京 -> 城市库里的101010100 -> 替身的天气
        TestUtil.waitUntil("天气", () -> ((TextView) home.findViewById(R.id.city)).getText().toString().equals("北京"));
        assertEquals("22℃", ((TextView) home.findViewById(R.id.wendu)).getText().toString());
        assertEquals("晴", ((TextView) home.findViewById(R.id.weather)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.aqi_layout).getVisibility());

        // Clicking the first child, the 東区 header, folds it. The count falling from 7 to 4 means
        // its three block rows leave the adapter, and the 西区 header then moves to position 1.
        list.getChildAt(0).performClick();
        TestUtil.waitUntil("收起东区", () -> list.getAdapter().getItemCount() == 4);
        // This is polled because the rows are laid out again after the fold. Reading position 1 at
        // once could still find the old block row there.
        TestUtil.waitUntil("西区", () -> list.getChildCount() > 1 && text(list, 1, R.id.lv_headText).equals("西区"));
    }

    /** 没有区域的农场：显示 empty_home */
    @Test
    public void emptyRegionList() throws Exception {
        HomeActivity home = HomeTabs.open("newfarm", "111111", 0);
        TestUtil.waitUntil("空列表", () -> home.findViewById(R.id.empty_home).getVisibility() == View.VISIBLE);
        // Zero rows together with a visible empty_home shows that the empty view replaces the list
        // rather than sitting beside stale rows.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
