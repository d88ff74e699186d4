package com.daltanix.app

import android.net.DhcpInfo
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress

/**
 * The README's start command: plays the host's part under Robolectric. It takes the
 * PosStarLanScanner module from MainApplication's packages, calls it as JavaScript does, has
 * Robolectric's network service discovery report and resolve one PosStar server, and prints each
 * result and event that comes back.
 */
@RunWith(RobolectricTestRunner::class)
class PosStarLanExample {
  @Test
  fun run() {
    val app = RuntimeEnvironment.getApplication()
    val js = JavaScriptSide(app)
    val scanner = js.nativeModule(MainApplication(), "PosStarLanScanner") as PosStarLanScannerModule
    val wifi = shadowOf(app.getSystemService(WifiManager::class.java))
    val nsd = shadowOf(app.getSystemService(NsdManager::class.java))
    // Prints and then clears what each call produced, so every printed line belongs to the call
    // named.
    fun show(call: String) {
      (js.results + js.events).forEach { (name, value) -> println("$call -> $name: $value") }
      js.results.clear()
      js.events.clear()
    }

    val info = ShadowWifiInfo.newInstance()
    // WifiManager gives the SSID in quotes, and the module strips them.
    shadowOf(info).setSSID("\"Shop Wi-Fi\"")
    shadowOf(info).setInetAddress(InetAddress.getByName("192.0.2.20"))
    wifi.setConnectionInfo(info)
    wifi.setDhcpInfo(DhcpInfo().apply { gateway = 0x010200c0; netmask = 0x00ffffff })
    scanner.getLocalNetworkInfo(js.promise())
    show("getLocalNetworkInfo")

    scanner.startDiscovery(js.promise())
    show("startDiscovery")
    val found = NsdServiceInfo().apply { serviceName = "PosStar Till 1"; serviceType = "_posstar._tcp." }
    // single() fails unless startDiscovery registered exactly one listener for the PosStar type.
    nsd.getDiscoveryListeners("_posstar._tcp.")!!.single().onServiceFound(found)
    // No port is set, so it stays 0 and the reported URL falls back to port 9876.
    nsd.getResolveListeners(found)!!.single().onServiceResolved(
      NsdServiceInfo().apply { serviceName = found.serviceName; host = InetAddress.getByName("192.0.2.7") },
    )
    show("found ${found.serviceName}")

    scanner.stopDiscovery(js.promise())
    show("stopDiscovery")
  }
}
