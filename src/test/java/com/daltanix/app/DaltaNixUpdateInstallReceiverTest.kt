/*
 * Checks under Robolectric that DaltaNixUpdateInstallReceiver starts the installer's wrapped
 * intent in a new task when the status is pending user action. It also checks that a success
 * status, or no status at all, starts nothing.
 */
package com.daltanix.app

import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DaltaNixUpdateInstallReceiverTest {
  private val app = RuntimeEnvironment.getApplication()

  private fun broadcast(status: Int?): Intent? {
    val intent = Intent(app, DaltaNixUpdateInstallReceiver::class.java)
      .putExtra(Intent.EXTRA_INTENT, Intent(Intent.ACTION_VIEW))
    if (status != null) intent.putExtra(PackageInstaller.EXTRA_STATUS, status)
    app.sendBroadcast(intent)
    // Runs the main looper until it is empty, so the receiver has handled the broadcast before the
    // started activity is read.
    shadowOf(Looper.getMainLooper()).idle()
    // This takes the started activity off Robolectric's queue, so each call sees only what its own
    // broadcast started.
    return shadowOf(app).nextStartedActivity
  }

  @Test
  fun pendingUserActionStartsConfirmationInNewTask() {
    val started = broadcast(PackageInstaller.STATUS_PENDING_USER_ACTION)!!
    assertEquals(Intent.ACTION_VIEW, started.action)
    // Masking keeps the check true even when other flags are set next to NEW_TASK.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
  }

  @Test
  fun successOrMissingStatusStartsNothing() {
    assertNull(broadcast(PackageInstaller.STATUS_SUCCESS))
    assertNull(broadcast(null))
  }
}
