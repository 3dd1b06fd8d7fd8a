package com.example.upalashitha_student

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf

/**
 * The portal the app reaches through portal.url: a MockWebServer that answers every .php call with
 * the JSON a test gives. Made once per sandbox, like ApiClient.instance, which keeps its base URL.
 */
object Portal {
    @Volatile private var reply = "{}"

    /** The paths of the other requests, such as photo fetches, which get a 404. */
    val fetched: MutableSet<String> = ConcurrentHashMap.newKeySet()

    private val server = MockWebServer().apply {
        // Retrofit hands replies to the main thread on Android, whose VM it knows as "Dalvik";
        // Robolectric's JVM is not that, so Retrofit is shown the app's host while it starts.
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Class.forName("retrofit2.Platform")
        System.setProperty("java.vm.name", vm)
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.endsWith(".php")) MockResponse().setBody(reply)
                else MockResponse().setResponseCode(404).also { fetched.add(request.path!!) }
        }
        start()
        System.setProperty("portal.url", url("/cards/").toString())
    }

    /** Answers the calls from now on with [json]; earlier calls that no test took are dropped. */
    fun answer(json: String) {
        while (call(0) != null) continue
        reply = json
    }

    /** The next call to a .php endpoint (photo fetches are skipped), or null when none comes. */
    fun call(waitMillis: Long = 5000): RecordedRequest? {
        while (true) {
            val request = server.takeRequest(waitMillis, TimeUnit.MILLISECONDS) ?: return null
            if (request.path!!.endsWith(".php")) return request
        }
    }
}

/** A multipart call's parts by name: a text part's value, or a file part's filename. */
fun RecordedRequest.parts(): Map<String, String> {
    val reader = MultipartReader(body, getHeader("Content-Type")!!.substringAfter("boundary="))
    val parts = mutableMapOf<String, String>()
    while (true) {
        val part = reader.nextPart() ?: return parts
        val disposition = part.headers["Content-Disposition"]!!
        val name = Regex("name=\"([^\"]*)\"").find(disposition)!!.groupValues[1]
        parts[name] = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: part.body.readUtf8()
    }
}

/** Runs the main looper until [condition] holds, as the replies arrive from OkHttp's threads. */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

fun Activity.type(viewId: Int, text: String) = findViewById<EditText>(viewId).setText(text)

fun Activity.tap(viewId: Int) = findViewById<View>(viewId).performClick()

fun Activity.text(viewId: Int) = findViewById<TextView>(viewId).text.toString()

/** Taps btnChoosePhoto and hands the picker's result, a file named [name], back to the activity. */
fun Activity.pickPhoto(name: String) {
    val photo = File(filesDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }
    tap(R.id.btnChoosePhoto)
    val picker = shadowOf(this).nextStartedActivityForResult
    shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
}
