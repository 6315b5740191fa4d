/*
 * Tests the deep-link plugin through FlutterHost. Each test launches an activity with or without a
 * link, restarts the link SDK, attaches both plugins and makes Dart calls on the link channel. The
 * asserts cover what setup unlocks, the error replies for missing arguments, and what the default
 * and keyed handlers receive. They also cover replays when there is no link or only a bare scheme,
 * and new intents being held until the privacy flag is stored.
 */
package com.example

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import cn.jiguang.api.utils.JCollectionAuth
import cn.jiguang.jmlinksdk.api.JMLinkAPI

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JmLinkPluginTest {
    private fun host(link: String?): FlutterHost {
        val activity = Robolectric.buildActivity(Activity::class.java, Intent(Intent.ACTION_VIEW, link?.let(Uri::parse))).setup().get()
        // The SDK is one per process: each test starts with it stopped.
        JCollectionAuth.setAuth(activity, false)
        JMLinkAPI.getInstance().init(activity)
        return FlutterHost(activity)
    }

    /**
     * The reply to a call that succeeds with no value.
     */
    private val ok = listOf("success null")

    @Test
    fun setupGrantsConsentAndStartsTheSdk() {
        val host = host("fjrb://setup?id=1")
        host.link("registerJMLinkDefaultHandler")
        host.link("queryLink")
        // Before setup, registering and querying send nothing to Flutter.
        assertEquals(listOf<String>(), host.calls)
        assertEquals(ok, host.link("setup"))
        host.link("queryLink")
        assertEquals(listOf("com.fzyun.fz_jm_link_plugin onReceiveJMLinkDefaultHandler"), host.calls)
    }

    @Test
    fun setDebugModeAnswersAndNeedsItsFlag() {
        val host = host(null)
        assertEquals(ok, host.link("setDebugMode", mapOf("debug" to true)))
        // Without its debug flag, setDebugMode replies with an error. Only the word before the
        // message is compared.
        assertEquals("error", host.link("setDebugMode").single().substringBefore(' '))
    }

    @Test
    fun defaultHandlerGetsTheLinkWithItsInviteCode() {
        val host = host("fjrb://article?id=3&code_id=A1")
        host.link("setup")
        assertEquals(ok, host.link("registerJMLinkDefaultHandler"))
        host.link("queryLink")
        val linkParams = mapOf("id" to "3", "code_id" to "A1")
        // With code_id in the link, the params gain an invite_code entry holding the same map. The
        // second link has no code_id and gets the params alone.
        assertEquals(linkParams + ("invite_code" to linkParams), host.callArgs.single())

        // Replacing the activity's intent is enough for the next queryLink to read the new link.
        host.activity.intent = Intent(Intent.ACTION_VIEW, Uri.parse("fjrb://article?id=4"))
        host.link("queryLink")
        assertEquals(mapOf("id" to "4"), host.callArgs.last())
    }

    @Test
    fun handlerGetsItsLinksWithTheKey() {
        val host = host("fjrb://news?id=7")
        host.link("setup")
        assertEquals(ok, host.link("registerJMLinkHandler", mapOf("jmlink_handler_key" to "news")))
        // queryLink replies with an empty string, while the params reach Flutter through
        // onReceiveJMLinkHandler with the key added.
        assertEquals(listOf("success "), host.link("queryLink"))
        assertEquals(listOf("com.fzyun.fz_jm_link_plugin onReceiveJMLinkHandler"), host.calls)
        assertEquals(mapOf("id" to "7", "jmlink_handler_key" to "news"), host.callArgs.single())
        assertEquals(listOf("success {id=7}"), host.link("getJMLinkParam"))

        assertEquals("error", host.link("registerJMLinkHandler").single().substringBefore(' '))
    }

    @Test
    fun queryLinkReplaysWithoutALinkOrForTheBareScheme() {
        // With no link, or a link that is only the scheme, queryLink still calls the default
        // handler.
        for (link in listOf(null, "fjrb://")) {
            val host = host(link)
            host.link("setup")
            host.link("registerJMLinkDefaultHandler")
            assertEquals(listOf("success "), host.link("queryLink"))
            assertEquals(listOf("com.fzyun.fz_jm_link_plugin onReceiveJMLinkDefaultHandler"), host.calls)
        }
    }

    @Test
    fun otherMethodsAreNotImplemented() {
        assertEquals(listOf("notImplemented"), host(null).link("share"))
    }

    @Test
    fun newIntentRoutesOnlyOncePrivacyIsAgreed() {
        val host = host(null)
        host.link("setup")
        host.link("registerJMLinkHandler", mapOf("jmlink_handler_key" to "topic"))
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("fjrb://topic?id=5"))
        // onNewIntent reports the intent as handled while consent is missing, yet sends nothing to
        // Flutter.
        assertEquals(true, host.binding.onNewIntent(intent))
        assertEquals(listOf<String>(), host.calls)

        host.activity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .edit().putBoolean("flutter.kAgreedPrivacy", true).commit()
        host.binding.onNewIntent(intent)
        assertEquals(mapOf("id" to "5", "jmlink_handler_key" to "topic"), host.callArgs.single())
    }
}
