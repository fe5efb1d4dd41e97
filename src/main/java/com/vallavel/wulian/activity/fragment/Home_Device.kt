/*
 * Loads the device list over HTTP, shows it in a RecyclerView, then opens a socket.io connection
 * for the listed gateways and applies pushed status and control results to the shown rows. Control
 * flows showData → getData → handler_sensor on the main looper → fillData, then startSocket, so
 * the adapter exists before any socket event can read it. Socket listeners run on the socket's
 * thread and hop to the UI thread before changing the adapter's items. The isInit flag decides
 * whether becoming visible triggers a reload. Each reload unbinds and disconnects the previous
 * socket before a new one is built.
 */
package com.vallavel.wulian.activity.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.vallavel.apsp.View.Base.BaseFragment
import com.vallavel.wulian.R
import com.vallavel.wulian.activity.HomeActivity
import com.vallavel.wulian.adapter.Home_DeviceAdapter
import com.vallavel.wulian.bean.HomeDeviceList
import com.vallavel.wulian.http.Https
import com.vallavel.wulian.tools.DialogTools
import com.vallavel.wulian.tools.NetManager

import java.net.URISyntaxException

import org.json.JSONException
import org.json.JSONObject

class Home_Device : BaseFragment() {
    /**
     * Replaced by each successful load; while it is empty, startSocket opens no connection.
     */
    private var list: List<HomeDeviceList.DataBean> = ArrayList()
    private var swipeRefreshLayout_control: SwipeRefreshLayout? = null
    private var lv_control: RecyclerView? = null
    private var homeControlList: Home_DeviceAdapter? = null
    /**
     * A new socket is created on every successful load; getData and onDestroy unbind and
     * disconnect the current one.
     */
    var mSocket_sensor: Socket? = null

    /**
     * True means the next showData call fetches the list; it is cleared just before each fetch.
     */
    var isInit = true


    override fun processLogic(savedInstanceState: Bundle?) {
        showData()
    }

    /**
     * Clears the adapter's timeOut flag and cancels its pending runnable on the adapter's own
     * handler, then redraws; called on the UI thread after pushed status or a failed control.
     */
    private fun refresh() {
        if (homeControlList != null) {
            homeControlList!!.timeOut = false
            homeControlList!!.handler.removeCallbacks(homeControlList!!.runnable)
            homeControlList!!.notifyDataSetChanged()
        }
    }

