/*
 * Defines a callback contract for sections: one method reports a section opening or closing, and
 * another takes a section index and a foot view state code and returns a code.
 */
package com.garvarex.aying.stickyexpandablerefreshrecyclerviewlibrary.listener;

import com.garvarex.aying.stickyexpandablerefreshrecyclerviewlibrary.model.Section;

/**
 * Interface to implement to receiver section state changed.
 * 接口实施以接收部分状态更改。
 */
public interface SectionStateChangeListener {
    /**
     * These five codes are distinct ints from 0 to 4.
     */
    int VISIBLE = 0;
    int GONE    = 1;
    int NULL    = 2;
    int SET     = 3;
    int GET     = 4;

    void onSectionStateChanged(Section section, boolean isOpen);

    int onInitializationFootViewState(int section, int footViewStateIsVisible); // 返回footViewState
}
