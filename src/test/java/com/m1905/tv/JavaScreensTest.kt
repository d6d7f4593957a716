/*
 * Drives the library screens and background services by intent, as a host app would, and checks
 * both what they show and what they send to the local test server. Each test starts from
 * AppTestSupport.fresh() and the diagnosis targets that setUp writes into system properties;
 * tearDown clears those properties so no config leaks into later tests in the same JVM. Diagnosis
 * tests launch a screen, wait until a log upload reaches the server, then read views and the
 * uploaded report. Service tests seed preferences and JSON files under filesDir, call onBind, wait
 * for the server calls and the emptied file, and unbind in a finally block.
 */
package com.m1905.tv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.player.PlayerConfig
import com.obrilor.sdk.api.PayOrderData
import com.obrilor.sdk.internal.ui.PayFragment
import com.pridelix.diagnosis.ui.DiagnosisActivity
import com.pridelix.diagnosis.ui.SimpleDiagnosisActivity
import com.pridelix.wscommontv.model.report.ReportService
import com.pridelix.wscommontv.model.vms.VmsLogUploadService
import com.pridelix.wscommontv.ui.anim.AnimTempPageActivity
import com.pridelix.wsplayersdk.dsp.DspRecordService
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.GZIPInputStream
import com.m1905.tv.ui.account.SettingActivity
import com.pridelix.wsplayersdk.R as DiagnosisR
import com.obrilor.sdk.res.R as SdkR

