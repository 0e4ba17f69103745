/*
 * Runs a video keyword search screen. Text typed in searchEt is submitted by the keyboard's search
 * action, the Enter key or the search button, and all three go through setSearch. setSearch hides
 * the keyboard and asks the view model to search only when the trimmed text has at least two
 * characters. Results come back through the videoSearchForResult observer, which hides the hot
 * layout, shows the three-column grid, replaces the adapter's data and updates the empty-state
 * background. Tapping a result opens VideoDetailsActivity with the item's id as the "videoId"
 * extra.
 */
package com.galrivik.vault.ui.activity.video

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.base.LoadingState
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.databinding.ActivityVideoSearchBinding
import com.galrivik.vault.ui.adapter.video.VideoSearchAdapter
import com.galrivik.vault.viewmodel.video.VideoSearchViewModel

import java.io.Serializable

class VideoSearchActivity : BaseActivity<ActivityVideoSearchBinding, VideoSearchViewModel>() {

    private val TAG: String = "VideoSearchActivity"

    /**
     * Created in initData; until then the observer's null-safe calls on it do nothing.
     */
    private var videoSearchAdapter: VideoSearchAdapter? = null

    override fun getViewModelClass(): Class<VideoSearchViewModel> {
       return VideoSearchViewModel::class.java
    }

    override fun getViewBinding(): ActivityVideoSearchBinding {
        return  ActivityVideoSearchBinding.inflate(layoutInflater)
    }

    override fun initObserver() {
        viewModel.videoSearchForResult.observe(this){
            binding.recyclerView.visibility = View.VISIBLE
            binding.hotLayout.visibility= View.GONE
            // setData replaces the list, and notifyDataSetChanged then rebinds every visible cell.
            videoSearchAdapter?.setData(it)
            videoSearchAdapter?.notifyDataSetChanged()
            // Runs after setData so the background is chosen from the new result list.
            setBg()
        }
        // Errors are only logged; the user sees no message for a failed search.
        viewModel.errorState.observe(this){
            LogUtil.d(TAG,"errorState: $it")
        }

        viewModel.loadingState.observe(this){
            when(it){
                LoadingState.Loading -> {

                }
                LoadingState.Success ->{

                }
                LoadingState.Error -> {

                }
            }
        }

    }

    override fun initData() {
        binding.topView.title.text = "搜索"
        binding.topView.back.setOnClickListener { finish() }
        videoSearchAdapter = VideoSearchAdapter(this@VideoSearchActivity)
        // Three cells per row, scrolling vertically.
        val manager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = manager
        binding.recyclerView.adapter = videoSearchAdapter

        binding.searchEt.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding.searchEt.inputType = InputType.TYPE_CLASS_TEXT
        // The search button view is passed so its window token can be used to hide the keyboard;
        // returning true consumes the action.
        binding.searchEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                setSearch(binding.search)
                true
            } else {
                false
            }
        }

        binding.search.setOnClickListener {
            setSearch(it)
        }

        // Returning true consumes Enter key events; any other key returns false and keeps its
        // normal handling in the field.
        binding.searchEt.setOnKeyListener { v, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                setSearch(v)
                true
            } else {
                false
            }
        }

        // The item may be null, and so may its id; when no branch matches, the intent starts
        // without a "videoId" extra.
        videoSearchAdapter?.setOnItemClickListener{view,position,item->
            val intent = Intent(this, VideoDetailsActivity::class.java)
            // The extra is stored with the putExtra overload matching the id's runtime type
            when (val value: Any? = item?.id) {
                is String -> intent.putExtra("videoId", value)
                is Int -> intent.putExtra("videoId", value)
                is Long -> intent.putExtra("videoId", value)
                is Boolean -> intent.putExtra("videoId", value)
                is Float -> intent.putExtra("videoId", value)
                is Double -> intent.putExtra("videoId", value)
                is Bundle -> intent.putExtra("videoId", value)
                is Serializable -> intent.putExtra("videoId", value)
            }
            startActivity(intent)
        }

    }


    /**
     * Shared entry point for all three search triggers; v only supplies the window token used to
     * close the keyboard.
     */
    private fun setSearch( v : View){
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        imm.hideSoftInputFromWindow(v.windowToken, 0)

        // Strips leading and trailing characters whose code is at or below a space, so "  ab\t"
        // becomes "ab".
        val key = binding.searchEt.text.toString().trim { it <= ' ' }

        // A key needs at least two characters: "a" shows the toast and "ab" starts a search.
        if(key != "" && key.length > 1){

            viewModel.videoSearchFor(key)

        }else{
            Toast.makeText(this,"请输入至少两个关键字",Toast.LENGTH_SHORT).show()
        }

    }

    override fun onResume() {
        super.onResume()
    }



    /**
     * A null data list leaves the background unchanged; a non-empty list clears the image
     * (resource 0) and an empty one shows ic_empty.
     */
    private fun setBg(){
        videoSearchAdapter?.getDataBean()?.let {
            if(it.size > 0){
                binding.bgImg.setImageResource(0)
            }else{
                binding.bgImg.setImageResource(R.drawable.ic_empty)
            }
        }
    }
}
