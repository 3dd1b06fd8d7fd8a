/*
 * Searches a school's students through SearchActivity against the Portal mock server and checks
 * the result table: one row per student, a colour and either a receipt button or its N/A label by
 * status, and an ID card dialog for an approved row. An empty result or a blank query leaves the
 * table hidden and empty.
 */
package com.example.upalashitha_student

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    private fun search(query: String) = Robolectric.buildActivity(
        SearchActivity::class.java, Intent().putExtra("SCHOOL_CODE", "KA001")
    ).setup().get().apply {
        type(R.id.etSearch, query)
        tap(R.id.btnSearch)
    }

    private fun View.text(viewId: Int) = findViewById<TextView>(viewId).text.toString()

    private fun View.shown(viewId: Int) = findViewById<View>(viewId).visibility == View.VISIBLE

    /**
     * One student's JSON row; the photo is named after the SATS number, so S1 asks for S1.jpg.
     */
    private fun student(name: String, sats: String, status: String) = """{"student_name":"$name","gender":"ಹೆಣ್ಣು - Girl",
        "medium":"ಕನ್ನಡ - Kannada","sats_no":"$sats","contact_no":"90000","email":"","photo":"$sats.jpg",
        "status":"$status","class":"1st PUC","section":"Science"}"""

    @Test
    fun rowsShowEachStatusAndAnApprovedRowOpensItsIdCard() {
        Portal.answer("""{"status":"success","data":[${student("Asha", "S1", "Approved")},
            ${student("Anil", "S2", "Pending")},${student("Anu", "S3", "Rejected")}]}""")
        val activity = search("An")

        // The query goes as q, after the school code from the extra.
        assertEquals("api=true&school_code=KA001&q=An", Portal.call()!!.body.readUtf8())
        val results = activity.findViewById<LinearLayout>(R.id.llResults)
        waitUntil { results.childCount == 3 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llTableHeader).visibility)
        val rows = (0..2).map { results.getChildAt(it) }
        assertEquals(listOf("Approved", "Pending", "Rejected"), rows.map { it.text(R.id.tvStatus) })
        // Each status maps to its own background colour, read back from the status label's
        // ColorDrawable.
        assertEquals(listOf("#43a047", "#fbc02d", "#e53935").map(Color::parseColor),
            rows.map { (it.findViewById<View>(R.id.tvStatus).background as ColorDrawable).color })
        // Only the Approved row gets the receipt button; the others show the N/A label in its
        // place.
        assertEquals(listOf(true, false, false), rows.map { it.shown(R.id.btnViewReceipt) })
        assertEquals(listOf(false, true, true), rows.map { it.shown(R.id.tvReceiptNA) })
        // The row's photo is fetched relative to the portal URL; Portal answers it with a 404 and
        // records the path, and the test only waits for that request.
        waitUntil { "/cards/S1.jpg" in Portal.fetched }

        rows[0].findViewById<View>(R.id.btnViewReceipt).performClick()
        // The card's labels are found through the dialog's root view.
        val card = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvIdName).rootView
        assertEquals("Asha", card.text(R.id.tvIdName))
        assertEquals("Class: 1st PUC - Science", card.text(R.id.tvIdClassSection))
        assertEquals("SATS No: S1", card.text(R.id.tvIdSats))
        // An empty email is shown as N/A.
        assertEquals("Email: N/A", card.text(R.id.tvIdEmail))
    }

    @Test
    fun noStudentAndAnEmptyQueryShowNoRows() {
        Portal.answer("""{"status":"success","data":[]}""")
        val activity = search("Nobody")
        Portal.call()!!
        waitUntil { ShadowToast.getTextOfLatestToast() == "No student found" }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llTableHeader).visibility)
        assertEquals(0, activity.findViewById<LinearLayout>(R.id.llResults).childCount)

        // Two spaces count as an empty query: the toast appears and no call leaves within 300 ms.
        search("  ")
        assertEquals("Enter ID/SATS", ShadowToast.getTextOfLatestToast())
        assertNull(Portal.call(300))
    }
}
