/*
 * Shows the current user's assets of type "4" in a vertical list, lets the user switch which one
 * is in use, and logs behavior events. initData attaches the adapter and click listener, then
 * requests the list, while initObserver pushes the view model's results into the adapter. The
 * click handler stores the target index in willPosition before sending the use request, and the
 * success observer then moves the in-use flag from currentPosition to that index. Loading states
 * are observed but each branch does nothing.
 */
package com.galrivik.vault.ui.activity.vip

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.base.LoadingState
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.AssetListData
import com.galrivik.vault.databinding.ActivityExclusiveWallBinding
import com.galrivik.vault.ui.adapter.vip.ExclusiveWallAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.vip.ExclusiveWallViewModel

class ExclusiveWallActivity : BaseActivity<ActivityExclusiveWallBinding, ExclusiveWallViewModel>() {
    private val TAG = "ExclusiveWallActivity"
    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }
    private var wallAdapter: ExclusiveWallAdapter? = null
    /**
     * Index of the item whose useDress is 1. It stays 0 until a list arrives.
     */
    private var currentPosition = 0
    private var willPosition = 0
    override fun getViewBinding(): ActivityExclusiveWallBinding =
        ActivityExclusiveWallBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<ExclusiveWallViewModel> =
        ExclusiveWallViewModel::class.java

    override fun initObserver() {
        // The adapter gets the new list first, then the scan sets currentPosition. If several
        // items have useDress 1, the last one wins. If none do, the previous value is kept.
        viewModel.assetListResult.observe(this, Observer {
            wallAdapter?.setData(it)
            // Remember which wall is currently in use
            it?.forEachIndexed { index, assetListData ->
                if (assetListData.useDress == 1) {
                    currentPosition = index
                }
            }
            wallAdapter?.notifyDataSetChanged()
        })
        // Only a true result changes anything. The list is updated locally from currentPosition
        // and willPosition rather than fetched again.
        viewModel.useToAssetResult.observe(this, Observer {
            if (it) {
                // For example, with item 2 in use and item 5 clicked, index 2 gets 0, index 5 gets
                // 1, and currentPosition becomes 5.
                wallAdapter?.dataBean?.get(currentPosition)?.useDress = 0
                wallAdapter?.dataBean?.get(willPosition)?.useDress = 1
                currentPosition = willPosition
                wallAdapter?.notifyDataSetChanged()
            }
        })
        viewModel.errorState.observe(this, Observer {
            ToastUtil.showMessage(it)
        })
        viewModel.loadingState.observe(this, Observer {
            when (it) {
                LoadingState.Loading -> {}
                LoadingState.Success -> {}
                LoadingState.Error -> {}
            }
        })
    }

    override fun initData() {
        binding.topView.title.text = "专属背景墙"
        wallAdapter = ExclusiveWallAdapter(this@ExclusiveWallActivity)
        // 创建 LinearLayoutManager 对象
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        // 创建自定义的适配器对象，并将其关联到 RecyclerView
        binding.recyclerView.adapter = wallAdapter
        wallAdapter?.setOnItemClickListener(object : ExclusiveWallAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, dataBean: AssetListData?) {
                // With a null item, null?.unlock is null rather than 0, so no toast is shown. The
                // check below then also fails, so the click does nothing.
                if (dataBean?.unlock == 0) {
                    ToastUtil.showMessage("您还未拥有该装扮哦~")
                    return
                }
                // Only an unlocked item that is not already in use sends a request. Clicking the
                // item in use is ignored.
                if (dataBean != null && dataBean.unlock == 1 && dataBean.useDress == 0) {
                    willPosition = position
                    viewModel.behaviorAdd(
                        BehaviorTrigger.COMIC_CHANGE_WALL_CLICK.value,
                        "other",
                        "userClick",
                        "背景墙页",
                        "选择背景墙",
                        "漫画产品-专属背景墙查看更多-点击",
                        "使用装扮-[${dataBean.assetName}]",
                        "背景墙页",
                        ""
                    )
                    // Sends the user id, the constant "1", the item's userAssetId as a string and
                    // the type "4".
                    viewModel.useToAsset(
                        App.instance.userInfo.id,
                        "1",
                        dataBean.userAssetId.toString(),
                        "4",
                    )
                }
            }

        })
        viewModel.assetList(App.instance.userInfo.id, "4")
    }

    /**
     * Runs on every pause, not only when the page is closed, so the close event can be logged more
     * than once.
     */
    override fun onPause() {
        super.onPause()
        viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_WALL_CLOSE.value,
            "other",
            "userClose",
            "背景墙页",
            "退出背景墙",
            "漫画产品-专属背景墙详情页-退出页面","",
            "背景墙页",""
        )
    }
}
