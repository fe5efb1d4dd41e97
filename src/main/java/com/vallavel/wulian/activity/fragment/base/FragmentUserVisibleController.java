/*
 * Decides when a fragment counts as shown to the user and reports changes through
 * UserVisibleCallback, which the host fragment implements. The host forwards activityCreated,
 * resume, pause and setUserVisibleHint to the matching methods here. A fragment is visible only
 * when it is both resumed and has a true hint. A child asked to become visible while its parent's
 * hint is false is marked waiting and has its hint lowered; when the parent later gets a true
 * hint, it sets each waiting child's hint again.
 */
package com.vallavel.wulian.activity.fragment.base;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Fragment对用户可见状态的控制器：页面已resume且UserVisibleHint为true时才算可见，
 * 父Fragment不可见时子Fragment先等待，父Fragment显示后再通知子Fragment。
 */
public class FragmentUserVisibleController {
    private boolean waitingShowToUser;
    private Fragment fragment;
    private UserVisibleCallback userVisibleCallback;

    public FragmentUserVisibleController(Fragment fragment, UserVisibleCallback userVisibleCallback) {
        this.fragment = fragment;
        this.userVisibleCallback = userVisibleCallback;
    }

    /**
     * Covers a child whose hint was already true when it was created inside a parent page that is
     * hidden.
     */
    public void activityCreated() {
        // 父Fragment还不可见时，先把自己设为不可见并等待父Fragment显示
        if (fragment.getUserVisibleHint()) {
            Fragment parentFragment = fragment.getParentFragment();
            if (parentFragment != null && !parentFragment.getUserVisibleHint()) {
                userVisibleCallback.setWaitingShowToUser(true);
                userVisibleCallback.callSuperSetUserVisibleHint(false);
            }
        }
    }

    public void resume() {
        // 首次resume时当前显示的页面在这里通知可见
        if (fragment.getUserVisibleHint()) {
            // The second argument true tells the callback that the change came from resume or
            // pause rather than from a hint change.
            userVisibleCallback.onVisibleToUserChanged(true, true);
        }
    }

    public void pause() {
        // Only a fragment with a true hint was reported visible, so only that one is reported
        // hidden on pause.
        if (fragment.getUserVisibleHint()) {
            userVisibleCallback.onVisibleToUserChanged(false, true);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        Fragment parentFragment = fragment.getParentFragment();
        // This returns early, so neither onVisibleToUserChanged nor the child pass runs while the
        // parent is hidden.
        if (isVisibleToUser && parentFragment != null && !parentFragment.getUserVisibleHint()) {
            userVisibleCallback.setWaitingShowToUser(true);
            userVisibleCallback.callSuperSetUserVisibleHint(false);
            return;
        }
        // Nothing is reported while the fragment is not resumed; resume() reports the true hint
        // later.
        if (fragment.isResumed()) {
            userVisibleCallback.onVisibleToUserChanged(isVisibleToUser, false);
        }
        // getChildFragmentManager needs an attached fragment, hence the activity check.
        if (isVisibleToUser && fragment.getActivity() != null) {
            // 显示等待中的子Fragment
            List<Fragment> childFragmentList = fragment.getChildFragmentManager().getFragments();
            for (Fragment childFragment : childFragmentList) {
                // The waiting flag is cleared before the hint is set again, so the child starts
                // that call in a non-waiting state.
                if (childFragment instanceof UserVisibleCallback && ((UserVisibleCallback) childFragment).isWaitingShowToUser()) {
                    ((UserVisibleCallback) childFragment).setWaitingShowToUser(false);
                    childFragment.setUserVisibleHint(true);
                }
            }
        }
    }

    public boolean isWaitingShowToUser() {
        return waitingShowToUser;
    }

    public void setWaitingShowToUser(boolean waitingShowToUser) {
        this.waitingShowToUser = waitingShowToUser;
    }

    public boolean isVisibleToUser() {
        // For example, a page with a true hint that is paused gives false here until it resumes.
        return fragment.isResumed() && fragment.getUserVisibleHint();
    }

    public interface UserVisibleCallback {
        void setWaitingShowToUser(boolean waitingShowToUser);

        boolean isWaitingShowToUser();

        boolean isVisibleToUser();

        void callSuperSetUserVisibleHint(boolean isVisibleToUser);

        void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause);
    }
}
