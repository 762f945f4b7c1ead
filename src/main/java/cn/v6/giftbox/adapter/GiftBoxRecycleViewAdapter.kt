/*
 * Backs a gift-grid RecyclerView: each Gift in a private copy of the list is bound to a card
 * showing its name, price, image, discount, up to three labels and, in stock mode, a count or
 * expiry text. Binding stores the gift, its position and typePosition as view tags, and the click
 * listener in the base holder reads them back. Selection lives in the shared
 * MultiGiftSecnCheckUtils.checkedGift rather than in the adapter. A click toggles that value, and
 * sendChecked posts a GiftBoxSelectEvent to both V6RxBus and EventManager. Binding then highlights
 * whichever item matches the stored selection.
 */
package cn.v6.giftbox.adapter

import android.content.Context
import android.net.Uri
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.GiftLabel
import cn.v6.giftbox.R
import cn.v6.giftbox.bean.GiftDiscountPropBean
import cn.v6.giftbox.bean.SelectGiftInfo
import cn.v6.giftbox.bean.WantGift
import cn.v6.giftbox.event.GiftBoxSelectEvent
import cn.v6.giftbox.utils.MultiGiftSecnCheckUtils
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.event.EventManager
import cn.v6.v6library.utils.DensityUtil
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.TimeUtils
import cn.v6.v6library.utils.UserInfoUtils

import com.common.base.image.V6ImageView
import com.common.bus.V6RxBus

import java.util.ArrayList

/**
 * The constructor list is only copied into datas once, so later reassigning giftList does not
 * change what is shown; setGiftList in the companion refills datas instead.
 */
class GiftBoxRecycleViewAdapter(private val context: Context, var giftList: List<Gift>) : RecyclerView.Adapter<GiftBoxRecycleViewAdapter.BaseGiftItemViewHolder>() {
    private val LOGTAG = "GiftBoxRecycleViewAdapter"
    val TYPE_STOCK = 1
    val TYPE_COMMON = 2
    var isStock: Boolean = false
    /**
     * This is the list every lookup uses: position binding, item count, stable ids and getItem.
     */
    var datas: MutableList<Gift> = ArrayList()
    /**
     * This value is stamped onto each bound item and copied into the WantGift on click, so it
     * identifies which gift page or tab the selection came from.
     */
    var typePosition: Int = 0
    /**
     * Coupons are matched against gift ids by propid during binding; replacing this list only
     * takes effect on the next bind.
     */
    var giftDiscountPropBeanList: List<GiftDiscountPropBean> = ArrayList()
    var isLandscape: Boolean = false
    var stockHeight = 0
    var commonHeight = 0

    init {
        // Stable ids come from getItemId, which needs every gift id to parse as a Long.
        setHasStableIds(true)
        // This is evaluated once at construction, so a later rotation does not update it.
        isLandscape = DensityUtil.getScreenWidth() > DensityUtil.getScreenHeight()
        stockHeight = DensityUtil.dip2px(108f)
        commonHeight = DensityUtil.dip2px(108f)
        datas.clear()
        datas.addAll(giftList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseGiftItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.abslist_item_giftbox, parent, false)
        // TYPE_COMMON gets a fixed-height card with the stock views hidden; any other type gets
        // the stock holder.
        return if (viewType == TYPE_COMMON) {
            GiftItemViewHolder(view)
        } else {
            GiftItemStockViewHolder(view)
        }
    }

