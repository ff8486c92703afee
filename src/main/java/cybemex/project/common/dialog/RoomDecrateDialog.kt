/*
 * Lets the user pick a room decoration from two tabbed pages and hands the chosen decoration type
 * to the caller's callback on confirm. Construction sizes the window, inflates the layout and
 * wires the buttons, then requests the decoration list for the current room id; on success it
 * installs a two-page adapter and links it to the tabs. Each page shows a grid whose items, when
 * tapped, write their type into one companion-object string shared by every instance, redraw the
 * pages and refresh the confirm button. Confirm checks purchase state before calling the callback.
 */
package cybemex.project.common.dialog

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.R
import com.garteria.ToastToolKit
import com.garteria.UIActuator
import com.garteria.picture.ImageLoader
import com.garteria.view.ScreenUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cybemex.lib_tools.view.LButton
import com.umeng.socialize.utils.DeviceConfigInternal

import cybemex.project.common.effect.EffectsMainFestManager
import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.effect.room.RoomDecorateList
import cybemex.project.common.effect.room.RoomDecorateManiFest
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.voice.config.VoiceRoomConfig

/**
 * The callback receives a decoration type only when the room counts as purchased and a selection
 * exists; otherwise confirm just dismisses.
 */
class RoomDecrateDialog(
    val mContext: Context,
    private val mFMRoomContext: IFMRoomContext?,
    private val callback: (String) -> Unit,
) : SafeDialog(mContext) {

    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: ViewPager2
    private lateinit var mCancel: LButton
    private lateinit var mConfirm: LButton

    /**
     * Order matters: initData uses mTabLayout, which initView assigns, so calling initData earlier
     * would throw on the uninitialized lateinit property.
     */
    init {
        initWindow()
        initView()
        initData()
    }

    fun initView() {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_decorater, null)
        // The root view must be focusable to receive key events; the back key dismisses and is
        // consumed, and any other key is passed on.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                return@setOnKeyListener true;
            }
            return@setOnKeyListener false;
        }
        setContentView(view)
        mTabLayout = view.findViewById(R.id.ltv_decorate_tab)
        mViewPager = view.findViewById(R.id.vp_decorate)
        mCancel = view.findViewById(R.id.lv_decorate_cancel)
        mConfirm = view.findViewById(R.id.lv_decorate_confirm)
        mViewPager.offscreenPageLimit = 2
        mViewPager.isUserInputEnabled = false
        // The selection lives in the companion object, so it is cleared here; otherwise a choice
        // from an earlier dialog would carry over, and setConFirm just below would read an
        // unassigned lateinit on first use.
        useDecrate = ""
        initListener()
        setConFirm()
    }

    fun setConFirm() {
        // An empty selection only changes the confirm background; the button stays clickable.
        if (TextUtils.isEmpty(useDecrate)) {
            mConfirm.setBackgroundResource(R.drawable.shape_lbutton_circle_cancel)
        } else {
            mConfirm.setBackgroundResource(R.drawable.shape_lbutton_circle_ok)
        }
    }

    private fun initListener() {
        mCancel.setOnClickListener {
            dismiss()
        }
        // The purchase check comes from the room context when one was passed, else from
        // VoiceRoomConfig. If not purchased, a toast is shown and the dialog closes without
        // calling the callback, even when something is selected.
        mConfirm.setOnClickListener {
            if (mFMRoomContext != null) {
                if (!mFMRoomContext.isRoomPurchased()) {
                    ToastToolKit.showShort(R.string.str_buy_room_decorate)
                    dismiss()
                    return@setOnClickListener
                }
            } else {
                if (!VoiceRoomConfig.isIsPurchased()) {
                    ToastToolKit.showShort(R.string.str_buy_room_decorate)
                    dismiss()
                    return@setOnClickListener
                }
            }
            if (!TextUtils.isEmpty(useDecrate)) {
                callback(useDecrate)
            }
            dismiss()
        }
    }

    fun initData() {
        // The titles are used twice: for the tabs added right away, and again by the mediator,
        // which rebuilds the tabs from the adapter's page count once data arrives.
        val titleGroup = arrayOf(
            MessageUtils.getString(R.string.str_voice_room_default),
            MessageUtils.getString(R.string.str_voice_room_extra)
        )
        for (i in titleGroup) {
            mTabLayout.addTab(mTabLayout.newTab().setText(i))
        }
        mTabLayout.tabMode = TabLayout.MODE_FIXED
        // The room id always comes from VoiceRoomConfig, even when a room context was given. On an
        // error nothing is done, so the tabs stay without pages; on success the list is asserted
        // non-null.
        ApiManager.GetRoomlist(VoiceRoomConfig.getRoomId()) { list: RoomDecorateList?, e: Exception? ->
            if (e == null) {
                UIActuator.post() {
                    mViewPager.adapter = RoomDecrateAdapter(list!!, mContext) {
                        // A tap in either page's grid ends here, so the confirm background follows
                        // the shared selection.
                        setConFirm()
                    }
                    TabLayoutMediator(
                        mTabLayout, mViewPager
                    ) { tab, position ->
                        tab.text = titleGroup[position]
                    }.attach()
                }
            }
        }
    }

    private fun initWindow() {
        // Worked example: screen 1080 px and 380dp = 1140 px gives 1080 − 1140 = −60, not above
        // 270, so the width is 1026 px (95%). Screen 2000 px and 380dp = 760 px gives 1240 > 500,
        // so the width is 760 px. In short, the fixed width is used only when it leaves more than
        // a quarter of the screen free.
        val dip2px = ScreenUtils.dip2px(380f)
        val layoutParams = window?.attributes
        val widthPixels = (ScreenUtils.getScreenWidth() * 0.25f).toInt()
        if (ScreenUtils.getScreenWidth() - dip2px > widthPixels) {
            layoutParams?.width = dip2px
        } else {
            layoutParams?.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        // A transparent window background leaves only the inflated layout's own drawing visible.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window!!.attributes = layoutParams
    }

    /**
     * Always has two pages: page 0 lists defaultX and page 1 lists bind, matching the two tab
     * titles by index.
     */
    private class RoomDecrateAdapter(
        private val mViews: RoomDecorateList,
        private val mContext: Context,
        var callback: () -> Unit,
    ) : RecyclerView.Adapter<RoomDecrateAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = View.inflate(mContext, R.layout.item_vp_recyclerview, null)
            // Inflating with a null parent gives no layout params, and ViewPager2 requires each
            // page to fill it (MATCH_PARENT), so they are set here.
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return 2
        }

        private class ViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
            var mRecyclerView: RecyclerView = contentView.findViewById(R.id.rv_function_box)
            var tvNoData: TextView = contentView.findViewById(R.id.tv_no_data)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Every bind creates a new two-column vertical grid and a new item adapter, so a
            // rebind also rebuilds each item from the current shared selection.
            holder.mRecyclerView.layoutManager = GridLayoutManager(DeviceConfigInternal.context, 2,
                LinearLayoutManager.VERTICAL, false)
            holder.mRecyclerView.setHasFixedSize(true)

            when (position) {
                0 -> {
                    // The no-data label shows when the list is empty; the grid still gets an
                    // (empty) adapter.
                    if (mViews.defaultX.isEmpty()) {
                        holder.tvNoData.visibility = View.VISIBLE
                    } else {
                        holder.tvNoData.visibility = View.GONE
                    }

                    holder.mRecyclerView.adapter =
                        DecrateAdapter(mViews.defaultX, mContext, position, mViews.cur_lvl) {
                            notifyDataSetChanged()
                            callback()
                        }
                }
                1 -> {
                    if (mViews.bind.isEmpty()) {
                        holder.tvNoData.visibility = View.VISIBLE
                    } else {
                        holder.tvNoData.visibility = View.GONE
                    }

                    holder.mRecyclerView.adapter =
                        DecrateAdapter(mViews.bind, mContext, position, mViews.cur_lvl) {
                            notifyDataSetChanged()
                            callback()
                        }
                }
            }
        }
    }

    /**
     * adapterPosition picks the rules: items on page 0 are locked by level against cur_lvl, while
     * items on page 1 can always be selected.
     */
    private class DecrateAdapter(
        private val mDatas: List<RoomDecorateList.DefaultDTO>,
        private val mContext: Context,
        private val adapterPosition: Int,
        private val cur_lvl: Int,
        var callback: () -> Unit,
    ) : RecyclerView.Adapter<DecrateAdapter.ViewHolder>() {

        private class ViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
            var ivCardBg: ImageView = itemView.findViewById(R.id.iv_card_bg)
            var ivCard: ImageView = itemView.findViewById(R.id.iv_card)
            var tvCard: TextView = itemView.findViewById(R.id.tv_card)
            var ltvTypeName: TextView = itemView.findViewById(R.id.ltv_type_name)
            var ivCardView: TextView = itemView.findViewById(R.id.iv_card_view)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = View.inflate(mContext, R.layout.layout_card_item, null)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mDatas.size
        }

        override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
            holder.ivCardView.visibility = View.GONE

            // Image and name come from RoomDecorateFestItem first. If it returns null, the
            // manifest's res map is looked up by type, and when that also misses, the image and
            // name keep whatever the recycled holder showed before.
            val room = EffectsMainFestManager.RoomDecorateFestItem(mDatas[pos].type)
            if (room == null) {
                EffectsManager.RefreshRoomDecorate(null)
                val map = EffectsMainFestManager.aManager.mRoomDecorateManifestHolder.manifestData as RoomDecorateManiFest
                val resourceItem = map.res[mDatas[pos].type]
                if (resourceItem != null) {
                    ImageLoader.load(holder.contentView.context, resourceItem.img, holder.ivCard)
                    holder.ltvTypeName.text = resourceItem.name
                }
            } else {
                ImageLoader.load(holder.contentView.context, room.img, holder.ivCard)
                holder.ltvTypeName.text = room.name
            }

            when (adapterPosition) {
                0 -> {
                    // Example: with cur_lvl 3, an item of lvl 5 is locked and labelled "5" plus
                    // the buy text, and its click listener is removed so a recycled holder cannot
                    // keep an earlier item's listener. An item of lvl 3 is unlocked and can be
                    // tapped.
                    if (mDatas[pos].lvl > cur_lvl) {
                        holder.ivCardBg.setOnClickListener(null)
                        holder.ivCardBg.setImageResource(R.drawable.ic_voice_decorate_item_no_bg)
                        holder.tvCard.text = "${mDatas[pos].lvl}${MessageUtils.getString(R.string.str_room_to_buy_scene)}"
                        holder.ltvTypeName.setTextColor(Color.parseColor("#8A8A8A"))
                    } else {
                        holder.ivCardBg.setImageResource(R.drawable.ic_voice_decorate_item_to_bg)
                        holder.tvCard.text = "${mDatas[pos].lvl}${MessageUtils.getString(R.string.str_level_unlocked)}"
                        holder.ivCardBg.setOnClickListener {
                            // Only the shared field is written here; the highlight appears when
                            // callback's notifyDataSetChanged rebinds the pages.
                            useDecrate = mDatas[pos].type
                            callback()
                        }
                        holder.ltvTypeName.setTextColor(Color.parseColor("#8A8A8A"))
                    }
                }
                1 -> {
                    holder.ivCardBg.setImageResource(R.drawable.ic_voice_decorate_item_to_bg)
                    holder.tvCard.text = MessageUtils.getString(R.string.str_level_open_bound)
                    holder.ivCardBg.setOnClickListener {
                        useDecrate = mDatas[pos].type
                        callback()
                    }
                    holder.ltvTypeName.setTextColor(Color.parseColor("#8A8A8A"))
                }
            }

            // A matching type overrides the background, label and colour set above, whatever the
            // page or level. Because every branch resets the colour to grey, a recycled holder
            // does not keep the purple.
            if (TextUtils.equals(useDecrate, mDatas[pos].type)) {
                holder.ivCardBg.setImageResource(R.drawable.ic_voice_decorate_item_yes_bg)
                holder.tvCard.text = MessageUtils.getString(R.string.str_level_currently_selected).toString()
                holder.ltvTypeName.setTextColor(Color.parseColor("#8464FF"))
            }
        }
    }

    override fun release() {

    }

    companion object {
        /**
         * One value shared by this dialog and both nested adapters; it must be assigned (done in
         * initView) before any read, or the lateinit access throws.
         */
        private lateinit var useDecrate: String
    }
}
