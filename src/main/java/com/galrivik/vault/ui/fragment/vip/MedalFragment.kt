/*
 * Shows the user's medal assets in a three-column grid and lets them wear one they have unlocked.
 * initData builds the adapter and loads the list with type "2", and the assetListResult observer
 * fills the adapter and finds the worn index. Clicking an unlocked, unworn medal stores its
 * position in willPosition and its img in currentMedal, logs a behavior event, and calls
 * useToAsset. When useToAssetResult emits, the worn flag moves from currentPosition to
 * willPosition, and onSetMedalListener receives currentMedal.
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
import com.galrivik.vault.databinding.FragmentMedalBinding
import com.galrivik.vault.ui.adapter.vip.MedalAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.vip.MedalViewModel

class MedalFragment :
    BaseFragment<FragmentMedalBinding, MedalViewModel>() {
    private val TAG = "MedalFragment"

    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    /**
     * Invoked from the useToAssetResult observer with the img of the most recently clicked medal.
     */
    var onSetMedalListener: ((String?) -> Unit)? = null

    private var medalAdapter: MedalAdapter? = null//徽章的适配器

    private var currentMedal: String? = null//当前的徽章
    /**
     * Keeps its old value (0 at first) when no item in a loaded list has useDress == 1.
     */
    private var currentPosition = 0//当前列表默认选中的位置
    private var willPosition = 0//即将选中的适配器列表位置
    override fun initObserver() {
        // Each list replaces the adapter data; if several items have useDress == 1, the last one
        // wins, e.g. flags [0,1,0,1] leave currentPosition at 3.
        viewModel.assetListResult.observe(this) {
            medalAdapter?.setData(it)

            //循环判断哪个使用过得位置进行标记
            it?.forEachIndexed { index, data ->
                if (data.useDress == 1) {
                    currentPosition = index
                }
            }
            medalAdapter?.notifyDataSetChanged()
        }

        //使用配属
        viewModel.useToAssetResult.observe(this) {
            // Updates the flags locally rather than reloading, e.g. currentPosition 2 and
            // willPosition 5 clear item 2 and mark item 5 as worn; the >= 0 checks skip a negative
            // position.
            medalAdapter?.dataBean?.let {
                if (currentPosition >= 0) {
                    it[currentPosition]?.useDress = 0
                }
                if (willPosition >= 0) {
                    it[willPosition]?.useDress = 1

                }
            }

            //重置状态
            currentPosition = willPosition

            medalAdapter?.notifyDataSetChanged()
            // Passes the img that was captured when the medal was clicked, not a value taken from
            // the result.
            onSetMedalListener?.invoke(currentMedal)
        }
    }

    override fun initData() {
        medalAdapter = MedalAdapter(mContext)

        val layoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.setLayoutManager(layoutManager)
        binding.recyclerView.adapter = medalAdapter

        medalAdapter?.setOnItemClickListener(object : MedalAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, dataBean: AssetListData?) {

                // A locked medal only shows a toast, and a null dataBean fails both checks, so the
                // click does nothing.
                if (dataBean?.unlock == 0) {
                    ToastUtil.showMessage("您还未拥有该装扮哦~")
                    return
                }

                //已解锁并且没被选用
                if (dataBean?.unlock == 1 && dataBean.useDress == 0) {

                    // Kept so the use result observer knows which item to mark as worn.
                    willPosition = position
                    //用户点击未佩戴的徽章并申请佩戴的时候进行行为埋点
                    viewModel.behaviorAdd(
                        BehaviorTrigger.COMIC_VIP_CHANGE_NAMEPLATE_CLICK.value,
                        "other",
                        "userClick",
                        "会员中心",
                        "选择铭牌",
                        "漫画产品-VIP专属随心换-专属铭牌",
                        "[" + dataBean.assetName + "]",
                        "会员页",
                        ""
                    )

                    // Requests wearing this asset with the user id, "1", the item's userAssetId
                    // and "2", the same type code the list is loaded with.
                    viewModel.useToAsset(
                        App.instance.userInfo.id, "1", dataBean.userAssetId.toString(), "2"
                    )
                    // Set right after the request is sent, so a second click before the result
                    // arrives overwrites both this and willPosition.
                    currentMedal = dataBean.img
                    return
                }
            }
        })

        // Initial load; the result goes to the assetListResult observer registered in
        // initObserver.
        viewModel.assetList(
            App.instance.userInfo.id,
            "2"
        )
    }

    /**
     * Reloads with the same arguments as initData, and the observer then works out currentPosition
     * again from the new data.
     */
    fun refreshData() {
        viewModel.assetList(
            App.instance.userInfo.id,
            "2"
        )
    }

    override fun getViewModelClass(): Class<MedalViewModel> {
        return MedalViewModel::class.java
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMedalBinding {
        return FragmentMedalBinding.inflate(inflater, container, false)
    }
}
