package com.galrivik.vault.ui.activity.novel

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.NovelData
import com.galrivik.vault.databinding.ActivityNovelListBinding
import com.galrivik.vault.ui.adapter.novel.NovelLikeAdapter
import com.galrivik.vault.viewmodel.novel.NovelViewModel

/** The novel categories; the novels of the one picked (the first at start), a tap opens details. */
class NovelClassActivity : BaseActivity<ActivityNovelListBinding, NovelViewModel>() {
    private val adapter by lazy { NovelLikeAdapter(this) }

    override fun getViewBinding() = ActivityNovelListBinding.inflate(layoutInflater)

    override fun getViewModelClass() = NovelViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar(binding.topView.root)
        binding.topView.title.text = "分类"
        binding.topView.back.setOnClickListener { finish() }
        binding.bar.visibility = View.GONE
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : NovelLikeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, bean: NovelData) {
                startActivity(Intent(this@NovelClassActivity, NovelDetailsActivity::class.java).putExtra("id", bean.id))
            }
        })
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
            adapter.setData(data.list)
            adapter.notifyDataSetChanged()
            binding.bgImg.setImageResource(if (data.list.isEmpty()) R.drawable.ic_empty else 0)
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }
}
