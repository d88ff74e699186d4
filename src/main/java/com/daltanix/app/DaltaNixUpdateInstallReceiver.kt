/*
 * Handles the status broadcast that PackageInstaller sends back for an app update session. A
 * pending-user-action status launches the system confirmation screen carried in the intent, while
 * success and every other status are only logged.
 */
package com.daltanix.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import android.util.Log

class DaltaNixUpdateInstallReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    // A missing status extra counts as STATUS_FAILURE, so it falls through to the warning log.
    val status = intent.getIntExtra(
      PackageInstaller.EXTRA_STATUS,
      PackageInstaller.STATUS_FAILURE,
    )
    val message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE).orEmpty()

    if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
      val confirmIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
      } else {
        @Suppress("DEPRECATION")
        intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
      }

      // NEW_TASK is needed because the activity is started from a receiver context rather than an
      // activity; if no confirmation intent is present, nothing is launched.
      confirmIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      if (confirmIntent != null) {
        context.startActivity(confirmIntent)
      }
      return
    }

    if (status == PackageInstaller.STATUS_SUCCESS) {
      Log.i(TAG, "DaltaNix update install committed.")
      return
    }

    Log.w(TAG, "DaltaNix update install failed: $status $message")
  }

  companion object {
    private const val TAG = "DaltaNixUpdate"
  }
}
