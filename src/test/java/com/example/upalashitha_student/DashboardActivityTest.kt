/*
 * Drives DashboardActivity against the Portal mock server: one reply fills the labels and each
 * button is checked for its target screen and the school code it hands on, while a refusal shows
 * the portal's message and leaves the labels empty. Each test sets its reply before opening the
 * screen, since onCreate sends the request at once.
 */
package com.example.upalashitha_student

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DashboardActivityTest {

    private fun open() = Robolectric.buildActivity(
        DashboardActivity::class.java, Intent().putExtra("SCHOOL_CODE", "KA001")
    ).setup().get()

    @Test
    fun showsTheSchoolAndOpensEachScreenWithItsCode() {
        Portal.answer("""{"status":"success","data":{"name_of_school_college":"Govt High School",
            "address":"Mysuru","contact_no":"0821","department_of_education":"DSEL","school_code":"KA001"}}""")
        val activity = open()

        // The dashboard call is form-encoded, with the extra's code as school_code.
        assertEquals("api=true&school_code=KA001", Portal.call()!!.body.readUtf8())
        // The reply lands on OkHttp's thread and is posted to the main looper, so the labels fill
        // only after waitUntil idles it.
        waitUntil { activity.text(R.id.tvSchoolName).isNotEmpty() }
        assertEquals("School: Govt High School", activity.text(R.id.tvSchoolName))
        assertEquals("School Code: KA001", activity.text(R.id.tvSchoolCode))
        assertEquals("Address: Mysuru", activity.text(R.id.tvAddress))
        assertEquals("Contact: 0821", activity.text(R.id.tvContact))
        assertEquals("Department: DSEL", activity.text(R.id.tvDepartment))

        for ((button, screen) in listOf(R.id.btnRegister to RegisterActivity::class.java,
                R.id.btnReject to RejectActivity::class.java, R.id.btnSearch to SearchActivity::class.java)) {
            activity.tap(button)
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            assertEquals("KA001", started.getStringExtra("SCHOOL_CODE"))
        }

        activity.tap(R.id.btnLogout)
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, login.component!!.className)
        // The flags are masked, as other flags such as NEW_TASK are set beside it.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aReplyWithoutDataShowsItsMessage() {
        Portal.answer("""{"status":"error","message":"Unknown school"}""")
        val activity = open()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Unknown school" }
        // A refusal leaves the name label as laid out, empty.
        assertEquals("", activity.text(R.id.tvSchoolName))
    }
}
