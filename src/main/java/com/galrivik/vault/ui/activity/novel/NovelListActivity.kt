/*
 * Shows a three-column grid of novels under a title given by the subclass, and opens
 * NovelDetailsActivity with the tapped novel's id. Subclasses fetch data through the shared
 * NovelViewModel and pass each result to show(), which replaces the adapter's whole list and swaps
 * the empty-state background.
 */
package com.galrivik.vault.ui.activity.novel

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.NovelData
import com.galrivik.vault.databinding.ActivityNovelListBinding
import com.galrivik.vault.ui.adapter.novel.NovelLikeAdapter
import com.galrivik.vault.viewmodel.novel.NovelViewModel

/** A titled grid of novels (class page or search results); a tap opens details. */
abstract class NovelListActivity(private val title: String) : BaseActivity<ActivityNovelListBinding, NovelViewModel>() {
    /**
     * Created lazily on first use in initData, with the activity as the adapter's context.
     */
    private val adapter by lazy { NovelLikeAdapter(this) }

    override fun getViewBinding() = ActivityNovelListBinding.inflate(layoutInflater)

    override fun getViewModelClass() = NovelViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar(binding.topView.root)
        binding.topView.title.text = title
        binding.topView.back.setOnClickListener { finish() }
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : NovelLikeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, bean: NovelData) {
                startActivity(Intent(this@NovelListActivity, NovelDetailsActivity::class.java).putExtra("id", bean.id))
            }
        })
        // Any error posted by the view model appears as a toast, for every subclass.
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    protected fun show(list: List<NovelData>) {
        adapter.setData(list)
        adapter.notifyDataSetChanged()
        // An empty list shows the empty picture, and resource 0 clears the image, so a later
        // non-empty result removes the picture again.
        binding.bgImg.setImageResource(if (list.isEmpty()) R.drawable.ic_empty else 0)
    }
}
