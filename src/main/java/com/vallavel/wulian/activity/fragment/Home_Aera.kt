/*
 * Shows a home screen made of an expandable list of regions, each with its blocks, under a sticky
 * header, plus a weather header above the list. initView binds the views and shows the loading
 * text, and setListener then wires the list helper, adapter, pull-to-refresh, sticky bar and
 * header click. processLogic and onVisibleToUser both call showData, which fetches only while
 * isInit is true. getData sends the region request and the weather request, and handler_area tells
 * their replies apart by msg.what. A reply that fails sets isInit back to true so that the next
 * showData tries again.
 */
package com.vallavel.wulian.activity.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.vallavel.apsp.View.Base.BaseFragment
import com.vallavel.wulian.R
import com.vallavel.wulian.WuLian
import com.vallavel.wulian.activity.HomeActivity
import com.vallavel.wulian.activity.WeatherActivity
import com.vallavel.wulian.adapter.Home_AreaAdapter
import com.vallavel.wulian.adapter.WeatherAirAdapter
import com.vallavel.wulian.adapter.WeatherPicAdapter
import com.vallavel.wulian.bean.HomeAreaList
import com.vallavel.wulian.bean.WeatherParam
import com.vallavel.wulian.http.Https
import com.vallavel.wulian.tools.Animation_Tools
import com.vallavel.wulian.tools.NetManager
import com.garvarex.aying.stickyexpandablerefreshrecyclerviewlibrary.helper.StickyExpandableRefreshRecyclerViewHelper
import com.garvarex.aying.stickyexpandablerefreshrecyclerviewlibrary.holder.StickyBarViewHolder
import com.garvarex.aying.stickyexpandablerefreshrecyclerviewlibrary.model.SectionItem

import org.json.JSONException
import org.json.JSONObject

class Home_Aera : BaseFragment() {
    private var emptyHome: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var londingHome: TextView? = null
    private var headWeatherFrame: RelativeLayout? = null
    // 归属地
    private var city: TextView? = null
    private var weather: TextView? = null
    private var aqiLayout: LinearLayout? = null
    private var wendu: TextView? = null
    private var tvAqiType: TextView? = null
    private var weatherPic: TextView? = null

    /**
     * Holds the sections, each a SectionItem header with its AppBlocks children. It is created in
     * setListener, and handler_area dereferences it for every message.
     */
    private var sectionedExpandableLayoutHelper: StickyExpandableRefreshRecyclerViewHelper<SectionItem, HomeAreaList.RegionBean.AppBlocks>? = null
    private var mStickyBar: LinearLayout? = null
    /**
     * Holds the regions from the last successful reply. It is null until then, and fillData reads
     * its size to choose between the list and the empty text.
     */
    private var areaLists: List<HomeAreaList.RegionBean>? = null

