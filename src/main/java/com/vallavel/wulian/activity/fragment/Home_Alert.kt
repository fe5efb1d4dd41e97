/*
 * Loads a list of warnings from the server into a RecyclerView, with pull-to-refresh and a
 * one-time load when the fragment is first shown. showData lets getData run only while isInit is
 * true; getData either asks Https for the list or, when offline, posts message 0 to handler_alert.
 * The handler stops the refresh spinner, and on failure shows a snackbar and sets isInit back to
 * true so the next showing retries. On success it parses the JSON with Gson into list and calls
 * fillData, which rebuilds the adapter and shows or hides the empty text. refreshData puts pushed
 * warnings at the top of the current adapter, and orientation changes switch between a two-column
 * grid and a single column.
 */
package com.vallavel.wulian.activity.fragment

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.vallavel.apsp.View.Base.BaseFragment
import com.vallavel.wulian.R
import com.vallavel.wulian.activity.HomeActivity
import com.vallavel.wulian.adapter.Home_AlertAdapter
import com.vallavel.wulian.bean.HomeAlertList
import com.vallavel.wulian.bean.HomeWarningPList
import com.vallavel.wulian.http.Https
import com.vallavel.wulian.tools.NetManager

import org.json.JSONException
import org.json.JSONObject

class Home_Alert : BaseFragment() {

    var alertListAdapter: Home_AlertAdapter? = null
    private var lv_alert: RecyclerView? = null
    private var swipeRefreshLayout_alert: SwipeRefreshLayout? = null
    private var list: List<HomeAlertList.DataBean>? = null
    /**
     * True means the next showData call will fetch. It is cleared before each fetch and set again
     * only on the what == 0 path, so after a success or a server error code only pull-to-refresh
     * fetches again.
     */
    var isInit = true

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.fragment_home_alert)
        lv_alert = mContentView!!.findViewById(R.id.lv_alert)
        swipeRefreshLayout_alert = mContentView!!.findViewById(R.id.swipe_container_alert)

    }

    override fun setListener() {
        swipeRefreshLayout_alert!!.setOnRefreshListener { getData() }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
       showData()
    }

    override fun getData() {
        // When offline no request is sent, so handler_alert gets a failure message instead.
        if (NetManager.instance().isNetworkConnected) {
            Https.getWarningList(activity, handler_alert, 1)
        } else {
            handler_alert.sendEmptyMessage(0)
        }
    }
    /**
     * what 0 is the failure path, and getData sends it when offline; what 1 carries the response
     * JSONObject in obj. Any other what value only stops the spinner.
     */
    @SuppressLint("HandlerLeak")
    private val handler_alert = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Done for every message, so a pull-to-refresh always ends, whether the fetch failed
            // or succeeded.
            swipeRefreshLayout_alert!!.isRefreshing = false
            if (msg.what == 0) {

                (activity as HomeActivity).showSnackbar(getString(R.string.home_alert1))
                // Lets the next showData, for example when the fragment becomes visible again,
                // retry the fetch.
                isInit = true
            } else if (msg.what == 1) {
                val `object` = msg.obj as JSONObject
                if (`object` != null) {
                    try {
                        // On a non-success code the server's message is shown and list and the
                        // adapter are left unchanged.
                        if (`object`.getInt("code") != Https.success) {
                            (activity as HomeActivity).showSnackbar(`object`.getString("message"))
                        } else {
                            // The whole response is parsed again from its string form; list is
                            // replaced with the data field of the result.
                            val homeAlertList = Gson().fromJson(`object`.toString(), HomeAlertList::class.java)
                            list = homeAlertList.data
                            fillData()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Landscape gives a 2-column grid and portrait a single column. Any other orientation value
     * keeps the current layout manager.
     */
    private fun setAdapterConfig() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lv_alert!!.layoutManager = GridLayoutManager(activity, 2)
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lv_alert!!.layoutManager = LinearLayoutManager(activity)
        }
    }

    /**
     * Builds a new adapter on every successful load instead of updating the old one. The
     * empty-state text is looked up in the hosting activity, not in this fragment's view.
     */
    fun fillData() {
        setAdapterConfig()
        alertListAdapter = Home_AlertAdapter(activity, list)
        lv_alert!!.adapter = alertListAdapter
        // For example, an empty data list gives itemCount 0, so empty_alert becomes visible.
        if (alertListAdapter!!.itemCount > 0) {
            activity.findViewById<TextView>(R.id.empty_alert).visibility = View.GONE
        } else {
            activity.findViewById<TextView>(R.id.empty_alert).visibility = View.VISIBLE
        }
    }

    /**
     * Puts one pushed warning at the top of the list. It is dropped if fillData has not built the
     * adapter yet. warningTime maps to time, and a null warningType is taken as 0.
     */
    fun refreshData(homeWarningPList: HomeWarningPList) {
        val alert = HomeAlertList.DataBean()
        alert.blockname = homeWarningPList.blockname
        alert.regionName = homeWarningPList.regionName
        alert.sensorName = homeWarningPList.sensorName
        alert.time = homeWarningPList.warningTime
        alert.warningType = homeWarningPList.warningType ?: 0
        alert.warnVal = homeWarningPList.warnVal
        alert.sensorVal = homeWarningPList.sensorVal

        // Before the first successful load there is no adapter, so the pushed warning is dropped
        // and not queued.
        if (alertListAdapter != null) {
            alertListAdapter!!.addData(0, alert)
            lv_alert!!.smoothScrollToPosition(0)
        }
    }


    /**
     * The layout manager is reset only once the view and the adapter both exist, so a rotation
     * before the first load changes nothing; fillData applies the orientation later.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (lv_alert != null) {
            if (alertListAdapter != null) {
                setAdapterConfig()
            }
        }
    }

    /**
     * This and processLogic both call showData; isInit makes only the first of them fetch.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        showData()
    }
    fun showData(){
        if (isInit) {
            isInit = false
            getData()
        }

    }

}
