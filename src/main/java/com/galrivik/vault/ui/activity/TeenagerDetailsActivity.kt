/*
 * Shows one vertical list of teenager items for a name given in the launching intent. initData
 * reads the "name" extra, sets up the adapter and its click handler, and then asks the view model
 * for the first page. The observer set up in initObserver puts the list from each result into the
 * adapter and redraws it. Tapping an item opens ComicDetailsActivity with that item's id.
 */
package com.galrivik.vault.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.data.model.remote.TeenagerItem
import com.galrivik.vault.databinding.ActivityTeenagerDetailsBinding
import com.galrivik.vault.ui.activity.comic.ComicDetailsActivity
import com.galrivik.vault.ui.adapter.TeenagerDetailsAdapter
import com.galrivik.vault.viewmodel.TeenagerDetailsViewModel
import com.galrivik.vault.viewmodel.ads.AdsViewModel

class TeenagerDetailsActivity : BaseActivity<ActivityTeenagerDetailsBinding, TeenagerDetailsViewModel>(),
    View.OnClickListener {

    override fun getViewBinding(): ActivityTeenagerDetailsBinding {
        return ActivityTeenagerDetailsBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<TeenagerDetailsViewModel> {
        return TeenagerDetailsViewModel::class.java
    }

    private val TAG = "TeenagerDetailsActivity"

    private var teenagerDetailsAdapter: TeenagerDetailsAdapter? = null

    override fun onClick(v: View?) {
    }

    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    /**
     * Both values are fixed, so at most the first 30 items for a name are ever requested and no
     * later page is loaded.
     */
    private val pageNo: Int = 1
    private val pageSize: Int = 30
    /**
     * getStringExtra returns null when the intent has no "name" extra, and the request below then
     * falls back to an empty name.
     */
    private var name: String? = ""

    override fun initObserver() {
        super.initObserver()
        viewModel.teenagerPageByNameResult.observe(this) {
            LogUtil.d(TAG, "teenagerPageByNameResult: $it")
            // The adapter is null until initData creates it, and if it is still null the ?. calls
            // skip the update. Otherwise the whole list is redrawn.
            teenagerDetailsAdapter?.setData(it.list)
            teenagerDetailsAdapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()
        binding.title.text = "详情"

        name = intent.getStringExtra("name")

        teenagerDetailsAdapter = TeenagerDetailsAdapter(this)
        val layout: LinearLayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layout
        binding.recyclerView.adapter = teenagerDetailsAdapter
        teenagerDetailsAdapter?.setOnItemClickListener(object :
            TeenagerDetailsAdapter.OnItemClickListener {
            override fun onItemClick(
                view: View?,
                position: Int,
                dataBean: TeenagerItem?
            ) {
                dataBean?.let {
                    val intent = Intent(this@TeenagerDetailsActivity, ComicDetailsActivity::class.java)
                    // The id goes as a String extra. The two labels carry the same text, which
                    // marks this list as the screen the user came from.
                    intent.putExtra("id", it.id.toString())
                    intent.putExtra("clickSource", "青少年列表")
                    intent.putExtra("source", "青少年列表")
                    startActivity(intent)
                }
            }
        })

        // This is the only request the screen sends. Its result arrives through the observer on
        // teenagerPageByNameResult.
        viewModel.teenagerPageByName(name ?: "", pageNo, pageSize)

    }

}
