/*
 * Base fragment that builds its content view once, keeps it across view recreation, and turns
 * visibility changes into lazy-load and visible/invisible hooks. onAttach fills TAG, mApp and
 * mActivity. onCreateView then runs initView, setListener and processLogic only when no view
 * exists yet, so a subclass's initView must call setContentView or the fragment returns no view.
 * Lifecycle and setUserVisibleHint calls are forwarded to a FragmentUserVisibleController, which
 * reports back through onVisibleToUserChanged.
 */
package com.vallavel.apsp.View.Base

import android.content.Context
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.vallavel.wulian.WuLian
import com.vallavel.wulian.activity.BaseActivity
import com.vallavel.wulian.activity.fragment.base.FragmentUserVisibleController

abstract class BaseFragment : Fragment(), FragmentUserVisibleController.UserVisibleCallback {

    /**
     * Root view kept after onDestroyView, so a later onCreateView reuses it instead of inflating
     * again.
     */
    protected var mContentView: View? = null

    /**
     * Set true on the first visible change and never reset here, so onLazyLoadOnce runs at most
     * once per instance.
     */
    protected var mIsLoadedData: Boolean = false

    lateinit var mActivity: BaseActivity
        protected set

    protected lateinit var TAG: String

    protected lateinit var mApp: WuLian

    protected var token = ""

    private val userVisibleController = FragmentUserVisibleController(this, this)

    public override fun onAttach(context: Context?) {
        super.onAttach(context)
        TAG = javaClass.simpleName
        mApp = WuLian.getInstance()
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        mActivity = activity as BaseActivity

    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mContentView == null) {
            initView(savedInstanceState)
            setListener()
            processLogic(savedInstanceState)
        } else {
            // Reuse the existing content view, detaching it from its previous parent
            val parent: ViewGroup? = mContentView!!.parent as ViewGroup?
            if (parent != null) {
                // A retained view must leave its old parent before being returned, since a view
                // with a parent cannot be added to the new container.
                parent.removeView(mContentView)
            } else {
                // Listeners are set again only when the retained view was already detached, such
                // as after onDestroyView.
                setListener()
            }
        }
        return mContentView
    }

    protected abstract fun initView(savedInstanceState: Bundle?)

    protected abstract fun processLogic(savedInstanceState: Bundle?)

    protected abstract fun setListener()

    abstract fun getData()

    protected fun setContentView(@LayoutRes layoutResID: Int) {
        // Inflated with a null root, so the layout's root element gets no layout params from a
        // parent.
        mContentView = LayoutInflater.from(mActivity).inflate(layoutResID, null)
    }

    protected fun <VT : View> getViewById(@IdRes id: Int): VT {
        // The cast is unchecked, so a wrong VT fails at the caller; calling before setContentView
        // throws on the null view.
        return mContentView!!.findViewById(id) as VT
    }

    override fun onResume() {
        super.onResume()
        userVisibleController.resume()
    }

    override fun onPause() {
        super.onPause()
        userVisibleController.pause()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        userVisibleController.activityCreated()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisibleController.setUserVisibleHint(isVisibleToUser)
    }


    override fun setWaitingShowToUser(waitingShowToUser: Boolean) {
        userVisibleController.setWaitingShowToUser(waitingShowToUser)
    }


    override fun isWaitingShowToUser(): Boolean {
        return userVisibleController.isWaitingShowToUser
    }

    override fun isVisibleToUser(): Boolean {
        return userVisibleController.isVisibleToUser
    }


    /**
     * Lets the controller reach Fragment.setUserVisibleHint without passing through the override
     * above, which would forward back to the controller.
     */
    override fun callSuperSetUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onVisibleToUserChanged(isVisibleToUser: Boolean, invokeInResumeOrPause: Boolean) {
        handleOnVisibilityChangedToUser(isVisibleToUser)
    }

    /**
     * Example: first shown gives onLazyLoadOnce then onVisibleToUser; shown again gives only
     * onVisibleToUser; hidden gives onInvisibleToUser.
     */
    private fun handleOnVisibilityChangedToUser(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            if (!mIsLoadedData) {
                mIsLoadedData = true
                onLazyLoadOnce()
            }
            onVisibleToUser()
        } else {
            onInvisibleToUser()
        }
    }

    protected open fun onLazyLoadOnce() {}

    protected open fun onVisibleToUser() {}

    protected open fun onInvisibleToUser() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the retained view lets the next onCreateView return it to a new container.
        val parent = mContentView?.parent as ViewGroup?
        parent?.removeView(mContentView)
    }


    protected fun showToast(text: String) {
        // Uses mActivity, so this works only after onAttach has run.
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show()
    }
}
