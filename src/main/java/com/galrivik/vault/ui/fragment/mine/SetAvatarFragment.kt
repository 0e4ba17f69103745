/*
 * Shows the user's avatar frames in a three-column grid and lets them wear one or take the current
 * one off. initData builds the grid, wires the click handler and requests the list; initObserver
 * marks the worn item when the list arrives and applies a change once the server answers. Adapter
 * position 0 is a leading "none" cell, so a data index is always the position minus one.
 * currentPosition and willPosition hold data indexes, and -1 means nothing is worn. Callers learn
 * of a successful change through onSetAvatarListener.
 */
package com.galrivik.vault.ui.fragment.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseFragment
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.AssetListData
import com.galrivik.vault.databinding.FragmentAvatarBinding
import com.galrivik.vault.ui.adapter.mine.SetAvatarAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.mine.ChangeDecorationViewModel

class SetAvatarFragment : BaseFragment<FragmentAvatarBinding, ChangeDecorationViewModel>() {


    private val TAG = "SetAvatarFragment"

    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAvatarBinding = FragmentAvatarBinding.inflate(inflater, container, false)

    override fun getViewModelClass(): Class<ChangeDecorationViewModel> = ChangeDecorationViewModel::class.java

    private var avatarAdapter: SetAvatarAdapter? = null

    // -1 表示未佩戴任何头像框
    private var currentPosition = -1
    /**
     * Data index that a click has asked to wear, kept until useToAssetResult answers; -1 means the
     * request takes the frame off.
     */
    private var willPosition = 0
    // 回调监听
    var onSetAvatarListener: ((avatar: String?) -> Unit)? = null

    /**
     * Image passed to onSetAvatarListener after a successful change: the chosen item's img, or an
     * empty string after taking the frame off.
     */
    private var currentAvatar:String? = null

    override fun initObserver() {
        viewModel.assetListResult.observe(this) {
            avatarAdapter?.setData(it)
            // Finds the worn item and highlights it one cell later because of the leading none
            // cell. For example, a worn item at index 2 gives currentPosition 2 and page 3. If
            // several items are flagged the last wins, and if none is, currentPosition keeps its
            // previous value.
            it?.forEachIndexed { index, assetListData ->
                assetListData.useDress?.let {
                    if (it == 1) {
                        currentPosition = index
                        avatarAdapter?.setPage(index + 1)
                    }
                }
            }
            avatarAdapter?.notifyDataSetChanged()
        }

        // 使用装扮结果观察者
        viewModel.useToAssetResult.observe(this) {
            // Only a success for a different item is applied; a success that targets the item
            // already worn changes nothing.
            if (it && willPosition != currentPosition) {
                LogUtil.d(TAG, "willPosition: ${willPosition}, currentPosition: $currentPosition")
                if (currentPosition >= 0) {
                    avatarAdapter?.dataBean?.get(currentPosition)?.useDress = 0
                }
                if (willPosition >= 0) {
                    avatarAdapter?.dataBean?.get(willPosition)?.useDress = 1
                }
                currentPosition = willPosition
                avatarAdapter?.notifyDataSetChanged()
                // The listener receives the image stored at click time, matching the last item
                // clicked.
                onSetAvatarListener?.invoke(currentAvatar)
            } else if (!it) {
                // Refused: the highlight goes back to the frame still worn.
                avatarAdapter?.setPage(currentPosition + 1)
            }

        }
    }

    override fun initData() {
        avatarAdapter = SetAvatarAdapter(mContext)
        val gridLayoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.adapter = avatarAdapter

        // 设置子项点击事件
        avatarAdapter?.setOnItemClickListener(object : SetAvatarAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, dataBean: AssetListData?) {

                // The none cell clears the frame; position 0 maps to willPosition -1, the same
                // "nothing worn" value currentPosition uses.
                if (position == 0) {
                    avatarAdapter?.setPage(position)
                    willPosition = position - 1
                    viewModel.useToAsset(App.instance.userInfo.id, isUse = "0", userAssetId = "0", "3")
                    currentAvatar = ""
                    return
                }

                // Only an owned item that isn't already worn goes on; a worn item does nothing and
                // a locked one only gets the toast below.
                if (dataBean?.unlock != null && dataBean.unlock == 1 && dataBean.useDress != null && dataBean.useDress == 0) {

                    avatarAdapter?.setPage(position)
                    willPosition = position - 1
                    viewModel.behaviorAdd(
                        triggerPoint = BehaviorTrigger.COMIC_CHANGE_HEAD_IMG_CLICK.value,
                        behaviorModule = "other",
                        behaviorType = "userClick",
                        behaviorTarget = "装扮页",
                        behaviorTargetType = "选择头像框",
                        contentName = "漫画产品-专属头像框查看更多-点击",
                        contentDetail = "[${dataBean.assetName}]",
                        referer = "装扮页",
                        behaviorDetail = ""
                    )
                    viewModel.useToAsset(App.instance.userInfo.id, isUse = "1", userAssetId =
                    dataBean.userAssetId.toString(), "3")
                    currentAvatar = dataBean.img

                } else {
                    if (dataBean?.unlock != null && dataBean.unlock == 0) {
                        ToastUtil.showMessage("您还未拥有该装扮哦~")
                    }
                }

            }
        })

        // The list request and both change requests pass the same "3", so they address the same
        // set of assets.
        viewModel.assetList(App.instance.userInfo.id, "3")
    }



}
