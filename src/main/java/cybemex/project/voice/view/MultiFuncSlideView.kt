/*
 * Shows a small floating carousel of image tiles near the bottom-end corner. Horizontal swipes
 * page through the tiles, vertical drags move the tile box, and a tap opens the tile's url in
 * TransWebViewActivity. Callers chain setDatas, setRepeatSlide and setAutoSlide and then call
 * init, which shows the view, builds one dot per tile and passes repeat to ViewPagerAdapter. In
 * repeat mode the adapter reports Integer.MAX_VALUE pages, so curPage keeps growing and both the
 * dots and the binding use position % size. Auto sliding is a runnable on SafeHandler that
 * re-posts itself each interval, and attach and detach recreate and release that handler.
 */
package cybemex.project.voice.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.R
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.garteria.view.ScreenUtils

import de.hdodenhof.circleimageview.CircleImageView

import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.common.web.TransWebViewActivity
import cybemex.project.voice.model.MultiFuncData

class MultiFuncSlideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    companion object {
        private val TAG = "MultiFuncSlideView"
        private val DIP_1 = ScreenUtils.dip2px(1f)
        private val DIP_3 = ScreenUtils.dip2px(3f)
        private val DIP_8 = ScreenUtils.dip2px(8f)
        private val DIP_60 = ScreenUtils.dip2px(60f)
        /**
         * The box is 60dp wide and 68dp tall, the extra 8dp holding the dot row under the pager;
         * DIP_12 sums to a 12dp end margin.
         */
        private val DIP_68 = DIP_60 + DIP_8
        private val DIP_12 = DIP_1 + DIP_3 + DIP_8
        private val DIP_120 = ScreenUtils.dip2px(120f)
        private const val DEFAULT_SWITCH_INTERVAL = 5000L
    }

    private var downX: Float = 0f
    private var downY: Float = 0f
    /**
     * Set from the start of a user drag until the pager returns to idle; while it is set,
     * setCurrentItem skips its page step.
     */
    private var dragging: Boolean = false

    private val mContainer = FrameLayout(context)
    private val mViewPager: ViewPager2 = ViewPager2(context)
    private val mIndexLayout: LinearLayout = LinearLayout(context)

    private var repeat: Boolean = false
    private var auto: Boolean = false
    private var totalPages = 0
    private var curPage = 0
    private var interval: Long = 0
    private val datas = mutableListOf<MultiFuncData>()
    private val indexPoints: MutableList<ImageView> = mutableListOf()

    private var mSwitchHandler = SafeHandler()
    private val mSwitchRunnable = Runnable { setCurrentItem() }
    private lateinit var adapter: ViewPagerAdapter

    private val mOnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (datas.size > 1) {
                for (i in 0 until totalPages) {
                    when {
                        // In repeat mode positions grow past the tile count, so the lit dot is
                        // position modulo size; e.g. with 3 tiles, page 7 lights dot 1.
                        i == position % datas.size -> {
                            indexPoints[i].setImageResource(R.color.color_FFFFFF)
                        }
                        else -> indexPoints[i].setImageResource(R.color.color_33FFFFFF)
                    }
                }
            }
            // Stores the raw pager position, which setCurrentItem increments to step forward.
            curPage = position
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // SETTLING is not handled, so dragging stays true until the page comes to rest.
            when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> { // 当前无状态，可以滑动
                    dragging = false
                }
                ViewPager2.SCROLL_STATE_DRAGGING -> { // 正在拖动中，不允许滑动
                    dragging = true
                }
            }
        }
    }

    init {
        this.visibility = View.GONE
        val params = LayoutParams(DIP_60, DIP_68).apply {
            this.gravity = Gravity.BOTTOM or Gravity.END
            this.bottomMargin = DIP_120
            this.marginEnd = DIP_12
        }
        this.mContainer.layoutParams = params
        this.addView(this.mContainer)

        this.mViewPager.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            this.bottomMargin = DIP_8
        }
        this.mContainer.addView(this.mViewPager)

        this.mIndexLayout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DIP_8).apply {
            this.gravity = Gravity.BOTTOM
        }
        this.mIndexLayout.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        this.mIndexLayout.orientation = LinearLayout.HORIZONTAL
        this.mContainer.addView(this.mIndexLayout)

        initViewPager2()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = ev.x - downX
                    val dy = ev.y - downY
                    // A move counts as vertical when |dy| exceeds 1.5 × |dx|. E.g. dx 10 and dy 20
                    // give 20 > 15, so this view takes the gesture to move the box and lets the
                    // parent intercept again. Otherwise the gesture stays with the pager and the
                    // parent is asked not to intercept.
                    val intercept = Math.abs(dy) > Math.abs(dx) * 1.5f
                    parent.requestDisallowInterceptTouchEvent(!intercept)
                    PLog.i(TAG, "onInterceptTouchEvent():intercept=$intercept")
                    return intercept
                }
                else -> {
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = it.x
                    downY = it.y
                    val rect = Rect()
                    mContainer.getGlobalVisibleRect(rect)
                    PLog.i(TAG, "onTouchEvent():rect=$rect")
                    // The down is consumed only inside the box's on-screen rect, so touches on the
                    // rest of this frame reach the views beneath. rawX and rawY are screen
                    // coordinates, matching getGlobalVisibleRect.
                    return rect.contains(it.rawX.toInt(), it.rawY.toInt())
                }
                MotionEvent.ACTION_MOVE -> {
                    val dy = it.y - downY
                    PLog.i(TAG, "onTouchEvent():dy=$dy")
                    var newY = mContainer.y + dy
                    // Keeps the box between 0 and height minus its own height; e.g. a box at 300
                    // with dy 15 moves to 315 if that still fits.
                    if (newY <= 0f) {
                        newY = 0f
                    } else if (newY >= height - mContainer.height) {
                        newY = (height - mContainer.height).toFloat()
                    }
                    PLog.i(TAG, "onTouchEvent():newY=$newY")
                    mContainer.y = newY
                    // downY is reset after each move, so dy is the step since the previous event
                    // and the box follows the finger incrementally.
                    downY = it.y
                    return true
                }
                else -> {
                }
            }
        }
        return super.onTouchEvent(event)
    }

    private fun initViewPager2() {
        mViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        adapter = ViewPagerAdapter(context, datas)
        mViewPager.adapter = adapter
        mViewPager.registerOnPageChangeCallback(mOnPageChangeCallback)
    }

    private fun setCurrentItem() {
        if (!dragging) {
            // Pre-increment advances one page past the last selected position. The runnable
            // re-posts even while dragging, so auto sliding resumes once the user lets go.
            mViewPager.currentItem = ++curPage
        }
        mSwitchHandler.postDelaySafely(mSwitchRunnable, interval)
    }

    /**
     * 设置连续翻页
     *
     * 若已自动滑动，则无法设置
     *
     * @param repeat 是否连续翻页
     * @return 返回当前控件
     */
    fun setRepeatSlide(repeat: Boolean): MultiFuncSlideView {
        // Ignored once auto is on, since setAutoSlide has already forced repeat to true.
        if (!this.auto)
            this.repeat = repeat
        return this
    }

    /**
     * 设置自动滑动
     *
     * @param auto 是否自动滑动
     * @return 返回当前控件
     */
    fun setAutoSlide(auto: Boolean): MultiFuncSlideView {
        return setAutoSlide(auto, DEFAULT_SWITCH_INTERVAL)
    }

    /**
     * 设置自动滑动
     *
     * @param auto 是否自动滑动
     * @param interval 自动滑动时长间隔，单位毫秒，大于0时，才允许设置自动滑动
     * @return 返回当前控件
     */
    fun setAutoSlide(auto: Boolean, interval: Long): MultiFuncSlideView {
        // Turning auto off keeps the earlier repeat and interval. Turning it on forces repeat,
        // since the timer steps forward without end. An interval of 0 or less is stored, but then
        // init never starts the timer.
        this.auto = auto
        if (auto) {
            this.repeat = true
            this.interval = interval
        }
        return this
    }

    /**
     * 设置数据
     *
     * @param datas 数据
     * @return 返回当前控件
     */
    fun setDatas(datas: List<MultiFuncData>): MultiFuncSlideView {
        // An empty list is ignored and the previous tiles stay. Items are copied into the list the
        // adapter shares, so they appear once init notifies it.
        if (datas.size > 0) {
            this.datas.clear()
            this.datas.addAll(datas)
        }
        return this
    }

    fun init() {
        if (datas.size > 0) {
            this.visibility = View.VISIBLE
            totalPages = datas.size
            if (datas.size > 1) {
                initPoints()
            } else {
                mIndexLayout.visibility = View.INVISIBLE
            }
            // Lets the pager keep up to this many pages laid out on each side of the current one.
            mViewPager.offscreenPageLimit = datas.size
            // repeat reaches the adapter only here, so a later change needs another init.
            this.adapter.repeat = repeat
            this.adapter.notifyDataSetChanged()
            if (auto && interval > 0) {
                mSwitchHandler.postDelaySafely(mSwitchRunnable, interval)
            }
        }
    }

    private fun initPoints() {
        indexPoints.clear()
        mIndexLayout.removeAllViews()
        mIndexLayout.visibility = View.VISIBLE
        for (i in 0 until totalPages) {
            val point = CircleImageView(context)
            when {
                // curPage may already exceed the tile count from earlier repeat paging, so the lit
                // dot is taken modulo size.
                i == curPage % datas.size -> {
                    point.setImageResource(R.color.color_FFFFFF)
                }
                else -> point.setImageResource(R.color.color_33FFFFFF)
            }
            val params = LinearLayout.LayoutParams(DIP_3, DIP_3)
            point.layoutParams = params
            params.marginStart = DIP_1
            params.marginEnd = DIP_1
            indexPoints.add(point)
            mIndexLayout.addView(indexPoints[i])
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Unregistering first stops a repeated attach from adding the callback twice. The handler
        // released on detach is replaced, and the timer restarts only once init has set
        // totalPages.
        mViewPager.unregisterOnPageChangeCallback(mOnPageChangeCallback)
        mViewPager.registerOnPageChangeCallback(mOnPageChangeCallback)
        mSwitchHandler.release()
        mSwitchHandler = SafeHandler()
        if (auto && interval > 0 && totalPages > 0) {
            mSwitchHandler.postDelaySafely(mSwitchRunnable, interval)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mViewPager.unregisterOnPageChangeCallback(mOnPageChangeCallback)
        // Releasing the handler drops pending page switches while the view is off the window.
        mSwitchHandler.release()
    }

    class ViewPagerAdapter(val context: Context, var datas: List<MultiFuncData>) : RecyclerView.Adapter<ViewPagerViewHolder>() {

        var repeat: Boolean = false

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerViewHolder {
            return ViewPagerViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_multi_func_slide_view_item, parent, false))
        }

        override fun getItemCount(): Int {
            // Integer.MAX_VALUE makes the pager look endless; onBindViewHolder folds each position
            // back with modulo, e.g. position 5 of 3 tiles binds tile 2.
            return if (repeat) Integer.MAX_VALUE else datas.size
        }

        override fun onBindViewHolder(holder: ViewPagerViewHolder, position: Int) {
            val data = datas[position % datas.size]
            PicassoUtils.loadImage(context, data.icon, holder.imageView)
            holder.imageView.setOnClickListenerWithProtector {
                TransWebViewActivity.load(context, data.url)
            }
        }
    }

    class ViewPagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.image_view)
    }

}
