/*
 * Fills RegisterActivity's form and checks the multipart request it sends to the Portal mock
 * server. One test takes an online payment through to success, where every part, the photo's
 * filename and the server's message are checked and the screen closes; the other walks through the
 * refusals and an offline primary-class submission. The order in which the refusals appear also
 * shows the order of the screen's checks.
 */
package com.example.upalashitha_student

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {

    private fun open() = Robolectric.buildActivity(
        RegisterActivity::class.java, Intent().putExtra("SCHOOL_CODE", "KA001")
    ).setup().get()

    /** Picks rows of the class, education type and medium spinners (0 is the placeholder). */
    private fun RegisterActivity.select(classRow: Int, educationRow: Int, mediumRow: Int) {
        // A spinner's selection listener runs from the main looper, hence the idle below, which
        // lets the section and payment layouts follow the new rows.
        findViewById<Spinner>(R.id.spClass).setSelection(classRow)
        findViewById<Spinner>(R.id.spEducationType).setSelection(educationRow)
        findViewById<Spinner>(R.id.spMedium).setSelection(mediumRow)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun RegisterActivity.check(viewId: Int) = findViewById<RadioButton>(viewId).performClick()

    private fun RegisterActivity.visibility(viewId: Int) = findViewById<View>(viewId).visibility

    @Test
    fun onlineRegistrationSendsEveryPartAndThePhotoAndClosesOnSuccess() {
        Portal.answer("""{"status":"success","message":"Student registered"}""")
        val activity = open()
        activity.type(R.id.etStudentName, "Asha")
        activity.check(R.id.rbGirl)
        // Rows 11, 3 and 1 are expected to give class "1st PUC", education type "PUC" and the
        // Kannada medium, as the parts below show.
        activity.select(11, 3, 1)
        activity.check(R.id.rbCommerce)
        activity.type(R.id.etSatsNo, "SATS7")
        activity.type(R.id.etContactNo, "9000000001")
        activity.pickPhoto("asha.jpg")
        activity.check(R.id.rbOnline)
        assertEquals(View.VISIBLE, activity.visibility(R.id.llOnlinePayment))
        activity.type(R.id.etAccHolder, "Ramesh")
        activity.type(R.id.etBankName, "SBI")
        activity.type(R.id.etIfscCode, "SBIN0001")
        activity.type(R.id.etUtr, "UTR1")
        activity.type(R.id.etAmount, "500")
        activity.type(R.id.etPaymentDate, "2026-12-01")
        activity.tap(R.id.btnSubmit)

        val call = Portal.call()!!
        assertEquals("/cards/register_student.php", call.path)
        // Email was never typed and goes as an empty part; the photo part is named by its
        // filename.
        assertEquals(mapOf("api" to "true", "school_code" to "KA001", "student_name" to "Asha",
            "gender" to "ಹೆಣ್ಣು - Girl", "class" to "1st PUC", "section" to "Commerce", "sats_no" to "SATS7",
            "contact_no" to "9000000001", "medium" to "ಕನ್ನಡ - Kannada", "email" to "", "payment_mode" to "Online",
            "transaction_id" to "UTR1", "amount" to "500", "payment_date" to "2026-12-01", "education_type" to "PUC",
            "acc_holder" to "Ramesh", "bank_name" to "SBI", "ifsc_code" to "SBIN0001", "student_photo" to "asha.jpg"),
            call.parts())
        waitUntil { activity.isFinishing }
        assertEquals("Student registered", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun checksRefuseBadInputAndPrimaryOfflineSendsNoSection() {
        Portal.answer("""{"status":"error","message":"SATS No already registered"}""")
        val activity = open()
        activity.type(R.id.etStudentName, "Ravi")
        // Class row 0 is the placeholder, so the spinner check refuses first, even though no photo
        // is picked.
        activity.select(0, 1, 1)
        activity.tap(R.id.btnSubmit)
        assertEquals("Please select Medium, Class, and Education Type", ShadowToast.getTextOfLatestToast())

        // Class "3" with the Primary row hides the section layout, and section is later sent
        // empty.
        activity.select(3, 1, 2)
        assertEquals(View.GONE, activity.visibility(R.id.llSection))
        activity.check(R.id.rbOnline)
        activity.type(R.id.etAccHolder, "Ravi")
        activity.tap(R.id.btnSubmit)
        // The payment check comes before the name-and-photo check: the photo is still missing
        // here.
        assertEquals("Please fill all online payment details", ShadowToast.getTextOfLatestToast())

        activity.check(R.id.rbOffline)
        assertEquals(View.VISIBLE, activity.visibility(R.id.llOfflinePayment))
        activity.tap(R.id.btnSubmit)
        assertEquals("Student Name and Photo are required", ShadowToast.getTextOfLatestToast())
        // No request leaves while any check refuses.
        assertNull(Portal.call(300))

        activity.pickPhoto("ravi.jpg")
        activity.tap(R.id.btnSubmit)
        val parts = Portal.call()!!.parts()
        // Offline mode drops the account holder typed while online, and with no gender chosen the
        // Others entry is sent.
        assertEquals(listOf("3", "", "Primary", "Offline", "", "ಇತರರು - Others"),
            listOf("class", "section", "education_type", "payment_mode", "acc_holder", "gender").map { parts[it] })
        waitUntil { ShadowToast.getTextOfLatestToast() == "SATS No already registered" }
    }
}
