/*
 * Builds a home label page from ComicLabelViewModel: initData starts the home request and the two
 * fixed native ads, and showHome lays out the banners and the feed when the result arrives. The
 * feed is a list of comics in which null entries mark ad rows; the adapter calls addAdsView for
 * those, and a counter spreads them over five feed delegates. The girls' page also checks the
 * night-comic offer when its view is set up.
 */
package com.galrivik.vault.ui.fragment.comic

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.galrivik.vault.App
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.common.base.BaseFragment
import com.galrivik.vault.common.utils.SpUtil
import com.galrivik.vault.data.model.remote.ComicData
import com.galrivik.vault.data.model.remote.ComicHomeData
import com.galrivik.vault.databinding.FragmentComicLabelBinding
import com.galrivik.vault.ui.activity.comic.ComicClassActivity
import com.galrivik.vault.ui.activity.comic.ComicDetailsActivity
import com.galrivik.vault.ui.activity.comic.ComicRankingActivity
import com.galrivik.vault.ui.activity.comic.ComicSearchActivity
import com.galrivik.vault.ui.activity.comic.OtherComicActivity
import com.galrivik.vault.ui.activity.mine.ComicBookshelfActivity
import com.galrivik.vault.ui.activity.vip.MemberComicClassActivity
import com.galrivik.vault.ui.adapter.comic.ComicClassAdapter
import com.galrivik.vault.ui.callback.HomeScrollListener
import com.galrivik.vault.ui.dialog.new_dialog.NightComic1Dialog
import com.galrivik.vault.ui.dialog.new_dialog.NightComicNewDialog
import com.galrivik.vault.viewmodel.comic.ComicLabelViewModel
import java.util.Calendar

/**
 * A home label page (girls or boys): banners, the entries to the comic screens, and the comic feed
 * with an ad row after every six comics. At night the girls' page offers the night comic once a day.
 */
class ComicLabelFragment : BaseFragment<FragmentComicLabelBinding, ComicLabelViewModel>() {

    val adsViewModel by lazy { App.adsViewModel }
    /**
     * Read from the arguments on each use; newInstance stores the ordinal.
     */
    private val type get() = ComicLabelType.values()[requireArguments().getInt("type")]
    private lateinit var feedAdapter: ComicClassAdapter
    /**
     * Ad views handed out since the last home result; it picks the feed delegate and showHome
     * resets it.
     */
    private var adRows = 0

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentComicLabelBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = ComicLabelViewModel::class.java

    override fun initData() {
        feedAdapter = ComicClassAdapter(mContext)
        binding.recyclerView.layoutManager = GridLayoutManager(mContext, 2).apply { spanSizeLookup = ComicSpanSizeLookup() }
        binding.recyclerView.adapter = feedAdapter
        // The type's lowercased name is the request key, e.g. GIRL sends "girl".
        viewModel.comicHome(type.name.lowercase())
        // Both fixed ads are requested once per view, with the comic VIP flag.
        showNative(binding.topAdView, HomeTopNativeDelegate(adsViewModel, "home_top"))
        showNative(binding.bottomAdView, NoAdUnlockNativeDelegate(adsViewModel))
        if (type == ComicLabelType.GIRL) offerNightComic()
    }

    override fun initObserver() {
        viewModel.comicHomeResult.observe(viewLifecycleOwner, ComicLabelObserver { showHome(it as ComicHomeData) })
    }

    override fun initClick() {
        // Each entry view opens its own screen, with no extras.
        mapOf(
            binding.classify to ComicClassActivity::class.java, binding.ranking to ComicRankingActivity::class.java,
            binding.otherComic to OtherComicActivity::class.java, binding.memberZone to MemberComicClassActivity::class.java,
            binding.search to ComicSearchActivity::class.java, binding.history to ComicBookshelfActivity::class.java
        ).forEach { (entry, screen) -> entry.setOnClickListener { startActivity(Intent(mContext, screen)) } }
        // The scroll offset reaches the host only if it implements HomeScrollListener; otherwise
        // it is dropped.
        binding.nestedScroll.setOnScrollChangeListener { _: View, _: Int, y: Int, _: Int, _: Int ->
            (activity as? HomeScrollListener)?.scroll(y)
        }
    }

