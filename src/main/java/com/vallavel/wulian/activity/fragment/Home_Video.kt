/*
 * Loads a camera list over the network, merges rows that share a uuid into one entry with several
 * locations, shows the entries in a RecyclerView, and opens VideoActivity for a tapped entry. The
 * request goes out through showData or getData, and the reply comes back to handler_video. The
 * handler parses the JSON into videoMoreList and then calls fillData, which sets the layout, the
 * adapter, the click listeners and the empty label. isInit lets the first load run once and is
 * reset when a failure message arrives. Landscape shows two items per row and portrait shows one.
 */
package com.vallavel.wulian.activity.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.DialogInterface
import android.app.AlertDialog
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
import com.vallavel.wulian.activity.HomeActivity
import com.vallavel.wulian.activity.VideoActivity
import com.vallavel.wulian.adapter.Home_VideoAdapter
import com.vallavel.wulian.bean.HomeVideoList
import com.vallavel.wulian.bean.HomeVideoMList
import com.vallavel.wulian.http.Https
import com.vallavel.wulian.tools.NetManager

import org.json.JSONException
import org.json.JSONObject

/**
 * 视频
 */
class Home_Video : BaseFragment() {

    private var lv_video: RecyclerView? = null
    /**
     * The handler dereferences this with !!, so initView must run before any reply arrives.
     */
    private var swipeRefreshLayout_video: SwipeRefreshLayout? = null
    private var videoListAdapter: Home_VideoAdapter? = null
    /**
     * Rebuilt from scratch on each successful reply, with one entry per run of rows that have the
     * same uuid.
     */
    var videoMoreList: MutableList<HomeVideoMList>? = null
    /**
     * True means the next showData sends a request. Only a what == 0 message sets it back to true.
     */
    var isInit = true

    override fun getData() {
        // When offline nothing is requested and handler_video gets a failure message instead.
        if (NetManager.instance().isNetworkConnected) {
            // The reply is delivered to handler_video, where what 1 carries a JSONObject and what
            // 0 means failure.
            Https.getVideoList(activity, handler_video, 1)
        } else {
            handler_video.sendEmptyMessage(0)
        }
    }

    /**
     * 填充视频列表的数据
     */
    private fun fillData() {
        // 根据屏幕旋转不同调整不同样式（横屏/竖屏）
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏每行显示2个视频
            lv_video!!.layoutManager = GridLayoutManager(activity, 2)
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏每行显示1个视频
            lv_video!!.layoutManager = LinearLayoutManager(activity)
        }

        // 填充数据
        videoListAdapter = Home_VideoAdapter(activity, videoMoreList)
        // A new adapter is made on every load, so a refresh replaces the whole adapter.
        lv_video!!.adapter = videoListAdapter

        // 添加监听事件
        videoListAdapter!!.setOnItemClickLitener(object : Home_VideoAdapter.OnItemClickLitener {
            override fun onItemClick(view: View, position: Int) { // 点击视频显示
                // 在使用移动网络连接或者手机在非wifi环境下提示用户是否继续
                pos = position
                // The dialog appears only when connected but not on Wi-Fi. Wi-Fi and offline taps
                // go straight to showVideo.
                if (NetManager.instance().isNetworkConnected && !NetManager.instance().isWifiConnected) {
                    val alertDialog = AlertDialog.Builder(activity)
                    alertDialog.setTitle(R.string.title_3)
                    alertDialog.setMessage(R.string.home_video1)
                    alertDialog.setPositiveButton(R.string.home_video2,
                            DialogInterface.OnClickListener { dialog, which -> showVideo(pos) })
                    alertDialog.setNegativeButton(R.string.btn_back, null)
                    alertDialog.show()
                } else {
                    showVideo(pos)
                }
            }

            override fun onItemLongClick(view: View, position: Int) { // 长按视频显示位置信息
                var message: String
                // The entry's data list is never empty when it comes from the handler, because
                // each entry is created with one Region.
                val video = videoMoreList!![position]
                message = getString(R.string.title_5) + "：\n" + video.videoName + "\n\n" +
                        getString(R.string.title_6) + "："
                // 找不到位置，则在对话框中显示暂无
                if (video.data[0].regionName == null && video.data[0].blockName == null) {
                    message = message + "\n" + resources.getString(R.string.video_info_none)
                } else {
                    for (i in video.data.indices) {
                        message = message + "\n" +
                                video.data[i].regionName +
                                " > " +
                                video.data[i].blockName
                    }
                }
                var add = AlertDialog.Builder(activity)

                add.setTitle(R.string.title_4)
                add.setMessage(message)
                add.setNegativeButton(R.string.btn_back, null)
                add.show()
            }
        })