    override fun onBindViewHolder(viewHolder: BaseGiftItemViewHolder, position: Int) {
        val gift = datas[position]
        // The click listener in BaseGiftItemViewHolder reads these three tags, so a holder clicked
        // before any bind has no tag_gift and is ignored.
        viewHolder.itemView.setTag(R.id.tag_gift_position, position)
        viewHolder.itemView.setTag(R.id.tag_gift, gift)
        viewHolder.itemView.setTag(R.id.tag_gift_typeposition, typePosition)
        viewHolder.giftName?.text = gift.title
        // A price of "0" hides the price line; otherwise a cid of "17" gets a different unit
        // suffix from all other gifts.
        if ("0" != gift.price) {
            viewHolder.giftPrice?.visibility = View.VISIBLE
            if ("17" == gift.cid) {
                viewHolder.giftPrice?.text = "${gift.price} 贝壳"
            } else {
                viewHolder.giftPrice?.text = "${gift.price}钻石"
            }
        } else {
            viewHolder.giftPrice?.visibility = View.GONE
        }
        if (getItemViewType(position) == TYPE_STOCK) {
            // A positive stockExtm swaps the plain count for the total plus expiry text. For
            // example, an expiry under one minute away yields null from getExpiryDateInfo, so an
            // empty string is shown.
            if (gift.stockExtm > 0) {
                viewHolder.giftNum?.visibility = View.GONE
                viewHolder.stockTotal?.text = gift.stockNum.toString()
                val exTmStamp = gift.stockExtm
                val exTmNum = gift.stockExNum.toString()
                viewHolder.stockExTmInfo?.text = getExpiryDateInfo(exTmNum, exTmStamp) ?: ""
                setExpiryLayoutVisibility(viewHolder.stockTotalFL, viewHolder.stockTotal, viewHolder.stockExTmInfo, View.VISIBLE)
            } else {
                viewHolder.giftNum?.visibility = View.VISIBLE
                viewHolder.giftNum?.text = "${gift.stockNum}个"
                setExpiryLayoutVisibility(viewHolder.stockTotalFL, viewHolder.stockTotal, viewHolder.stockExTmInfo, View.GONE)
            }
            // The timer text is shown only for this particular id with seconds remaining; the
            // "redPacket" payload bind later refreshes the same text.
            if ("-1001" == gift.id && gift.second > 0) {//红包
                viewHolder.giftTime?.visibility = View.VISIBLE
                viewHolder.giftTime?.text = TimeUtils.getMsBySecond(gift.second)
            } else {
                viewHolder.giftTime?.visibility = View.GONE
            }
        }
        val boxImgUrl = gift.box_img?.img ?: ""

        // 使用GIF显示如果有的话
        if (!TextUtils.isEmpty(boxImgUrl) && boxImgUrl.endsWith(".gif")) {
            viewHolder.giftImage?.visibility = View.VISIBLE
            viewHolder.giftImage?.setGifURI(Uri.parse(boxImgUrl))
            viewHolder.giftImage?.tag = TAG_ANIM
        } else if (!TextUtils.isEmpty(gift.giftUrl)) {//礼物url不为空
            viewHolder.giftImage?.visibility = View.VISIBLE
            if (gift.giftUrl != viewHolder.giftImage?.tag) {
                viewHolder.giftImage?.setImageURI(gift.giftUrl)//正常礼物图片显示
                viewHolder.giftImage?.tag = gift.giftUrl
            }
        } else {
            viewHolder.giftImage?.visibility = View.INVISIBLE
            viewHolder.giftImage?.tag = ""
        }
        var disCount: CharSequence? = gift.discount
        // A matching coupon discount replaces the gift's own discount text and gets the "折"
        // suffix; otherwise gift.discount is used as it is.
        val giftDiscountPropBean = getGiftDiscountPropById(gift.id)
        LogUtils.d("GiftBoxRVAdapter", "礼物 ${gift.title}, id = ${gift.id} , 折扣券 : $giftDiscountPropBean ")

        if (giftDiscountPropBean != null && !TextUtils.isEmpty(giftDiscountPropBean.discount)) {
            disCount = giftDiscountPropBean.discount + "折"
            LogUtils.d("GiftBoxRVAdapter", "礼物折扣券 : id = ${gift.id} , ${gift.title} , 折扣 : discount = ${giftDiscountPropBean.discount}")
        }

        //折扣处理，从折扣券中取折扣，如果折扣券的折扣为空，取礼物自身的折扣
        if (TextUtils.isEmpty(disCount)) {
            viewHolder.disCount?.visibility = View.GONE
        } else {
            viewHolder.disCount?.visibility = View.VISIBLE
            viewHolder.disCount?.text = disCount
        }
        //标签 显示
        val labelList = gift.labelList
        // Only the first three labels are shown, and extra entries are ignored. A label without a
        // positive resId or a name is hidden by showLabel.
        if (labelList != null && labelList.isNotEmpty()) {
            viewHolder.bgText?.let { showLabel(it, labelList[0]) }
            when (labelList.size) {
                1 -> {
                    viewHolder.bgText1?.visibility = View.GONE
                    viewHolder.bgText2?.visibility = View.GONE
                }
                2 -> {
                    viewHolder.bgText1?.also { showLabel(it, labelList[1]) }
                    viewHolder.bgText2?.visibility = View.GONE
                }
                else -> {
                    viewHolder.bgText1?.also { showLabel(it, labelList[1]) }
                    viewHolder.bgText2?.also { showLabel(it, labelList[2]) }
                }
            }
        } else {
            viewHolder.bgText?.visibility = View.GONE
            viewHolder.bgText1?.visibility = View.GONE
            viewHolder.bgText2?.visibility = View.GONE
        }

        // The highlight follows the shared selection. When the bound gift matches it, the stored
        // giftPos is corrected to this position, so the selection keeps pointing at the right cell
        // after the list shifts.
        if (MultiGiftSecnCheckUtils.checkedGift != null) {//多人礼物
            if (MultiGiftSecnCheckUtils.checkedGift != null) {
                if (MultiGiftSecnCheckUtils.isEqualsGiftAndWant(gift, MultiGiftSecnCheckUtils.checkedGift)) {
                    viewHolder.itemView.background = context.resources.getDrawable(R.drawable.giftbox_gift_select_bg)
                    if (MultiGiftSecnCheckUtils.checkedGift!!.giftPos != position) {
                        MultiGiftSecnCheckUtils.checkedGift!!.giftPos = position
                    }
                } else {
                    viewHolder.itemView.setBackgroundResource(R.drawable.gift_box_item_bg)
                }
            }
        } else {
            viewHolder.itemView.setBackgroundResource(R.drawable.gift_box_item_bg)
        }

    }

