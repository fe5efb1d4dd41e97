/*
 * Shows the devices of one controller in a grid and sends on/off commands to them over the host
 * activity's socket. getData asks Https for the device list, and the handler parses the reply into
 * a BlockAccuse. That object fills the adapter and is also handed to the socket. A tap checks
 * permission, network and socket, reconnecting on a background thread if needed. Then control
 * emits a command and arms a 10 s timer, while socket callbacks (onPush, onSinglePush, onError)
 * refresh the list and settle the loading dialog. The timeOut flag and the timer are shared by the
 * tap path, control, the timer task and those callbacks.
 */
package com.vallavel.wulian.activity.fragment

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import com.github.nkzawa.socketio.client.Ack
import com.google.gson.Gson
import com.vallavel.apsp.View.Base.BaseFragment
import com.vallavel.wulian.Interface.AccusePush
import com.vallavel.wulian.Interface.OnItemClickListener
import com.vallavel.wulian.R
import com.vallavel.wulian.WuLian
import com.vallavel.wulian.activity.BlockActivity
import com.vallavel.wulian.activity.resolve.BlockResolve
import com.vallavel.wulian.activity.windows.Dialog_Loading
import com.vallavel.wulian.adapter.Block_DeviceAdapter
import com.vallavel.wulian.bean.BlockAccuse
import com.vallavel.wulian.bean.ControlState
import com.vallavel.wulian.http.Https
import com.vallavel.wulian.tools.NetManager

import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

class Block_Device : BaseFragment(), AccusePush {

    var lv_equipment: RecyclerView? = null
    /**
     * portManager has one column and landManager two; both are built in initView, and setView
     * attaches the one that fits the current orientation.
     */
    private var portManager: GridLayoutManager? = null
    private var landManager: GridLayoutManager? = null

    /**
     * Set from the "uuid" argument in setArguments; getData shows a toast instead of loading when
     * it is null or empty.
     */
    private var uuid: String? = ""
    /**
     * True while a reconnect or command awaits its answer; the reconnect loop stops once it turns
     * false, and the timer task only reports failure while it is still true.
     */
    private var timeOut = false
    private var dialogLoading: Dialog_Loading? = null
    private

    /**
     * startTime replaces this on each run, because a cancelled Timer cannot schedule new tasks.
     */
    var timer = Timer()

    var listAdapter: Block_DeviceAdapter? = null

    /**
     * Last list reply; onPush and onSinglePush merge state pushes into it, and onPush does nothing
     * while it is null.
     */
    private var blockAccuse: BlockAccuse? = null

    /**
     * Text passed from the handler's code 101 branch to runnableToast.
     */
    private var toast = ""

    /**
     * Code 1 carries the JSONObject reply requested in getData; code 101 carries the ControlState
     * message from a command acknowledgement.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                val `object` = msg.obj as JSONObject

                blockAccuse = Gson().fromJson(`object`.toString(), BlockAccuse::class.java)
                // The same parsed object goes to the adapter and to the socket's
                // initSocketWithAccuseSN.
                fullDataToListView(blockAccuse!!.data)
                (mActivity as BlockActivity).getmSocket().initSocketWithAccuseSN(blockAccuse)
            } else {
                // Code 101 only acts once initView has built the adapter; any other code is
                // ignored.
                if (listAdapter != null) {
                    when (msg.what) {
                        101 -> {
                            Log.i("TAG", "进来  101")
                            toast = msg.obj as String
                            post(runnableToast)
                        }
                    }
                }
            }
        }


    }
    /**
     * Shows the acknowledgement text; for any text other than the command-sent message it also
     * redraws the list and updates the empty view.
     */
    var runnableToast: Runnable = object : Runnable {
         override fun run() {
            Toast.makeText(activity, "" + toast, Toast.LENGTH_SHORT).show()
            if (toast == "等待结果超时") {
             }
             if (toast!="命令已经发送"){
                 listAdapter!!.notifyDataSetChanged()
                 setEmptyView()
             }
        }
    }


    /**
     * Used by onError code 1: on the UI thread it ends the wait, fails the dialog and redraws the
     * list.
     */
    private fun runnableUi() {
        mActivity.runOnUiThread(object : Runnable {
            override fun run() {
                if (listAdapter != null) {
                    timeOut = false
                    dialogLoading?.onFail("控制失败", 1200)
                    listAdapter!!.notifyDataSetChanged()
                    setEmptyView()
                }

            }
        })
    }


