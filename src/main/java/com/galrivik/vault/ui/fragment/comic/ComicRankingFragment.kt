package com.galrivik.vault.ui.fragment.comic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.data.model.remote.ComicData
import com.galrivik.vault.data.model.remote.ComicTotalListData
import com.galrivik.vault.ui.activity.comic.ComicRankingActivity
import com.galrivik.vault.ui.adapter.comic.ComicGridAdapter

/** One ranking: its comics in order with the count of the chosen sort (day, month or total). */
class ComicRankingFragment : Fragment() {

    companion object {
        fun newInstance(type: ComicRankingType) = ComicRankingFragment().apply { arguments = bundleOf("type" to type) }
    }

    private val type get() = requireArguments().getSerializable("type") as ComicRankingType
    private var list: List<ComicData> = emptyList()
    private var sortName = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : ComicGridAdapter(context) {
                override fun getItemCount() = list.size
                override fun textAt(position: Int) = "${position + 1}. ${list[position].name}  $sortName ${list[position].hot}"
            }
        }

    /** Only the page shown is resumed, so a neighbour page made while the pager is dragged asks for nothing. */
    override fun onResume() {
        super.onResume()
        select()
    }

    /** Loads this ranking with the screen's current sort. */
    fun select() {
        (activity as? ComicRankingActivity)?.getComicMangeRanking(1, 20, type.value)
    }

    fun setData(data: ComicTotalListData, sort: String, bg: ImageView) {
        list = data.list
        sortName = when (sort) { "ri" -> "日榜"; "yue" -> "月榜"; else -> "总榜" }
        bg.setImageResource(type.bg)
        (view as? RecyclerView)?.adapter?.notifyDataSetChanged()
    }
}
