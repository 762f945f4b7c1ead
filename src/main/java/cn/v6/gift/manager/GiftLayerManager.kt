/*
 * Keeps the settings for a gift layer (parent layout, lifecycle owner, layer count, ruid and draw
 * height) and uses them to build a GiftLayerView and a GiftLayerViewManager. commit creates the
 * view inside the parent and then the manager. Each value the manager's LiveData emits is passed
 * on to the view. The view reads drawHeight and the manager reads count and ruid only when they
 * are created, so the setters must run before commit.
 */
package cn.v6.gift.manager

import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import cn.v6.gift.view.GiftLayerView
import cn.v6.v6library.utils.LogUtils
import kotlin.math.abs

class GiftLayerManager{
    internal var giftLayerView: GiftLayerView? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private var parent: FrameLayout? = null
    /**
     * Defaults to 2, and setLayerCount replaces it with a room type value. When it is null, the
     * manager is created but its init is skipped.
     */
    private var count: Int? = 2
    private var ruid = ""
    private var giftLayerViewManager: GiftLayerViewManager? = null
    private var drawHeight = 0
    fun getParent(): FrameLayout? {
        return parent
    }

    fun setParent(parent: FrameLayout?) {
        this.parent = parent
    }

    fun getLifecycleOwner(): LifecycleOwner? {
        return lifecycleOwner
    }

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        this.lifecycleOwner = lifecycleOwner
    }

    fun getCount(): Int? {
        return count
    }

    fun setCount(count: Int?) {
        this.count = count
    }

    fun getRuid(): String {
        return ruid
    }

    fun setRuid(ruid: String) {
        this.ruid = ruid
    }

    fun getDrawHeight(): Int {
        return drawHeight
    }

    fun setDrawHeight(drawHeight: Int) {
        this.drawHeight = drawHeight
    }


    fun setLifeCycleOwner(lifecycleOwner: LifecycleOwner){
        this.lifecycleOwner = lifecycleOwner
    }

    fun setLayerCount(roomType:Int){
        count = roomType;
    }

    /**
     * The view is built before the model so that the observer registered in initGiftLayerModel has
     * a view to pass data to.
     */
    fun commit(parent: FrameLayout) {
        this.parent = parent
        LogUtils.e("giftLayer", "----------------commit")
        initGiftLayerView();
        initGiftLayerModel()
    }

    fun reset(drawHeight:Int) {
        LogUtils.e("giftLayer", "reset---$drawHeight")
        // abs turns a negative height into a positive one, so -300 and 300 both reach the view as
        // 300.
        giftLayerView?.reSetParams(abs(drawHeight))
    }


    fun destory() {
        // Only the parent reference is cleared. The view, the manager and the LiveData observer
        // stay in place.
        parent = null
    }

    fun clearAnim(ruid:String){
        giftLayerViewManager?.reset(ruid)
    }

    private fun initGiftLayerModel() {
        giftLayerViewManager = GiftLayerViewManager()
        count?.let {
            giftLayerViewManager?.init(it,ruid)
        }
        lifecycleOwner?.let {
            // No observer is registered without a lifecycle owner. The observer passes that owner
            // to setDataValue along with the data.
            giftLayerViewManager!!.mLiveData.observe(it, Observer { dataBean ->
                LogUtils.e("giftLayer", "------------setDatas")
                giftLayerView?.setDataValue(dataBean.data, it)
            })
        }
    }

    fun initGiftLayerView(){
        // When there is no parent, no view is created and any view from an earlier commit is kept.
        parent?.let {
            giftLayerView = GiftLayerView(it, drawHeight)
        }
    }

    fun setHeight(height:Int){
        drawHeight = height
    }





}