/**
 * The Java screens and services that the program has no twin for, started by intent as a
 * host starts them, against the API server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class JavaScreensTest {

    /**
     * Getters rather than stored values, so each access reads whatever AppTestSupport holds after
     * fresh() has reset it.
     */
    private val server get() = AppTestSupport.server
    private val context get() = AppTestSupport.context

    @Before
    fun setUp() {
        AppTestSupport.fresh()
        // Set before any diagnosis screen starts, because the tests learn a run's outcome only
        // from the calls that arrive at this path.
        System.setProperty("diagnosis.log.url", server.baseUrl() + "diagnosis/log")
        // The default download target is a file the server serves, so every step can pass; tests
        // that need a failing download call diagnosisConfig again before launching.
        diagnosisConfig(download = "/img/poster.png")
    }

    @After
    fun tearDown() {
        // System properties outlive a test in the same JVM, so both are cleared here.
        System.clearProperty("diagnosis.config")
        System.clearProperty("diagnosis.log.url")
    }

    /** The diagnosis config that VMS would push: targets on this machine and the stand-in. */
    private fun diagnosisConfig(download: String) {
        // One JSON object with a section per step: a name to resolve, a host to ping three times
        // with a 1000 ms timeout, the download URLs as one string, and a live stream analysed
        // once. download is appended to origin, so a value holding a newline yields several URLs.
        val origin = server.origin()
        System.setProperty("diagnosis.config", JSONObject()
                .put("dns", JSONObject().put("dns", "localhost"))
                .put("icmp", JSONObject().put("icmp", "127.0.0.1").put("count", 3).put("icmpTimeOut", 1000))
                .put("download_urls", JSONObject().put("urls", origin + download))
                .put("live_ana", JSONObject().put("liveUrl", "$origin/media/1001_preview.mp4").put("times", 1))
                .toString())
    }

    /** The logs the diagnosis uploaded, oldest first. */
    private fun diagnosisLogs(): List<JSONObject> = server.callsTo("diagnosis/log").flatMap { call ->
        JSONArray(call.params["logs"]).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
    }

    /** Starts the short diagnosis screen as its host does, presses Start and waits for the run to end. */
    private fun runSimpleDiagnosis(): Activity {
        val screen = AppTestSupport.launch(Intent(context, SimpleDiagnosisActivity::class.java)
                .putExtra("IS_AAR", true))
        // Start is pressed only after the loading indicator hides; the Start button showing again
        // marks the end of the run, which gets up to 20 seconds.
        assertTrue(AppTestSupport.runUntil { !screen.findViewById<View>(DiagnosisR.id.iv_start_loading).isShown })
        screen.findViewById<Button>(DiagnosisR.id.btn_start).performClick()
        assertTrue(AppTestSupport.runUntil(20000) { screen.findViewById<View>(DiagnosisR.id.btn_start).isShown })
        return screen
    }

    /**
     * Reads a TextView as a plain String, so assertions compare strings rather than CharSequence
     * spans.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** An upload's file, un-Base64-ed and gunzipped. */
    private fun unzipped(data: String?): String =
            GZIPInputStream(Base64.decode(data, Base64.DEFAULT).inputStream()).reader().readText()

    @Test
    fun diagnosisRunsItsStepsAndShowsTheResult() {
        // The full run starts on launch with no button press, so the first uploaded log is used as
        // the signal that it has ended.
        val screen = AppTestSupport.launch(Intent(context, DiagnosisActivity::class.java)
                .putExtra("IS_AAR", true)) as DiagnosisActivity
        assertTrue(AppTestSupport.runUntil(20000) { diagnosisLogs().isNotEmpty() })
        // Lets UI work posted after the upload run before shownTexts reads the screen.
        AppTestSupport.runUntil(500)
        val shown = AppTestSupport.shownTexts(screen.window.decorView)
        // the seven steps in the list, the run over, the result page on the right
        assertTrue(shown.containsAll(listOf("盒子信息", "本机网络", "DNS检测", "ICMP检测", "下载测速", "直播分析", "诊断结果")))
        assertEquals("可按返回键退出诊断", screen.text(DiagnosisR.id.tv_hint))
        assertTrue(screen.text(DiagnosisR.id.tv_diagnosis_info).contains("诊断时间"))
        assertEquals("", screen.text(DiagnosisR.id.tv_device_info_result))
        // every step passed, and its findings went into the uploaded report
        val log = diagnosisLogs().single()
        assertEquals("INFO", log.getString("level"))
        val report = log.getString("content")
        // Passing report as the message prints the whole report on failure; each check pairs a
        // section heading with the target configured in setUp.
        assertTrue(report, report.contains("****DNS检测****") && report.contains("127.0.0.1"))
        assertTrue(report, report.contains("****下载测速****") && report.contains("/img/poster.png"))
        assertTrue(report, report.contains("****直播分析****") && report.contains("1001_preview.mp4"))
    }

    @Test
    fun eachDownloadUrlShowsItsOwnResultUnderTheHeadings() {
        // With origin O this yields "O/img/missing.png\nO/img/poster.png": two URLs, the first
        // answering 404 and the second 200.
        diagnosisConfig(download = "/img/missing.png\n${server.origin()}/img/poster.png")
        val screen = AppTestSupport.launch(Intent(context, DiagnosisActivity::class.java)
                .putExtra("IS_AAR", true)) as DiagnosisActivity
        assertTrue(AppTestSupport.runUntil(20000) { diagnosisLogs().isNotEmpty() })
        // One child block per URL in config order, so index 0 is the missing image and index 1 the
        // poster.
        val blocks = screen.findViewById<ViewGroup>(DiagnosisR.id.llyt_download)
        assertEquals(2, blocks.childCount)
        // each URL's block: its heading row, then its own result row
        fun cells(block: Int, row: Int) = blocks.getChildAt(block).findViewById<ViewGroup>(DiagnosisR.id.llyt_form_cell_container)
                .getChildAt(row).let { r -> (0 until (r as ViewGroup).childCount).map { (r.getChildAt(it) as TextView).text.toString() } }
        // The verdict text under a block's cells; only the failing block's verdict names the 404.
        fun verdict(block: Int) = blocks.getChildAt(block).findViewById<TextView>(DiagnosisR.id.tv_form_result).text.toString()
        assertEquals(listOf("IP", "状态码", "DNS/TCP", "大小", "时间", "速度"), cells(0, 0).take(6))
        // Row 1 is the result row, and its column 1 sits under the status-code heading, so it
        // holds the HTTP status.
        assertEquals("404", cells(0, 1)[1])
        assertEquals("下载失败，HTTP状态码404", verdict(0))
        assertEquals(listOf("IP", "状态码", "DNS/TCP", "大小", "时间", "速度"), cells(1, 0).take(6))
        assertEquals("200", cells(1, 1)[1])
        // The verdict is passed as the message so a failure shows the unexpected text.
        assertFalse(verdict(1), verdict(1).contains("失败"))
    }

    @Test
    fun simpleDiagnosisChecksRouterInternetAndServer() {
        val screen = runSimpleDiagnosis()
        assertTrue(screen.text(DiagnosisR.id.tv_simple_diagnosis_info).contains("诊断时间"))
        assertTrue(screen.text(DiagnosisR.id.tv_simple_diagnosis_result), screen.text(DiagnosisR.id.tv_simple_diagnosis_result).startsWith("诊断已完成"))
        for (id in listOf(DiagnosisR.id.iv_simple_diagnosis_router_result, DiagnosisR.id.iv_simple_diagnosis_internet_result,
                DiagnosisR.id.iv_simple_diagnosis_server_result)) {
            // createdFromResId compares which drawable resource each image was set from, since
            // Drawable objects have no useful equality.
            assertEquals(DiagnosisR.drawable.ic_success, shadowOf(screen.findViewById<android.widget.ImageView>(id).drawable).createdFromResId)
        }
        // The upload can lag behind the result shown on screen, so it is polled rather than read
        // at once.
        assertTrue(AppTestSupport.runUntil { diagnosisLogs().isNotEmpty() })
        assertEquals("INFO", diagnosisLogs().single().getString("level"))
    }

    @Test
    fun aMalformedDiagnosisConfigRunsOnTheDefaults() {
        // A truncated JSON string; the run must still end and show its diagnosis time, which is
        // the only sign checked that it went on without this config.
        System.setProperty("diagnosis.config", "{\"dns\":")
        val screen = runSimpleDiagnosis()
        assertTrue(screen.text(DiagnosisR.id.tv_simple_diagnosis_info).contains("诊断时间"))
    }

    @Test
    fun aFailedDownloadFailsTheServerCheckAndIsReported() {
        // Only a missing image to download, so the server check fails while the internet check
        // still passes, and the uploaded log is at ERROR level with the 404.
        diagnosisConfig(download = "/img/missing.png")
        val screen = runSimpleDiagnosis()
        assertTrue(screen.text(DiagnosisR.id.tv_simple_diagnosis_result).contains("下载: 下载出现异常"))
        assertEquals(DiagnosisR.drawable.ic_failure, shadowOf(screen.findViewById<android.widget.ImageView>(
                DiagnosisR.id.iv_simple_diagnosis_server_result).drawable).createdFromResId)
        assertEquals(DiagnosisR.drawable.ic_success, shadowOf(screen.findViewById<android.widget.ImageView>(
                DiagnosisR.id.iv_simple_diagnosis_internet_result).drawable).createdFromResId)
        assertTrue(AppTestSupport.runUntil { diagnosisLogs().isNotEmpty() })
        val log = diagnosisLogs().single()
        assertEquals("ERROR", log.getString("level"))
        assertTrue(log.getString("content").contains("下载失败，HTTP状态码404"))
    }

    @Test
    fun settingsChangeThePlayerAndShowIt() {
        // Saves the system player first so the screen opens with a known selection whatever
        // earlier tests left behind.
        PlayerConfig.saveMediaType(PlayerConfig.TYPE_SYSTEM)
        val first = AppTestSupport.launch(Intent(context, SettingActivity::class.java))
        val system = first.findViewById<Button>(R.id.btn_use_system_player)
        val smart = first.findViewById<Button>(R.id.btn_use_smart_player)
        assertTrue(system.isSelected && !smart.isSelected)
        assertTrue(first.text(R.id.tv_current_version).startsWith("当前版本："))
        smart.performClick()
        assertTrue(smart.isSelected && !system.isSelected)
        // kept where the program's player reads it
        assertEquals(PlayerConfig.TYPE_EXO, context.getSharedPreferences("settings.xml", Context.MODE_PRIVATE)
                .getString("MediaPlayerTypeV2", null))
        // A second launch has to read the choice back from storage, which shows it persisted and
        // was not just the first screen's view state.
        val again = AppTestSupport.launch(Intent(context, SettingActivity::class.java))
        assertTrue(again.findViewById<View>(R.id.btn_use_smart_player).isSelected)
        assertFalse(again.findViewById<View>(R.id.btn_use_system_player).isSelected)
        // log upload is offered only when the VMS config turns log recording on
        assertFalse(again.findViewById<View>(R.id.llyt_upload_log).isShown)
    }

    @Test
    fun theRelayPagePlaysItsTransitionThenStartsTheTarget() {
        // The relay page is told which class to start by name; the extra tab must be carried over
        // to the intent it starts.
        val page = AppTestSupport.launch(Intent(context, AnimTempPageActivity::class.java)
                .putExtra("activity_animation_purpose_class", SettingActivity::class.java.name)
                .putExtra("tab", "player"))
        val app = shadowOf(context as android.app.Application)
        // The target starts only after the transition, so the test polls until a start is recorded
        // instead of checking at once.
        assertTrue(AppTestSupport.runUntil { app.peekNextStartedActivity() != null })
        val next = app.nextStartedActivity
        assertEquals(SettingActivity::class.java.name, next.component!!.className)
        assertEquals("player", next.getStringExtra("tab"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun theSdkScreenHostsItsPagesAndClosesWhenThePaymentEnds() {
        // The same host activity shows different pages chosen by the op extra: login shows the
        // phone number it was given, pay hosts a PayFragment.
        val login = AppTestSupport.launch(Intent(context, com.obrilor.sdk.internal.ui.BaseActivity::class.java)
                .putExtra("op", "login").putExtra("phone", "13800000002"))
        AppTestSupport.runUntil(200)
        assertTrue(AppTestSupport.shownTexts(login.window.decorView).contains("13800000002"))

        val pay = AppTestSupport.launch(Intent(context, com.obrilor.sdk.internal.ui.BaseActivity::class.java)
                .putExtra("op", "pay").putExtra("data", PayOrderData())) as FragmentActivity
        AppTestSupport.runUntil(200)
        assertTrue(pay.supportFragmentManager.findFragmentById(SdkR.id.base_fragment_container) is PayFragment)
        // Before the completion broadcast the payment page must stay open; only the broadcast
        // below may close it.
        assertFalse(pay.isFinishing)
        context.sendBroadcast(Intent("com.obrilor.sdk.ACTION_PAY_COMPLETED").putExtra("result", true))
        assertTrue(AppTestSupport.runUntil { pay.isFinishing })
    }

    /** The app's VMS config as a VMS answer leaves it. */
    private fun vmsConfig(json: JSONObject) {
        // commit() writes synchronously, so the service created next can read the config at once.
        context.getSharedPreferences("vms_config", Context.MODE_PRIVATE).edit().putString("config", json.toString()).commit()
    }

    @Test
    fun theReportServiceSendsTheStoredRecordsByType() {
        // A cycle of "1" is set so that the uploads arrive within the 8-second wait below.
        vmsConfig(JSONObject().put("data_report_cycle", "1").put("data_report_url", server.baseUrl() + "report/upload"))
        // Three records of two types; the service groups them by type, so two uploads are
        // expected, with both play records in one.
        File(context.filesDir, "dsp_data.json").writeText(JSONArray()
                .put(JSONObject().put("type", "VIDEO_PLAY").put("dsp_record", "play,1001"))
                .put(JSONObject().put("type", "VIDEO_SEARCH").put("dsp_record", "search,star"))
                .put(JSONObject().put("type", "VIDEO_PLAY").put("dsp_record", "play,1002")).toString())
        // Only create() runs, then onBind and onUnbind are called directly; the finally block
        // unbinds even when an assertion fails.
        val service = Robolectric.buildService(ReportService::class.java).create().get()
        service.onBind(Intent())
        try {
            assertTrue(AppTestSupport.runUntil(8000) {
                // Waits for both the two uploads and the file reset to an empty array, so the test
                // checks that sent records are removed.
                server.callsTo("report/upload").size == 2 && File(context.filesDir, "dsp_data.json").readText() == "[]"
            })
            // Maps each upload's type code to its decoded body; each record's dsp_record becomes
            // one line ending in a newline, in file order, so play,1001 comes before play,1002.
            val sent = server.callsTo("report/upload").associate { it.params["type"] to unzipped(it.params["data"]) }
            assertEquals("play,1001\nplay,1002\n", sent["capp-vplay"])
            assertEquals("search,star\n", sent["capp-vsearch"])
        } finally {
            service.onUnbind(Intent())
        }
    }

    @Test
    fun theLogUploadServiceSendsTheLogFilesOncePerPeriod() {
        vmsConfig(JSONObject().put("vms_log_report_cycle", "1").put("log_report_url", server.baseUrl() + "log/upload"))
        // A log file under filesDir/log; the wait below expects the service to send it and then
        // delete it.
        val log = File(context.filesDir, "log/app.log").apply { parentFile!!.mkdirs(); writeText("E/Player: stalled\n") }
        val service = Robolectric.buildService(VmsLogUploadService::class.java).create().get()
        service.onBind(Intent())
        try {
            assertTrue(AppTestSupport.runUntil(8000) { server.callsTo("log/upload").isNotEmpty() && !log.exists() })
            val call = server.callsTo("log/upload").single()
            // Only the file's name is sent, not its directory path.
            assertEquals("app.log", call.params["fileName"])
            assertEquals("E/Player: stalled\n", unzipped(call.params["data"]))
        } finally {
            service.onUnbind(Intent())
        }
    }

    @Test
    fun theDspServiceSendsThePlayLogAndDropsExpiredRecords() {
        // This service reads its URL and cycle from its own preferences file, not from vms_config.
        context.getSharedPreferences("wsplayersdk_config", Context.MODE_PRIVATE).edit()
                .putString("play_log_report_url", server.baseUrl() + "file")
                .putString("play_log_report_cycle", "1").commit()
        // Times are in seconds; record 2 is 3 × 86400 seconds, three days, old, and the test
        // expects it dropped unsent.
        val now = System.currentTimeMillis() / 1000
        File(context.filesDir, "dsp_entity.json").writeText(JSONArray()
                .put(JSONObject().put("id", 1).put("videoID", "1001").put("time", now).put("playDuration", 60))
                .put(JSONObject().put("id", 2).put("videoID", "1002").put("time", now - 3 * 86400).put("playDuration", 30))
                .toString())
        val service = Robolectric.buildService(DspRecordService::class.java).create().get()
        service.onBind(Intent())
        try {
            assertTrue(AppTestSupport.runUntil(8000) {
                server.callsTo("file").isNotEmpty() && File(context.filesDir, "dsp_entity.json").readText() == "[]"
            })
            val call = server.callsTo("file").first()
            // Only the recent record is sent, as one line of videoID, time and playDuration: for
            // now = N the body is "1001,N,60\n".
            assertEquals("1001,$now,60\n", unzipped(call.params["data"]))
        } finally {
            service.onUnbind(Intent())
        }
    }
}
