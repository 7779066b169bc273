/*
 * Shows the intro screen, then checks the app version with the server and either prompts for an
 * update or moves on toward login. onCreate stores any notification payload passed in, removes the
 * saved user data from shared preferences and calls the token and network-setting helpers.
 * onResume schedules checkVersion 1.5 seconds later and onPause cancels it, so the check runs only
 * while the screen stays in front. When no update is reported, continueFlow resolves the base URL
 * from the stored centre code and opens login, or opens centre-code entry when none is stored.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.api.CentreCodeAPI
import com.privotra.primelane.api.CommonAPI
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils

class IntroScreenActivity : AppCompatActivity() {

    /**
     * Created on the main thread, so the delayed version check runs on the main thread.
     */
    private val handler = Handler()
    private val versionCheckRunnable = Runnable { checkVersion() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_screen)

        supportActionBar?.hide()
        ViewUtils.setStatusBarColor(this);


        val intent = this.intent
        val data = intent.getSerializableExtra(BaseActivity.EXTRA_NOTIFICATION_DATA)

        if (data != null) {
            // Any notification payload passed in the launch intent is kept in UserUtils.
            UserUtils.notificationData = (data as HashMap<*, *>?)!!
        }
        val editor = Utils.getSharedPreferences(this).edit()
        editor.remove(UserUtils.USER_DATA)
        editor.apply()

        UserUtils.getFCMToken(this)
        NetworkUtils.getBaseUrl()
        NetworkUtils.getCentreCode()
    }

    override fun onResume() {
        super.onResume()

        // Re-armed on each resume; onPause removes it, so returning to the screen restarts the
        // 1500 ms wait.
        handler.postDelayed(
            versionCheckRunnable,
            1500)
    }

    override fun onPause() {
        handler.removeCallbacks(versionCheckRunnable)
        super.onPause()
    }

    fun goToLogin() {
        val intent: Intent = Intent(this, LoginActivity::class.java)
        // Clears the activities above login and finish removes this screen, so back does not
        // return to the intro.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent);
        finish()
    }

    fun continueFlow() {
        // A login timestamp of zero or less is treated as a token-expired logout.
        if (UserUtils.loginTimestamp <= 0) {
            UserUtils.setupDataOnLogoutDueToTokenExpired(this)
        }

        var centreCode = NetworkUtils.getCentreCode()

        if (centreCode.isEmpty()) {
            val intent = Intent(this, CentreCodeActivity::class.java)
            startActivity(intent)
            finish()
            return
        }

        CentreCodeAPI.fetchUrl(centreCode, { url, e, errorMessage ->

            this.runOnUiThread(java.lang.Runnable {
                // The fetched URL is saved only when there is no error and the URL is non-empty;
                // login opens in both cases.
                if (errorMessage.isEmpty() && e == null && url.isNotEmpty()) {
                    NetworkUtils.saveBaseUrl(url)
                }

                this.goToLogin()
            })
        })
    }

    fun checkVersion() {
        CommonAPI.getAppInfo(this, { version, downloadLink, success, e, errorMessage ->
            this.runOnUiThread {
                // A successful reply with a non-empty link other than the literal "null" means an
                // update: the timestamp -1, the flag and the link are saved and the dialog is
                // shown, and continueFlow is not called.
                if (success && downloadLink.isNotEmpty() && downloadLink != "null") {
                    UserUtils.saveVersionCheckTimestamp(-1)
                    UserUtils.saveVersionCheckNeedUpdate(true)
                    UserUtils.saveVersionCheckDownloadUrl(downloadLink)

                    UserUtils.showAppUpdateDialog(this, downloadLink)
                }
                else {
                    UserUtils.saveVersionCheckTimestamp(System.currentTimeMillis())
                    UserUtils.saveVersionCheckNeedUpdate(false)
                    UserUtils.saveVersionCheckDownloadUrl("")

                    continueFlow()
                }
            }
        })
    }
}
