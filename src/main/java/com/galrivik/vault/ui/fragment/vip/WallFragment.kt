/*
 * Shows the user's background wall assets in a two-column grid and lets them apply one they have
 * unlocked. initData creates the adapter and requests the list with type "4", and the
 * assetListResult observer stores the list and records the applied index. Clicking an unlocked,
 * unapplied wall saves its position in willPosition and its img in currentWall, logs a behavior
 * event, and calls useToAsset. When useToAssetResult emits, the useDress flag moves from
 * currentPosition to willPosition, and onSetWallListener receives currentWall.
 */
package com.galrivik.vault.ui.fragment.vip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseFragment
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.AssetListData
import com.galrivik.vault.databinding.FragmentWallBinding
import com.galrivik.vault.ui.adapter.vip.WallAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.vip.WallViewModel

class WallFragment :
    BaseFragment<FragmentWallBinding, WallViewModel>() {
    private val TAG = "WallFragment"

    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    private var wallAdapter: WallAdapter? = null//背景墙的适配器

    private var currentWall: String? = null//当前的背景墙

    /**
     * Stays as before (0 at first) when no loaded item has useDress == 1.
     */
    private var currentPosition = 0//当前列表默认选中的位置
    private var willPosition = 0//即将选中的适配器列表位置

    /**
     * Called at the end of the useToAssetResult observer with the img of the wall clicked most
     * recently.
     */
    var onSetWallListener: ((String?) -> Unit)? = null

    override fun initObserver() {
        // Replaces the adapter data on each emission; when more than one item has useDress == 1,
        // the highest index is kept, e.g. flags [1,0,1] give currentPosition 2.
        viewModel.assetListResult.observe(this) {
            wallAdapter?.setData(it)

            //循环判断哪个使用过得位置进行标记
            it?.forEachIndexed { index, data ->
                if (data.useDress == 1) {
                    currentPosition = index
                }
            }
            wallAdapter?.notifyDataSetChanged()
        }

        //使用配属
        viewModel.useToAssetResult.observe(this) {
            // Moves the applied flag without reloading, e.g. currentPosition 0 and willPosition 3
            // leave only item 3 with useDress 1; a negative position is skipped.
            wallAdapter?.dataBean?.let {
                if (currentPosition >= 0) {
                    it[currentPosition]?.useDress = 0
                }
                if (willPosition >= 0) {
                    it[willPosition]?.useDress = 1

                }
            }

            //重置状态
            currentPosition = willPosition

            wallAdapter?.notifyDataSetChanged()

            // Hands over the img saved at click time.
            onSetWallListener?.invoke(currentWall)
        }
    }

    override fun initData() {
        wallAdapter = WallAdapter(mContext)

        val layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.setLayoutManager(layoutManager)
        binding.recyclerView.adapter = wallAdapter

        wallAdapter?.setOnItemClickListener(object : WallAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, dataBean: AssetListData?) {

                // A locked wall only shows a toast; a null dataBean matches neither branch and
                // nothing happens.
                if (dataBean?.unlock == 0) {
                    ToastUtil.showMessage("您还未拥有该装扮哦~")
                    return
                }
                //已解锁并且没被选用
                if (dataBean?.unlock == 1 && dataBean.useDress == 0) {
                    // Read later by the use result observer to decide which item becomes applied.
                    willPosition = position
                    //用户点击未佩戴的背景墙并申请佩戴的时候进行行为埋点
                    viewModel.behaviorAdd(
                        BehaviorTrigger.COMIC_VIP_CHANGE_WALL_CLICK.value,
                        "other",
                        "userClick",
                        "会员中心",
                        "选择背景墙",
                        "漫画产品-VIP专属随心换-使用装扮",
                        "使用装扮-["+dataBean.assetName+"]",
                        "会员页",
                        ""
                    )

                    // Sends the user id, "1", this item's userAssetId and "4", the same type code
                    // the wall list is loaded with.
                    viewModel.useToAsset(
                        App.instance.userInfo.id, "1", dataBean.userAssetId.toString(), "4"
                    )

                    // Saved before any result arrives, so a quicker second click replaces both
                    // this and willPosition.
                    currentWall = dataBean.img

                    return
                }
            }
        })

        // First load of the wall list; its result is handled by the assetListResult observer.
        viewModel.assetList(
            App.instance.userInfo.id,
            "4"
        )
    }

    /**
     * Repeats the initData request, so the observer recomputes currentPosition from the fresh
     * list.
     */
    fun refreshData() {
        viewModel.assetList(
            App.instance.userInfo.id,
            "4"
        )
    }
    override fun getViewModelClass(): Class<WallViewModel> {
        return WallViewModel::class.java
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentWallBinding {
        return FragmentWallBinding.inflate(inflater, container, false)
    }
}
