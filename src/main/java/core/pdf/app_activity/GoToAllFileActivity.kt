/*
 * Loading screen with a splash background and message that stays open until a local
 * ACTION_LOADED_DONE broadcast arrives, then finishes itself. The receiver is registered in
 * onCreate and unregistered in onDestroy. Back presses do nothing, so the broadcast is how this
 * screen closes itself.
 */
package core.pdf.app_activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.core.pdf.reader.R
import my.core.databinding.TeamLayoutAdInterstitalBinding

class GoToAllFileActivity : BaseLanguageActivity() {

    private lateinit var binding: TeamLayoutAdInterstitalBinding

    /**
     * The action is checked again even though the filter only matches ACTION_LOADED_DONE; a null
     * intent is ignored.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "ACTION_LOADED_DONE") finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TeamLayoutAdInterstitalBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.txtLoading.text = getString(R.string.loading_content_ads)
        binding.txtLoading.setTextColor(
            ResourcesCompat.getColor(resources, R.color.coblack, theme)
        )
        binding.bgApp.setBackgroundResource(R.drawable.bg_splash)

        // Registration happens only after the layout is set; LocalBroadcastManager keeps no sticky
        // broadcasts, so one sent before this point is missed.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, IntentFilter("ACTION_LOADED_DONE"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    /**
     * Not calling super keeps the back button from closing the screen.
     */
    override fun onBackPressed() {

    }
}
