/*
 * A full-screen pager that previews a list of file paths, one page each, with a top bar for back,
 * share, delete and more. A caller fills the companion's static pendingData, callback and
 * childClasses through startPreview or startPreviewNew and starts the activity. resolveData then
 * moves the paths into dataList and the adapter. Button taps run in the activity's own coroutine
 * scope, ask the Operator for a flow of PageState and feed each value to changeCurrentShow, which
 * removes pages through the adapter or moves the pager. The shown page's index lives in current,
 * set by the page-change callback and read by every action.
 */
package com.elrero.common.component.preview.page

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.elrero.common.component.preview.R
import com.elrero.common.component.preview.callback.OnSelectListener
import com.elrero.common.component.preview.fragment.CustomFragment
import com.elrero.common.component.preview.utils.ScreenUtil
import com.elrero.common.component.preview.view.CustomAttachPopup
import com.elrero.common.component.preview.view.PreviewAdapter
import com.lxj.xpopup.XPopup
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Shows a CustomAttachPopup with the given operation labels, anchored 4 dp below this view, with
 * no dimmed background and a 10 ms animation. The listener is attached only when one is given;
 * hasNavbar and with are passed to the builder and popup unchanged.
 */
fun View.showPopup(
    context: Context,
    hasNavbar: Boolean,
    operations: List<String>,
    listener: OnSelectListener? = null,
    with: Int? = null,

    ) {
    XPopup.Builder(context)
        .hasShadowBg(false)
        .isLightNavigationBar(true)
        .isLightStatusBar(true)
        .isCoverSoftInput(true)
        .animationDuration(10)
        .hasNavigationBar(hasNavbar)
        .offsetY(ScreenUtil.dip2px(context, 4f))
        .atView(this)
        .asCustom(
            CustomAttachPopup(context, operations.toMutableList(), 0, 0, with).apply {
                listener?.let {
                    setOnSelectListener(listener)
                }
            }
        )
        .show()
}

/**
 * Acts as a CoroutineScope on the main dispatcher with a SupervisorJob, so one failing launch does
 * not cancel the others; onDestroy cancels the whole scope.
 */
open class PreviewActivity : AppCompatActivity(), CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main) {

    companion object {
        const val TAG = "PreviewActivity"

        const val REPLACE_CUSTOM_FRAGMENT = "CustomPreviewFragment://"
        const val FRAGMENT_TYPE = "type:"
        /**
         * Static, so it outlives any one activity: each start call sets it (null when no operator
         * is passed), and onDestroy clears it.
         */
        private var callback: Operator? = null
        /**
         * Carries paths from the start calls to resolveData, which copies it and then empties it;
         * an empty list at that point makes the activity finish.
         */
        private val pendingData: MutableList<String> = mutableListOf()
        /**
         * Replaced only when a start call passes a non-null list; a null list keeps the classes
         * from the previous call.
         */
        internal val childClasses: MutableList<Class<out CustomFragment>> = mutableListOf()

        /**
         * Puts no isShowTopOperate in the intent, so resolveData falls back to true and the
         * operation buttons show. FLAG_ACTIVITY_NEW_TASK lets this be called from a non-activity
         * context.
         */
        @JvmOverloads
        fun startPreview(
            context: Context, data: ArrayList<String>, index: Int = 0,
            childClasses: List<Class<out CustomFragment>>? = null, operator: Operator? = null
        ) {
            val preview = Intent(context, PreviewActivity::class.java)
            preview.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            preview.putExtra("index", index)
            pendingData.clear()
            pendingData.addAll(data)
            callback = operator
            if (childClasses != null) {
                this.childClasses.clear()
                this.childClasses.addAll(childClasses)
            }
            context.startActivity(preview)
        }

        /**
         * Same steps as startPreview, but it also stores isShowTopOperate; false hides delete,
         * share and more for the whole session.
         */
        @JvmOverloads
        fun startPreviewNew(
            context: Context, data: ArrayList<String>, index: Int = 0,
            isShowTopOperate: Boolean = true,
            childClasses: List<Class<out CustomFragment>>? = null, operator: Operator? = null
        ) {
            val preview = Intent(context, PreviewActivity::class.java)
            preview.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            preview.putExtra("index", index)
            preview.putExtra("isShowTopOperate", isShowTopOperate)
            pendingData.clear()
            pendingData.addAll(data)
            callback = operator
            if (childClasses != null) {
                this.childClasses.clear()
                this.childClasses.addAll(childClasses)
            }
            context.startActivity(preview)
        }
    }

    val viewPage by lazy { findViewById<ViewPager2>(R.id.viewPage) }
    val delete by lazy { findViewById<ImageView>(R.id.delete) }
    val share by lazy { findViewById<ImageView>(R.id.share) }
    val more by lazy { findViewById<ImageView>(R.id.more) }
    val ivBack by lazy { findViewById<ImageView>(R.id.iv_back) }
    val title by lazy { findViewById<TextView>(R.id.title) }
    val topBar by lazy { findViewById<ImageView>(R.id.topBar) }
    val bottom by lazy { findViewById<ImageView>(R.id.bottom) }

