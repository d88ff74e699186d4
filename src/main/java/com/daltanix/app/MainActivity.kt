package com.daltanix.app

import android.os.Build
import android.os.Bundle

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    // Set the theme to AppTheme BEFORE onCreate; no saved state is restored.
    setTheme(R.style.AppTheme);
    // Passing null instead of savedInstanceState means the React view is always rebuilt from
    // scratch rather than restored.
    super.onCreate(null)
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "main"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate {
    // The delegate is wrapped so Expo modules receive the activity's delegate lifecycle callbacks,
    // with Fabric on or off per DefaultNewArchitectureEntryPoint.fabricEnabled.
    return ReactActivityDelegateWrapper(
          this,
          true,
          object : DefaultReactActivityDelegate(
              this,
              mainComponentName,
              DefaultNewArchitectureEntryPoint.fabricEnabled
          ){})
  }

  override fun onUserLeaveHint() {
    // A NullPointerException from the parent here is swallowed; any other exception still
    // propagates.
    try {
      super.onUserLeaveHint()
    } catch (_: NullPointerException) {
      // Keep this non-fatal so leaving the app does not crash it.
    }
  }

  override fun invokeDefaultOnBackPressed() {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      // On Android 11 and below, move the task to the back instead of finishing the activity.
      if (!moveTaskToBack(false)) {
        // moveTaskToBack returns false when the task could not be moved, so the default finish
        // behaviour runs instead.
        super.invokeDefaultOnBackPressed()
      }
      return
    }
    super.invokeDefaultOnBackPressed()
  }
}
