/*
 * Checks MainActivity's back handling on each side of Android 11 by overwriting
 * Build.VERSION.SDK_INT before building each activity.
 */
package com.daltanix.app

import android.os.Build
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  @Test
  fun backMovesTaskToBackOnAndroid11AndBelowAndFinishesAbove() {
    // SDK_INT stays overwritten until it is set again, so each activity is built only after its
    // value is in place.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    val old = Robolectric.buildActivity(MainActivity::class.java).get()
    old.invokeDefaultOnBackPressed()
    assertFalse(old.isFinishing)

    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
    val current = Robolectric.buildActivity(MainActivity::class.java).get()
    current.invokeDefaultOnBackPressed()
    assertTrue(current.isFinishing)
  }

  @Test
  fun leavingBeforeReactNativeLoadsDoesNotCrash() {
    // The activity is never created here, so React Native has not loaded when the leave hint
    // arrives. The test passes if userLeaving returns.
    Robolectric.buildActivity(MainActivity::class.java).userLeaving()
  }
}
