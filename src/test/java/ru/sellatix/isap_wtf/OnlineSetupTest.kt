/*
 * Tests how a judge's device joins the online system: entering the host, picking a court and a
 * seat, and checking which start button the court's system enables. It runs against Judging
 * servers whose courts are given as court:judges:system. The test takes seats itself through
 * conn_while.php, so the dialogs must show those seats as taken, and it reads conn_set.php to see
 * who is seated. After a start button is pressed, the shared ParametrsISAP fields must hold the
 * host, the judge count, the seat and the system. Every server started goes into servers and is
 * stopped after each test.
 */
package ru.sellatix.isap_wtf

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.Spinner
import com.example.isap_wtf.Model.ParametrsISAP
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ru.sellatix.isap_wtf.Online.Freestyle.Freestyle
import ru.sellatix.isap_wtf.Online.Hapki.Hapki
import ru.sellatix.isap_wtf.Online.MainActivity
import ru.sellatix.isap_wtf.Online.Para.ParaAcc
import ru.sellatix.isap_wtf.Online.SettingHapki
import ru.sellatix.isap_wtf.Online.SystemCut.SystemOfCut
import ru.sellatix.isap_wtf.Online.TkdHapki

@RunWith(RobolectricTestRunner::class)
class OnlineSetupTest {
    private val servers = mutableListOf<Judging>()

    private fun judging(vararg courts: String) = Judging(*courts).also { servers += it }

    @After
    fun stop() = servers.forEach { it.server.stop() }

    /**
     * The online launcher's Taekwondo button opens MainActivity, where setup happens.
     */
    private fun main() = launch(TkdHapki::class.java).apply { click(R.id.tkd) }.next(MainActivity::class.java)

    @Test
    fun courtAndSeatEnableTheStartButtonOfTheCourtsSystem() {
        // Systems 1, 2 and 3 map to cut, freestyle and para. Court 2 gets the next system in that
        // cycle (3 % 3 + 1 = 1), so it never shares court 1's system.
        for ((sys, start) in listOf(R.id.btnCut to SystemOfCut::class.java, R.id.btnFree to Freestyle::class.java, R.id.btnPara to ParaAcc::class.java)) {
            val number = listOf(R.id.btnCut, R.id.btnFree, R.id.btnPara).indexOf(sys) + 1
            val judging = judging("1:3:$number", "2:3:${number % 3 + 1}")
            // Seat 1 of court 1 is taken before the app connects, so seat 1 is disabled and the
            // taken list afterwards is [1, 2].
            judging.post("/php_isap/sud/conn_while.php", "sud" to 1, "ids" to 1)
            val main = main()
            // Opening MainActivity sets onlineConSys to 1.
            assertEquals(1, ParametrsISAP.onlineConSys)
            main.connect(judging.host)
            val courts = dialogWith(R.id.btnKort1)
            assertTrue(courts.findViewById<View>(R.id.btnKort1).isEnabled)
            assertTrue(courts.findViewById<View>(R.id.btnKort2).isEnabled)
            courts.findViewById<View>(R.id.btnKort1).performClick()
            val seats = dialogWith(R.id.btnSud1)
            assertFalse(seats.findViewById<View>(R.id.btnSud1).isEnabled)
            assertTrue(seats.findViewById<View>(R.id.btnSud3).isEnabled)
            // With three judges, seat 4 is hidden, not just disabled.
            assertEquals(View.GONE, seats.findViewById<View>(R.id.btnSud4).visibility)
            seats.findViewById<View>(R.id.btnSud2).performClick()
            await("the start button") { main.findViewById<Button>(sys).isEnabled }
            assertEquals("Court № 1", main.text(R.id.kortTextView))
            assertEquals("Judges № 2", main.text(R.id.sudTextView))
            // Exactly one system button is enabled, the one that matches court 1's system.
            assertEquals(1, listOf(R.id.btnCut, R.id.btnFree, R.id.btnPara).count { main.findViewById<Button>(it).isEnabled })
            val taken = judging.post("/php_isap/sud/conn_set.php", "ids" to 1).getJSONArray("kolsud")
            assertEquals(listOf(1, 2), (0 until taken.length()).map { taken.getJSONObject(it).getInt("conn_sud") })

            // Starting copies the connection into ParametrsISAP: the judge count and seat as
            // strings, and the system number as an int.
            main.click(sys)
            main.next(start)
            assertTrue(main.isFinishing)
            assertEquals(judging.host, ParametrsISAP.idHostServer)
            assertEquals("3", ParametrsISAP.kol_sud)
            assertEquals("2", ParametrsISAP.numSud)
            assertEquals(number, ParametrsISAP.sys_sud)
        }
    }

