// Stand-in for React Native's native maps, whose C++ cannot load here: a Robolectric shadow
// (named in robolectric.properties) that makes Arguments.createMap() give React Native's own
// pure-Java JavaOnlyMap.
package com.daltanix.app

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.WritableMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(Arguments::class)
class ShadowArguments {
  companion object {
    @JvmStatic
    @Implementation
    fun createMap(): WritableMap = JavaOnlyMap()
  }
}
