/*
 * Runs the online scoring screens against the Judging server while the test posts the other
 * judges' scores and the operator's commands over HTTP, and the app polls on its own. Each test
 * starts a performance, seats this device's judge through the launcher and the court dialogs, and
 * scores on the app's screen. It then waits for the results screen and checks the averaged totals
 * and which scores are struck. The app reacts to network answers, so checks go through await and
 * awaitNext rather than reading the screen at once. Scores travel as integers in tenths, so 37 is
 * shown as 3.7.
 */
package ru.sellatix.isap_wtf

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Paint
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.example.isap_wtf.Model.ParametrsISAP
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import ru.sellatix.isap_wtf.Online.Freestyle.Freestyle
import ru.sellatix.isap_wtf.Online.Freestyle.FreestylePresentation
import ru.sellatix.isap_wtf.Online.FreestyleHosinsul.HapkiPresentation
import ru.sellatix.isap_wtf.Online.Hapki.Hapki
import ru.sellatix.isap_wtf.Online.MainActivity
import ru.sellatix.isap_wtf.Online.Para.ParaAcc
import ru.sellatix.isap_wtf.Online.SettingHapki
import ru.sellatix.isap_wtf.Online.SystemCut.PresentationActivity
import ru.sellatix.isap_wtf.Online.SystemCut.SystemOfCut
import ru.sellatix.isap_wtf.Online.TkdHapki

/** A key as a card reader types it: on a device KeyEvent names it KEYCODE_name, which Robolectric's natives leave out. */
class CardKey(private val name: String) : KeyEvent(ACTION_DOWN, KEYCODE_0) {
    /**
     * Every instance has keyCode KEYCODE_0, so only this string carries the key's name, in the
     * form a device's KeyEvent prints it. The screen that receives these keys gets the real key
     * from this text.
     */
    override fun toString() = "KeyEvent { action=ACTION_DOWN, keyCode=KEYCODE_$name, scanCode=0 }"
}

@RunWith(RobolectricTestRunner::class)
class OnlineScoringTest {
    /**
     * Each test creates its own server with its own courts, and stop shuts it down after the test.
     */
    private lateinit var judging: Judging
    /**
     * Seat buttons in judge order, so judge n is seats[n - 1].
     */
    private val seats = listOf(R.id.btnSud1, R.id.btnSud2, R.id.btnSud3, R.id.btnSud4, R.id.btnSud5)

    @After
    fun stop() = judging.server.stop()

    /** The operator starts the next performance; returns its id. */
    private fun perform(pokaz: Int = 1, idphumse: Int = 5, phumse: String = "Koryo") =
        judging.post("/operator/start", "pokaz" to pokaz, "idphumse" to idphumse, "phumse" to phumse).getInt("success")

    /**
     * Registers each listed judge for the performance with one sudi.php post per judge, as the
     * other devices would.
     */
    private fun ready(performance: Int, vararg judges: Int) =
        judges.forEach { judging.post("/php_isap/sud/sudi.php", "vistuplenie_idvistuplenie" to performance, "nomersud" to it) }

    /**
     * Stores one judge's accuracy and presentation in tenths with an empty sudID, as another
     * judge's device would.
     */
    private fun score(performance: Int, judge: Int, accuracy: Int, presentation: Int) = judging.post("/php_isap/ocen/ocenka.php",
        "vistuplenie_idvistuplenie" to performance, "ocenki_nomsud" to judge, "sudID" to "", "ocenki_t" to accuracy, "ocenki_p" to presentation)

    /** Seats this judge through the online launcher and opens the court's scoring screen. */
    private fun open(judge: Int, start: Int, screen: Class<out Activity>, hapkido: Boolean = false): Activity {
        // The Hapkido button leads to SettingHapki and Taekwondo leads to MainActivity, and both
        // seat the judge on court 1. The start button is awaited because it is enabled only after
        // the server's answers arrive.
        val online = launch(TkdHapki::class.java).apply { click(if (hapkido) R.id.hapki else R.id.tkd) }
        val setting = online.next(if (hapkido) SettingHapki::class.java else MainActivity::class.java)
        setting.seat(judging.host, R.id.btnKort1, seats[judge - 1])
        await("the start button") { setting.findViewById<Button>(start).isEnabled }
        setting.click(start)
        return setting.next(screen)
    }

    /**
     * Screens here start the next screen after a network answer, so the test waits until that
     * start is queued before next reads it.
     */
    private fun Activity.awaitNext(screen: Class<out Activity>): Activity {
        await("${screen.simpleName} started") { shadowOf(this).peekNextStartedActivity() != null }
        return next(screen)
    }

