/*
 * Shows a two-column grid of equities, always the first page of six, and lets the user claim one
 * whose drawStatus is 1. A tap logs a behavior record and sends a draw request. When
 * drawEquitiesResult reports true, the observer reloads the same page and calls
 * onSetAvatarListener so the host can react. The list observer replaces the adapter's data
 * wholesale, and refreshData repeats the first request.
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
import com.galrivik.vault.data.model.remote.EquitiesListData
import com.galrivik.vault.databinding.FragmentGiftBinding
import com.galrivik.vault.ui.adapter.vip.GiftAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.vip.GiftViewModel

class GiftFragment:BaseFragment<FragmentGiftBinding, GiftViewModel>() {

    private val TAG = "GiftFragment"
    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    /**
     * Created in initData; the observers reach it only through null checks.
     */
    private var giftAdapter:GiftAdapter? = null
    var onSetAvatarListener:(() -> Unit)? = null
    /**
     * These values never change, so every load asks for page 1 with 6 items and later items are
     * never requested.
     */
    private val pageNo:Int = 1
    private val pageSize:Int = 6

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentGiftBinding {
        return FragmentGiftBinding.inflate(inflater,container,false)
    }

    override fun getViewModelClass(): Class<GiftViewModel> {
        return GiftViewModel::class.java
    }

    override fun initObserver() {
        // Replaces the whole data set and redraws the grid, with no merge with earlier pages.
        viewModel.equitiesListResult.observe(this){
            giftAdapter?.setData(it)
            giftAdapter?.notifyDataSetChanged()
        }
        // A false result does nothing: no reload and no listener call.
        viewModel.drawEquitiesResult.observe(this){
            if(it){
                viewModel.equitiesList(pageNo,pageSize)
                onSetAvatarListener?.invoke()
            }
        }
    }

    override fun initData() {
        giftAdapter = GiftAdapter(mContext)
        val layoutManager: RecyclerView.LayoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL,false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = giftAdapter

        giftAdapter?.setOnItemClickListener(object :GiftAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, position: Int, dataBean: EquitiesListData?) {
                // drawStatus 0 shows a toast; a null status or any value other than 0 or 1 falls
                // through both checks and the tap has no effect.
                if(dataBean?.drawStatus != null && dataBean.drawStatus == 0){
                    ToastUtil.showMessage("您还无法领取当前权益哦~")
                    return
                }
                if(dataBean?.drawStatus != null && dataBean.drawStatus == 1) {
                    viewModel.behaviorAdd(
                        BehaviorTrigger.COMIC_VIP_CHANGE_GIFT_CLICK.value,
                        "other",
                        "userClick",
                        "会员中心",
                        "选择礼物",
                        "漫画产品-VIP专属随心换-专属礼包",
                        "[${dataBean.equityName}]",
                        "会员页",
                        ""
                    )
                    // The list is not changed here; it is reloaded only after the draw succeeds.
                    viewModel.drawEquities(dataBean.id.toString())
                }

            }

        })

        // First load, the same request that refreshData repeats.
        viewModel.equitiesList(pageNo,pageSize)

    }

    fun refreshData(){
        viewModel.equitiesList(pageNo,pageSize)
    }

}