    val adapter: PreviewAdapter = PreviewAdapter(this)

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // resolveData reads getIntent(): the new index and isShowTopOperate.
        setIntent(intent)
        resolveData()
    }

    /**
     * Touch slop in pixels: checkTopBarVisible toggles the bars only when the touch moved less
     * than this on both axes from startX and startY.
     */
    protected val moveTouchSlop = 20
    protected val startX = 0f // 记录按下时的x坐标
    protected val startY = 0f // 记录按下时的y坐标
    /**
     * Index of the shown page, clamped to the adapter's last index by updateIndexAndFileName;
     * open, share, delete and more act on the path at this index.
     */
    protected var current = 0
    protected val dataList = mutableListOf<String>()

    protected var isShowTopOperate = true

    protected fun resolveData() {
        // 透明状态栏
        UltimateBarX.statusBar(this).transparent().light(false).apply()
        // 透明导航栏
        UltimateBarX.navigationBar(this).transparent().light(false).apply()
        val data = arrayListOf<String>()
        data.addAll(pendingData)
        // The index and isShowTopOperate come from the intent, and the paths come from the static
        // pendingData. A later onNewIntent without a fresh start call therefore finds pendingData
        // empty and finishes.
        val index = intent.getIntExtra("index", 0)
        isShowTopOperate = intent.getBooleanExtra("isShowTopOperate", true)
        if (data.isEmpty()) {
            Toast.makeText(applicationContext, R.string.preview_ac_data_lost, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        dataList.clear()
        dataList.addAll(data)
        pendingData.clear()
        viewPage.adapter = adapter
        viewPage.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // 监听页面切换完成状态
                Log.d(TAG, "onPageScrollStateChanged:${viewPage.currentItem} -- $current")
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // 监听页面切换的状态
                Log.d(TAG, "$position, $positionOffset, $positionOffsetPixels")
            }

            // Keeps current and the title in step with whichever page the pager lands on.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // 下标
                updateIndexAndFileName(position)
            }
        })
        // Actions and titles read adapter.dataList, not this activity's dataList.
        adapter.notifyDataChanged(data)
        viewPage.setCurrentItem(index, false)
        // ViewPager2's only child is its internal RecyclerView; turning off item prefetch stops
        // its layout manager from building the neighbouring page ahead of time.
        val childAt = viewPage.getChildAt(0) as RecyclerView
        childAt.layoutManager?.setItemPrefetchEnabled(false)
    }

    /**
     * Landscape makes the window fullscreen and portrait forces it out, pairing with the
     * orientations setEnableFullscreen requests.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                //横屏
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                //竖屏
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_layout)
        // Must run before the visibility check below, because it sets isShowTopOperate from the
        // intent.
        resolveData()
        if (!isShowTopOperate) {
            delete.visibility = View.GONE
            share.visibility = View.GONE
            more.visibility = View.GONE
        }
        initAction()
    }

    fun initAction() {
        ivBack.setOnClickListener { ivBackClickInvoke() }
        share.setOnClickListener { shareClickInvoke() }
        delete.setOnClickListener { deleteClickInvoke() }
        more.setOnClickListener { moreClickInvoke() }
    }

    /**
     * Clamps position to the adapter's last index before storing it: with 3 paths, position 5
     * gives current 2. The title changes only when the path is an existing file. An empty adapter
     * leaves current and the title as they were.
     */
    fun updateIndexAndFileName(position: Int) {
        if (adapter.dataList.isNotEmpty()) {
            current = if (position >= adapter.dataList.size) {
                adapter.dataList.size - 1
            } else {
                position
            }
            val file = File(adapter.dataList[current])
            if (file.exists()) {
                title.text = file.name
            }
        }
    }

    /**
     * Applies one PageState from an Operator flow; NONE matches no branch and changes nothing.
     * With a single page, either remove state removes it and finishes the activity, while NEXT and
     * PRE do nothing. Otherwise both outer branches run the same steps: REMOVE_TO_NEXT only
     * removes, REMOVE_TO_PRE removes and then moves to current - 1, and PRE only moves back.
     * Example: with 4 pages and current 3, REMOVE_TO_PRE removes page 3 and asks for page 2.
     */
    fun changeCurrentShow(pageState: PageState) {
        if (current >= adapter.itemCount - 1) {//移除的是最后一个
            if (adapter.itemCount == 1) {//只有一个元素
                if (pageState == PageState.REMOVE_TO_NEXT || pageState == PageState.REMOVE_TO_PRE) {
                    removeFragment(current)
                    finish()
                }
            } else {//多个元素
                if (pageState == PageState.REMOVE_TO_NEXT) {
                    removeFragment(current)
                } else if (pageState == PageState.NEXT) {
                    // Moves only if a next page exists: on the last page, current + 1 is the count.
                    if (current + 1 < adapter.itemCount) {
                        viewPage.setCurrentItem(current + 1, true)
                    }
                } else if (pageState == PageState.REMOVE_TO_PRE) {
                    removeFragment(current)
                    viewPage.setCurrentItem(current - 1, true)
                } else if (pageState == PageState.PRE) {
                    viewPage.setCurrentItem(current - 1, true)
                }
            }
        } else {
            if (pageState == PageState.REMOVE_TO_NEXT) {
                removeFragment(current)
            } else if (pageState == PageState.NEXT) {
                if (current + 1 < adapter.itemCount) {
                    viewPage.setCurrentItem(current + 1, true)
                }
            } else if (pageState == PageState.REMOVE_TO_PRE) {
                removeFragment(current)
                viewPage.setCurrentItem(current - 1, true)
            } else if (pageState == PageState.PRE) {
                viewPage.setCurrentItem(current - 1, true)
            }
        }
    }

    fun removeFragment(position: Int) {
        // The title is refreshed for the pager's page once the adapter has removed the page:
        // REMOVE_TO_PRE has moved the pager back by then.
        adapter.removeFragment(position) {
            updateIndexAndFileName(viewPage.currentItem)
        }
    }

    /**
     * True when the screen point falls on the back, title, delete, share or more view, each tested
     * with the View.contains extension below.
     */
    fun checkClickTopBar(x: Float, y: Float): Boolean {
        return ivBack.contains(x, y) || title.contains(x, y) || delete.contains(x, y) || share.contains(x, y) || more.contains(
            x,
            y
        )
    }

    /**
     * Tests a screen point against this view's rectangle from getLocationOnScreen and its measured
     * size, with both edges inclusive: a view at left 100 that is 50 wide accepts x from 100 to
     * 150.
     */
    fun View.contains(x: Float, y: Float): Boolean {
        val location = IntArray(2)

        this.getLocationOnScreen(location)

        val left: Int = location[0]
        val top: Int = location[1]
        val right: Int = left + measuredWidth
        val bottom: Int = top + measuredHeight
        return y.toInt() in top..bottom && x >= left && x <= right
    }

    /**
     * Tests a screen point against a fixed rectangle converted from dp to pixels: x from 0 to 360
     * dp, and y from 668 to 760 dp.
     */
    fun contains(x: Float, y: Float): Boolean {
        val left: Int = 0
        val top: Int = ScreenUtil.dip2px(this, 668f)
        val right: Int = left + ScreenUtil.dip2px(this, 360f)
        val bottom: Int = top + ScreenUtil.dip2px(this, 92f)
        return y.toInt() in top..bottom && x >= left && x <= right
    }

    /**
     * A tap flips the bars to the opposite of topBar's current visibility; a move of moveTouchSlop
     * or more on either axis is ignored.
     */
    fun checkTopBarVisible(ev: MotionEvent) {
        if ((abs(ev.x - startX) < moveTouchSlop) && (abs(ev.y - startY) < moveTouchSlop)) {
            showTopBar(!topBar.isVisible)
        }
    }

    /**
     * Null flips the bars based on ivBack's visibility, and true or false sets that value,
     * returning early when ivBack already matches. Delete, share and more appear only when
     * isShowTopOperate is true too, so startPreviewNew with false keeps them hidden through every
     * toggle.
     */
    fun showTopBar(show: Boolean? = null) {
        if (ivBack.isVisible == show) return
        var isShow = show ?: false
        if (show == null) {
            isShow = !ivBack.isVisible
        }
        ivBack.isVisible = isShow
        topBar.isVisible = isShow
        title.isVisible = isShow
        delete.isVisible = isShow && isShowTopOperate
        share.isVisible = isShow && isShowTopOperate
        more.isVisible = isShow && isShowTopOperate
        bottom.isVisible = isShow
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any flow collection still running from the share, delete and more handlers.
        cancel()
        // Otherwise the static field would keep holding this session's Operator after the activity
        // is gone.
        callback = null
    }

    /**
     * Passes the current path to the Operator; nothing happens when no operator was given.
     */
    open fun open() {
        callback?.open(adapter.dataList[current])
    }

    /**
     * Only requests the orientation; the fullscreen window flags follow in onConfigurationChanged.
     */
    open fun setEnableFullscreen(enable: Boolean) {
        requestedOrientation = if (enable) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    open fun ivBackClickInvoke() {
        finish()
    }

    /**
     * Runs on the main dispatcher: each PageState from the Operator's share flow goes to
     * changeCurrentShow. With no operator, nothing is collected.
     */
    open fun shareClickInvoke() {
        launch {
            callback?.share(adapter.dataList[current])?.collectLatest {
                changeCurrentShow(it)
            }
        }
    }

    /**
     * Follows the same pattern as shareClickInvoke and passes this activity as the context for the
     * delete flow.
     */
    open fun deleteClickInvoke() {
        launch {
            callback?.delete(this@PreviewActivity, adapter.dataList[current])?.collectLatest {
                changeCurrentShow(it)
            }
        }
    }

    /**
     * Also hands the more button to the Operator as a view to work with.
     */
    open fun moreClickInvoke() {
        launch {
            callback?.more(more, this@PreviewActivity, adapter.dataList[current])?.collectLatest {
                changeCurrentShow(it)
            }
        }
    }
}
