/*
 * Shows one page per WrapGiftType in a horizontal list of gift categories; each page holds a
 * BoxRecyclerView grid filled by a GiftBoxRecycleViewAdapter and a row of page indicator dots.
 * When the tag is "11" and isStockUpgrade is set, the page shows an upgrade panel instead. A full
 * bind creates or reuses the inner adapter and rebuilds the dots. To select a gift, call
 * selectGift first, which only stores the target, then scrollSelectGift, which sends it as a
 * payload so the partial bind can scroll the grid and, if asked, report the gift's cell. All inner
 * grids share one view pool, and their scroll state pauses or resumes animatorUtils.
 */
package cn.v6.giftbox.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.WrapGiftType
import cn.v6.giftbox.R
import cn.v6.giftbox.bean.GiftDiscountPropBean
import cn.v6.giftbox.bean.WantGift
import cn.v6.giftbox.utils.GiftBoxAnimatorUtils
import cn.v6.giftbox.utils.MultiGiftSecnCheckUtils
import cn.v6.giftbox.view.BoxRecyclerView
import cn.v6.giftbox.view.pagegrid.PageGridDecoration
import cn.v6.v6library.utils.DensityUtil
import cn.v6.v6library.utils.LogUtils

/**
 * 礼物盒分页 PageAdapter，每页对应一个礼物分类
 */
open class GiftBoxPageAdapter2(context: Context, displayWrapTypeList: List<WrapGiftType>) : RecyclerView.Adapter<GiftBoxPageAdapter2.GiftViewHolder>() {
    private val LOGTAG = "GiftBoxPageAdapter2"
    private var mContext: Context = context
    /**
     * getItemCount treats a null list as zero pages.
     */
    private var mDisplayWrapTypeList: List<WrapGiftType>? = null
    var animatorUtils: GiftBoxAnimatorUtils? = null

    /**
     * Paired with a tag of "11", this flag swaps the grid for the upgrade panel. It is only read
     * during binding, so a change shows after the page is rebound.
     */
    var isStockUpgrade = false
    var wantGift: WantGift? = null//即将选择的
    var onGuideGiftViewListener: OnGuideGiftViewListener? = null
    var upgradeTitle: String = ""
    var upgradeContent: String = ""
    /**
     * Handed to every inner adapter on each full bind, whether that adapter is new or reused.
     */
    var giftDiscountPropBeanList: List<GiftDiscountPropBean> = ArrayList()

    init {
        mDisplayWrapTypeList = displayWrapTypeList
        // getItemId returns the position, so ids stay stable per position.
        setHasStableIds(true)
    }

