package ru.sellatix.isap_wtf

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

/** Test helpers: screens are opened the way the app opens them, and driven by clicks. */
fun <T : Activity> launch(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

/** Opens the screen that this one started last, with the intent it was started with. */
fun Activity.next(expected: Class<out Activity>): Activity {
    val intent = shadowOf(this).nextStartedActivity
    assertEquals(expected.name, intent.component!!.className)
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(expected.name) as Class<Activity>, intent).setup().get()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Checks the radio button labelled [label] in the group [group]. */
fun Activity.choose(group: Int, label: String) {
    val radios = findViewById<RadioGroup>(group)
    (0 until radios.childCount).map { radios.getChildAt(it) as RadioButton }.first { it.text == label }.performClick()
}

/** Picks an item of the options menu that the screen inflates. */
fun Activity.menu(id: Int) {
    val menu = RoboMenu(this)
    onCreateOptionsMenu(menu)
    onOptionsItemSelected(menu.findItem(id))
}
