/*
 * Shows one scene's chat screen. The scene id, role id and role name come from intent extras.
 * onCreate asks the view model to enter the scene, and the observed result fills the title and
 * round progress. The back button closes the screen and the light icon opens an inspiration
 * dialog.
 */
package com.galrivik.vault.ui.activity.ai

import android.os.Bundle
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.databinding.ActivitySceneChatBinding
import com.galrivik.vault.ui.dialog.ai.SceneInspirationDialog
import com.galrivik.vault.viewmodel.ai.SceneChatViewModel

class SceneChatActivity : BaseActivity<ActivitySceneChatBinding, SceneChatViewModel>() {

    /**
     * Read lazily from the launching intent on first use; a missing extra falls back to "0", so
     * sceneEnter always gets a non-null id.
     */
    val sceneId: String by lazy {
        intent.getStringExtra(EXTRA_SCENE_ID) ?: "0"
    }

    val roleId: String by lazy {
        intent.getStringExtra(EXTRA_ROLE_ID) ?: "0"
    }

    /**
     * A missing name leaves the character label empty.
     */
    val roleName: String by lazy {
        intent.getStringExtra(EXTRA_ROLE_NAME) ?: ""
    }


    override fun getViewBinding(): ActivitySceneChatBinding {
        return ActivitySceneChatBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<SceneChatViewModel> {
        return SceneChatViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, including recreation, because savedInstanceState is not checked.
        viewModel.sceneEnter(sceneId)
    }


    override fun initObserver() {
        super.initObserver()
        viewModel.sceneEnterResult.observe(this) { sceneEnterVO ->
            LogUtil.d(TAG, "sceneEnterResult: $sceneEnterVO")
            // The name comes from the intent, not the result, so it is simply reapplied on each
            // emission.
            binding.tvCharacterName.text = roleName
            binding.tvSceneTitle.text = sceneEnterVO?.sceneName
            // With currentRound 3 and totalRounds 10 the label ends in "3/10".
            binding.tvSceneProgress.text =
                "剧情进度：${sceneEnterVO?.currentRound}/${sceneEnterVO?.totalRounds}"


        }
    }

    override fun initClick() {
        super.initClick()
        setupWindowInsetsForTopBar()
        setupWindowInsetsForTopBar(binding.llBody)
        binding.btnBack.setOnClickListener {
            finish()
        }

        binding.ivLight.setOnClickListener {
            SceneInspirationDialog(this).show()
        }
    }

    companion object {
        private const val TAG = "ShowTimeActivity"

        const val EXTRA_SCENE_ID = "sceneId"
        const val EXTRA_ROLE_ID = "roleId"
        const val EXTRA_ROLE_NAME = "roleName"
    }
}
