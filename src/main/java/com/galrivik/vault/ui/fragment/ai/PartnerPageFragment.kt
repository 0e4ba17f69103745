/*
 * Drives the companion chat screen from ChatViewModel: initData asks for the companions, and the
 * observers fill the companion strip, the header, the message list and the unlock, restore and
 * feedback replies. companionData, set by the header observer, is what send and the scenes button
 * act on. When a chat must be unlocked, a tip dialog either counts reward ads through lookAds or
 * hands off to goSDK.
 */
package com.galrivik.vault.ui.fragment.ai

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.ad.AdIdGenerator
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.common.base.BaseFragment
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.ai.ChatMessage
import com.galrivik.vault.data.model.remote.ai.ChatUnlockCheckData
import com.galrivik.vault.data.model.remote.ai.RoleCompanionDetailData
import com.galrivik.vault.databinding.FragmentPartnerPageBinding
import com.galrivik.vault.databinding.ItemChatMessageBinding
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.ai.SceneListActivity
import com.galrivik.vault.ui.dialog.LoadingDialog
import com.galrivik.vault.ui.dialog.ai.AITipDialog
import com.galrivik.vault.ui.dialog.ai.ChatMoreDialog
import com.galrivik.vault.ui.dialog.ai.FeedBackDialog
import com.galrivik.vault.viewmodel.ai.ChatViewModel

/**
 * 伴侣: chat with an AI companion (the one talked to last, else the first). A used-up chat offers
 * the unlock by reward ads (or the SDK page); 剧情 opens the scenes of the companion's role.
 */
class PartnerPageFragment : BaseFragment<FragmentPartnerPageBinding, ChatViewModel>() {

    /**
     * Shared ads view model, handed to every ad delegate this page creates.
     */
    val adsViewModel by lazy { App.adsViewModel }
    /**
     * Null until the first companion detail arrives; until then send and the scenes button do
     * nothing.
     */
    var companionData: RoleCompanionDetailData? = null
        private set
    var feedBackDialog: FeedBackDialog? = null
    val chatRecordLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    private val loadingDialog by lazy { LoadingDialog(mContext) }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentPartnerPageBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = ChatViewModel::class.java

    override fun initData() {
        binding.messages.linear().setup {
            addType<ChatMessage>(R.layout.item_chat_message)
            onBind { getModel<ChatMessage>().let { getBinding<ItemChatMessageBinding>().content.text = "${it.name}：${it.content}" } }
        }
        viewModel.loadCompanions()
    }

    override fun initObserver() {
        // The strip is rebuilt on each list: old labels are removed first, so a repeated emission
        // does not duplicate them.
        viewModel.companionListResult.observe(viewLifecycleOwner) { list ->
            binding.companions.removeAllViews()
            list.forEach { companion ->
                binding.companions.addView(TextView(mContext).apply {
                    text = companion.name
                    setPadding(32, 0, 32, 0)
                    setOnClickListener { viewModel.openCompanion(companion.id) }
                })
            }
        }
        viewModel.companionResult.observe(viewLifecycleOwner) { data ->
            companionData = data
            binding.name.text = data.name
            binding.intro.text = data.intro
        }
        // The input is cleared only when a message list arrives, so typed text stays until the
        // view model answers; the list then scrolls to its last message.
        viewModel.messagesResult.observe(viewLifecycleOwner) { list ->
            binding.input.text = null
            binding.messages.setModels(list)
            binding.messages.scrollToPosition(list.size - 1)
        }
        // The lambda gets the value without its static type, so it is cast back; a value of
        // another type would throw.
        viewModel.unlockCheckResult.observe(viewLifecycleOwner, PartnerPageObserver { showTipDialog(it as ChatUnlockCheckData) })
        viewModel.restoreResult.observe(viewLifecycleOwner, PartnerPageObserver { ToastUtil.showMessage("聊天已解锁，可继续聊天") })
        viewModel.feedbackResult.observe(viewLifecycleOwner, PartnerPageObserver { ToastUtil.showMessage("感谢反馈") })
        viewModel.errorState.observe(viewLifecycleOwner) { ToastUtil.showMessage(it) }
    }

    override fun initClick() {
        binding.send.setOnClickListener {
            // Trimmed text; blank input, or no companion loaded yet, sends nothing.
            val text = binding.input.text.toString().trim()
            val companion = companionData
            if (text.isNotEmpty() && companion != null) viewModel.send(companion.id, text)
        }
        binding.scenes.setOnClickListener {
            // Scenes are listed by the companion's roleId, not by its own id.
            companionData?.let { startActivity(Intent(mContext, SceneListActivity::class.java).putExtra(SceneListActivity.EXTRA_ROLE_ID, it.roleId)) }
        }
        binding.more.setOnClickListener {
            ChatMoreDialog(mContext, ChatMoreListener(this)).apply {
                // Only a cancel (back or touch outside, not a plain dismiss) shows the
                // interstitial.
                setOnCancelListener { AdShowManager.showIntersAd(activity, PartnerPageCloseAdDelegate(adsViewModel), App.isVip()) }
                show()
                AdShowManager.showNativeAd(activity, feedContainer, PartnerPageNativeAdDelegate(adsViewModel), App.isVip())
            }
        }
    }

    private fun showTipDialog(check: ChatUnlockCheckData) {
        // The listener's lambda reads this variable when it is called, so it sees the dialog once
        // the last line assigns it.
        var tipDialog: AITipDialog? = null
        // One ad group id per tip dialog, shared by every reward ad watched toward this unlock.
        val adGroupId = AdIdGenerator.generateIdForAdGroupId()
        // The value "sdk" picks the SDK route; any other value picks reward ads.
        val sdk = check.unlockType == "sdk"
        val listener = if (sdk) SdkTipListener(this, adGroupId) { tipDialog } else AdTipListener(this, adGroupId) { tipDialog }
        tipDialog = AITipDialog(mContext, sdk, check.adNum, listener).apply { show() }
    }

    /** One reward ad toward the tip dialog's count. */
    fun lookAds(adGroupId: String, tipDialog: AITipDialog?) {
        // If the lambda returned no dialog, no ad is shown.
        tipDialog ?: return
        AdShowManager.showRewardAd(
            requireActivity(),
            PartnerPageRewardAdDelegate(adGroupId, this, tipDialog, adsViewModel, "role_unlock", loadingDialog),
            App.isVip()
        )
    }

    /**
     * Works only while the host is MainActivity; any other host makes the cast throw
     * ClassCastException.
     */
    fun goSDK() = (requireActivity() as MainActivity).goSDK()
}
