/*
 * Shows a three-column grid of assets from the view model and lets the user switch to one that is
 * unlocked and not in use, reporting the chosen image once the change is confirmed. initData
 * builds the adapter and click handler, then requests the list. The list observer finds the item
 * in use, and the confirmation observer moves the in-use flag from currentPosition to
 * willPosition. A click sets willPosition and currentMedal before sending its request, so the
 * confirmation always applies to the latest click.
 */
package com.galrivik.vault.ui.fragment.vip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseFragment
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.AssetListData
import com.galrivik.vault.databinding.FragmentAvatarBinding
import com.galrivik.vault.ui.adapter.vip.AvatarAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.vip.AvatarViewModel

class AvatarFragment:BaseFragment<FragmentAvatarBinding, AvatarViewModel>() {

    private val TAG = "AvatarFragment"
    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    /**
     * Created in initData; the observers reach it only through null checks, so a result that
     * arrives without an adapter updates nothing on screen.
     */
    private var avatarAdapter:AvatarAdapter? = null
    /**
     * Index of the item with useDress 1, found when the list arrives; it keeps its old value if no
     * item is marked.
     */
    private var currentPosition:Int = 0
    private var willPosition:Int = 0
    /**
     * Image of the clicked asset, handed to onSetMedalListener only after the change is confirmed.
     */
    private var currentMedal:String? = null
    var onSetMedalListener:((String?) -> Unit)? = null

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentAvatarBinding {
        return FragmentAvatarBinding.inflate(inflater,container,false)
    }

    override fun getViewModelClass(): Class<AvatarViewModel> {
        return AvatarViewModel::class.java
    }

    override fun initObserver() {
        // The adapter gets the list first, then the scan runs; if several items have useDress 1
        // the last one wins, e.g. flags [0,1,0,1] give currentPosition 3.
        viewModel.assetListResult.observe(this){
            avatarAdapter?.setData(it)
            it?.let {
                it.forEachIndexed{ index, data ->
                    if(data.useDress == 1){
                        currentPosition = index
                    }
                }
            }
            avatarAdapter?.notifyDataSetChanged()

        }
        viewModel.useToAssetResult.observe(this){
            // Updates the flags locally instead of reloading the list: with currentPosition 2 and
            // willPosition 5, item 2 is cleared, item 5 is set and currentPosition becomes 5.
            if(currentPosition >= 0) {
                avatarAdapter?.dataBean?.get(currentPosition)?.useDress = 0
            }
            if(willPosition >= 0) {
                avatarAdapter?.dataBean?.get(willPosition)?.useDress = 1
            }
            currentPosition = willPosition
            avatarAdapter?.notifyDataSetChanged()
            onSetMedalListener?.invoke(currentMedal)
        }
    }

    override fun initData() {
        avatarAdapter = AvatarAdapter(mContext)
        val layoutManager: RecyclerView.LayoutManager = GridLayoutManager(mContext, 3, RecyclerView.VERTICAL,false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = avatarAdapter

        avatarAdapter?.setOnItemClickListener(object :AvatarAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, position: Int, dataBean: AssetListData?) {
                // A locked item (unlock 0) only shows a toast; an item with unlock null passes
                // this check but then fails the next one.
                if(dataBean?.unlock != null && dataBean.unlock == 0){
                    ToastUtil.showMessage("您还未拥有该装扮哦~")
                    return
                }
                // Tapping the asset already in use does nothing, because only useDress 0 starts a
                // change.
                if(dataBean?.unlock == 1 && dataBean.useDress == 0) {
                    willPosition = position
                    viewModel.behaviorAdd(
                        BehaviorTrigger.COMIC_VIP_CHANGE_HEAD_IMG_CLICK.value,
                        "other",
                        "userClick",
                        "会员中心",
                        "选择头像框",
                        "漫画产品-VIP专属随心换-专属头像",
                        "[${dataBean.assetName}]",
                        "会员页",
                        ""
                    )
                    // The list stays as it is until useToAssetResult fires.
                    viewModel.useToAsset(
                        App.instance.userInfo.id,
                        "1",
                        dataBean.userAssetId.toString(),
                        "3"
                    )
                    currentMedal = dataBean.img
                }

            }

        })

        // First load, the same request that refreshData repeats.
        viewModel.assetList(App.instance.userInfo.id,"3")

    }

    fun refreshData(){
        viewModel.assetList(App.instance.userInfo.id,"3")
    }
}