    private fun Activity.awaitShown(id: Int) = await("the view shown") { findViewById<View>(id).visibility == View.VISIBLE }

    /** The scores sent were not stored: the toast tells it. */
    private fun assertRefused() {
        // Waits for the toast about the scores sent, then requires that it reports an error. An
        // accepted send would not start with Error.
        await("the answer to the scores sent") { ShadowToast.getTextOfLatestToast().contains("scores sent") }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"))
    }

    /**
     * Casts every child of the row to TextView, in order, one per judge.
     */
    private fun Activity.cells(id: Int) = findViewById<LinearLayout>(id).let { row -> (0 until row.childCount).map { row.getChildAt(it) as TextView } }

    private fun List<TextView>.struck() = map { it.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0 }

    @Test
    fun cutWithThreeJudgesShowsScoresTotalAndMovesOn() {
        // Court 1 has three judges on system 1, the cut system. Judges 1 and 3 are registered by
        // the test, and this device takes seat 2.
        judging = Judging("1:3:1")
        perform()
        ready(1, 1, 3)
        val cut = open(2, R.id.btnCut, SystemOfCut::class.java)
        cut.awaitShown(R.id.system_of_cut)
        assertEquals(View.GONE, cut.findViewById<View>(R.id.nameSellatixSL0).visibility)
        assertEquals("Judges № 2", cut.text(R.id.sudNumTV))
        assertEquals("Sellatix Koryo", cut.text(R.id.phumTV))
        // Judge 2 deducts 0.3 for accuracy 3.7. With sila set to 1.5, presentation becomes 5.5, as
        // the results show.
        cut.click(R.id.btn03)
        val presentation = cut.apply { click(R.id.btnPresentation) }.next(PresentationActivity::class.java)
        presentation.choose(R.id.sila, "1.5")
        // Seat 2's scores are posted first, so the app's own send for seat 2 is refused and no
        // screen opens. The operator's rescore for seat 2 lets the second send through.
        score(1, 1, 30, 60)
        score(1, 2, 37, 55)
        presentation.click(R.id.send)
        assertRefused()
        assertNull(shadowOf(presentation).peekNextStartedActivity())
        judging.post("/operator/rescore", "numSud" to 2)
        presentation.click(R.id.send)

        val results = presentation.awaitNext(VivOcenActivity::class.java) as VivOcenActivity
        // Only judges 1 and 2 have scored at this point, and judge 3's scores arrive after this
        // count.
        await("the first count of scores") { results.kolOcen1 == 2 }
        score(1, 3, 40, 50)
        repeat(2) { results.ocenVistup1() } // polls still on their way when the last scores come, as with a slow server
        results.awaitShown(R.id.total)
        // The judges' totals 9.0, 9.2 and 9.0 average to 27.2 / 3 = 9.067, so all three count. The
        // highest and lowest of each column are still struck: accuracy 4.0 and 3.0, presentation
        // 6.0 and 5.0, which fall on judges 3 and 1. Only this device's seat, judge 2, gets the
        // viv_chek_num background.
        assertEquals("9.067", results.text(R.id.total))
        val accuracy = results.cells(R.id.accyrVivod1)
        val presentations = results.cells(R.id.presVivod1)
        assertEquals(listOf("3.0", "3.7", "4.0"), accuracy.map { it.text.toString() })
        assertEquals(listOf("6.0", "5.5", "5.0"), presentations.map { it.text.toString() })
        assertEquals(listOf(true, false, true), accuracy.struck())
        assertEquals(listOf(true, false, true), presentations.struck())
        assertEquals(listOf(false, true, false), accuracy.map { shadowOf(it.background).createdFromResId == R.drawable.viv_chek_num })

        // A new performance from the operator sends the results screen back to the cut screen. The
        // marks checked afterwards must still be the ones set before.
        perform()
        results.awaitNext(SystemOfCut::class.java)
        assertEquals("late answers to the poll leave the marks", listOf(true, false, true), results.cells(R.id.accyrVivod1).struck())
    }