    @Test
    fun hostsAreKeptAndTheSavedSettingResumes() {
        val judging = judging("2:5:1")
        val first = main()
        // Court 2 with five judges, seat 4.
        first.seat(judging.host, R.id.btnKort2, R.id.btnSud4)
        await("the judge seated") { first.findViewById<Button>(R.id.btnCut).isEnabled }

        // A fresh MainActivity finds the saved setting and offers to resume it. Declining leads to
        // the host dialog, whose spinner lists the one host used so far.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().resume()
        val resume = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Setting resume", shadowOf(resume).title)
        assertEquals("Host: ${judging.host}\n Court № 2\n Judges № 4", shadowOf(resume).message)
        resume.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        val hosts = dialogWith(R.id.spinner).findViewById<Spinner>(R.id.spinner)
        assertEquals(listOf(judging.host), (0 until hosts.adapter.count).map { hosts.adapter.getItem(it) })

        // Accepting on another fresh MainActivity reseats judge 4 on court 2 with no further
        // dialogs, and kol_sud 5 reaches the cut screen.
        val resumed = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await("the judge seated again") { resumed.findViewById<Button>(R.id.btnCut).isEnabled }
        assertEquals("Judges № 4", resumed.text(R.id.sudTextView))
        resumed.click(R.id.btnCut)
        resumed.next(SystemOfCut::class.java)
        assertEquals("5", ParametrsISAP.kol_sud)
        assertEquals("4", ParametrsISAP.numSud)
    }

    @Test
    fun connectionErrors() {
        val main = main()
        // A host without a port, such as 1.2.3, is not accepted, and the host dialog stays open.
        val short = main.connect("1.2.3")
        idle()
        assertTrue(short.isShowing)

        // Binds a free port and closes it at once, so nothing listens there and the connection
        // fails.
        val closed = ServerSocket(0).use { it.localPort }
        short.dismiss()
        main.connect("127.0.0.1:$closed")
        // The failure shows a dialog whose positive button reads Return, and that button leads
        // back to the host dialog.
        await("the error dialog") { ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).text == "Return" }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(dialogWith(R.id.edit_idserver).isShowing)

        // A server with no courts leaves court 1 disabled.
        main.connect(judging().host)
        assertFalse(dialogWith(R.id.btnKort1).findViewById<View>(R.id.btnKort1).isEnabled)

        // The first court and seat answers lack every field, so court 1 stays disabled. The court
        // call then connects again and gets the server's normal answers.
        val unlisted = judging("1:3:1").apply { once("/php_isap/sud/conn_kort.php", "{}"); once("/php_isap/sud/conn_set.php", "{}") }
        main.connect(unlisted.host)
        assertFalse(dialogWith(R.id.btnKort1).findViewById<View>(R.id.btnKort1).isEnabled)
        assertTrue(main.court(unlisted.host, R.id.btnKort1).findViewById<View>(R.id.btnSud1).isEnabled)

        // A one-judge court whose only seat is taken is shown disabled.
        val full = judging("1:1:1")
        full.post("/php_isap/sud/conn_while.php", "sud" to 1, "ids" to 1)
        main.connect(full.host)
        assertFalse(dialogWith(R.id.btnKort1).findViewById<View>(R.id.btnKort1).isEnabled)
    }

    @Test
    fun hapkidoSetupEnablesWeaponsPairOrDemoTeam() {
        // The Hapkido setup screen opens the same host dialog.
        launch(TkdHapki::class.java).apply { click(R.id.hapki) }.next(SettingHapki::class.java).connect(judging().host)
        assertFalse(dialogWith(R.id.btnKort1).findViewById<View>(R.id.btnKort1).isEnabled)
        // Systems 2, 3 and 4 enable weapons, free pair and demo team. Court 2's system, (sys - 1)
        // % 3 + 2, gives 3, 4 and 2, never the same as court 1's, and hapki ends as sys - 1.
        for ((sys, button) in listOf(2 to R.id.btnFreeWeapons, 3 to R.id.btnFreePair, 4 to R.id.btnDemoTeam)) {
            val judging = judging("1:3:$sys", "2:3:${(sys - 1) % 3 + 2}")
            judging.post("/php_isap/sud/conn_while.php", "sud" to 1, "ids" to 1)
            val setting = launch(TkdHapki::class.java).apply { click(R.id.hapki) }.next(SettingHapki::class.java)
            // The seat list is read again on each opening. Seat 2 is taken between two openings,
            // and the second opening shows it disabled.
            setting.court(judging.host, R.id.btnKort1).dismiss()
            judging.post("/php_isap/sud/conn_while.php", "sud" to 2, "ids" to 1)
            val seats = setting.court(judging.host, R.id.btnKort1)
            assertFalse(seats.findViewById<View>(R.id.btnSud2).isEnabled)
            seats.findViewById<View>(R.id.btnSud3).performClick()
            await("the start button") { setting.findViewById<Button>(button).isEnabled }
            assertEquals("Judges № 3", setting.text(R.id.sudTextView))
            // Seats 1, 2 and 3 are all taken now.
            assertEquals(3, judging.post("/php_isap/sud/conn_set.php", "ids" to 1).getJSONArray("kolsud").length())
            setting.click(button)
            setting.next(Hapki::class.java)
            assertEquals(sys - 1, ParametrsISAP.hapki)
            assertEquals("3", ParametrsISAP.kol_sud)
        }
        // Every host connected in this test, the courtless one included, is kept in the spinner.
        Robolectric.buildActivity(SettingHapki::class.java).setup().pause().resume()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(servers.size, dialogWith(R.id.spinner).findViewById<Spinner>(R.id.spinner).adapter.count)
    }
}
