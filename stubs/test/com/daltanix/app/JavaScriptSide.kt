// Stand-in for the JavaScript side of React Native, which needs a JavaScript runtime that cannot
// load here: it looks native modules up by name in the app's packages, as React Native does for
// NativeModules, and records the device events and promise results that come back.
package com.daltanix.app

import android.content.Context
import com.facebook.react.BaseReactPackage
import com.facebook.react.ReactApplication
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.modules.core.DeviceEventManagerModule
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy

class JavaScriptSide(context: Context) : BridgeReactContext(context) {
  /** Each device event as its name and payload. */
  val events = mutableListOf<Pair<String, Any?>>()

  /** Each settled promise as "resolve" and its value, or "reject" and its code. */
  val results = mutableListOf<Pair<String, Any?>>()

  private val emitter = object : DeviceEventManagerModule.RCTDeviceEventEmitter {
    override fun emit(eventName: String, data: Any?) {
      events += eventName to data
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T = emitter as T

  fun nativeModule(application: ReactApplication, name: String): NativeModule =
    ReflectionHelpers.callInstanceMethod<List<ReactPackage>>(application.reactNativeHost, "getPackages")
      .firstNotNullOf {
        if (it is BaseReactPackage) it.getModule(name, this)
        else it.createNativeModules(this).find { module -> module.name == name }
      }

  fun promise(): Promise =
    Proxy.newProxyInstance(Promise::class.java.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
      results += method.name to args?.firstOrNull()
      null
    } as Promise
}