    /**
     * Needs initView to have created the adapter; the empty view is refreshed so the placeholder
     * tracks the new item count.
     */
    fun fullDataToListView(list: List<BlockAccuse.DataBean>) {

        listAdapter!!.setList(list)
        setEmptyView()
    }

    private fun setEmptyView() {

        // empty_device is looked up in the activity rather than in this fragment's own view.
        if (listAdapter!!.itemCount == 0) {
            mActivity.findViewById<View>(R.id.empty_device).visibility = View.VISIBLE
        } else {
            mActivity.findViewById<View>(R.id.empty_device).visibility = View.GONE
        }
    }

    fun setView() {
        // Any other orientation value matches neither branch and leaves the current layout manager
        // in place.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("切换", "-横屏")
            lv_equipment!!.layoutManager = landManager
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("切换", "-竖屏")
            lv_equipment!!.layoutManager = portManager
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Re-applied on rotation so the column count follows the new orientation.
        setView()
    }

    override fun getData() {
            if (TextUtils.isEmpty(uuid)) {
                showToast("没有控制器")
            } else {
                // The reply reaches the handler with what set to 1.
                Https.getBlockAccuse(mActivity, uuid, handler, 1)
            }
        }

    override fun onVisibleToUser() {
        // Reloads on every visibility change, which also re-runs the socket initialisation in the
        // handler.
        getData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.fragment_block_device)
        lv_equipment = getViewById(R.id.recylerView_device) as RecyclerView?
        landManager = GridLayoutManager(mActivity, 2)
        portManager = GridLayoutManager(mActivity, 1)

