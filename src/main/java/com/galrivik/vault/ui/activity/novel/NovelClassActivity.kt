/*
 * Extends NovelListActivity under the "分类" label, hides its bar and asks for the list with an
 * empty class name. Every result passes its novels to show, and the first result also builds one
 * tappable label per class name, each asking for its own class.
 */
package com.galrivik.vault.ui.activity.novel

import android.view.View
import android.widget.TextView

/** The novel categories; the novels of the one picked (the first at start). */
class NovelClassActivity : NovelListActivity("分类") {

    override fun initData() {
        super.initData()
        binding.bar.visibility = View.GONE
        viewModel.bookClassList("")
    }

    override fun initObserver() {
        viewModel.bookClassResult.observe(this) { data ->
            if (binding.classes.childCount == 0) data.classes.forEach { name ->
                binding.classes.addView(TextView(this).apply {
                    text = name
                    setPadding(24, 0, 24, 0)
                    setOnClickListener { viewModel.bookClassList(name) }
                })
            }
            show(data.list)
        }
    }
}