        // 摄像头不存在时
        if (videoMoreList!!.size > 0) {
            (activity.findViewById<View>(R.id.empty_video) as TextView).visibility = View.GONE
        } else {
            (activity.findViewById<View>(R.id.empty_video) as TextView).visibility = View.VISIBLE
        }
    }

    /**
     * 当切换屏幕时，动态调整列表显示的行数
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Before the first successful load there is no adapter, so a rotation does nothing here.
        // fillData applies the orientation when the data arrives.
        if (lv_video != null && videoListAdapter != null) { // 动态调整行数
            // 根据屏幕旋转不同调整不同样式（横屏/竖屏）
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.i("切换", "-横屏")
                // 横屏每行显示2个视频
                lv_video!!.layoutManager = GridLayoutManager(activity, 2)
            } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.i("切换", "-竖屏")
                // 竖屏每行显示1个视频
                lv_video!!.layoutManager = LinearLayoutManager(activity)
            }
        }
    }

    /**
     * 等list数据回调出来后，选择点击的item的position
     */
    var pos = 0

    /**
     * 显示视频
     */
    fun showVideo(pos: Int) {
        val intent = Intent()
        // pos comes from the adapter click, so it indexes the same videoMoreList the adapter was
        // built with.
        val item = videoMoreList!!.get(pos)
        intent.putExtra("videoList", item)
        intent.setClass(activity, VideoActivity::class.java)
        startActivity(intent)
    }

    /**
     * 视频列表handler
     */
    @SuppressLint("HandlerLeak")
    private val handler_video = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The refresh spinner is stopped for every message, success or failure.
            swipeRefreshLayout_video!!.isRefreshing = false
            if (msg.what == 0) { // 请求失败
                (activity as HomeActivity).showSnackbar(getString(R.string.home_alert1))
                isInit = true // 失败则还原初始化数据标记
            } else if (msg.what == 1) { // 请求成功
                val result = msg.obj as JSONObject
                try {
                    // If the code does not match, the server's message is shown and isInit stays
                    // false, so only a pull-to-refresh retries.
                    if (result.getInt("code") == Https.success) {
                        videoMoreList = mutableListOf()
                        val gson = Gson()
                        val videoList = gson.fromJson(
                                result.toString(), HomeVideoList::class.java).data // 解析原始视频列表
                        // Rows are expected grouped by uuid. For uuids [a, a, b], the second a
                        // merges into the first, giving entries a (two locations) and b. A repeat
                        // that is not adjacent starts a new entry.
                        for (i in videoList.indices) {
                            var homeVideoMList = HomeVideoMList()
                            homeVideoMList.videoName = videoList[i].videoName // 设置视频名称
                            homeVideoMList.uuid = videoList[i].uuid

                            if (i > 0 && homeVideoMList.uuid == videoList[i - 1].uuid) { // 此摄像头位置为多个(即展示多个位置时)
                                for (j in videoMoreList!!) { // 遍历摄像头列表
                                    if (j.uuid == homeVideoMList.uuid) { // 如果存在该摄像头
                                        // Adds the location to every entry with the same uuid, not
                                        // only the last one.
                                        j.data.add(
                                                HomeVideoMList.Region(
                                                        videoList[i].regionName, videoList[i].blockName)) // 添加此摄像头的位置
                                    }
                                }
                            } else { // 此摄像头只有唯一位置
                                // Starting each entry with one Region keeps data[0] present for
                                // the long-press dialog.
                                homeVideoMList.data = mutableListOf(HomeVideoMList.Region(
                                        videoList[i].regionName, videoList[i].blockName))
                                videoMoreList!!.add(homeVideoMList)
                            }
                        }
                        // 数据整理完毕后填充视频列表
                        fillData()
                    } else {
                        (activity as HomeActivity).showSnackbar(result.getString("message"))
                    }
                } catch (e: JSONException) {
                    // A parse error leaves videoMoreList and the list on screen unchanged and
                    // isInit false.
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Runs each time the fragment becomes visible, but isInit limits it to one request until a
     * failure resets the flag.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        showData()
    }

    fun showData() {
        if (isInit) {
            // Cleared before the request so repeated visibility calls during the request do not
            // send a second one.
            isInit = false
            getData()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.fragment_home_video)
        lv_video = mContentView!!.findViewById<View>(R.id.lv_video) as RecyclerView
        swipeRefreshLayout_video = mContentView!!.findViewById<View>(R.id.swipe_container_video) as SwipeRefreshLayout
    }

    override fun setListener() {
        // Pull-to-refresh calls getData directly, skipping the isInit check, so it always
        // requests.
        swipeRefreshLayout_video!!.setOnRefreshListener {
            getData()
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        // Both this and onVisibleToUser call showData, and whichever runs first sends the request.
        showData()
    }

}