    /**
     * Shared by every page's inner grid, so gift cells dropped by one category's grid can be
     * reused by another.
     */
    var viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    init {
        // Limits pooled views per inner view type: 10 for type 1 and 20 for type 2. Other types
        // keep the pool default.
        viewPool.setMaxRecycledViews(1, 10)
        viewPool.setMaxRecycledViews(2, 20)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.page_item_giftbox2, parent, false)
        return GiftViewHolder(itemView);
    }

    override fun getItemCount() = mDisplayWrapTypeList?.size ?: 0


    inner class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mRecycleView: BoxRecyclerView? = itemView.findViewById(R.id.gv_page_item_recycle)
        var mPointContainer: LinearLayout? = itemView.findViewById(R.id.point_container)
        var mUpgradeTitleTv: TextView? = itemView.findViewById(R.id.tv_title)
        var mUpgradeContentTv: TextView? = itemView.findViewById(R.id.tv_content)
        var stockUpgraded: LinearLayout? = itemView.findViewById(R.id.layout_stock_upgraded)
        /**
         * Index of the dot that is currently highlighted. selectPoint uses it to dim the old dot.
         */
        var pos: Int = 0;

        init {
            // Keeps up to 10 offscreen cells attached so short back-and-forth scrolls don't rebind
            // them.
            mRecycleView?.setItemViewCacheSize(10);
            mRecycleView?.setHasFixedSize(true);
            mRecycleView?.setRecycledViewPool(viewPool);
            mRecycleView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        animatorUtils?.resume()
                        // The tag holds this page's position, written in onBindViewHolder, so the
                        // animation restarts for the right category.
                        animatorUtils?.startAnimation(recyclerView, recyclerView.tag as Int)
                    }

                    // Animations pause while the user drags or the grid settles, and resume only
                    // once scrolling goes idle.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        animatorUtils?.pause();
                    }
                }
            })

            // 翻页时同步指示点
            mRecycleView?.pageListener = object : BoxRecyclerView.PageListener {
                override fun onPageSelect(pageIndex: Int) {
                    selectPoint(pageIndex)
                }
            }


        }

        /**
         * Moves the highlight from pos to cur. If either index has no dot, for example because the
         * dots were cleared on a one-page category, it returns and pos stays as it was.
         */
        fun selectPoint(cur: Int) {
            val oldChild = mPointContainer?.getChildAt(pos)
            val newChild = mPointContainer?.getChildAt(cur)
            if (oldChild == null || newChild == null) {
                return
            }
            val oldPoint = oldChild as ImageView
            val newPoint = newChild as ImageView
            oldPoint.setImageResource(unselectPointRes)
            newPoint.setImageResource(selectPointRes)
            pos = cur
        }

    }

    /**
     *  局部刷新：红包刷新，或滚动到即将选择的礼物
     */
    override fun onBindViewHolder(holder: GiftViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the first payload is read, so any further payloads merged into the same pass
            // are ignored.
            val obj = payloads[0]
            val recyclerView = holder.mRecycleView
            recyclerView?.let {
                val giftBoxRecycleViewAdapter = recyclerView.adapter
                // The "redPacket" payload redraws the whole inner grid. Any other payload, such as
                // the WantGift sent by scrollSelectGift, takes the scroll path below.
                if ("redPacket" == obj) {
                    giftBoxRecycleViewAdapter?.notifyDataSetChanged()
                } else {
                    giftBoxRecycleViewAdapter?.let {
                        val wrapType = mDisplayWrapTypeList?.get(position)
                        val tag = wrapType?.tag
                        //是否为库存升级专用
                        val isStock = tag == "11"

                        // A stock page that is showing the upgrade panel has its grid hidden, so
                        // there is nothing to scroll to.
                        if (isStock && isStockUpgrade) {
                            return@let
                        }

                        // The target comes from the wantGift field, not from the payload object.
                        wantGift?.let {
                            val giftPos = it.giftPos
                            LogUtils.e(LOGTAG, "滚动到选中giftPos: $giftPos  当前标题position: $position")
                            recyclerView.scrollToPosition(giftPos)
                            // The 200 ms delay gives the scroll time to lay out the target cell.
                            // coordinate is cleared before the lookup, so if no holder is found at
                            // giftPos, no anchor is reported and there is no retry.
                            recyclerView.postDelayed({
                                //需要定位时，回调选中礼物的 itemView
                                if (wantGift!!.coordinate) {
                                    wantGift!!.coordinate = false
                                    recyclerView.findViewHolderForAdapterPosition(giftPos)?.let {
                                        onGuideGiftViewListener?.updateGuideGiftViewPos(it.itemView)
                                    }
                                }
                            }, 200)
                        }
                    }

                }
            }
        }
    }

    /**
     *  GridView设置数据 ， 指示器设置数据
     */
    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {

        val boxRecyclerView = holder.mRecycleView
        // Reads this category's gifts; the same position also supplies the tag below.
        val typeGiftList: List<Gift> = mDisplayWrapTypeList?.get(position)?.typeGiftList as List<Gift>

        //是否为库存升级专用
        val tag = mDisplayWrapTypeList?.get(position)?.tag
        val isStock = tag == "11"
        //设置库存数据升级页面
        setStockUpgrade(isStock, holder)
        var giftBoxRecycleViewAdapter: GiftBoxRecycleViewAdapter?
        if (boxRecyclerView != null) {
            // A recycled holder may already carry an adapter from an earlier category; it is
            // reused and refilled rather than replaced.
            giftBoxRecycleViewAdapter = boxRecyclerView.adapter as GiftBoxRecycleViewAdapter?
            boxRecyclerView.tag = position
            if (giftBoxRecycleViewAdapter == null) {
                //赋值
                giftBoxRecycleViewAdapter = GiftBoxRecycleViewAdapter(mContext, typeGiftList)
                LogUtils.e(LOGTAG, "page2 onBindViewHolder $position $giftBoxRecycleViewAdapter")
                giftBoxRecycleViewAdapter.apply {
                    setHasStableIds(true)
                    this.isStock = isStock
                    typePosition = position
                    giftDiscountPropBeanList = this@GiftBoxPageAdapter2.giftDiscountPropBeanList
                    // The decoration is added only when the adapter is first created, so rebinding
                    // a holder never stacks a second decoration on the grid.
                    boxRecyclerView.addItemDecoration(PageGridDecoration(2, 4, 0, DensityUtil.dip2px(5F)))
                    boxRecyclerView.adapter = this
                }
            } else {
                // Reused path: swaps in this category's list and flags, then redraws the whole
                // grid.
                giftBoxRecycleViewAdapter.apply {
                    typePosition = position
                    this.isStock = isStock
                    GiftBoxRecycleViewAdapter.setGiftList(giftBoxRecycleViewAdapter, typeGiftList)
                    giftDiscountPropBeanList = this@GiftBoxPageAdapter2.giftDiscountPropBeanList
                    notifyDataSetChanged()
                }
            }


            val pointContent = holder.mPointContainer
            // Dot count is the gift count divided by the grid's pageCount, rounded up. With 19
            // gifts and 8 per page, 19 / 8 = 2 with remainder 3, which gives 3 dots. With no more
            // gifts than fit on one page, the dots are cleared.
            val size = giftBoxRecycleViewAdapter.itemCount

            val pageCount = boxRecyclerView.pageCount

            if (size > pageCount) {
                var pointNum = size / pageCount
                if (size % pageCount != 0) pointNum++
                LogUtils.i("RecycleViewEmbedViewPage2", "position=" + position + " itemCount=" + size + " pointNum=" + pointNum)
                addPoint(pointNum, pointContent!!, boxRecyclerView.pageIndex)
            } else if (pointContent != null) {
                pointContent.removeAllViews()
            }
        }


    }

    /**
     * 是否有库存数据升级
     */
    private fun setStockUpgrade(isStock: Boolean, holder: GiftViewHolder) {
        // Toggles the grid and dots against the upgrade panel together, so a recycled holder never
        // keeps the other mode's visibility.
        if (isStock && isStockUpgrade) {
            holder.stockUpgraded?.visibility = View.VISIBLE
            holder.mRecycleView?.visibility = View.GONE
            holder.mPointContainer?.visibility = View.GONE
            //升级标题
            holder.mUpgradeTitleTv?.text = upgradeTitle

            // 升级文案
            holder.mUpgradeContentTv?.text = upgradeContent

        } else {
            holder.stockUpgraded?.visibility = View.GONE
            holder.mRecycleView?.visibility = View.VISIBLE
            holder.mPointContainer?.visibility = View.VISIBLE
        }
    }


    /**
     * 添加指示点
     *
     * @param num            指示点总数
     * @param mPointContainer 容器
     */
    private fun addPoint(num: Int, mPointContainer: LinearLayout?, pageIndex: Int) {
        // If the container already has exactly num dots, they are left as they are, and the
        // highlight is not reset to pageIndex.
        if (num > 0 && mPointContainer != null && num == mPointContainer.childCount) {
            LogUtils.e("RecycleViewEmbedViewPage2", "removeAllViews return")
            return
        }
        mPointContainer?.removeAllViews()
        LogUtils.e("RecycleViewEmbedViewPage2", "removeAllViews" + Thread.currentThread())
        // An out-of-range page index falls back to the first dot. For example, pageIndex 3 with 3
        // dots highlights dot 0.
        val selectIndex = if (pageIndex >= num) 0 else pageIndex
        for (i in 0 until num) {
            val pointItem = ImageView(mContext)
            // Each dot gets 2 dp of left padding and 4 dp of right padding, and is added below as
            // a 10 dp square.
            pointItem.setPadding(DensityUtil.dip2px(2F), 0, DensityUtil.dip2px(4F), 0)
            if (selectIndex == i) {
                pointItem.setImageResource(selectPointRes)
            } else {
                pointItem.setImageResource(unselectPointRes)
            }
            mPointContainer?.addView(pointItem, DensityUtil.dip2px(10F), DensityUtil.dip2px(10F))
            LogUtils.i("RecycleViewEmbedViewPage2", "for $i pointNum=$num pageIndex=$pageIndex  add point $i w: ${pointItem.measuredWidth} h: ${pointItem.measuredHeight}")
        }
    }

    /**
     * Open so subclasses can swap the dot drawables. addPoint and selectPoint both read these two
     * properties.
     */
    open val unselectPointRes: Int
        get() = R.drawable.rooms_third_banner_feature_point

    open val selectPointRes: Int
        get() = R.drawable.rooms_third_banner_feature_point_cur


    /**
     * Stores the target and publishes it to MultiGiftSecnCheckUtils.checkedGift without refreshing
     * anything; scrollSelectGift performs the scroll.
     */
    fun selectGift(wantGift: WantGift) {
        this.wantGift = wantGift
        // The selection is also published to MultiGiftSecnCheckUtils.checkedGift.
        MultiGiftSecnCheckUtils.checkedGift = wantGift
    }

    fun scrollSelectGift() {
        wantGift?.let {
            // Rebinds only the page at typePos, passing wantGift as a non-empty payload, so the
            // partial-bind scroll path runs instead of a full rebind.
            notifyItemChanged(it.typePos, wantGift)
        }
    }

    /**
     * Only stores the values and does not notify; pages change on their next bind.
     */
    fun updateStockGiftUpgrade(isUpgrade: Boolean, upgradeTitle: String, upgradeContent: String) {
        isStockUpgrade = isUpgrade
        this.upgradeTitle = upgradeTitle
        this.upgradeContent = upgradeContent
    }

    override fun onViewRecycled(holder: GiftViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * Ids follow positions, not categories, so a category that moves to another position gets a
     * different id.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Receives the item view of the selected gift after a scroll made with coordinate set.
     */
    interface OnGuideGiftViewListener {
        fun updateGuideGiftViewPos(anchor: View)
    }

}