    @Test
    fun fiveJudgesTrimTheTotalAndTheJudgeCardSends() {
        // Judges 1 to 4 scored before this device joins. Judge 5 sends accuracy 4.0 and the
        // starting presentation of 6.0, both unchanged.
        judging = Judging("1:5:1")
        perform()
        ready(1, 1, 2, 3, 4)
        listOf(30 to 60, 37 to 55, 40 to 50, 35 to 58).forEachIndexed { i, (t, p) -> score(1, i + 1, t, p) }
        val cut = open(5, R.id.btnCut, SystemOfCut::class.java)
        cut.awaitShown(R.id.system_of_cut)
        val presentation = cut.apply { click(R.id.btnPresentation) }.next(PresentationActivity::class.java)
        // The card is typed as digits 0–4, SHIFT_LEFT, digits 5–9, ENTER and ten more digits. The
        // title shows only 0123456789, so the shift is left out and the digits after ENTER do not
        // join the number.
        val card = "0123456789".map { "$it" }
        (card.take(5) + "SHIFT_LEFT" + card.drop(5) + "ENTER" + card).map { CardKey(it) }.forEach { presentation.onKeyDown(it.keyCode, it) }
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Send ratings\nJudges card = 0123456789", shadowOf(confirm).title)
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val results = presentation.awaitNext(VivOcenActivity::class.java)
        results.awaitShown(R.id.total)
        // Five judges trim the total. Accuracy 3.0, 3.7, 4.0, 3.5, 4.0 drops one 4.0 and the 3.0,
        // giving 11.2 / 3 = 3.733. Presentation 6.0, 5.5, 5.0, 5.8, 6.0 drops one 6.0 and the 5.0,
        // giving 17.3 / 3 = 5.767. Together they make 9.500.
        assertEquals("9.500", results.text(R.id.total))
        // Index 4 is the fifth stored score, this device's, because judges 1 to 4 were posted
        // first. It carries the card number as sudID.
        val sent = judging.post("/php_isap/ocen/ocenki.php", "vistuplenie_idvistuplenie" to 1).getJSONArray("ocenki").getJSONObject(4)
        assertEquals("0123456789", sent.getString("sudID"))
        assertEquals(40, sent.getInt("ocenki_t"))
    }

    @Test
    fun secondPerformanceAveragesBoth() {
        // Performance 1 has all three scores before the app joins. Performance 2 gets judges 1 and
        // 3 from the test and judge 2 from the app, with 4.0 and 6.0.
        judging = Judging("1:3:1")
        perform()
        listOf(30 to 60, 36 to 56, 40 to 50).forEachIndexed { i, (t, p) -> score(1, i + 1, t, p) }
        perform(pokaz = 2, idphumse = 6, phumse = "Keumgang")
        ready(2, 1, 3)
        val cut = open(2, R.id.btnCut, SystemOfCut::class.java)
        cut.awaitShown(R.id.system_of_cut)
        score(2, 1, 35, 55)
        score(2, 3, 38, 52)
        val results = cut.apply { click(R.id.btnPresentation) }.next(PresentationActivity::class.java)
            .apply { click(R.id.send) }.awaitNext(VivOcenActivity::class.java)
        results.awaitShown(R.id.total2)
        assertEquals(View.VISIBLE, results.findViewById<View>(R.id.pokazPhumse2).visibility)
        // Performance 1 gives (9.0 + 9.2 + 9.0) / 3 = 9.067 and performance 2 gives (9.0 + 10.0 +
        // 9.0) / 3 = 9.333. The overall total is their mean, 9.200.
        assertEquals("9.067", results.text(R.id.total1))
        assertEquals("9.333", results.text(R.id.total2))
        assertEquals("9.200", results.text(R.id.total))
        assertEquals(listOf("3.5", "4.0", "3.8"), results.cells(R.id.accyrVivod2).map { it.text.toString() })

        // After the results screen has moved to the cut screen once, it must not start another
        // screen. A further 1.5 s of polling leaves nothing queued.
        perform()
        results.awaitNext(SystemOfCut::class.java)
        Thread.sleep(1500)
        idle()
        assertNull(shadowOf(results).nextStartedActivity)
    }

    @Test
    fun judgeWaitingBeforeThePerformanceRegistersWhenItStarts() {
        // The first performance request fails with an HTTP error, and the first ready count comes
        // back with no fields, so the screen has to keep waiting rather than open.
        judging = Judging("1:3:1")
        judging.once("/php_isap/vistup/vistuplenie.php", "")
        judging.once("/php_isap/sud/sudigotov.php", "{}")
        val cut = open(2, R.id.btnCut, SystemOfCut::class.java)
        // With no performance after 1.2 s, the scoring view stays hidden and the progress bar
        // shows.
        Thread.sleep(1200)
        idle()
        assertEquals(View.GONE, cut.findViewById<View>(R.id.system_of_cut).visibility)
        assertEquals(View.VISIBLE, cut.findViewById<View>(R.id.progressBar).visibility)
        perform()
        ready(1, 1, 3)
        cut.awaitShown(R.id.system_of_cut)
        // Three judges are counted: judges 1 and 3 from the test, and seat 2, which the app
        // registered on its own once the performance started.
        assertEquals(3, judging.post("/php_isap/sud/sudigotov.php", "vistuplenie_idvistuplenie" to 1).getInt("success"))
        assertEquals("Judges № 2", cut.text(R.id.sudNumTV))
    }

