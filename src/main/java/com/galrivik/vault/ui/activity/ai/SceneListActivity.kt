/*
 * Lists the scenes of one role and opens SceneChatActivity for the scene the user picks. The role
 * id is stored in roleId. The first load in initData and every pull-to-refresh pass it to the view
 * model as a Long. Results come back through sceneListResult, which replaces the list's models.
 * loadingState also ends the refresh indicator, so it stops on an error when no list arrives. Each
 * row's action button builds the chat intent from that row's scene.
 */
package com.galrivik.vault.ui.activity.ai

import android.content.Intent
import android.os.Bundle
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.base.LoadingState
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.data.model.remote.ai.TksyAiRoleSceneVO
import com.galrivik.vault.databinding.ActivitySceneListBinding
import com.galrivik.vault.databinding.ItemShowTimeBinding
import com.galrivik.vault.viewmodel.ai.SceneListViewModel
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup

class SceneListActivity : BaseActivity<ActivitySceneListBinding, SceneListViewModel>() {
    /**
     * Stays 0 when the launching intent has no EXTRA_ROLE_ID.
     */
    private var roleId: Int = 0

    override fun getViewBinding(): ActivitySceneListBinding =
        ActivitySceneListBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<SceneListViewModel> = SceneListViewModel::class.java

    override fun initClick() {
        super.initClick()
        setupWindowInsetsForTopBar()
        setupWindowInsetsForTopBar(binding.llBody)
        binding.btnBack.setOnClickListener { finish() }
    }

    override fun initObserver() {
        viewModel.sceneListResult.observe(this) { list ->
            LogUtil.d(TAG, "sceneListResult size: ${list.size}")
            binding.page.refreshing(false)
            binding.recyclerView.setModels(list)
        }
        // Only Success and Error stop the indicator; any other state leaves it as it is.
        viewModel.loadingState.observe(this) { state ->
            when (state) {
                is LoadingState.Success, is LoadingState.Error -> binding.page.refreshing(false)
                else -> Unit
            }
        }
    }

    override fun initData() {
        roleId = intent.getIntExtra(EXTRA_ROLE_ID, 0)
        LogUtil.d(TAG, "roleId: $roleId")
        viewModel.loadSceneList(roleId.toLong())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each model must be a TksyAiRoleSceneVO, the only type registered for item_show_time.
        binding.recyclerView.linear().setup {
            addType<TksyAiRoleSceneVO>(R.layout.item_show_time)

            onBind {
                val vb = getBinding<ItemShowTimeBinding>()
                val scene = getModel<TksyAiRoleSceneVO>()
                // Null name or intro shows as empty text rather than "null".
                vb.tvTitle.text = scene.sceneName ?: ""
                vb.tvDesc.text = scene.sceneContextIntro ?: ""
                // A dialogueCount of 5 shows as "X5".
                vb.tvReward.text = "X${scene.dialogueCount}"
                // Reset on every bind, so a recycled row opens the scene it now shows, not an
                // earlier one.
                vb.tvAction.setOnClickListener { onActionClick(scene) }
            }
        }

        // The lambda reads roleId when the refresh fires, so it uses the value initData stored.
        binding.page.onRefresh { viewModel.loadSceneList(roleId.toLong()) }
    }

    private fun onActionClick(item: TksyAiRoleSceneVO) {
        Intent(this, SceneChatActivity::class.java).apply {
            // Put as a String because the chat screen reads it with getStringExtra. An Int extra
            // would read back as null there and fall to "0".
            putExtra(SceneChatActivity.EXTRA_SCENE_ID, item.id.toString())
            putExtra(SceneChatActivity.EXTRA_ROLE_NAME, item.roleName)
        }.run(::startActivity)
    }

    companion object {
        private const val TAG = "ShowTimeActivity"
        const val EXTRA_ROLE_ID = "roleId"
    }
}
