/*
 * Shows the teenager-mode home screen, a vertical list of TeenagerMainData sections. initData sets
 * up the list, its two click paths and the exit button, then requests the section list and the
 * user info. The observer puts each list result into the adapter. Tapping a child item opens
 * ComicDetailsActivity. "More" on a section opens TeenagerDetailsActivity with the section's name.
 * Back presses are caught so that the app only closes on a second press within the interval, and
 * closing it ends the whole process.
 */
package com.galrivik.vault.ui.activity

import android.content.Intent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.TeenagerItem
import com.galrivik.vault.data.model.remote.TeenagerMainData
import com.galrivik.vault.databinding.ActivityTeenagerMainBinding
import com.galrivik.vault.ui.activity.comic.ComicDetailsActivity
import com.galrivik.vault.ui.activity.mine.TeenagerActivity
import com.galrivik.vault.ui.adapter.TeenagerMainAdapter
import com.galrivik.vault.viewmodel.TeenagerMainViewModel
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.umeng.analytics.MobclickAgent
import kotlin.system.exitProcess

class TeenagerMainActivity : BaseActivity<ActivityTeenagerMainBinding, TeenagerMainViewModel>(),
    View.OnClickListener {

    override fun getViewBinding(): ActivityTeenagerMainBinding {
        return ActivityTeenagerMainBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<TeenagerMainViewModel> {
        return TeenagerMainViewModel::class.java
    }

    private val TAG = "TeenagerMainActivity"

    /**
     * This stays null until initData creates it. Until then the observer's ?. calls do nothing.
     */
    private var teenagerMainAdapter: TeenagerMainAdapter? = null

    // 双击退出应用相关
    private var backPressedTime: Long = 0
    private val exitInterval: Long = 2000 // 两次点击的时间间隔，单位为毫秒

    override fun onClick(v: View?) {
    }

    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.teenagerListResult.observe(this) {
            LogUtil.d(TAG, "teenagerListResult: $it")
            // The whole result goes to setData, unlike the details screen, which passes only a
            // list field.
            teenagerMainAdapter?.setData(it)
            teenagerMainAdapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()
        
        // 设置双击退出应用
        setupBackPressedCallback()

        teenagerMainAdapter = TeenagerMainAdapter(this)
        val layout: LinearLayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layout
        binding.recyclerView.adapter = teenagerMainAdapter

        teenagerMainAdapter?.setOnItemClickListener(object :
            TeenagerMainAdapter.OnItemClickListener {

            override fun onItemClick(
                view: View?,
                position: Int,
                childPosition: Int,
                parent: TeenagerMainData?,
                child: TeenagerItem?
            ) {
                child?.let {
                    val intent = Intent(this@TeenagerMainActivity, ComicDetailsActivity::class.java)
                    intent.putExtra("id", it.id.toString())
                    intent.putExtra("clickSource", "青少年首页")
                    intent.putExtra("source", "青少年首页")
                    startActivity(intent)
                }
            }

            override fun more(dataBean: TeenagerMainData?) {
                val intent = Intent(this@TeenagerMainActivity, TeenagerDetailsActivity::class.java)
                // If dataBean or its name is null, no extra is added, and the details screen then
                // requests items with an empty name.
                dataBean?.name?.let { intent.putExtra("name", it) }
                startActivity(intent)
            }
        })

        binding.tvExit.setOnClickListener {
            // This button does not close this screen. It starts TeenagerActivity on top of it.
            startActivity(Intent(this, TeenagerActivity::class.java))
        }

        viewModel.teenagerList()
        viewModel.getFindUserInfo()
    }
    
    /**
     * 设置返回键回调，实现双击退出应用
     */
    private fun setupBackPressedCallback() {
        // The callback is tied to this activity's lifecycle and is created enabled. It takes every
        // back press while active, so the default back action never finishes this screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val currentTime = System.currentTimeMillis()
                // For example, a press at 10000 ms stores 10000. A second press at 11500 gives
                // 1500, which is under 2000, so the app exits. A second press at 12500 gives 2500,
                // which only restarts the window.
                if (currentTime - backPressedTime < exitInterval) {
                    // Analytics and the view model's closeApp run first, then finishAffinity
                    // removes this task's activities. exitProcess(0) ends the process, so nothing
                    // placed after it would run.
                    MobclickAgent.onKillProcess(this@TeenagerMainActivity)
                    viewModel.closeApp()
                    finishAffinity()
                    exitProcess(0)
                } else {
                    // A first press, or one that comes too late, only records its time and shows
                    // the prompt to press again.
                    backPressedTime = currentTime
                    ToastUtil.showMessage("再按一次退出应用")
                }
            }
        })
    }

}