    /**
     * These three views are switched together so the total and expiry text never show without
     * their container.
     */
    private fun setExpiryLayoutVisibility(stockTotalLL: FrameLayout?, stockTotal: TextView?, stockExtmInfo: TextView?, visibility: Int) {
        stockTotalLL?.visibility = visibility
        stockTotal?.visibility = visibility
        stockExtmInfo?.visibility = visibility
    }

    private fun showLabel(labelView: TextView, labelBean: GiftLabel) {
        if (labelBean.resId > 0 && !TextUtils.isEmpty(labelBean.name)) {
            labelView.visibility = View.VISIBLE
            labelView.setBackgroundResource(labelBean.resId)
            labelView.text = labelBean.name
        } else {
            labelView.visibility = View.GONE
        }
    }

    /**
     * 当数据集发生变更，且这个数据的特定范围有延迟更新的需求
     */
    override fun onBindViewHolder(holder: BaseGiftItemViewHolder, position: Int, payloads: MutableList<Any>) {
        LogUtils.i(LOGTAG, "item onBindViewHolder $position $payloads")
        // An empty payload list means a full bind. The "redPacket" payload only refreshes the time
        // and count text and leaves the image, labels and selection untouched. Any other payload
        // is ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if ("redPacket" == payloads[0]) {
            val gift = datas[position]
            holder.giftTime?.text = TimeUtils.getMsBySecond(gift.second)
            // As in the full bind, a gift with an expiry shows its total instead of the count.
            holder.giftNum?.visibility = if (gift.stockExtm > 0) View.GONE else View.VISIBLE
            holder.giftNum?.text = "${gift.stockNum}个"
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Every item gets the same type, decided by isStock, so isStock must be set before holders are
     * created for the stock layout to be used.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isStock) {
            TYPE_STOCK
        } else {
            TYPE_COMMON
        }
    }

    /**
     * This throws if a gift id is not numeric.
     */
    override fun getItemId(position: Int): Long {
        return datas[position].id.toLong()
    }

    fun getItem(position: Int): Gift {
        return datas[position]
    }

    /**
     * Lookups return null when the id is empty or the user is not logged in, so logged-out users
     * never see coupon discounts. Otherwise the first coupon whose propid equals the id is
     * returned.
     */
    private fun getGiftDiscountPropById(giftId: String?): GiftDiscountPropBean? {
        if (TextUtils.isEmpty(giftId)) {
            return null
        }
        if (!UserInfoUtils.isLogin()) {
            return null
        }

        for (giftDiscountPropBean in giftDiscountPropBeanList) {
            if (TextUtils.equals(giftId, giftDiscountPropBean.propid)) {
                return giftDiscountPropBean
            }
        }
        return null
    }

    /**
     * A checked event carries a SelectGiftInfo with the gift and, when a view is given, its size,
     * its offsets within the parent and its window location; with no view, isShowPopDes is set to
     * false. An unchecked event leaves selectGiftInfo unset. The same event object goes to both
     * buses.
     */
    fun sendChecked(gift: Gift, checked: Boolean, view: View?, position: Int) {
        val event = GiftBoxSelectEvent()
        if (checked) {
            val selectedGiftInfo = SelectGiftInfo()
            selectedGiftInfo.selectedGiftId = gift.id
            selectedGiftInfo.gift = gift
            view?.also {
                selectedGiftInfo.itemViewW = view.width
                selectedGiftInfo.itemViewH = view.height
                selectedGiftInfo.itemViewX = view.x.toInt()
                selectedGiftInfo.itemViewY = view.y.toInt()
                val location = IntArray(2)
                view.getLocationInWindow(location)
                selectedGiftInfo.screenLocation = location
            }
            if (view == null) {
                selectedGiftInfo.isShowPopDes = false
            }
            event.selectGiftInfo = selectedGiftInfo
            LogUtils.e(LOGTAG, "发送选中事件 posttion = " + position)
        } else {
            LogUtils.e(LOGTAG, "发送取消选中事件 posttion = " + position)
        }
        V6RxBus.postEvent(event)
        EventManager.getDefault().nodifyObservers(event, "gift check")
    }

    /**
     * exTm is in seconds and is converted to milliseconds before being compared with the current
     * time. The remaining time is truncated to whole days, hours or minutes. For example, 3 days 5
     * hours left gives "3" with "天", and 90 minutes gives "1" with "小时". One minute or less, or an
     * expiry already passed, gives null.
     */
    private fun getExpiryDateInfo(exTmNum: String, exTm: Long): Spanned? {
        val exTmSpan = exTm * 1000
        LogUtils.e("stock", TimeUtils.getDateDetailForFigure(exTmSpan))
        val difference = exTmSpan - System.currentTimeMillis()
        return when {
            difference > DateUtils.DAY_IN_MILLIS -> { // > 1天
                val numInDate = difference / DateUtils.DAY_IN_MILLIS // 天数
                Html.fromHtml(ContextHolder.getContext().getString(R.string.expiry_info, exTmNum, numInDate.toString(), "天"))
            }
            // Because the range ends before DAY_IN_MILLIS and the first branch needs strictly
            // more, a difference of exactly one day falls through to null.
            difference in 3600001 until DateUtils.DAY_IN_MILLIS -> {// > 1小时
                val timeInHours = difference / DateUtils.HOUR_IN_MILLIS
                Html.fromHtml(ContextHolder.getContext().getString(R.string.expiry_info, exTmNum, timeInHours.toString(), "小时"))
            }
            difference in 60001 until DateUtils.HOUR_IN_MILLIS -> {
                val timeInMinutes = difference / DateUtils.MINUTE_IN_MILLIS
                Html.fromHtml(ContextHolder.getContext().getString(R.string.expiry_info, exTmNum, timeInMinutes.toString(), "分钟"))
            }
            else -> null
        }
    }

    /**
     * The views are looked up by id and may be null, which is why every access in binding is
     * null-safe.
     */
    open inner class BaseGiftItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var giftName: TextView? = itemView.findViewById(R.id.tv_gift_name_boxgift)
        var giftPrice: TextView? = itemView.findViewById(R.id.tv_gift_price_boxgift)
        var giftNum: TextView? = itemView.findViewById(R.id.tv_gift_num)
        var stockTotalFL: FrameLayout? = itemView.findViewById(R.id.stock_total_rl)
        var stockTotal: TextView? = itemView.findViewById(R.id.stock_total)
        var stockExTmInfo: TextView? = itemView.findViewById(R.id.tv_stock_extm_info)
        var giftImage: V6ImageView? = itemView.findViewById(R.id.iv_gift_image_boxgift)//正常gif展示
        var bgText: TextView? = itemView.findViewById(R.id.iv_gift_text)//展示文字
        var bgText1: TextView? = itemView.findViewById(R.id.iv_gift_text1)//展示文字
        var bgText2: TextView? = itemView.findViewById(R.id.iv_gift_text2)//展示文字
        var giftTime: TextView? = itemView.findViewById(R.id.tv_gift_time)
        var disCount: TextView? = itemView.findViewById(R.id.tv_discount)

        init {
            // Clicking the gift that is already selected clears the shared selection and sends an
            // unchecked event. Clicking any other gift, or clicking with nothing selected, stores
            // a new WantGift built from the tagged id, typePosition, position and cid, then sends
            // a checked event.
            itemView.setOnClickListener {
                if (it.getTag(R.id.tag_gift) != null) {
                    val gift = it.getTag(R.id.tag_gift) as Gift
                    val position = it.getTag(R.id.tag_gift_position) as Int
                    val typePos = it.getTag(R.id.tag_gift_typeposition) as Int
                    LogUtils.e(LOGTAG, "click position = $position ------${datas.size}")
                    if (MultiGiftSecnCheckUtils.checkedGift != null) {
                        if (MultiGiftSecnCheckUtils.isEqualsGiftAndWant(gift, MultiGiftSecnCheckUtils.checkedGift)) {
                            LogUtils.e(LOGTAG, "点中的是已经选中的礼物 posttion = $position")
                            MultiGiftSecnCheckUtils.checkedGift = null//释放掉引用
                            sendChecked(gift, false, itemView, position)
                        } else {
                            MultiGiftSecnCheckUtils.checkedGift = WantGift(gift.id, typePos, position, gift.cid)
                            sendChecked(gift, true, itemView, position)
                        }
                    } else {
                        MultiGiftSecnCheckUtils.checkedGift = WantGift(gift.id, typePos, position, gift.cid)
                        LogUtils.e(LOGTAG, "没有选中第一次选中 position= $position")
                        sendChecked(gift, true, itemView, position)
                    }
                }
            }
        }
    }

    inner class GiftItemViewHolder constructor(itemView: View) : BaseGiftItemViewHolder(itemView) {
        init {
            // -1 is MATCH_PARENT, so the card fills the width at commonHeight, which is 108dp.
            itemView.layoutParams = RecyclerView.LayoutParams(-1, commonHeight)
            giftNum?.visibility = View.GONE //默认隐藏掉库存
            setExpiryLayoutVisibility(stockTotalFL, stockTotal, stockExTmInfo, View.GONE)
        }
    }

    inner class GiftItemStockViewHolder constructor(itemView: View) : BaseGiftItemViewHolder(itemView) {
        init {
            // Both dimensions are MATCH_PARENT, so the stock card's size comes from the parent
            // rather than from stockHeight.
            itemView.layoutParams = RecyclerView.LayoutParams(-1, -1)
        }
    }

    companion object {
        val TAG_ANIM = "anim"
        /**
         * This only replaces the contents of datas and makes no notify call, so the caller has to
         * trigger the RecyclerView refresh.
         */
        fun setGiftList(giftBoxRecycleViewAdapter: GiftBoxRecycleViewAdapter, giftList: List<Gift>) {
            giftBoxRecycleViewAdapter.datas.clear()
            giftBoxRecycleViewAdapter.datas.addAll(giftList)
        }
    }
}