    @Test
    fun paraWaitsThenScoresToResults() {
        // One judge on court 1 with system 3, the para screen.
        judging = Judging("1:1:3")
        // Launched directly with onlineConSys at 0, ParaAcc hides the judge number. The later open
        // goes through the online launcher instead.
        ParametrsISAP.onlineConSys = 0
        assertEquals(View.GONE, launch(ParaAcc::class.java).findViewById<View>(R.id.sudNumTV).visibility)
        judging.once("/php_isap/vistup/vistuplenie.php", "")
        judging.once("/php_isap/sud/sudigotov.php", "{}")
        val para = open(1, R.id.btnPara, ParaAcc::class.java)
        assertEquals(View.GONE, para.findViewById<View>(R.id.relPara).visibility)
        assertEquals(View.VISIBLE, para.findViewById<View>(R.id.progressBarPara).visibility)
        perform()
        para.awaitShown(R.id.relPara)
        assertEquals(View.GONE, para.findViewById<View>(R.id.para).visibility)
        assertEquals("Judges № 1", para.text(R.id.sudNumTV))
        para.choose(R.id.arms, "1.8")
        para.choose(R.id.penal, "0.3")
        assertEquals("3.5", para.text(R.id.accyp))
        val results = para.apply { click(R.id.btnPres) }.next(PresentationActivity::class.java)
            .apply { click(R.id.send) }.awaitNext(VivOcenActivity::class.java)
        results.awaitShown(R.id.total)
        // With a single judge, the total is accuracy 3.5 plus the starting presentation of 6.0,
        // which makes 9.5.
        assertEquals("9.500", results.text(R.id.total))
    }

    @Test
    fun freestyleScoresToResults() {
        // System 2 is freestyle. The test posts 5 and 10 tenths before the app sends, so the
        // results total 0.5 + 1.0 = 1.5 comes from the stored scores and the app's own send is
        // refused. The results screen opens on send without waiting for the server.
        judging = Judging("1:1:2")
        perform(idphumse = 16, phumse = "Freestyle")
        val free = open(1, R.id.btnFree, Freestyle::class.java)
        free.awaitShown(R.id.freestyle)
        free.choose(R.id.height, "0.5")
        val presentation = free.apply { click(R.id.btnPresentationFree) }.next(FreestylePresentation::class.java)
        presentation.choose(R.id.creat, "1.0")
        score(1, 1, 5, 10)
        val results = presentation.apply { click(R.id.sendFree) }.next(VivOcenActivity::class.java)
        results.awaitShown(R.id.total)
        assertEquals("1.500", results.text(R.id.total))
        assertRefused()
    }

    @Test
    fun hapkidoScoresToResultsAndRescores() {
        // Hapkido runs on system 2 here. The screen shows the weapons label, the stored 7 and 9
        // tenths give 1.6, and the operator's rescore for seat 1 takes the results screen back to
        // Hapki.
        judging = Judging("1:1:2")
        perform(idphumse = 19, phumse = "Weapons")
        val hapki = open(1, R.id.btnFreeWeapons, Hapki::class.java, hapkido = true)
        hapki.awaitShown(R.id.freestyle)
        assertEquals("Judges № 1", hapki.text(R.id.sudNumFreeTV))
        assertEquals(hapki.getString(R.string.udary_zach), hapki.text(R.id.textHapkiView1))
        hapki.choose(R.id.basic, "0.7")
        val presentation = hapki.apply { click(R.id.btnPresentationFree) }.next(HapkiPresentation::class.java)
        presentation.choose(R.id.harmony, "0.9")
        score(1, 1, 7, 9)
        val results = presentation.apply { click(R.id.sendFree) }.next(VivOcenActivity::class.java)
        results.awaitShown(R.id.total)
        assertEquals("1.600", results.text(R.id.total))
        assertRefused()

        judging.post("/operator/rescore", "numSud" to 1)
        results.awaitNext(Hapki::class.java)
    }
}