    override fun setListener() {
        // recyclerView, swipeRefreshLayout and mStickyBar must already be bound by initView, or
        // the !! below throws.
        sectionedExpandableLayoutHelper = StickyExpandableRefreshRecyclerViewHelper(activity, recyclerView)
        sectionedExpandableLayoutHelper!!.setAdapter(Home_AreaAdapter(sectionedExpandableLayoutHelper!!, recyclerView!!))
        // Pull-to-refresh calls getData directly, so it fetches whatever the isInit value is.
        sectionedExpandableLayoutHelper!!.setOnRefreshListener(swipeRefreshLayout, object : StickyExpandableRefreshRecyclerViewHelper.OnRefreshListener {
            override fun onRefresh() {
                getData()
            }
        })
        // The sticky bar mirrors the section at the top: getView caches its child views once, and
        // updateStickyBar fills them for the current section.
        sectionedExpandableLayoutHelper!!.setStickyBar(mStickyBar, object : StickyExpandableRefreshRecyclerViewHelper.StickyBarHolder {
            private var lv_headText: TextView? = null
            private var region_area: TextView? = null
            private var indicator: ImageView? = null
            override fun getView(holder: StickyBarViewHolder) {
                lv_headText = holder.getView(R.id.lv_headText) as TextView
                region_area = holder.getView(R.id.region_area) as TextView
                indicator = holder.getView(R.id.indicator) as ImageView
            }

            // For example, an expanded section with area 12 shows the expand-less icon and the
            // text "12" followed by the adapter_text16 string.
            override fun updateStickyBar(section: Any) {
                val sectionItem = section as SectionItem
                if (sectionItem.isExpanded) {
                    indicator!!.setImageResource(R.drawable.ic_expand_less)
                } else {
                    indicator!!.setImageResource(R.drawable.ic_expand_more)
                }
                lv_headText!!.text = sectionItem.regionName
                region_area!!.text = sectionItem.area.toString() + activity!!.getString(R.string.adapter_text16)
            }
        })
        // Tapping the weather header opens WeatherActivity with a scale-up animation that starts
        // from the tapped view.
        headWeatherFrame!!.setOnClickListener { v -> ActivityCompat.startActivity(activity!!, Intent(activity, WeatherActivity::class.java), Animation_Tools.scaleUpAnimation(v).toBundle()) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.fragment_home_area)
        wendu = mContentView!!.findViewById(R.id.wendu)
        tvAqiType = mContentView!!.findViewById(R.id.tv_aqi_type)
        aqiLayout = mContentView!!.findViewById(R.id.aqi_layout)
        city = mContentView!!.findViewById(R.id.city)
        weather = mContentView!!.findViewById(R.id.weather)
        weatherPic = mContentView!!.findViewById(R.id.weather_pic)
        headWeatherFrame = mContentView!!.findViewById(R.id.top_weather)
        emptyHome = mContentView!!.findViewById(R.id.empty_home)

        recyclerView = mContentView!!.findViewById(R.id.recycler_view)
        mStickyBar = mContentView!!.findViewById(R.id.mStickyBar)
        swipeRefreshLayout = mContentView!!.findViewById(R.id.swipe_refresh_layout)

        londingHome = mContentView!!.findViewById(R.id.londing_home)
        // The loading text starts visible and is hidden at once when NetManager reports no
        // connection.
        mContentView!!.findViewById<View>(R.id.londing_home).visibility = View.VISIBLE
        if (!NetManager.instance().isNetworkConnected)
            mContentView!!.findViewById<View>(R.id.londing_home).visibility = View.GONE
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        showData()
    }

    public override fun getData() {
        // Hiding the header first lets setWeather animate it back in, because setWeather shows the
        // header only when it is not visible.
        if (headWeatherFrame!!.visibility == View.VISIBLE)
            weatherAnimation(false)
        // The last arguments, 4 and 10, come back as msg.what in handler_area and mark which
        // request a reply belongs to.
        Https.getRegionList(activity, handler_area, 4)
        // The city key is derived from the logged-in user's city.
        Https.getWeather(activity, Https.getCityKey(activity, WuLian.getUserLoginParam().data.city), handler_area, 10)
    }

