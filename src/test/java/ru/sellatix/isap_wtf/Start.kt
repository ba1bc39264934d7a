package ru.sellatix.isap_wtf

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test: the README's start command (`mvn -q test -Dtest=Start`). It starts the app in its
 * host, Robolectric: each launcher activity that the manifest names, with a screenshot of each.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val folder = File("target/screens").apply { mkdirs() }
        for (info in app.packageManager.queryIntentActivities(main, 0)) {
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name) as Class<Activity>).setup().visible().get()
            idle()
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File(folder, activity.javaClass.simpleName + ".png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("started ${info.activityInfo.name} (${info.loadLabel(app.packageManager)}): screenshot ${file.absolutePath}")
        }
    }
}
