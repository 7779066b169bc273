package com.privotra.primelane.databinding

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Every layout inflates and binds: bind() throws when a view the binding requires is missing or of another type. */
@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    @Test
    fun everyBindingBindsItsInflatedLayout() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.privotra.primelane.R.style.AppTheme))
        val names = File("src/main/java/com/privotra/primelane/databinding").list()!!.map { it.removeSuffix(".java") }
        val failures = names.mapNotNull { name ->
            try {
                Class.forName("com.privotra.primelane.databinding.$name")
                    .getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
                null
            } catch (e: Exception) {
                "$name: ${(e.cause ?: e)}"
            }
        }
        assertEquals(297, names.size)
        assertEquals("", failures.joinToString("\n"))
    }
}
