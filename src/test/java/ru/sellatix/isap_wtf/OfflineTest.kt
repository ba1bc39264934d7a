/*
 * Drives the offline scoring screens under Robolectric and checks the numbers they show. It covers
 * the Taekwondo cut system with its deductions and presentation, freestyle with six components and
 * four presentation scores, and the Hapkido systems that relabel the freestyle rows. Each test
 * walks the screens in the order a judge would, follows every click with the screen it should
 * open, and reads the displayed text after each step. Shared ParametrsISAP flags are reset before
 * each test. Two small tests cover the dialog fragment's callbacks to its host and how
 * OcenComparator orders Ocen.
 */
package ru.sellatix.isap_wtf

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.example.isap_wtf.Model.MyDialogFragment
import com.example.isap_wtf.Model.Ocen
import com.example.isap_wtf.Model.OcenComparator
import com.example.isap_wtf.Model.ParametrsISAP
import android.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ru.sellatix.isap_wtf.Offline.Hapkido.HapkiFreestyleOffline
import ru.sellatix.isap_wtf.Offline.Hapkido.HapkiPresFreestyleOffline
import ru.sellatix.isap_wtf.Offline.Hapkido.HapkiVibor
import ru.sellatix.isap_wtf.Offline.MenuActivity
import ru.sellatix.isap_wtf.Offline.SystemCutoff.SystemOfCutOFF
import ru.sellatix.isap_wtf.Offline.TkdHapkiOffline
import ru.sellatix.isap_wtf.Online.Freestyle.Freestyle
import ru.sellatix.isap_wtf.Online.Freestyle.FreestylePresentation
import ru.sellatix.isap_wtf.Online.FreestyleHosinsul.HapkiPresentation
import ru.sellatix.isap_wtf.Online.SystemCut.PresentationActivity
import ru.sellatix.isap_wtf.Online.SystemCut.SystemOfCut

@RunWith(RobolectricTestRunner::class)
class OfflineTest {
    /**
     * ParametrsISAP keeps these as shared fields that online setup writes: opening the online main
     * screen sets onlineConSys to 1, and Hapkido setup sets hapki to the chosen system. Setting
     * both to 0 before each test puts the screens in the state these tests expect.
     */
    @Before
    fun offline() {
        ParametrsISAP.onlineConSys = 0
        ParametrsISAP.hapki = 0
    }

    @Test
    fun launcherOpensTaekwondoMenuAndHapkidoChoice() {
        // The launcher's two buttons each open their own screen: Taekwondo opens the offline menu
        // and Hapkido opens the Hapkido choice. The menu then opens freestyle or the cut system.
        val start = launch(TkdHapkiOffline::class.java)
        start.click(R.id.tkd)
        val menu = start.next(MenuActivity::class.java)
        start.click(R.id.hapki)
        start.next(HapkiVibor::class.java)
        menu.click(R.id.img_free)
        menu.next(Freestyle::class.java)
        menu.click(R.id.img_rec)
        menu.next(SystemOfCutOFF::class.java)
    }

    @Test
    fun cutDeductionsUndoResetAndPresentation() {
        val cut = launch(TkdHapkiOffline::class.java).apply { click(R.id.tkd) }
            .next(MenuActivity::class.java).apply { click(R.id.img_rec) }.next(SystemOfCutOFF::class.java)
        // Cut accuracy starts at 4.0, each btn03 takes 0.3 and btn01 takes 0.1: 4.0 − 0.3 − 0.3 −
        // 0.1 = 3.3, with counts 2 and 1.
        cut.click(R.id.btn03); cut.click(R.id.btn03); cut.click(R.id.btn01)
        assertEquals("3.3", cut.text(R.id.tvAccyrasy))
        assertEquals("2 x ", cut.text(R.id.tView03))
        assertEquals(" x 1", cut.text(R.id.tView01))
        // Cancelling one 0.3 deduction gives it back: 3.3 + 0.3 = 3.6.
        cut.click(R.id.btnCan03)
        assertEquals("3.6", cut.text(R.id.tvAccyrasy))
        // The second cancel of btn01 finds its count already at 0 and leaves it at 0 rather than
        // going negative.
        cut.click(R.id.btnCan01); cut.click(R.id.btnCan01)
        assertEquals(" x 0", cut.text(R.id.tView01))
        // Reset brings accuracy back to 4.0, and a cancel right after it keeps the 0.3 count at 0.
        cut.click(R.id.btnRes)
        assertEquals("4.0", cut.text(R.id.tvAccyrasy))
        cut.click(R.id.btnCan03)
        assertEquals("0 x ", cut.text(R.id.tView03))

        cut.click(R.id.btn03); cut.click(R.id.btn03); cut.click(R.id.btn01)
        // The presentation screen takes the accuracy that the cut screen showed when it was
        // opened.
        val presentation = cut.apply { click(R.id.btnPresentation) }.next(PresentationActivity::class.java)
        assertEquals("3.3", presentation.text(R.id.accyr))
    }

