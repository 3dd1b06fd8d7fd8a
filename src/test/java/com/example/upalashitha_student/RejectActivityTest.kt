/*
 * Sends RejectActivity's report to the Portal mock server: a complete form with a photo goes out
 * as a multipart call and closes the screen on success, while a missing photo or a blank field
 * sends nothing and a refused report keeps the screen open with the portal's message.
 */
package com.example.upalashitha_student

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RejectActivityTest {

    private fun open() = Robolectric.buildActivity(
        RejectActivity::class.java, Intent().putExtra("SCHOOL_CODE", "KA001")
    ).setup().get()

    /**
     * Fills every text field but leaves the photo out, so each test picks it or not.
     */
    private fun RejectActivity.fill() {
        type(R.id.etSatsNo, "SATS42")
        type(R.id.etParentName, "Ravi")
        type(R.id.etParentContact, "9876543210")
        type(R.id.etReport, "Photo unclear")
    }

    @Test
    fun reportSendsEveryPartAndThePhotoAndClosesOnSuccess() {
        Portal.answer("""{"status":"success","message":"Report saved"}""")
        val activity = open()
        activity.fill()
        activity.pickPhoto("reject.jpg")
        activity.tap(R.id.btnSubmit)

        val call = Portal.call()!!
        assertEquals("/cards/save_rejected_application.php", call.path)
        assertEquals(mapOf("api" to "true", "school_code" to "KA001", "sats_no" to "SATS42", "parent_name" to "Ravi",
            "parent_contact" to "9876543210", "report" to "Photo unclear", "photo" to "reject.jpg"), call.parts())
        waitUntil { activity.isFinishing }
        assertEquals("Report saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aMissingFieldOrPhotoIsRefusedAndAFailureKeepsTheScreen() {
        Portal.answer("""{"status":"error","message":"Unknown school"}""")
        val activity = open()
        activity.fill()
        activity.tap(R.id.btnSubmit)
        assertEquals("Please fill all fields and select photo", ShadowToast.getTextOfLatestToast())

        activity.pickPhoto("reject.jpg")
        // Two spaces count as empty, so with the photo picked the blank report alone blocks the
        // call.
        activity.type(R.id.etReport, "  ")
        activity.tap(R.id.btnSubmit)
        assertNull(Portal.call(300))

        activity.type(R.id.etReport, "Photo unclear")
        activity.tap(R.id.btnSubmit)
        // Taken so the call is confirmed sent before the toast is awaited.
        Portal.call()!!
        waitUntil { ShadowToast.getTextOfLatestToast() == "Unknown school" }
        assertFalse(activity.isFinishing)
    }
}
