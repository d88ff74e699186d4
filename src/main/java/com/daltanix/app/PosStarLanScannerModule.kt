/*
 * Exposes DNS-SD discovery of _posstar._tcp services, plus current Wi-Fi details, to JavaScript as
 * a React Native module. startDiscovery takes a multicast lock and registers a single discovery
 * listener. Each matching service that is found is queued, and resolves run one at a time; every
 * resolved host is sent to JavaScript as a service-found event, and failures are sent as error
 * events. stopDiscovery, invalidate and the failure callbacks all go through
 * stopDiscoveryInternal, which drops the listener, clears the queue and releases the lock. A
 * non-null discoveryListener marks discovery as running.
 */
package com.daltanix.app

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import android.text.format.Formatter

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule

import java.util.LinkedList

class PosStarLanScannerModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * Null when the system service is missing, in which case startDiscovery rejects with
   * POSSTAR_NSD_UNAVAILABLE.
   */
  private val nsdManager: NsdManager? =
    reactContext.getSystemService(Context.NSD_SERVICE) as? NsdManager
  private var discoveryListener: NsdManager.DiscoveryListener? = null
  private var multicastLock: WifiManager.MulticastLock? = null
  /**
   * Services waiting to be resolved, guarded by their own monitor because NSD callbacks arrive on
   * another thread.
   */
  private val resolveQueue = LinkedList<NsdServiceInfo>()
  /**
   * True while one resolveService call is outstanding; it is set under the queue lock and cleared
   * by the resolve callbacks.
   */
  @Volatile private var isResolving = false

  override fun getName(): String = "PosStarLanScanner"

  @ReactMethod
  fun startDiscovery(promise: Promise) {
    try {
      val manager = nsdManager
      if (manager == null) {
        promise.reject("POSSTAR_NSD_UNAVAILABLE", "Android network service discovery is not available.")
        return
      }

      // Discovery is already running, so a repeated call resolves true without registering a
      // second listener.
      if (discoveryListener != null) {
        promise.resolve(true)
        return
      }

      // The lock is taken before discovery so that multicast mDNS packets reach the app; if
      // discoverServices throws, the catch releases it and clears the listener.
      acquireMulticastLock()
      val listener = createDiscoveryListener()
      discoveryListener = listener
      manager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, listener)
      promise.resolve(true)
    } catch (error: Exception) {
      releaseMulticastLock()
      discoveryListener = null
      promise.reject("POSSTAR_DISCOVERY_START", error.message, error)
    }
  }

  @ReactMethod
  fun stopDiscovery(promise: Promise) {
    try {
      stopDiscoveryInternal()
      promise.resolve(true)
    } catch (error: Exception) {
      promise.reject("POSSTAR_DISCOVERY_STOP", error.message, error)
    }
  }

  @ReactMethod
  fun getLocalNetworkInfo(promise: Promise) {
    try {
      val wifiManager = reactContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
      val info = wifiManager?.connectionInfo
      val dhcp = wifiManager?.dhcpInfo
      val result = Arguments.createMap()
      // The platform reports the SSID in quotes, so "Shop" becomes Shop; the placeholder <unknown
      // ssid> is filtered out below.
      val ssid = info?.ssid?.trim()?.trim('"') ?: ""
      // Zero means no address is known, so such keys are left out of the result map rather than
      // sent as 0.0.0.0.
      val ipAddress = info?.ipAddress?.takeIf { it != 0 }
      val gateway = dhcp?.gateway?.takeIf { it != 0 }
      val netmask = dhcp?.netmask?.takeIf { it != 0 }

      if (ssid.isNotBlank() && ssid != "<unknown ssid>") {
        result.putString("ssid", ssid)
      }

      if (ipAddress != null) {
        result.putString("wifiIp", Formatter.formatIpAddress(ipAddress))
      }

      if (gateway != null) {
        result.putString("gatewayIp", Formatter.formatIpAddress(gateway))
      }

      if (netmask != null) {
        result.putString("netmaskIp", Formatter.formatIpAddress(netmask))
        result.putInt("prefixLength", prefixLengthFromMask(netmask))
      }

      promise.resolve(result)
    } catch (error: Exception) {
      promise.reject("POSSTAR_NETWORK_INFO", error.message, error)
    }
  }

  /**
   * Runs when the React instance is torn down, so discovery and the multicast lock do not outlive
   * the bridge.
   */
  override fun invalidate() {
    stopDiscoveryInternal()
    super.invalidate()
  }

  private fun createDiscoveryListener(): NsdManager.DiscoveryListener {
    return object : NsdManager.DiscoveryListener {
      override fun onDiscoveryStarted(serviceType: String) = Unit
      override fun onDiscoveryStopped(serviceType: String) = Unit

      /**
       * Failure callbacks tear down the whole session, which lets a later startDiscovery register
       * afresh.
       */
      override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        emitError("Wi-Fi may block local discovery. Error $errorCode.")
        stopDiscoveryInternal()
      }

      override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
        emitError("Could not stop local discovery cleanly. Error $errorCode.")
        stopDiscoveryInternal()
      }

      override fun onServiceFound(serviceInfo: NsdServiceInfo) {
        // Only services whose type contains _posstar._tcp, ignoring case, are queued; every other
        // type is ignored.
        val serviceType = serviceInfo.serviceType ?: ""
        if (!serviceType.contains("_posstar._tcp", ignoreCase = true)) {
          return
        }

        enqueueResolve(serviceInfo)
      }

      override fun onServiceLost(serviceInfo: NsdServiceInfo) = Unit
    }
  }

  private fun enqueueResolve(serviceInfo: NsdServiceInfo) {
    synchronized(resolveQueue) {
      resolveQueue.add(serviceInfo)
    }
    // If a resolve is already running, this call does nothing; that resolve's callback picks up
    // the new entry later.
    resolveNext()
  }

  /**
   * Resolves run one at a time through the queue; each callback clears isResolving and pulls the
   * next entry. Callbacks arrive on another thread, so the flag is checked and set under the lock.
   */
  private fun resolveNext() {
    val next = synchronized(resolveQueue) {
      if (isResolving || resolveQueue.isEmpty()) null
      else resolveQueue.removeFirst().also { isResolving = true }
    } ?: return

    try {
      val manager = nsdManager ?: return
      manager.resolveService(next, object : NsdManager.ResolveListener {
        override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
          emitError("Could not resolve PosStar server. Error $errorCode.")
          isResolving = false
          resolveNext()
        }

        override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
          // Results that arrive after discovery stops are dropped, because stopDiscoveryInternal
          // clears the listener first.
          if (discoveryListener != null) emitService(serviceInfo)
          isResolving = false
          resolveNext()
        }
      })
    } catch (error: Exception) {
      emitError(error.message ?: "Could not resolve PosStar server.")
      isResolving = false
      resolveNext()
    }
  }

  private fun emitService(serviceInfo: NsdServiceInfo) {
    val hostAddress = serviceInfo.host?.hostAddress ?: return
    val port = serviceInfo.port.takeIf { it > 0 } ?: DEFAULT_PORT
    val url = "http://$hostAddress:$port"

    val payload = Arguments.createMap().apply {
      // The id joins name, host and port, so the same server announced twice yields the same id.
      putString("id", "${serviceInfo.serviceName}-$hostAddress-$port")
      putString("name", serviceInfo.serviceName ?: "PosStar Local")
      putString("host", hostAddress)
      putInt("port", port)
      putString("url", url)
    }

    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(SERVICE_FOUND_EVENT, payload)
  }

  private fun emitError(message: String) {
    val payload = Arguments.createMap().apply {
      putString("message", message)
    }

    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(ERROR_EVENT, payload)
  }

  private fun acquireMulticastLock() {
    if (multicastLock?.isHeld == true) return

    val wifiManager = reactContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
    // If the Wi-Fi service is unavailable, multicastLock stays null and discovery goes ahead
    // without it.
    multicastLock = wifiManager
      ?.createMulticastLock("DaltaNixPosStarDiscovery")
      ?.apply {
        // Without reference counting, a single release frees the lock however many times acquire
        // ran.
        setReferenceCounted(false)
        acquire()
      }
  }

  /**
   * Release errors are swallowed and the field is nulled in every case, so teardown does not throw
   * and the next acquire creates a fresh lock.
   */
  private fun releaseMulticastLock() {
    try {
      if (multicastLock?.isHeld == true) {
        multicastLock?.release()
      }
    } catch (_: Exception) {
    } finally {
      multicastLock = null
    }
  }

  private fun prefixLengthFromMask(mask: Int): Int =
    (0 until 32).count { bit -> ((mask ushr bit) and 1) == 1 }.coerceIn(0, 32)

  private fun stopDiscoveryInternal() {
    val listener = discoveryListener
    // Cleared before stopping so that onServiceResolved stops emitting and startDiscovery can
    // begin again.
    discoveryListener = null
    // isResolving stays set while a resolve is still pending; its callback clears it, so a restart
    // does not start a second resolve beside it.
    synchronized(resolveQueue) {
      resolveQueue.clear()
    }

    if (listener != null) {
      try {
        // Exceptions here, for example from a listener that is no longer registered, are ignored
        // so that the lock is still released.
        nsdManager?.stopServiceDiscovery(listener)
      } catch (_: Exception) {
      }
    }

    releaseMulticastLock()
  }

  /**
   * No-op methods that NativeEventEmitter on the JavaScript side calls when subscriptions are
   * added or removed.
   */
  @ReactMethod
  fun addListener(eventName: String) = Unit

  @ReactMethod
  fun removeListeners(count: Int) = Unit

  companion object {
    /**
     * Passed to discoverServices with its trailing dot, while onServiceFound matches on the form
     * without it.
     */
    private const val SERVICE_TYPE = "_posstar._tcp."
    private const val SERVICE_FOUND_EVENT = "PosStarLanScannerServiceFound"
    private const val ERROR_EVENT = "PosStarLanScannerError"
    private const val DEFAULT_PORT = 9876
  }
}
