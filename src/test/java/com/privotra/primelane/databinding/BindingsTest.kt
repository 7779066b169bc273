package com.privotra.primelane.databinding

import android.view.LayoutInflater
import com.privotra.activeworld_dev.IntroScreenActivity2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import java.io.File

/** Every layout inflates and binds: bind() throws when a view the binding requires is missing or of another type. */
@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    @Test
    fun everyBindingBindsItsInflatedLayout() {
        val names = File("src/main/java/com/privotra/primelane/databinding").list()!!.map { it.removeSuffix(".java") }
        val failures = names.mapNotNull { name ->
            try {
                // layouts holding <fragment> tags inflate inside an activity that hosts fragments, one each
                val inflater = Robolectric.buildActivity(IntroScreenActivity2::class.java).create().get().layoutInflater
                Class.forName("com.privotra.primelane.databinding.$name")
                    .getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
                null
            } catch (e: Exception) {
                var cause: Throwable = e
                while (cause.cause != null) cause = cause.cause!!
                "$name: $cause"
            }
        }
        assertEquals(297, names.size)
        assertEquals("", failures.joinToString("\n"))
    }
}
