/*
 * Exercises the AI companion tab through a live main screen against the test server: chats,
 * switching companions, the usage limit and its two unlock paths, the more menu and the scene
 * list. Each test opens the tab with openTab and then talks through say, which waits until either
 * a reply pair lands or the limit tip appears, so one helper serves both ordinary chats and
 * blocked ones. Message rows are read with line, which lays out the host activity first so that
 * view holders exist. Behaviour and ad events are read back from the test server to confirm what
 * the screens reported.
 */
package com.galrivik.vault.ui.fragment.ai

import android.view.View
import android.widget.TextView
import com.galrivik.vault.R
import com.galrivik.vault.adEventsOf
import com.galrivik.vault.behaviorsOf
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.databinding.DialogAiTipBinding
import com.galrivik.vault.databinding.DialogChatMoreBinding
import com.galrivik.vault.databinding.DialogFeedbackBinding
import com.galrivik.vault.layOut
import com.galrivik.vault.loadServerConfig
import com.galrivik.vault.server.roleFeedbacks
import com.galrivik.vault.shown
import com.galrivik.vault.signIn
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.SdkActivity
import com.galrivik.vault.ui.activity.ai.ChatRecordActivity
import com.galrivik.vault.ui.activity.ai.SceneChatActivity
import com.galrivik.vault.ui.activity.ai.SceneListActivity
import com.galrivik.vault.ui.dialog.LoadingDialog
import com.galrivik.vault.ui.dialog.ai.AITipDialog
import com.galrivik.vault.ui.dialog.ai.ChatMoreDialog
import com.galrivik.vault.ui.dialog.ai.SceneInspirationDialog
import com.galrivik.vault.views
import com.galrivik.vault.waitUntil
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PartnerPageFragmentTest {

    @Before
    fun setUp() {
        // Config is loaded and the user signed in before each test, so every fresh MainActivity
        // starts signed in.
        loadServerConfig()
        signIn()
    }

    /**
     * Builds a new MainActivity on each call, so calling it again also checks what the tab
     * restores on reopening. It returns once companion data and at least the greeting row are
     * loaded.
     */
    private fun openTab(): PartnerPageFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.goNativeTab("role_companion")
        val page = main.currentFragment as PartnerPageFragment
        waitUntil { page.companionData != null && page.count() > 0 }
        return page
    }

    private fun PartnerPageFragment.count() = binding.messages.adapter!!.itemCount

    /**
     * One message adds two rows, the user's line and the reply. The second condition lets the wait
     * also end when the send is blocked by the tip, which adds no rows and would otherwise never
     * satisfy the count.
     */
    private fun PartnerPageFragment.say(text: String) {
        val before = count()
        binding.input.setText(text)
        binding.send.performClick()
        waitUntil { count() == before + 2 || ShadowDialog.getShownDialogs().any { it is AITipDialog && it.isShowing } }
    }

    /**
     * Layout runs first because findViewHolderForAdapterPosition only finds bound rows. The cast
     * assumes each row's item view is a TextView.
     */
    private fun androidx.recyclerview.widget.RecyclerView.line(i: Int): String {
        (context as android.app.Activity).layOut()
        return (findViewHolderForAdapterPosition(i)!!.itemView as TextView).text.toString()
    }

    @Test
    fun theCompanionRepliesByTheMessageAndTheLastSessionReopens() {
        val page = openTab()
        assertEquals("小雪", page.binding.name.text)
        assertEquals("小雪：你回来啦，今天过得怎么样？", page.binding.messages.line(0))
        page.say("今天上班好累")
        assertEquals("我：今天上班好累", page.binding.messages.line(1))
        assertEquals("小雪：辛苦啦，先喝口水，慢慢说给我听。", page.binding.messages.line(2))
        // The second child of the companion strip is another companion. The wait for a count of 1
        // confirms that its history starts with just the greeting.
        page.binding.companions.getChildAt(1).performClick()
        waitUntil { page.binding.name.text == "阿澈" && page.count() == 1 }
        page.say("你好")
        assertEquals("阿澈：嗯，来了就坐吧。", page.binding.messages.line(2))
        // A brand-new main screen opening on the second companion shows that the last chosen
        // session is reopened.
        assertEquals("阿澈", openTab().binding.name.text)
    }

    @Test
    fun aUsedUpChatOffersTheAdTipAndAWatchedAdRestoresIt() {
        val page = openTab()
        // Rows go 1, then 3, then 5. The third message is blocked and brings up the tip instead of
        // adding rows.
        page.say("一")
        page.say("二")
        page.say("三")
        val tip = shown<AITipDialog>()
        val views = tip.views(DialogAiTipBinding::bind)
        // This tip offers only the ad path, since its cancel button is hidden.
        assertEquals(View.GONE, views.cancel.visibility)
        views.sure.performClick()
        waitUntil { !tip.isShowing && ShadowToast.getTextOfLatestToast() == "聊天已解锁，可继续聊天" }
        // A prefix match is used because the recorded detail carries more text after the chat
        // target.
        waitUntil { behaviorsOf(BehaviorTrigger.AD_COMPLETE_ROLE_UNLOCK.value).any { it["contentDetail"].asString.startsWith("c1-unlock_target-chat-") } }
        page.say("三")
        // 7 is the greeting plus three exchanges of two rows: the two before the block and the one
        // sent after unlocking.
        assertEquals(7, page.count())

        // A delegate is built by hand and its ad-close callback is called with nulls to simulate
        // leaving the ad. The quit record is expected to carry the detail without the trailing
        // part.
        PartnerPageRewardAdDelegate("g", page, tip, page.adsViewModel, "role_unlock", LoadingDialog(page.mContext)).onAdClose(null, null)
        waitUntil { behaviorsOf(BehaviorTrigger.AD_QUIT_ROLE_UNLOCK.value).any { it["contentDetail"].asString == "c1-unlock_target-chat" } }
    }

    @Test
    fun theSdkTipOpensTheSdkPageOrUnlocksAfterItsTwoAds() {
        val page = openTab()
        page.binding.companions.getChildAt(1).performClick()
        waitUntil { page.companionData?.id == "c2" && page.count() == 1 }
        // On this companion the second message already hits the limit: 1 row, then 3, then the
        // tip.
        page.say("作业好难")
        page.say("再讲一遍")
        val tip = shown<AITipDialog>()
        val views = tip.views(DialogAiTipBinding::bind)
        // Here cancel is shown and leads to the SDK page, unlike the single-ad tip.
        views.cancel.performClick()
        assertEquals(SdkActivity::class.java.name, shadowOf(page.requireActivity()).nextStartedActivity.component?.className)
        views.sure.performClick()
        // The first ad only moves the counter to one of two and keeps the tip open. Only the
        // second one unlocks the chat.
        waitUntil { views.content.text.endsWith("（1/2）") }
        assertTrue(tip.isShowing)
        views.sure.performClick()
        waitUntil { !tip.isShowing && ShadowToast.getTextOfLatestToast() == "聊天已解锁，可继续聊天" }
        // No new text is set. The expected 5 is the 3 rows before the block plus one more
        // exchange.
        page.binding.send.performClick()
        waitUntil { page.count() == 5 }
    }

    @Test
    fun theMoreDialogOpensTheChatRecordTakesFeedbackAndCancels() {
        val page = openTab()
        page.say("我喜欢你")
        page.binding.more.performClick()
        // The record entry starts ChatRecordActivity, which is then built from the captured intent
        // so its list can be checked.
        shown<ChatMoreDialog>().views(DialogChatMoreBinding::bind).record.performClick()
        val intent = shadowOf(page.requireActivity()).nextStartedActivity
        val record = Robolectric.buildActivity(ChatRecordActivity::class.java, intent).setup().get()
        waitUntil { record.binding.recyclerView.adapter!!.itemCount == 2 }
        assertEquals("小雪：被你这么说，我有点害羞呢。", record.binding.recyclerView.line(1))

        page.binding.more.performClick()
        shown<ChatMoreDialog>().views(DialogChatMoreBinding::bind).feedback.performClick()
        val feedback = page.feedBackDialog!!.views(DialogFeedbackBinding::bind)
        feedback.role.setText("希望更活泼")
        feedback.submit.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "感谢反馈" }
        // The shared feedback list is read under its own lock, as the test server appends to it.
        assertTrue(synchronized(roleFeedbacks) { roleFeedbacks.any { it["role"].asString == "希望更活泼" } })

        page.binding.more.performClick()
        val more = shown<ChatMoreDialog>()
        val views = more.views(DialogChatMoreBinding::bind)
        waitUntil { views.nativeAdView.childCount == 1 }
        // Counts only the dialog placement's events of ad type 2. The cancel tap below must raise
        // this count and log a userClose behaviour.
        val inters = { adEventsOf("dialog").count { it["adType"]?.asInt == 2 } }
        val before = inters()
        views.cancel.performClick()
        assertTrue(!more.isShowing)
        waitUntil { inters() > before && behaviorsOf(BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.value).any { it["behaviorType"].asString == "userClose" } }
    }

    @Test
    fun theRoleScenesRefreshAndOpenASceneChatWithItsProgress() {
        val page = openTab()
        page.binding.scenes.performClick()
        val intent = shadowOf(page.requireActivity()).nextStartedActivity
        val list = Robolectric.buildActivity(SceneListActivity::class.java, intent).setup().get()
        waitUntil { list.binding.recyclerView.adapter!!.itemCount == 2 }
        var loads = 0
        // observeForever delivers the current value at once, so the first load counts as 1 and the
        // refresh below makes it 2.
        list.viewModel.sceneListResult.observeForever { loads++ }
        list.binding.page.autoRefresh()
        // The refresh state must also be back to None, so the refresh has finished rather than
        // just fired.
        waitUntil { loads == 2 && list.binding.page.state == RefreshState.None }
        list.layOut()
        val row = list.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("X8", row.findViewById<TextView>(R.id.tvReward).text)
        row.findViewById<View>(R.id.tvAction).performClick()
        val chat = Robolectric.buildActivity(SceneChatActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // The progress text is the last thing to arrive, so after it the name and title are
        // already in place.
        waitUntil { chat.binding.tvSceneProgress.text == "剧情进度：1/8" }
        assertEquals("小雪", chat.binding.tvCharacterName.text)
        assertEquals("雨夜便利店", chat.binding.tvSceneTitle.text)
        chat.binding.ivLight.performClick()
        shown<SceneInspirationDialog>()
    }
}
