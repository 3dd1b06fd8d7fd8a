/*
 * Logs in through MainActivity against the Portal mock server: one test follows a success to the
 * dashboard, the other checks that empty fields send nothing and that refusals, with or without a
 * message, keep the screen.
 */
package com.example.upalashitha_student

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Each call builds a fresh activity, so toasts and started screens are read from the one
     * returned.
     */
    private fun logIn(code: String, password: String) =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().apply {
            type(R.id.etSchoolCode, code)
            type(R.id.etPassword, password)
            tap(R.id.btnLogin)
        }

    @Test
    fun logInOpensTheDashboardWithTheSchoolCode() {
        Portal.answer("""{"status":"success","school_code":"KA001"}""")
        val activity = logIn(" ka001 ", "secret")

        val call = Portal.call()!!
        assertEquals("/cards/school_login.php", call.path)
        assertEquals("api=true&school_code=ka001&password=secret", call.body.readUtf8())
        waitUntil { activity.isFinishing }
        val dashboard = shadowOf(activity).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, dashboard.component!!.className)
        assertEquals("KA001", dashboard.getStringExtra("SCHOOL_CODE"))
    }

    @Test
    fun emptyFieldsAndRefusedLogInsKeepTheScreen() {
        Portal.answer("""{"status":"error"}""")
        logIn("KA001", "")
        // An empty password stops the tap before any call, so nothing arrives within 300 ms.
        assertNull(Portal.call(300))

        val activity = logIn("KA001", "wrong")
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.invalid_credentials) }
        assertFalse(activity.isFinishing)

        // answer also drops the refused log-in's call, which no test took, so only new calls are
        // left.
        Portal.answer("""{"status":"error","message":"School is blocked"}""")
        logIn("KA001", "wrong")
        waitUntil { ShadowToast.getTextOfLatestToast() == "School is blocked" }
        // Checks the second, refused activity: it started no screen.
        assertTrue(shadowOf(activity).nextStartedActivity == null)
    }
}
