/*
 * Flattens an ordered map of sections to child lists into one list that a RecyclerView adapter
 * shows: each section header, then its items only when it is expanded. While building that list it
 * records each header's adapter position and the inclusive position range the section covers. A
 * scroll listener reads those ranges to keep a pinned bar bound to the section at the top of the
 * screen, sliding it up as the next header arrives. The same listener turns the SwipeRefreshLayout
 * on only at the very top and asks for more data once the last row shows. After sections are
 * added, a notifyDataSetChanged variant rebuilds the list, and delayed handlers re-check the
 * refresh and footer state once layout has settled.
 */
package com.garvarex.aying.stickyexpandablerefreshrecyclerviewlibrary.helper;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.wulian.R;
import com.garvarex.aying.stickyexpandablerefreshrecyclerviewlibrary.holder.StickyBarViewHolder;
import com.garvarex.aying.stickyexpandablerefreshrecyclerviewlibrary.listener.SectionStateChangeListener;
import com.garvarex.aying.stickyexpandablerefreshrecyclerviewlibrary.model.Section;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StickyExpandableRefreshRecyclerViewHelper<T extends Section, K> implements SectionStateChangeListener, SwipeRefreshLayout.OnRefreshListener {

    public Context mContext;
    public LinearLayoutManager linearLayoutManager;
    RecyclerView mRecyclerView;

    //sticky position记录
    private int mCurrentPosition = 0;

    //section position记录
    private ArrayList<Integer> mSectionPositionList = new ArrayList<>();
    /**
     * One Range per section, in the same order as mSectionPositionList; a collapsed section's
     * range is just its header position.
     */
    private ArrayList<Range> mSectionRangePositionList = new ArrayList<>();

    /**
     * Insertion order is display order; putting an existing key replaces its items but keeps its
     * place.
     */
    private LinkedHashMap<T, List<K>> mSectionDataMap = new LinkedHashMap<>();
    /**
     * Stays null until addSectionOnHead creates it; from then on every add and rebuild uses this
     * map instead of mSectionDataMap.
     */
    private LinkedHashMap<T, List<K>> mHeadSectionDataMap;
    /**
     * Scratch copy used only to reorder the head map.
     */
    LinkedHashMap<T, List<K>> tempMap = new LinkedHashMap<>();

    //adapter
    public ArrayList<Object> mDataArrayList = new ArrayList<>();
    private RecyclerView.Adapter mStickyExpandableRefreshRecyclerViewAdapter;

    //上拉下拉刷新
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Once set, loadMore never fires until checkFootViewState clears it.
     */
    private boolean notMoreData = false;

    //上拉 & 刷新能力
    private boolean isCanUpPull = false;// 是否可上拉加载更多
    private boolean isCanDownPull = false;// 是否可下拉刷新

    private SwipeRefreshLayout mSwipeRefreshLayout;
    //sticky bar数据绑定
    private ViewGroup mStickyBar;

    private StickyBarHolder mStickyBarHolder;

    /**
     * Cached bar height, used as the offset below which rows count as hidden under the bar.
     */
    private int mStickyBarHeight = 0;

    private boolean move = false;
    private int mIndex = 0;

    /**
     * Installs a vertical LinearLayoutManager and one scroll listener that drives the sticky bar,
     * load-more, refresh gating and index locking.
     */
    public StickyExpandableRefreshRecyclerViewHelper(Context context, RecyclerView recyclerView) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mStickyBar != null) {
                    // Read on scroll-state changes so the value reflects the laid-out bar; before
                    // layout getHeight is 0.
                    mStickyBarHeight = mStickyBar.getHeight();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mStickyBar != null) {
                    stickyScroll();
                }
                if (mOnLoadMoreListener != null) {
                    loadMore();
                }

                //滑动SwipeRefreshLayout
                if (mSwipeRefreshLayout != null && mOnRefreshListener != null) {
                    refresh(recyclerView);
                }

                if (move) {
                    lockIndex();
                }
            }

            private void lockIndex() {

                move = false;
                // n is mIndex's offset among attached children; e.g. mIndex 12 with first visible
                // 9 gives child 3, and a top of 300 with an 80 bar scrolls 220 so the row sits
                // just under the bar.
                int n = mIndex - linearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < mRecyclerView.getChildCount()) {
                    int top = mRecyclerView.getChildAt(n).getTop();
                    mRecyclerView.scrollBy(0, top - mStickyBarHeight);
                }
            }

            private void refresh(RecyclerView recyclerView) {
                //下拉刷新
                if (isCanDownPull) {
                    //确保顶部为0的时候出现刷新
                    View c = recyclerView == null || recyclerView.getChildCount() == 0 ? null : recyclerView.getChildAt(0);
                    int top = c == null ? 0 : c.getTop();
                    // Enabled only when the first child's top is not above the edge, so a downward
                    // swipe in mid-list scrolls instead of starting a refresh.
                    mSwipeRefreshLayout.setEnabled(top >= 0);
                }
            }

            private void loadMore() {
                //上拉加载更多
                int visibleItemCount = linearLayoutManager.getChildCount();
                int lastVisiableItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();
                if (isCanUpPull) {
                    // Fires on every scroll event while the last row is visible, so repeated calls
                    // continue until isCanUpPull or notMoreData change.
                    if (!notMoreData && visibleItemCount > 0 && lastVisiableItemPosition == totalItemCount - 1) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                }
            }

            private void stickyScroll() {
                // Push-up effect: with an 80 bar and the next header's top at 50, setY(-30) moves
                // the bar up by the overlap.
                if (mCurrentPosition + 1 < mSectionPositionList.size()) {
                    View nextView = linearLayoutManager.findViewByPosition(mSectionPositionList.get(mCurrentPosition + 1));
                    if (nextView != null) {
                        if (nextView.getTop() <= mStickyBarHeight) {
                            mStickyBar.setY(-(mStickyBarHeight - nextView.getTop()));
                        } else {
                            mStickyBar.setY(0);
                        }
                    }
                }
                int screenPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Assumes at least one section has been generated; when the first visible row
                // leaves the current range, the section index is recomputed, the offset reset and
                // the bar rebound.
                if (screenPosition < mSectionRangePositionList.get(mCurrentPosition).start || screenPosition > mSectionRangePositionList.get(mCurrentPosition).end) {
                    mCurrentPosition = indexFoRangeByPosition(screenPosition);
                    mStickyBar.setY(0);
                    updateStickyBar();
                }
            }
        });

    }

    public void setAdapter(RecyclerView.Adapter rvAdapter) {
        this.mStickyExpandableRefreshRecyclerViewAdapter = rvAdapter;
        this.mRecyclerView.setAdapter(mStickyExpandableRefreshRecyclerViewAdapter);
    }

    public boolean isSection(int position) {
        // Positions past the data list, such as a footer row, count as non-sections.
        return position < mDataArrayList.size() ? mDataArrayList.get(position) instanceof Section : false;
    }

    /**
     * Once a head map exists, adds go there so head-inserted order is kept.
     */
    public void addSection(T section, List<K> items) {
        if (null != mHeadSectionDataMap) {
            mHeadSectionDataMap.put(section, items);
        } else {
            mSectionDataMap.put(section, items);
        }
    }

    /**
     * Rebuilds the head map with the new section first: map {A,B} plus C becomes {C,A,B}. A key
     * already present moves to the front but keeps its old items, because putAll(tempMap)
     * overwrites them.
     */
    public void addSectionOnHead(T section, List<K> items) {
        if (null == mHeadSectionDataMap) {
            mHeadSectionDataMap = new LinkedHashMap<>();
            mHeadSectionDataMap.putAll(mSectionDataMap);
        }
        tempMap.clear();
        tempMap.putAll(mHeadSectionDataMap);
        mHeadSectionDataMap.clear();
        mHeadSectionDataMap.put(section, items);
        mHeadSectionDataMap.putAll(tempMap);
    }

    /**
     * Empties only mSectionDataMap, which rebuilds ignore once mHeadSectionDataMap exists.
     */
    public void clearSection() {
        mSectionDataMap.clear();
    }

    public void clearOnHeadSection() {
        mHeadSectionDataMap.clear();
    }

    /**
     * Exact header hits use indexOf; otherwise the ranges are scanned. With ranges
     * [0,3],[4,4],[5,9], position 7 gives 2. A position in no range, such as -1 from an empty
     * list, falls back to 0.
     */
    private int indexFoRangeByPosition(int position) {
        if (mSectionPositionList.contains(position)) {
            return mSectionPositionList.indexOf(position);
        } else {
            for (int i = 0, len = mSectionRangePositionList.size(); i < len; i++) {
                if (position <= mSectionRangePositionList.get(i).end && position >= mSectionRangePositionList.get(i).start) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * SwipeRefreshLayout callback: shows the spinner and forwards the event; the caller must end
     * it with setRefreshEnd.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        mOnRefreshListener.onRefresh();
    }

    public void setRefreshEnd() {
        //下拉刷新进度条结束
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Both pull abilities are switched off so scroll events during relayout can't act on stale
     * positions; the check 100 ms later derives them again from the new layout.
     */
    public void notifyDataSetChanged() {
        //更新真实数据
        if (null == mHeadSectionDataMap) {
            generateDataList(mSectionDataMap);
        } else {
            generateDataList(mHeadSectionDataMap);
        }
        //更新顶部bar
        updateStickyBar();
        isCanUpPull = false;
        isCanDownPull = false;
        mStickyExpandableRefreshRecyclerViewAdapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkSwipeRefreshState();
                checkFootViewState();
            }
        }, 100);
    }

    //更新数据并滚动到指定位置
    public void notifyDataSetChanged(final int position) {
        //更新真实数据
        if (null == mHeadSectionDataMap) {
            generateDataList(mSectionDataMap);
        } else {
            generateDataList(mHeadSectionDataMap);
        }
        isCanUpPull = false;
        isCanDownPull = false;
        mStickyExpandableRefreshRecyclerViewAdapter.notifyDataSetChanged();
        // If the target row is visible, e.g. first 10, last 20, position 14, child 4's top minus
        // the bar height is scrolled so the row lands under the bar; otherwise
        // smoothScrollToPosition is used.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int first = linearLayoutManager.findFirstVisibleItemPosition();
                int last = linearLayoutManager.findLastVisibleItemPosition();
                if (position <= first) {
                    mRecyclerView.smoothScrollToPosition(position);
                } else if (position <= last) {
                    int top = mRecyclerView.getChildAt(position - first).getTop();
                    mRecyclerView.smoothScrollBy(0, top - mStickyBarHeight);
                } else {
                    mRecyclerView.smoothScrollToPosition(position);
                }
                mIndex = position;
            }
        }, 100);
        // Runs after the scroll has started, so the sticky section is taken from the new first
        // visible row.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int currentScreenPosition = linearLayoutManager.findFirstVisibleItemPosition();
                mCurrentPosition = indexFoRangeByPosition(currentScreenPosition);
                updateStickyBar();
                checkSwipeRefreshState();
                checkFootViewState();
            }
        }, 200);
    }

    /**
     * getView is called once to bind the bar's views. A click toggles the section whose range
     * holds the first visible row, which is the one the bar shows, then rebuilds like
     * notifyDataSetChanged.
     */
    public void setStickyBar(ViewGroup stickyBar, final StickyBarHolder stickyBarHolder) {
        this.mStickyBar = stickyBar;
        this.mStickyBarHolder = stickyBarHolder;
        StickyBarViewHolder stickyBarViewHolder = new StickyBarViewHolder(mStickyBar);
        mStickyBarHolder.getView(stickyBarViewHolder);
        mStickyBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int screenPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int tempPosition = indexFoRangeByPosition(screenPosition);
                // The range index maps back through mSectionPositionList to the header's adapter
                // position.
                Section section = (Section) mDataArrayList.get(mSectionPositionList.get(tempPosition));
                section.isExpanded = !section.isExpanded;
                if (mHeadSectionDataMap == null) {
                    generateDataList(mSectionDataMap);
                } else {
                    generateDataList(mHeadSectionDataMap);
                }
                isCanUpPull = false;
                isCanDownPull = false;
                mStickyExpandableRefreshRecyclerViewAdapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int currentScreenPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        mCurrentPosition = indexFoRangeByPosition(currentScreenPosition);
                        updateStickyBar();
                        checkSwipeRefreshState();
                        checkFootViewState();
                    }
                }, 100);
            }
        });
    }

    //更新顶部Sticky Bar
    private void updateStickyBar() {
        // With no sections there is no header to bind.
        if (mSectionPositionList.isEmpty()) return;
        if (mStickyBarHolder != null) {
            mStickyBarHolder.updateStickyBar(mDataArrayList.get(mSectionPositionList.get(mCurrentPosition)));
        }
    }

    //生成数据
    private void generateDataList(LinkedHashMap<T, List<K>> mDataMap) {
        // Rebuilds from scratch, so all three lists always describe the same map.
        mDataArrayList.clear();
        mSectionPositionList.clear();
        mSectionRangePositionList.clear();
        for (Map.Entry<T, List<K>> entry : mDataMap.entrySet()) {
            T key = entry.getKey();
            mDataArrayList.add(key);
            mSectionPositionList.add(mDataArrayList.size() - 1);
            if (key.isExpanded) {
                mDataArrayList.addAll(entry.getValue());
            }
            // E.g. A expanded with 3 items, B collapsed, C expanded with 2: headers [0,4,5],
            // ranges [0,3],[4,4],[5,7].
            mSectionRangePositionList.add(new Range(mSectionPositionList.get(mSectionPositionList.size() - 1), mDataArrayList.size() - 1));
        }
        for (Range range : mSectionRangePositionList) {
            Log.i("TTT", range.toString());
        }
        // 分组变少时，当前sticky位置不能超出新的分组列表
        if (mCurrentPosition >= mSectionPositionList.size()) {
            // E.g. going from 5 sections to 2 with current index 4 gives 1; with no sections it
            // gives 0.
            mCurrentPosition = Math.max(mSectionPositionList.size() - 1, 0);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Stores flag 1 for the footer, blocks further load-more and redraws the last row so the
     * adapter can read the stored state.
     */
    public void setNotAnyMoreData() {
        onInitializationFootViewState(SET, 1);
        notMoreData = true;
        isCanUpPull = false;
        int totalItemCount = linearLayoutManager.getItemCount();
        mStickyExpandableRefreshRecyclerViewAdapter.notifyItemChanged(totalItemCount - 1);
    }

    /**
     * Footer state protocol: type SET stores a flag; any other type reads it.
     */
    private final static int SET = 3;   //更改状态
    int state = -1;    //默认值
    private final static int GONE = 0;
    private final static int INVISIBLE = 1;

    /**
     * Registers the helper itself as the layout's listener, so refreshes pass through onRefresh.
     */
    public void setOnRefreshListener(SwipeRefreshLayout swipeRefreshLayout, OnRefreshListener onRefreshListener) {
        this.mSwipeRefreshLayout = swipeRefreshLayout;
        this.mOnRefreshListener = onRefreshListener;
        this.mSwipeRefreshLayout.setOnRefreshListener(this);
        this.mSwipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
    }

    @Override
    public void onSectionStateChanged(Section section, boolean isOpen) {
        // Ignored while RecyclerView is computing layout, because notifying the adapter then
        // throws IllegalStateException.
        if (!mRecyclerView.isComputingLayout()) {
            section.isExpanded = isOpen;
            notifyDataSetChanged();
        }
    }

    //检查下拉状态
    private void checkSwipeRefreshState() {
        if (mSwipeRefreshLayout != null) {
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            // Away from the top, pull is disabled; at the top, it is enabled only if the first
            // child isn't scrolled off. isCanDownPull is set either way so the scroll listener
            // takes over gating.
            if (firstVisibleItemPosition != 0) {
                mSwipeRefreshLayout.setEnabled(false);
                isCanDownPull = true;
            } else {
                View c = mRecyclerView.getChildCount() == 0 ? null : mRecyclerView.getChildAt(0);
                int top = c == null ? 0 : c.getTop();
                isCanDownPull = true;
                mSwipeRefreshLayout.setEnabled(top >= 0);
            }
        }
    }

    //检查加载更多FootView状态
    private void checkFootViewState() {
        //底部自动上拉
        if (mOnLoadMoreListener != null) {
            int visibleItemCount = linearLayoutManager.getChildCount();
            int lastVisiableItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            int totalItemCount = linearLayoutManager.getItemCount();
            // If the last row is already visible, more data is requested at once. Otherwise
            // load-more is enabled and the footer set to show progress. With no children at all,
            // notMoreData is set and onLoadMore still called.
            if (visibleItemCount > 0) {
                if (lastVisiableItemPosition == totalItemCount - 1) {
                    mOnLoadMoreListener.onLoadMore();
                    Log.i("TTT", "checkFootViewState lastVisiableItemPosition == totalItemCount - 1");
                } else {
                    notMoreData = false;
                    isCanUpPull = true;
                    //显示进度条
                    onInitializationFootViewState(SET, VISIBLE);
                    Log.i("TTT", "checkFootViewState onInitializationFootViewState(SET,VISIBLE)");
                    mStickyExpandableRefreshRecyclerViewAdapter.notifyItemChanged(totalItemCount - 1);
                }
            } else {
                Log.i("TTT", "checkFootViewState else");
                notMoreData = true;
                mOnLoadMoreListener.onLoadMore();
            }
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface StickyBarHolder {
        void getView(StickyBarViewHolder stickyBarViewHolder);

        void updateStickyBar(Object object);
    }

    @Override
    public int onInitializationFootViewState(int type, int flag) {
        // Returns 2 for a SET call or when nothing is stored. A read maps state 0 to GONE, 1 to
        // INVISIBLE and anything else to -1, and always resets state to -1, so each stored flag is
        // read once. After setNotAnyMoreData, reads give 1, then 2.
        int returnState = 2;
        if (type == SET) {
            this.state = flag;
        } else {
            if (this.state != -1) {
                switch (this.state) {
                    case 0:
                        returnState = GONE;
                        this.state = -1;
                        break;
                    case 1:
                        returnState = INVISIBLE;
                        this.state = -1;
                        break;
                    default:
                        this.state = -1;
                        returnState = this.state;
                        break;
                }
            }
        }
        return returnState;
    }

    /**
     * Inclusive on both ends: start is the header position, end the section's last shown row.
     */
    class Range {
        private int start;
        private int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public String toString() {
            return "Range{" +
                    "start=" + start +
                    ", end=" + end +
                    '}';
        }
    }
}