        (mActivity as BlockActivity).getmSocket().setAccusePush(this)
        // The socket already has this fragment as its push listener; setListener and the handler
        // both rely on this adapter being non-null.
        listAdapter= Block_DeviceAdapter(activity)
        lv_equipment!!.adapter = listAdapter
        setView()
    }

    override fun setListener() {
        // The tap path ends in control, either directly or after the reconnect thread below.
        listAdapter!!.setOnItemClickListener(object : OnItemClickListener {

            override fun onItemClick(view: View, position: Int) {
                dialogLoading = Dialog_Loading(mActivity)
                dialogLoading!!.show()
                // A login whose isControlDevice is 0 gets the failure text and no command is sent.
                if (WuLian.getUserLoginParam().data.isControlDevice == 0) {
                    dialogLoading!!.onFail(getString(R.string.adapter_text8), 1200)
                } else
                    if (!NetManager.instance().isNetworkConnected) {
                        dialogLoading!!.onFail(getString(R.string.adapter_text9), 1200)
                        listAdapter!!.notifyDataSetChanged()
                    } else {
                        // Without a connection the dialog shows a loading text and a 10 s window
                        // starts before reconnect attempts begin.
                        if (!(mActivity as BlockActivity).getmSocket().isConnect) {
                            dialogLoading!!.onLoading(getString(R.string.adapter_text10))
                           timeOut = true
                            startTime()
                            // Each pass unbinds, disconnects and restarts the socket, then sleeps
                            // 5 s, until the socket connects or the 10 s timer clears timeOut.
                            // Afterwards the timeout timer is cancelled and control re-checks
                            // the connection itself.
                            Thread(object : Runnable {
                                override fun run() {
                                    while (true) {
                                        if ((mActivity as BlockActivity).getmSocket().isConnect || !timeOut) break
                                        try {
                                            (mActivity as BlockActivity).getmSocket().onUnBind()
                                            (mActivity as BlockActivity).getmSocket().disConnect()
                                            (mActivity as BlockActivity).wait = false
                                            (mActivity as BlockActivity).getmSocket().startSocket()
                                            Thread.sleep(5000)
                                        } catch (e: InterruptedException) {
                                            e.printStackTrace()
                                        }

                                    }
                                    timer.cancel()
                                    control(position, listAdapter!!.list[position].equipmentState)
                                }
                            }).start()
                        } else {
                            // Already connected, so the command goes out at once with the tapped
                            // item's current state.
                            control(position, listAdapter!!.list[position].equipmentState)
                        }
                    }
            }
        })
    }

    // Shows a timeout failure if the pending operation is still running after 10 seconds
    internal fun startTime() {
        // Cancelling first drops any timeout still pending, so each call starts a fresh 10 s
        // window.
        timer.cancel()
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                Log.i("BlockSensor", "控制超时")

                // The task runs on the Timer's own thread and only switches to the UI thread when
                // the wait is still open.
                if (timeOut) {
                    mActivity.runOnUiThread(object : Runnable {
                        override fun run() {
                            timeOut = false
                            dialogLoading!!.onFail("等待超时", 1200)
                        }
                    })
                }
            }
        }, (10 * 1000).toLong())
    }

    /**
     * type is the item's equipmentState: 1 sends "off" and any other value sends "on", so a tap
     * toggles; e.g. state 0 emits cmd "on" with state 0.
     */
    internal fun control(pos: Int, type: Int) {
         // Re-armed here too, so the reconnect path, whose timer was cancelled, gets its own 10 s
         // window for the answer.
         timeOut=true

        startTime()
        mActivity.runOnUiThread {
            if ((mActivity as BlockActivity).getmSocket().isConnect) {
                val cmd: String
                if (type == 1) {
                    dialogLoading!!.onLoading(getString(R.string.adapter_text12))
                    cmd = "off"
                } else {
                    dialogLoading!!.onLoading(getString(R.string.adapter_text13))
                    cmd = "on"
                }
                val jsonObject = JSONObject()
                try {
                    // A non-numeric gatewaySN throws inside the try, nothing is emitted, and only
                    // the timer ends the loading dialog.
                    jsonObject.put("gatewaySN", Integer.parseInt(listAdapter!!.list[pos].gatewaySN))
                    jsonObject.put("ctlSN", listAdapter!!.list[pos].controlEquipmentSN)
                    jsonObject.put("devNO", listAdapter!!.list[pos].channel)
                    jsonObject.put("cmd", cmd)
                    jsonObject.put("identity", 0)
                    jsonObject.put("state", listAdapter!!.list[pos].equipmentState)

                    (mActivity as BlockActivity).getmSocket().getSocketClient().emit("controlCmd", jsonObject, Ack { args ->

                        var state: ControlState = Gson().fromJson(args[0].toString(),ControlState::class.java)
                        // A non-zero state cancels the timer so no timeout message follows; a zero
                        // state leaves the dialog open until onSinglePush calls dismissDialog or
                        // the timer fires.
                        if (state.state != 0) {
                            timer.cancel()

                            mActivity.runOnUiThread(object : Runnable {
                                override fun run() {
                                    dialogLoading!!.onFail("控制失败", 1200)
                                }
                            })
                        }
                        // In both cases the acknowledgement message goes to the handler's code 101
                        // branch to be toasted.
                        val msg = Message()
                        msg.what = 101
                        msg.obj = state.message
                        handler.handleMessage(msg)

                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                // Not connected even after any reconnect attempt, so the command is dropped and
                // the timeout is cancelled.
                dialogLoading!!.onFail(getString(R.string.adapter_text11), 1200)
                timer.cancel()
            }
        }
    }


    /**
     * Clearing timeOut and cancelling the timer stops the 10 s task from later replacing this
     * success with a timeout failure.
     */
    private fun dismissDialog() {
        mActivity.runOnUiThread(object : Runnable {
            override fun run() {
                dialogLoading?.onComplete("控制成功", 1200)
                timeOut = false
                timer.cancel()
            }
        })
    }

    override fun processLogic(savedInstanceState: Bundle?) {}

    override fun setArguments(args: Bundle) {
        super.setArguments(args)
        // getData depends on this, so the arguments must be set before the fragment becomes
        // visible.
        uuid = args.getString("uuid")
    }

    /**
     * A full state push is merged by BlockResolve.allAccuseState into the last list reply; pushes
     * before the first reply are ignored.
     */
    override fun onPush(jsonObject: JSONObject) {
        mActivity.runOnUiThread(object : Runnable {
            override fun run() {
                if (blockAccuse != null) {
                    listAdapter!!.setList( BlockResolve.allAccuseState(jsonObject, blockAccuse));
                    // Posting the redraw runs it after the current UI task, once the new list is
                    // in place.
                    handler.post(object : Runnable {
                        override fun run() {
                            listAdapter!!.notifyDataSetChanged()
                        }
                    })

                }
            }
        })

    }

    override fun onSinglePush(jsonObject: JSONObject) {
        // A single-device push counts as the answer to the pending command and closes the dialog
        // as successful.
        dismissDialog()
        mActivity.runOnUiThread(object : Runnable {
            override fun run() {
                listAdapter?.setList(BlockResolve.singleAccuseState(lv_equipment, jsonObject, blockAccuse));

            }
        })
    }

    override fun onError(code: Int) {
        // Only code 1 is handled; other codes are ignored.
        when (code) {
            1 -> {
                Log.i("TAG", "进来  100")
                runnableUi()
            }
        }

    }
}