    @Test
    fun cutScoreNeverShownBelowZero() {
        val cut = launch(SystemOfCutOFF::class.java)
        // Thirteen deductions of 0.3 leave 4.0 − 3.9 = 0.1. The fourteenth would give −0.2 and is
        // shown as 0.0, while its count still rises to 14. A further btn01 at zero is not counted.
        repeat(13) { cut.click(R.id.btn03) }
        assertEquals("0.1", cut.text(R.id.tvAccyrasy))
        cut.click(R.id.btn03)
        assertEquals("0.0", cut.text(R.id.tvAccyrasy))
        cut.click(R.id.btn01)
        assertEquals("14 x ", cut.text(R.id.tView03))
        assertEquals(" x 0", cut.text(R.id.tView01))
        // Presentation receives the clamped 0.0, not a negative value.
        val presentation = cut.apply { click(R.id.btnPresentation) }.next(PresentationActivity::class.java)
        assertEquals("0.0", presentation.text(R.id.accyr))
    }

    @Test
    fun presentationGivesPresentationAndTotalAndSendReturnsToCut() {
        // Accuracy here is 4.0 − 0.1 = 3.9.
        val cut = launch(SystemOfCutOFF::class.java).apply { click(R.id.btn01) }
        val presentation = cut.apply { click(R.id.btnPresentation) }.next(PresentationActivity::class.java)
        // Presentation starts at 6.0. Choosing 1.5, 1.8 and 0.9 replaces that with their sum, 4.2,
        // and the total is 3.9 + 4.2 = 8.1.
        assertEquals("6.0", presentation.text(R.id.pres))
        presentation.choose(R.id.sila, "1.5")
        presentation.choose(R.id.rhyt, "1.8")
        presentation.choose(R.id.ener, "0.9")
        assertEquals("1.5", presentation.text(R.id.silaPres))
        assertEquals("4.2", presentation.text(R.id.pres))
        assertEquals("8.1", presentation.text(R.id.total))
        // Send opens the online cut screen and finishes the presentation screen.
        presentation.click(R.id.send)
        presentation.next(SystemOfCut::class.java)
        assertTrue(presentation.isFinishing)
    }

    @Test
    fun freestyleComponentsDeductionsAndPresentation() {
        val free = launch(MenuActivity::class.java).apply { click(R.id.img_free) }.next(Freestyle::class.java)
        // The six components sum to 0.5 + 0.3 + 0.9 + 1.0 + 0.2 + 0.7 = 3.6. btnFree01 takes 0.1
        // and btnFree03 takes 0.3, giving 3.2, and cancelling the 0.3 gives 3.5.
        free.choose(R.id.height, "0.5"); free.choose(R.id.kick, "0.3"); free.choose(R.id.angle, "0.9")
        free.choose(R.id.sparing, "1.0"); free.choose(R.id.acrobatic, "0.2"); free.choose(R.id.basic, "0.7")
        assertEquals("3.6", free.text(R.id.accyrFree))
        free.click(R.id.btnFree01); free.click(R.id.btnFree03)
        assertEquals("3.2", free.text(R.id.accyrFree))
        assertEquals("x 1", free.text(R.id.tFree01))
        free.click(R.id.btnCanFree03)
        assertEquals("3.5", free.text(R.id.accyrFree))
        // Reset shows 0.0 but keeps the spinner choices, so changing height to 0.6 recomputes from
        // all six: 0.6 + 0.3 + 0.9 + 1.0 + 0.2 + 0.7 = 3.7.
        free.click(R.id.btnResFree)
        assertEquals("0.0", free.text(R.id.accyrFree))
        free.choose(R.id.height, "0.6")
        assertEquals("3.7", free.text(R.id.accyrFree))
        free.click(R.id.btnFree01)
        free.choose(R.id.kick, "0.4")
        free.click(R.id.btnCanFree01)
        assertEquals("3.9", free.text(R.id.accyrFree))

        // Freestyle presentation shows the accuracy it was opened with. Its four scores sum to 0.5
        // + 0.6 + 0.7 + 0.8 = 2.6, and the total is 3.9 + 2.6 = 6.5.
        val presentation = free.apply { click(R.id.btnPresentationFree) }.next(FreestylePresentation::class.java)
        assertEquals("3.9", presentation.text(R.id.accyrFree))
        presentation.choose(R.id.creat, "0.5"); presentation.choose(R.id.harmony, "0.6")
        presentation.choose(R.id.ener, "0.7"); presentation.choose(R.id.music_cher, "0.8")
        assertEquals("2.6", presentation.text(R.id.presFree))
        assertEquals("6.5", presentation.text(R.id.totalFree))
        presentation.click(R.id.sendFree)
        presentation.next(Freestyle::class.java)
        assertTrue(presentation.isFinishing)
    }