    /**
     * May be called from any thread because it posts to the UI thread. One exact text opens a
     * dialog instead of a toast, and the "command sent" text skips the redraw.
     */
    private fun refresh(toast: String) {

        mActivity.runOnUiThread {
            if (toast == "等待结果超时") {
                DialogTools().dialog(activity, "提示", "等待控制结果超时", "知道了").show()
            } else {
                Toast.makeText(activity, "" + toast, Toast.LENGTH_SHORT).show()
            }
            if (homeControlList != null && toast != "命令已经发送") {
                homeControlList!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Bound to the main looper, so every branch may touch views; the refresh spinner is always
     * stopped first. what 0 means offline, 1 carries the list response as a JSONObject, and 101
     * carries a String for refresh(toast).
     */
    private val handler_sensor = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            swipeRefreshLayout_control!!.isRefreshing = false
            if (msg.what == 0) {
                (activity as HomeActivity).showSnackbar(getString(R.string.home_alert1))
                // Re-arms loading so the next time the page becomes visible it retries.
                isInit = true
            } else if (msg.what == 1) {
                val jsonObject = (msg.obj as JSONObject)

                try {
                    val code = jsonObject.getInt("code")
                    // On a non-success code only the server message is shown; the previous list
                    // and socket stay as they were.
                    if (code != Https.success) {
                        (activity as HomeActivity).showSnackbar(jsonObject.getString("message"))
                    } else {

                        val gson = Gson()
                        val homeDeviceList = gson.fromJson(jsonObject.toString(), HomeDeviceList::class.java)

                        list = homeDeviceList.data

                        // fillData must run before startSocket because both listeners dereference
                        // homeControlList, which fillData creates.
                        fillData()

                        startSocket()
                    }

                }
                catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else if (msg.what == 101) {
                refresh(msg.obj as String)
            }
        }
    }

    /**
     * Joins the gateway SNs of the list with underscores into the gatewaySNs query. Example: items
     * on gateways A and B give "A_B_", trimmed to "A_B".
     */
    fun startSocket() {

        if (!list.isEmpty()) {
            val sn = ArrayList<String>()

            val sensorSNs = list.filter { !sn.contains(it.gatewaySN) }
            sensorSNs.forEach { sn.add(it.gatewaySN) }

            val SN_all: String

            var SNS = ""
            sn.forEach {
                SNS += "$it" + "_"
            }


            if (sn.size > 0) {
                SN_all = SNS.substring(0, SNS.length - 1)
            } else {
                SN_all = SNS
            }

            try {
                val opts = IO.Options()
                // forceNew gives each load its own connection manager instead of reusing one
                // cached for the same host.
                opts.forceNew = true
                mSocket_sensor = IO.socket("http://iot-server.example:5005?gatewaySNs=$SN_all", opts)

                // Listeners are attached before connect so events sent right after the handshake
                // are not missed.
                onBind()

                mSocket_sensor!!.connect()


            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }

        }


    }

    fun onBind() {
        mSocket_sensor!!.on("controllerStatus", controllerStatus)
        mSocket_sensor!!.on("controlledResult", controlledResult)

    }

    /**
     * off only removes a listener when given the same instance that on received, which is why both
     * listeners are stored in fields.
     */
    fun onUnBind() {
        mSocket_sensor!!.off("controllerStatus", controllerStatus)
        mSocket_sensor!!.off("controlledResult", controlledResult)

    }

    /**
     * Expects a payload with gatewaySN, controllerSN and a deviceStatus object mapping channel
     * numbers (as string keys) to states. An item whose gateway and controller SN match takes the
     * state of its channel; for example, channel 2 with deviceStatus {"2":1} gets equipmentState
     * 1. Channels absent from the map keep their state.
     */
    private val controllerStatus: Emitter.Listener = object : Emitter.Listener {
        override
        fun call(vararg args: Any) {

            val jsonObject = args[0] as JSONObject


            Log.i("所有设备详细状态", "" + jsonObject.toString())

            mActivity.runOnUiThread(object : Runnable {
                override fun run() {
                    try {

                        val mdeviceStatus = jsonObject.getJSONObject("deviceStatus")
                        Log.i("推送的设备控制状态", "" + mdeviceStatus.toString())
                        val gson = Gson()
                        val controlDeviceStatus = gson.fromJson<Map<String, Int>>(mdeviceStatus.toString(),
                                object : TypeToken<Map<String, Int>>() {

                                }.type)


                        // Assumes fillData already built the adapter; any exception here is caught
                        // and only printed.
                        val allControlList = homeControlList!!.list

                        for (homeControl in allControlList) {// 循环查找itemList中订阅了该设备的数据
                            if (homeControl.gatewaySN == jsonObject.getString("gatewaySN")) {
                                Log.i("设备开关状态", "" + homeControl.equipmentState.toString())

                                val key = homeControl.channel.toString()



                                if (homeControl.controlEquipmentSN == jsonObject.getInt("controllerSN"))
                                    if (controlDeviceStatus.containsKey(key)) {
                                        val controlstate = controlDeviceStatus[key]
                                        homeControl.equipmentState = controlstate!!
                                    }

                            }

                        }
                        refresh()

                    } catch (err: Exception) {
                        err.printStackTrace()
                    }

                }
            })


        }
    }

    /**
     * Reports the result of one control command. If result is false, it shows a toast and resets
     * the adapter's pending state. Otherwise, it finds the item matching gatewaySN, ctlSN and
     * devNO and sets its state from the text its row currently shows.
     */
    private val controlledResult: Emitter.Listener = object : Emitter.Listener {
        override
        fun call(vararg args: Any) {

            val jsonObject = args[0] as JSONObject

            Log.i("单路控制详细内容", "" + jsonObject.toString())

            mActivity.runOnUiThread(object : Runnable {
                override fun run() {
                    try {


                        val isSuccess = jsonObject.getBoolean("result")
                        if (!isSuccess) {
                            Log.i("Sensor控制", "控制失败")
                            Toast.makeText(activity, "控制失败", Toast.LENGTH_SHORT).show()
                            refresh()
                        } else {

                            val allControlList = homeControlList!!.list
                            try {

                                for (homeControl in allControlList) {// 循环查找itemList中订阅了该设备的数据
                                    if (homeControl.gatewaySN == jsonObject.getString("gatewaySN")) {
                                        if (homeControl.controlEquipmentSN == jsonObject.getInt("ctlSN"))
                                            if (homeControl.channel == jsonObject.getInt("devNO")) {
                                                Log.i("修改前设备开关状态", "" + homeControl.equipmentState.toString())


                                                // The tag is the plain concatenation of gateway SN,
                                                // controller SN and channel; gateway "G1",
                                                // controller 5 and channel 3 give "G153".
                                                val view = lv_control!!.findViewWithTag<View>(homeControl.gatewaySN + homeControl.controlEquipmentSN.toString() +
                                                        homeControl.channel.toString())


                                                // If no attached row carries that tag, the cast
                                                // throws, the inner catch skips the redraw, and the
                                                // dialog below is still dismissed.
                                                val tvState: TextView = view as TextView


                                                // A row that currently reads "关" becomes state 1,
                                                // and any other text becomes 0.
                                                if (tvState.text.toString().trim { it <= ' ' } == "关") {
                                                    homeControl.equipmentState = 1
                                                } else {
                                                    homeControl.equipmentState = 0
                                                }
                                            }

                                    }

                                }


                                homeControlList!!.list = allControlList
                                homeControlList!!.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                        // The adapter's progress dialog is dismissed after both success and
                        // failure; only a JSONException from the outer block skips this.
                        homeControlList!!.progressDialog.dismiss()
                    } catch (err: JSONException) {
                        err.printStackTrace()
                    }

                }
            })

        }
    }

    /**
     * Tears down the previous socket first, so its listeners stop changing items that are about to
     * be replaced.
     */
    override fun getData() {
        if (mSocket_sensor != null) {
            onUnBind()
            mSocket_sensor!!.disconnect()
        }
        if (NetManager.instance().isNetworkConnected) {
            // The response is expected on handler_sensor's what 1 branch, which parses it as a
            // JSONObject.
            Https.getOverAllList(activity, handler_sensor, 1)
        } else {
            // Without a network, the handler's what 0 branch shows an alert and re-arms isInit.
            handler_sensor.sendEmptyMessage(0)
        }


    }

    /**
     * Uses a two-column grid in landscape and a vertical list in portrait. A new adapter gets the
     * handler so it can post messages back. The activity's empty-state text shows only when the
     * list has no items.
     */
    private fun fillData() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("切换", "-横屏")
            lv_control!!.layoutManager = GridLayoutManager(activity, 2)

        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("切换", "-竖屏")
            lv_control!!.layoutManager = LinearLayoutManager(activity)
        }
        homeControlList = Home_DeviceAdapter(handler_sensor, activity, list)
        lv_control!!.adapter = homeControlList

        if (list.size > 0) {
            activity.findViewById<TextView>(R.id.empty_control).visibility = View.GONE
        } else {
            activity.findViewById<TextView>(R.id.empty_control).visibility = View.VISIBLE
        }
    }

    /**
     * Swaps the layout manager when orientation changes, but only after initView and the first
     * load have created the view and adapter.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (lv_control != null && homeControlList != null) {

            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.i("切换", "-横屏")
                lv_control!!.layoutManager = GridLayoutManager(activity, 2)

            } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.i("切换", "-竖屏")
                lv_control!!.layoutManager = LinearLayoutManager(activity)
            }
        }

    }

    /**
     * A socket with a non-null id once completed a handshake; if it is no longer connected, isInit
     * is set so showData reloads and reconnects. A socket that never connected leaves isInit
     * unchanged.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        //Socket断开连接时刷新页面数据并重连
        if (mSocket_sensor != null) {

            if (mSocket_sensor!!.id() != null) {
                if (!mSocket_sensor!!.connected()) {
                    Log.i("全局设备", "Scoket断开连接，刷新数据并重连...")
                    isInit = true
                }
            }
        }


        showData()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mSocket_sensor != null) {
            onUnBind()
            mSocket_sensor!!.disconnect()
        }
    }

    /**
     * Clearing the flag before the fetch keeps repeated visibility callbacks from sending
     * duplicate requests.
     */
    fun showData() {

        if (isInit) {
            isInit = false
            getData()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.fragment_home_sensor)

        // Both views must be found here because setListener, fillData and the handler dereference
        // them with !!.
        lv_control = mContentView!!.findViewById(R.id.lv_control) as RecyclerView
        swipeRefreshLayout_control = mContentView!!.findViewById(R.id.swipe_container_control) as SwipeRefreshLayout
    }

    override fun setListener() {
        // Pull-to-refresh calls getData directly, so it reloads regardless of isInit.
        swipeRefreshLayout_control!!.setOnRefreshListener {
            getData()
        }
    }
}
