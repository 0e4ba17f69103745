/*
 * Shows the user's nameplates in a three-column grid and lets them wear one or remove the current
 * one. The list arrives through assetListResult, which records and highlights the worn item; a
 * click highlights the choice, logs a behavior event and sends a change request; useToAssetResult
 * then commits or reverts that choice. Grid position 0 is a "none" cell, so data indexes are the
 * position minus one. In both position fields, -1 stands for no nameplate worn. onSetMedalListener
 * reports each applied change.
 */
package com.galrivik.vault.ui.fragment.mine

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
import com.galrivik.vault.ui.adapter.mine.SetMedalAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.mine.ChangeDecorationViewModel

class SetMedalFragment : BaseFragment<FragmentMedalBinding, ChangeDecorationViewModel>() {
    private val TAG = "SetMedalFragment"

    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    override fun getViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentMedalBinding = FragmentMedalBinding.inflate(inflater, container, false)

    override fun getViewModelClass(): Class<ChangeDecorationViewModel> =
        ChangeDecorationViewModel::class.java

    private var medalAdapter: SetMedalAdapter? = null

    // -1 表示未佩戴任何铭牌
    private var currentPosition = -1
    /**
     * Data index requested by the latest click, waiting for the server's answer; -1 when the none
     * cell was clicked.
     */
    private var willPosition = 0

    // 回调监听
    var onSetMedalListener: ((medal: String?) -> Unit)? = null

    /**
     * Value handed to onSetMedalListener: the chosen item's img, or an empty string when the
     * nameplate was removed.
     */
    private var currentMedal:String? = null

    override fun initObserver() {

        viewModel.assetListResult.observe(this) {
            medalAdapter?.setData(it)
            // Records which item is worn and highlights it at index + 1 to skip the none cell. For
            // example, index 0 worn gives page 1. With no flagged item, currentPosition stays as
            // it was, initially -1.
            it?.forEachIndexed { index, medalListData ->
                medalListData.useDress?.let {
                    if (it == 1) {
                        currentPosition = index
                        medalAdapter?.setPage(index + 1)
                    }
                }
            }
            medalAdapter?.notifyDataSetChanged()
        }

        // 使用装扮结果观察者
        viewModel.useToAssetResult.observe(this) {
            // This does nothing when the same item is re-selected; a failure only moves the
            // highlight back. Otherwise it clears the old item's flag before setting the new one,
            // so at most one stays flagged.
            if (it && willPosition != currentPosition) {
                // Indexes here are data indexes, so they go straight into dataBean without the
                // one-cell shift.
                if (currentPosition >= 0) {
                    medalAdapter?.dataBean?.get(currentPosition)?.useDress = 0
                }
                if (willPosition >= 0) {
                    medalAdapter?.dataBean?.get(willPosition)?.useDress = 1
                }
                currentPosition = willPosition
                medalAdapter?.notifyDataSetChanged()
                // Fires only after the flags and grid are updated, with the value saved when the
                // click was made.
                onSetMedalListener?.invoke(currentMedal)
            } else if (!it) {
                // Refused: the highlight goes back to the nameplate still worn.
                medalAdapter?.setPage(currentPosition + 1)
            }

        }
    }

    override fun initData() {
        medalAdapter = SetMedalAdapter(mContext)
        val gridLayoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.adapter = medalAdapter

        // 设置子项点击事件
        medalAdapter?.setOnItemClickListener(object : SetMedalAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, dataBean: AssetListData?) {

                // Clicking the none cell sends a removal with userAssetId "0" and sets
                // willPosition to -1.
                if (position == 0) {
                    medalAdapter?.setPage(position)
                    willPosition = position - 1
                    viewModel.useToAsset(App.instance.userInfo.id, isUse = "0", userAssetId = "0", "2")
                    currentMedal = ""
                    return
                }

                // Proceeds only for an owned nameplate not already worn. A worn one is ignored, a
                // locked one shows a toast, and null fields fall through silently.
                if (dataBean?.unlock != null && dataBean.unlock == 1 && dataBean.useDress != null && dataBean.useDress == 0) {

                    medalAdapter?.setPage(position)
                    willPosition = position - 1
                    viewModel.behaviorAdd(
                        triggerPoint = BehaviorTrigger.COMIC_CHANGE_NAMEPLATE_CLICK.value,
                        behaviorModule = "other",
                        behaviorType = "userClick",
                        behaviorTarget = "装扮页",
                        behaviorTargetType = "选择铭牌",
                        contentName = "漫画产品-专属铭牌框查看更多-点击",
                        contentDetail = "[${dataBean.assetName}]",
                        referer = "装扮页",
                        behaviorDetail = ""
                    )
                    viewModel.useToAsset(App.instance.userInfo.id, isUse = "1", userAssetId = dataBean.userAssetId.toString(), "2")
                    currentMedal = dataBean.img
                } else {
                    if (dataBean?.unlock != null && dataBean.unlock == 0) {
                        ToastUtil.showMessage("您还未拥有该装扮哦~")
                    }
                }

            }
        })
        // Uses the same "2" as the change requests, so the listed items are the ones a click can
        // wear.
        viewModel.assetList(App.instance.userInfo.id, "2")
    }

}
