/*
 * Shows a vertical list screen that fills ComicOutAdapter with five default-constructed
 * VIPCenterListData rows and then requests an interstitial ad. The ad delegate is built from the
 * app-wide AdsViewModel and the "out_inters" key, and App.isVip() is passed to AdShowManager with
 * it. The screen's own view model only shows its errors as toasts, and its loading states are
 * observed with no visible effect.
 */
package com.galrivik.vault.ui.activity.vip

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrivik.vault.App
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.base.LoadingState
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.VIPCenterListData
import com.galrivik.vault.databinding.ActivityComicOutBinding
import com.galrivik.vault.ui.adapter.vip.ComicOutAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.vip.ComicOutViewModel

class ComicOutActivity : BaseActivity<ActivityComicOutBinding, ComicOutViewModel>() {

    private val TAG: String = "ComicOutActivity"

    /**
     * Read lazily from App on first use, which is when initData builds the ad delegate.
     */
    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    private var comicOutAdapter: ComicOutAdapter? = null

    override fun getViewModelClass(): Class<ComicOutViewModel> {
       return ComicOutViewModel::class.java
    }

    override fun getViewBinding(): ActivityComicOutBinding {
        return  ActivityComicOutBinding.inflate(layoutInflater)
    }

    override fun initObserver() {
        viewModel.errorState.observe(this){
            // Each error value is shown to the user as a toast.
            ToastUtil.showMessage(it)
        }

        viewModel.loadingState.observe(this){
            when(it){
                LoadingState.Loading -> {

                }
                LoadingState.Success ->{

                }
                LoadingState.Error -> {

                }
            }
        }

    }

    override fun initData() {
        binding.title.text = "漫外福利"
        setupWindowInsetsForTopBar()
        comicOutAdapter = ComicOutAdapter(this@ComicOutActivity)
        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = manager
        binding.recyclerView.adapter = comicOutAdapter

        // Five placeholder rows, each built with the default constructor; the size of this list
        // sets how many rows the screen shows.
        val rows: List<VIPCenterListData> = arrayListOf(
            VIPCenterListData(),
            VIPCenterListData(),
            VIPCenterListData(),
            VIPCenterListData(),
            VIPCenterListData(),
        )

        comicOutAdapter?.setData(rows)
        // A full rebind is needed because the adapter's data was replaced wholesale.
        comicOutAdapter?.notifyDataSetChanged()

        // Requested only after the list is filled, with the ad key "out_inters" and the current
        // VIP flag passed through.
        AdShowManager.showIntersAd(
            this,
            IntersAdStateDelegate(adsViewModel, "out_inters"),
            App.isVip()
        )

    }

}
