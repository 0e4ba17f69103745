/*
 * Shows one novel's chapter list in a vertical RecyclerView backed by NovelCatalogueAdapter,
 * filled from the NovelDetailsData given at construction. A sort button reverses the adapter's
 * chapter list in place and a back button dismisses. Item taps are relayed, with the details
 * object, to the public itemClickListener. That listener is also asked to fill the banner ad
 * container when initData runs, so it has to be assigned before then for the ad call to happen.
 */
package com.galrivik.vault.ui.dialog.novel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.data.model.remote.NovelDetailsData
import com.galrivik.vault.databinding.DialogNovelCatalogueBinding
import com.galrivik.vault.ui.adapter.novel.NovelCatalogueAdapter
import java.util.Collections

class NovelCatalogueDialog(
    private val context: Context,
    private val detailsBean: NovelDetailsData
): BaseDialog<DialogNovelCatalogueBinding>(context, R.style.UpdataDialog) {
    /**
     * Created in initData and null until then, hence the safe calls below.
     */
    private var novelCatalogueAdapter: NovelCatalogueAdapter? = null

    // region Method - 获取binding 视图
    override fun getViewBinding(inflater: LayoutInflater): DialogNovelCatalogueBinding {
        return DialogNovelCatalogueBinding.inflate(inflater)
    }

    // endregion
    // region Method - 初始化数据
    override fun initData() {
        super.initData()

        novelCatalogueAdapter = NovelCatalogueAdapter(context)
        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = manager
        binding.recyclerView.adapter = novelCatalogueAdapter
        detailsBean.let { data ->
            novelCatalogueAdapter?.setData(data)
            novelCatalogueAdapter?.notifyDataSetChanged()
        }

        binding.back.setOnClickListener {
            dismiss()
        }
        binding.paixu.setOnClickListener {
            val chapter = novelCatalogueAdapter?.dataBean?.bookChapter
            // Reverses the very list the adapter renders, so repeated presses toggle between the
            // two orders. Positions later reported by taps follow whichever order is current.
            Collections.reverse(chapter)
            novelCatalogueAdapter?.notifyDataSetChanged()
        }

        novelCatalogueAdapter?.mOnItemClickListener = object : NovelCatalogueAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (itemClickListener != null) {
                    // The position is the adapter position in the current order, paired with the
                    // whole details object rather than a single chapter.
                    itemClickListener?.onItemClick(view, position, detailsBean)
                }
            }
        }
        itemClickListener?.showAds(binding.bannerAdView)
    }

    // endregion
    // region Method - 点击事件
    var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, detailsBean: NovelDetailsData)
        fun showAds(view: FrameLayout)
    }

    // endregion
}
