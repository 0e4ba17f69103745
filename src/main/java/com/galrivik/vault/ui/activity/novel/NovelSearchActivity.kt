package com.galrivik.vault.ui.activity.novel

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.NovelData
import com.galrivik.vault.databinding.ActivityNovelListBinding
import com.galrivik.vault.ui.adapter.novel.NovelLikeAdapter
import com.galrivik.vault.viewmodel.novel.NovelViewModel

/** Novels by name (at least two characters); a result opens its details. */
class NovelSearchActivity : BaseActivity<ActivityNovelListBinding, NovelViewModel>() {
    private val adapter by lazy { NovelLikeAdapter(this) }

    override fun getViewBinding() = ActivityNovelListBinding.inflate(layoutInflater)

    override fun getViewModelClass() = NovelViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar(binding.topView.root)
        binding.topView.title.text = "搜索"
        binding.topView.back.setOnClickListener { finish() }
        binding.classes.visibility = View.GONE
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : NovelLikeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, bean: NovelData) {
                startActivity(Intent(this@NovelSearchActivity, NovelDetailsActivity::class.java).putExtra("id", bean.id))
            }
        })
        binding.search.setOnClickListener {
            val key = binding.searchEt.text.toString().trim()
            if (key.length > 1) viewModel.bookSearch(key)
            else Toast.makeText(this, "请输入至少两个关键字", Toast.LENGTH_SHORT).show()
        }
    }

    override fun initObserver() {
        viewModel.bookSearchResult.observe(this) {
            adapter.setData(it)
            adapter.notifyDataSetChanged()
            binding.bgImg.setImageResource(if (it.isEmpty()) R.drawable.ic_empty else 0)
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }
}