    @SuppressLint("HandlerLeak")
    private val handler_area = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Every message ends the refresh spinner, whichever request it answers.
            sectionedExpandableLayoutHelper!!.setRefreshEnd()
            // A what of 0 is handled as a failure: a snackbar is shown, the loading text is hidden
            // and isInit is set to true so that a later showData fetches again.
            if (msg.what == 0) {
                (activity as HomeActivity).showSnackbar(getString(R.string.home_alert1))
                londingHome!!.visibility = View.GONE
                isInit = true
            } else if (msg.what == 4) {
                val resultJson = msg.obj as JSONObject
                try {
                    // A code other than Https.success shows the server's message and resets the
                    // screen the same way as what 0.
                    if (resultJson.getInt("code") != Https.success) {
                        (activity as HomeActivity).showSnackbar(resultJson.getString("message"))
                        londingHome!!.visibility = View.GONE
                        isInit = true
                    } else {
                        // Old sections are cleared before the rebuild so that a refresh does not
                        // duplicate regions.
                        sectionedExpandableLayoutHelper!!.clearSection()
                        val jsonData = Gson().fromJson(resultJson.toString(), HomeAreaList::class.java)
                        areaLists = jsonData.data
                        for (region in areaLists!!) {
                            val sectionItem = SectionItem()
                            sectionItem.regionName = region.regionName
                            sectionItem.area = region.area
                            // Each block's background colour is chosen by its index within its
                            // region, so the third block gets 2.
                            for (i in region.blocksBean.indices) {
                                region.blocksBean[i].setBackgroudColor(i)
                            }
                            sectionedExpandableLayoutHelper!!.addSection(sectionItem, region.blocksBean)
                        }
                        fillData()
                    }
                } catch (e: JSONException) {
                    // A JSON error is only printed, which leaves the loading text up and isInit
                    // false.
                    e.printStackTrace()
                }

            } else if (msg.what == 10) {
                val resultJson = msg.obj as JSONObject
                try {
                    // Status 1002 hides the header if it is showing, and any other status is
                    // parsed into WuLian.weatherParam and displayed.
                    if (Integer.parseInt(resultJson.getString("status")) == 1002) {if (headWeatherFrame!!.visibility == View.VISIBLE) weatherAnimation(false)} else {
                        WuLian.weatherParam = Gson().fromJson(resultJson.toString(), WeatherParam::class.java)
                        setWeather()
                    }
                } catch (err: JSONException) {
                    err.printStackTrace()
                }

            }
        }
    }

    private fun fillData() {
        // The list is notified once, after every section has been added.
        sectionedExpandableLayoutHelper!!.notifyDataSetChanged()
        londingHome!!.visibility = View.GONE
        // areaLists is set just before this call, so it is non-null here, and an empty list shows
        // the empty-home text.
        if (areaLists!!.size > 0) {
            emptyHome!!.visibility = View.GONE
        } else {
            emptyHome!!.visibility = View.VISIBLE
        }
    }

    /**
     * The animation starts before the visibility changes, so a hidden header still plays its hide
     * animation.
     */
    fun weatherAnimation(show: Boolean) {
        if (show) {
            headWeatherFrame!!.startAnimation(Animation_Tools.show())
            headWeatherFrame!!.visibility = View.VISIBLE
        } else {
            headWeatherFrame!!.startAnimation(Animation_Tools.hidden())
            headWeatherFrame!!.visibility = View.GONE
        }
    }

    private fun setWeather() {
        wendu!!.text = WuLian.weatherParam!!.data.wendu + "℃"
        city!!.text = WuLian.weatherParam!!.data.city
        // The first forecast entry supplies today's weather type for both the text and the icon.
        weather!!.text = WuLian.weatherParam!!.data.forecast[0].type
        val pic = WuLian.weatherParam!!.data.forecast[0].type
        WeatherPicAdapter.setWeatherPic(pic, activity!!.findViewById<TextView>(R.id.weather_pic))

        // The AQI row is shown only when aqi is non-null and non-empty. The value is parsed to an
        // Int and WeatherAirAdapter sets both the label and the background of tvAqiType.
        if (WuLian.weatherParam!!.data.aqi != null && WuLian.weatherParam!!.data.aqi != "") {
            val aqi = Integer.parseInt(WuLian.weatherParam!!.data.aqi)
            val weather_air = WeatherAirAdapter(activity, aqi)
            aqiLayout!!.visibility = View.VISIBLE
            weather_air.setAqiText(tvAqiType)
            weather_air.setWeatherAirBG(tvAqiType)
        } else {
            aqiLayout!!.visibility = View.GONE
        }
        // A hidden header fades back in after a delay of 1000 ms.
        if (headWeatherFrame!!.visibility != View.VISIBLE) {
            Handler().postDelayed({ weatherAnimation(true) }, 1000)
        }
    }
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        showData()
    }

    /**
     * While this is true, the next showData fetches. Each failed reply sets it back to true.
     */
    var isInit: Boolean = true
    /**
     * For example, processLogic fetches and clears the flag, so later onVisibleToUser calls do
     * nothing until a failure sets it back to true.
     */
    fun showData() {
        if (isInit) {
            isInit = false
            getData()
        }
    }

}
