/*
 * Sets up the React Native application: its host serves the stock package plus the PosStar LAN
 * scanner package, with developer support off and the new architecture on. The ReactHost is built
 * from that host.
 */
package com.daltanix.app

import android.app.Application

import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.shell.MainReactPackage
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost = object : DefaultReactNativeHost(this) {
    // Tests reach the scanner by reading this list through reflection and looking the module up by
    // name.
    override fun getPackages(): List<ReactPackage> =
      listOf(MainReactPackage(), PosStarLanScannerPackage())

    override fun getUseDeveloperSupport(): Boolean = false

    override val isNewArchEnabled: Boolean = true
  }

  override val reactHost: ReactHost
    get() = getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    // SoLoader must be set up before the entry point loads its native libraries.
    SoLoader.init(this, OpenSourceMergedSoMapping)
    DefaultNewArchitectureEntryPoint.load()
  }
}
