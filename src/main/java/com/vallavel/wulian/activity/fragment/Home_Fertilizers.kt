/*
 * Loads a fertilizer list from the server into a RecyclerView, with pull-to-refresh and a one-time
 * load the first time the fragment is visible. showData lets getData run only while isInit is
 * true; getData requests the list through Https, or posts failure message 0 to handler_fert when
 * offline. The handler stops the spinner, re-arms isInit on failure, or keeps the parsed
 * HomeFertilizersList and calls fillData. fillData builds an adapter whose item taps open
 * FertilizersActivity with the tapped entry. onResume and setUserVisibleHint trigger the first
 * load only while the fragment is marked visible, and rotation switches between a grid and a
 * single column.
 */
package com.vallavel.wulian.activity.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.vallavel.apsp.View.Base.BaseFragment
import com.vallavel.wulian.R
import com.vallavel.wulian.activity.FertilizersActivity
import com.vallavel.wulian.activity.HomeActivity
import com.vallavel.wulian.adapter.Home_FertilizersAdapter
import com.vallavel.wulian.bean.HomeFertilizersList
import com.vallavel.wulian.http.Https
import com.vallavel.wulian.tools.NetManager

import org.json.JSONException
import org.json.JSONObject

class Home_Fertilizers : BaseFragment() {

    var fertilizersAdapter: Home_FertilizersAdapter? = null
    private var lv_fert: RecyclerView? = null
    private var swipeRefreshLayout_fert: SwipeRefreshLayout? = null
    private var homeFertilizers: HomeFertilizersList? = null
    /**
     * True means the next showData fetches. It is cleared before each fetch and set again only on
     * the what == 0 path.
     */
    var isInit = true

    override fun getData() {
        // When offline no request is sent, and handler_fert gets a failure message instead.
        if (NetManager.instance().isNetworkConnected) {
            Https.getFertilizersList(activity, handler_fert, 1)
        } else {
            handler_fert.sendEmptyMessage(0)
        }
    }


    /**
     * what 0 is the failure path and getData sends it when offline; what 1 carries the response
     * JSONObject in obj.
     */
    @SuppressLint("HandlerLeak")
    private val handler_fert = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Done for every message, so a pull-to-refresh ends whether the load failed or
            // succeeded.
            swipeRefreshLayout_fert!!.isRefreshing = false
            if (msg.what == 0) {

                (activity as HomeActivity).showSnackbar(getString(R.string.home_alert1))
                // Lets the next showing of the fragment retry; a server error code below leaves
                // isInit false, so only pull-to-refresh retries then.
                isInit = true
            } else if (msg.what == 1) {
                val `object` = msg.obj as JSONObject
                if (`object` != null) {
                    try {
                        if (`object`.getInt("code") != Https.success) {
                            (activity as HomeActivity).showSnackbar(`object`.getString("message"))
                        } else {
                            // The whole response is kept, not just its data list, because the
                            // click listener in fillData reads entries from it.
                            homeFertilizers = Gson().fromJson(`object`.toString(), HomeFertilizersList::class.java)
                            fillData()
                        }
                    } catch (e: JSONException) {
                        // A missing "code" or "message" key is only logged; the list on screen
                        // stays as it was.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun fillData() {
        setAdapterConfig()
        // homeFertilizers is set by the handler just before this call; the adapter is rebuilt on
        // every successful load.
        fertilizersAdapter = Home_FertilizersAdapter(activity, homeFertilizers!!.data)
        fertilizersAdapter!!.setOnItemClickLitener(object : Home_FertilizersAdapter.OnItemClickLitener {
            override fun onItemClick(view: View, position: Int) {
                // position indexes the same data list the adapter was built from, so the tapped
                // row and the extra match.
                val it = Intent(activity, FertilizersActivity::class.java)
                it.putExtra("data", homeFertilizers!!.data[position])
                startActivity(it)
            }

            // Long presses do nothing.
            override fun onItemLongClick(view: View, position: Int) {

            }
        })
        lv_fert!!.adapter = fertilizersAdapter
        if (fertilizersAdapter!!.itemCount > 0) {
            activity.findViewById<TextView>(R.id.empty_fert).visibility = View.GONE
        } else {
            activity.findViewById<TextView>(R.id.empty_fert).visibility = View.VISIBLE
        }
    }

    /**
     * Landscape gives a 2-column grid and portrait a single column; the log lines only record
     * which was chosen.
     */
    private fun setAdapterConfig() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("切换", "-横屏")
            lv_fert!!.layoutManager = GridLayoutManager(activity, 2)
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("切换", "-竖屏")
            lv_fert!!.layoutManager = LinearLayoutManager(activity)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (lv_fert != null) {
            if (fertilizersAdapter != null) {
                setAdapterConfig()
            }
        }
    }

    /**
     * Only when the fragment is marked visible, so a page that is resumed but hidden does not
     * fetch.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            showData()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            showData()
        }
    }

    fun showData() {
        if (isInit) {
            isInit = false
            getData()
        }
    }

    /**
     * These views must exist before setListener and any handler message, since both dereference
     * them with !!.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.fragment_home_fertilizers)
        lv_fert = mContentView!!.findViewById(R.id.lv_fert)
        swipeRefreshLayout_fert = mContentView!!.findViewById(R.id.swipe_container_fert)

    }

    override fun setListener() {
        swipeRefreshLayout_fert!!.setOnRefreshListener { getData() }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        showData()
    }


}