    @Test
    fun freestyleDeductionStopsAtZero() {
        val free = launch(Freestyle::class.java)
        // 0.2 − 0.3 is shown as 0.0, and a 0.1 deduction at zero is neither applied nor counted.
        free.choose(R.id.height, "0.2")
        free.click(R.id.btnFree03)
        assertEquals("0.0", free.text(R.id.accyrFree))
        free.click(R.id.btnFree01)
        assertEquals("0.0", free.text(R.id.accyrFree))
        assertEquals("x 0", free.text(R.id.tFree01))
    }

    @Test
    fun hapkidoChoiceRelabelsRowsAndScoresToTotal() {
        // Each Hapkido system opens the same freestyle screen with different row labels. Demo
        // team, free pair and weapons each relabel the first row, and weapons also relabels the
        // sixth.
        val choice = launch(TkdHapkiOffline::class.java).apply { click(R.id.hapki) }.next(HapkiVibor::class.java)
        choice.click(R.id.btnDemoTeamOff)
        assertEquals(getString(R.string.brosok_teh), choice.next(HapkiFreestyleOffline::class.java).text(R.id.textHapkiView1))
        choice.click(R.id.btnFreePairOff)
        assertEquals("Jump side kick height", choice.next(HapkiFreestyleOffline::class.java).text(R.id.textHapkiView1))
        choice.click(R.id.btnFreeWeaponsOff)
        val weapons = choice.next(HapkiFreestyleOffline::class.java)
        assertEquals(getString(R.string.udary_zach), weapons.text(R.id.textHapkiView1))
        assertEquals(getString(R.string.hapki_acro), weapons.text(R.id.textHapkiView6))

        // Accuracy is 1.0 + 0.5 = 1.5, presentation is 1.0 + 0.4 = 1.4, and the total is 1.5 + 1.4
        // = 2.9.
        weapons.choose(R.id.height, "1.0"); weapons.choose(R.id.acrobatic, "0.5")
        assertEquals("1.5", weapons.text(R.id.accyrFree))
        val presentation = weapons.apply { click(R.id.btnPresentationFree) }.next(HapkiPresentation::class.java)
        presentation.choose(R.id.creat, "1.0"); presentation.choose(R.id.music_cher, "0.4")
        assertEquals("1.4", presentation.text(R.id.presFree))
        assertEquals("2.9", presentation.text(R.id.totalFree))
        // The offline Hapkido presentation screen, launched on its own, returns to the offline
        // Hapkido freestyle screen on send.
        launch(HapkiPresFreestyleOffline::class.java).apply { click(R.id.sendFree) }.next(HapkiFreestyleOffline::class.java)
    }

    @Test
    fun offlineMenuItemOpensOfflineMenu() {
        // Each of these four screens, the online cut screen included, has an options item that
        // starts the offline menu. The check reads the started intent's component rather than
        // building the activity.
        for (screen in listOf(SystemOfCutOFF::class.java, Freestyle::class.java, HapkiFreestyleOffline::class.java, SystemOfCut::class.java)) {
            val activity = launch(screen)
            activity.menu(R.id.menu_offline)
            assertEquals(MenuActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    /**
     * Activity that implements the dialog listener and records each callback in order, so the test
     * can see which button reached it.
     */
    class Host : AppCompatActivity(), MyDialogFragment.MyDialogListener {
        val answers = mutableListOf<String>()
        override fun onDialogPositiveClick(dialog: DialogFragment) { answers += "OK" }
        override fun onDialogNegativeClick(dialog: DialogFragment) { answers += "Cancel" }
    }

    @Test
    fun dialogFragmentAnswersItsHost() {
        val host = launch(Host::class.java)
        // The fragment is shown twice, once per button. Each show and each click is followed by
        // idle so that the dialog appears and its callback runs before the next round.
        for (button in listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE)) {
            MyDialogFragment().newInstance().show(host.supportFragmentManager, "dialog")
            idle()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("Важно!", shadowOf(dialog).title)
            dialog.getButton(button).performClick()
            idle()
        }
        assertEquals(listOf("OK", "Cancel"), host.answers)
    }

    @Test
    fun ocenComparatorOrdersByJudgeNumber() {
        // The first constructor argument is the ocen_sud that the sort is checked on. The list is
        // given out of order so that a comparator that left it unchanged would fail.
        val scores = listOf(Ocen(3, 30, 50), Ocen(1, 40, 60), Ocen(2, 35, 55))
        assertEquals(listOf(1, 2, 3), scores.sortedWith(OcenComparator()).map { it.ocen_sud })
    }

    private fun getString(id: Int) = org.robolectric.RuntimeEnvironment.getApplication().getString(id)
}
