/*
 * Reuses the novel grid for search: it hides the classes view and sends the trimmed keyword to
 * NovelViewModel.bookSearch, then shows results through show().
 */
package com.galrivik.vault.ui.activity.novel

import android.view.View
import android.widget.Toast

/** Novels by name (at least two characters). */
class NovelSearchActivity : NovelListActivity("搜索") {

    override fun initData() {
        super.initData()
        binding.classes.visibility = View.GONE
        binding.search.setOnClickListener {
            val key = binding.searchEt.text.toString().trim()
            // A key shorter than two characters after trimming, such as " a " with length 1, gets
            // a toast instead of a request.
            if (key.length > 1) viewModel.bookSearch(key)
            else Toast.makeText(this, "请输入至少两个关键字", Toast.LENGTH_SHORT).show()
        }
    }

    override fun initObserver() {
        viewModel.bookSearchResult.observe(this) { show(it) }
    }
}
