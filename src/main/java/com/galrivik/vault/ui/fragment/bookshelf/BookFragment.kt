/*
 * Hosts a two-page shelf of collected and history lists in a ViewPager2 with matching tabs.
 * initData builds both list fragments in tab order and attaches the adapter. It logs a click
 * behavior on each page selection and keeps the selected index in page, which the delete button
 * uses to put the current list into edit mode.
 */
package com.galrivik.vault.ui.fragment.bookshelf

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseFragment
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.databinding.FragmentBookBinding
import com.galrivik.vault.ui.adapter.comic.ComicLabelViewPagerAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.book.BookViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class BookFragment : BaseFragment<FragmentBookBinding, BookViewModel>() {
    private val TAG = "BookFragment"
    /**
     * Tab titles by position; they must stay in the same order and count as fragmentList, since
     * the mediator looks them up by page position.
     */
    private val tabs = listOf("收藏", "历史")
    private val fragmentList = ArrayList<BookListFragment>()


    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentBookBinding {
        return FragmentBookBinding.inflate(inflater, container, false)
    }

    override fun initObserver() {
    }

    override fun getViewModelClass(): Class<BookViewModel> {
        return BookViewModel::class.java
    }

    /**
     * Index of the selected page, updated by onPageSelected; it starts at 0 to match the pager's
     * first page.
     */
    private var page: Int = 0

    override fun initData() {
        fragmentList.add(BookListFragment.newInstance(BookType.Collect))
        fragmentList.add(BookListFragment.newInstance(BookType.History))
        // The pages are this fragment's children and live as long as its view.
        binding.viewPager.adapter = ComicLabelViewPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, fragmentList)

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                page = position
                if (position == 0) { //收藏
                    viewModel.behaviorAdd(
                        BehaviorTrigger.COMIC_BOOK_COLLECT.value, "other", "userClick",
                        "书架页", "点击收藏",
                        "漫画作品-书架-收藏", "", "书架页", ""
                    )
                } else {
                    // Any page other than the first is logged as history.
                    viewModel.behaviorAdd(
                        BehaviorTrigger.COMIC_BOOK_HISTORY.value, "other", "userClick",
                        "书架页", "点击历史",
                        "漫画作品-书架-历史", "", "书架页", ""
                    )
                }


            }
        })

        // Stops the pager from saving its own view state, such as the current item, when instance
        // state is saved.
        binding.viewPager.isSaveEnabled = false

        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text = tabs[position]
        }.attach()


        binding.tvDelete.setOnClickListener {
            // Relies on page matching the pager's current item, so the visible list is the one
            // that gets edited.
            fragmentList[page].edit()
        }

    }


}
