/*
 * Checks that the language choice is kept in preferences rather than in one activity: a switch on
 * the log-in screen turns it to Kannada and a dashboard opened afterwards starts in Kannada, while
 * a second switch there brings the next screen back to English.
 */
package com.example.upalashitha_student

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LanguageTest {

    @Test
    fun theSwitchShowsTheScreenInKannadaAndLaterScreensFollow() {
        // The dashboard sends its call on creation; "{}" has no success status, so that reply only
        // raises a toast.
        Portal.answer("{}")
        val login = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals("Login", login.get().text(R.id.btnLogin))

        login.get().tap(R.id.btnLanguageSelector)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ಲಾಗಿನ್", login.get().text(R.id.btnLogin))
        assertEquals("ಕನ್ನಡ", login.get().text(R.id.tvCurrentLang))

        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        assertEquals("ಗುರುತಿನ ಚೀಟಿ ಪೋರ್ಟಲ್‌ಗೆ ಸ್ವಾಗತ", dashboard.text(R.id.tvWelcome))

        dashboard.tap(R.id.btnLanguageSelector)
        shadowOf(Looper.getMainLooper()).idle()
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertEquals("Search", search.text(R.id.btnSearch))
        assertEquals("English", search.text(R.id.tvCurrentLang))
    }
}