    private fun showHome(data: ComicHomeData) {
        // A null banner list gives an empty pager; otherwise banners follow
        // BannerSortWeightComparator.
        val banners = data.banners.orEmpty().sortedWith(BannerSortWeightComparator())
        // A new adapter on each home result replaces the old banner pages.
        binding.bannerPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = banners.size
            override fun createFragment(position: Int) = BannerFragment().apply { setData(banners[position]) }
        }
        val feed = mutableListOf<ComicData?>()
        // An ad row (null) follows every full group of six and none follows a shorter tail: 14
        // comics give 16 rows with nulls at 6 and 13, and 12 comics give 14 rows ending in a null.
        data.list.orEmpty().chunked(6).forEach { six ->
            feed.addAll(six)
            if (six.size == 6) feed.add(null)
        }
        // Reset before the new list, so the first ad row of each load uses the first delegate.
        adRows = 0
        feedAdapter.setOnItemClickListener(object : ComicClassAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val comic = feedAdapter.list[position] ?: return // an ad row opens nothing
                startActivity(Intent(mContext, ComicDetailsActivity::class.java).putExtra("id", comic.id))
            }

            override fun addAdsView(adsView: ViewGroup) {
                val pid = data.nativeFeedPid
                // adRows++ % 5 cycles the delegates by call: calls 0 to 4 use delegates 1 to 5 and
                // call 5 uses delegate 1 again. It counts calls, not rows, so a second call for
                // the same row takes the next delegate.
                showNative(adsView, when (adRows++ % 5) {
                    // Delegate 1 takes a non-null pid, so a missing pid is sent as an empty
                    // string; the others get it as it is.
                    0 -> FeedAdNativeDelegate1(adsViewModel, pid.orEmpty())
                    1 -> FeedAdNativeDelegate2(adsViewModel, pid)
                    2 -> FeedAdNativeDelegate3(adsViewModel, pid)
                    3 -> FeedAdNativeDelegate4(adsViewModel, pid)
                    else -> FeedAdNativeDelegate5(adsViewModel, pid)
                })
            }
        })
        feedAdapter.setData(feed)
        feedAdapter.notifyDataSetChanged()
    }

    private fun showNative(container: ViewGroup, delegate: NativeAdStateDelegate) =
        AdShowManager.showNativeAd(activity, container, delegate, App.isComicVip())

    /** From 22:00 to 05:59 the night comic is offered once a day. */
    private fun offerNightComic() {
        val now = Calendar.getInstance()
        // The key is the year and the day of year, so it changes at midnight: an offer at 23:00
        // does not stop another at 01:00.
        val day = "${now.get(Calendar.YEAR)}-${now.get(Calendar.DAY_OF_YEAR)}"
        // Hours 6 to 21 return; hours 22, 23 and 0 to 5 go on only if today's key is not stored
        // yet.
        if (now.get(Calendar.HOUR_OF_DAY) in 6..21 || SpUtil.getString(mContext, "NIGHT_COMIC_DAY") == day) return
        // The day is stored before the dialog is shown, so it counts as offered even if the dialog
        // is closed at once.
        SpUtil.putString(mContext, "NIGHT_COMIC_DAY", day)
        NightComicNewDialog(mContext, NightComicNewDialogListener(this)).show()
    }

    /** The night comic's reward ad, behind its dialog. */
    fun showNightComicRewardAd() {
        // Opens the ad dialog; what follows is left to NightComic1DialogListener.
        NightComic1Dialog(requireContext(), NightComic1DialogListener(this)).show()
    }

    companion object {
        fun newInstance(type: ComicLabelType) = ComicLabelFragment().apply {
            arguments = Bundle().apply { putInt("type", type.ordinal) }
        }
    }
}
