package com.privotra.activeworld_dev

import android.Manifest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): starts the app at its launcher against the stand-in servers, follows its own
 * start to the welcome page and on to centre-code entry, and prints and saves (PNGs in target/start) each screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() = AppDriver(https = true).use { driver ->
        shadowOf(driver.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        driver.start(IntroScreenActivity::class.java)
        show(driver, driver.awaitActivity(IntroScreenActivity2::class.java))
        driver.current.findViewById<android.view.View>(com.privotra.primelane.R.id.startButton).performClick()
        show(driver, driver.awaitActivity(CentreCodeActivity5::class.java))
    }

    private fun show(driver: AppDriver, screen: android.app.Activity) {
        driver.settle(1000)
        val file = File("target/start/${screen.javaClass.simpleName}.png")
        driver.screenshot(file)
        println("== ${screen.javaClass.simpleName} (saved $file)")
        driver.texts().forEach { println("  $it") }
    }
}
