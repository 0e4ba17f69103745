/*
 * Shows one shelf list in a three-column grid and deletes from it, using ComicCollectViewModel for
 * the favourites and ComicBookshelfViewModel for the history, picked by the type argument. Every
 * resume reloads the list, and every delete result reloads it again; both list streams end in
 * show().
 */
package com.galrivik.vault.ui.fragment.bookshelf

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseFragment
import com.galrivik.vault.data.model.remote.CollectItem
import com.galrivik.vault.databinding.FragmentBookListBinding
import com.galrivik.vault.ui.activity.comic.ComicDetailsActivity
import com.galrivik.vault.ui.adapter.comic.CollectAdapter
import com.galrivik.vault.viewmodel.comic.ComicCollectViewModel
import com.galrivik.vault.viewmodel.mine.ComicBookshelfViewModel

/** A bookshelf page: the favourites or the watch history; edit() switches delete mode. */
class BookListFragment : BaseFragment<FragmentBookListBinding, ComicCollectViewModel>() {

    /**
     * Read from the arguments on each use; newInstance stores the enum's ordinal, and a fragment
     * made without arguments throws here.
     */
    private val type get() = BookType.values()[requireArguments().getInt("type")]
    /**
     * Second view model, scoped to this fragment, serves the history.
     */
    private val shelf by lazy { ViewModelProvider(this)[ComicBookshelfViewModel::class.java] }
    private lateinit var adapter: CollectAdapter

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentBookListBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = ComicCollectViewModel::class.java

    override fun initData() {
        adapter = CollectAdapter(mContext)
        binding.recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        binding.recyclerView.adapter = adapter
        adapter.onItemClickListener = object : CollectAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Opens the tapped item by id, tagged with the source 书架.
                startActivity(Intent(mContext, ComicDetailsActivity::class.java).putExtra("id", adapter.list[position].id).putExtra("source", "书架"))
            }
        }
        binding.delete.setOnClickListener {
            // Selected ids as a list's toString, e.g. ids 7 and 9 give "[7, 9]"; with nothing
            // selected "[]" is sent.
            val ids = adapter.list.filter { it.select }.map { it.id }.toString()
            if (type == BookType.Collect) viewModel.deleteComicCollect(ids) else shelf.deleteComicShelf(ids)
        }
    }

    override fun initObserver() {
        // Both observers are registered whatever the type; load() asks only the view model that
        // matches it.
        viewModel.findComicCollectResult.observe(viewLifecycleOwner) { show(it.list) }
        // History items become CollectItems; a null list shows as empty and a null id becomes an
        // empty string.
        shelf.comicBookshelfResult.observe(viewLifecycleOwner) { page ->
            show(page.list.orEmpty().map { CollectItem(it.id.orEmpty(), it.name, it.cover) })
        }
        // A delete result reloads the list from the first page.
        viewModel.deleteComicCollectResult.observe(viewLifecycleOwner) { load() }
        shelf.deleteComicShelfResult.observe(viewLifecycleOwner) { load() }
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the page comes back, e.g. after returning from the details screen.
        load()
    }

    private fun load() {
        // Only the first 60 items are asked for; there is no further paging.
        if (type == BookType.Collect) viewModel.findComicCollect(1, 60) else shelf.getComicFindComicShelf(1, 60)
    }

    private fun show(list: List<CollectItem>) {
        adapter.list = list.toMutableList()
        adapter.notifyDataSetChanged()
        // The empty picture shows only for an empty list; resource 0 clears it.
        binding.bgImg.setImageResource(if (list.isEmpty()) R.drawable.ic_empty else 0)
    }

    /** Switches delete mode: items become selectable and the delete bar shows. */
    fun edit() {
        // notifyDataSetChanged redraws every item in the new mode; the items' selection flags are
        // left as they are.
        adapter.select = !adapter.select
        binding.menu.visibility = if (adapter.select) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(type: BookType) = BookListFragment().apply { arguments = Bundle().apply { putInt("type", type.ordinal) } }
    }
}
