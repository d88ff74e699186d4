/*
 * Drives PosStarLanScannerModule the way JavaScript would. The module is looked up by name in
 * MainApplication's packages, and JavaScriptSide records its promise results and events. Tests
 * call the NSD shadow's listeners directly to report found and resolved services. They then check
 * results, events, held Wi-Fi locks and pending resolves.
 */
package com.daltanix.app

import android.content.Context
import android.content.ContextWrapper
import android.net.DhcpInfo
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class PosStarLanScannerModuleTest {
  private val app = RuntimeEnvironment.getApplication()
  private val js = JavaScriptSide(app)
  private val module = js.nativeModule(MainApplication(), "PosStarLanScanner") as PosStarLanScannerModule
  private val nsd = shadowOf(app.getSystemService(NsdManager::class.java))
  private val wifi = shadowOf(app.getSystemService(WifiManager::class.java))

  /**
   * Gives an empty list, not null, when no listener is registered, so a stopped scan reads as
   * empty.
   */
  private fun scans() = nsd.getDiscoveryListeners(TYPE).orEmpty()

  private fun resolving(found: NsdServiceInfo) = nsd.getResolveListeners(found).orEmpty()

  private fun service(name: String, type: String = TYPE) =
    NsdServiceInfo().apply { serviceName = name; serviceType = type }

  private fun startAndFind(vararg services: NsdServiceInfo): NsdManager.DiscoveryListener {
    module.startDiscovery(js.promise())
    return scans().single().apply { services.forEach { onServiceFound(it) } }
  }

  private fun resolve(found: NsdServiceInfo, host: String, port: Int) =
    resolving(found).single().onServiceResolved(
      service(found.serviceName).apply { this.host = InetAddress.getByName(host); this.port = port },
    )

  @Test
  fun registeredAsPosStarLanScanner() {
    assertEquals("PosStarLanScanner", module.name)
  }

  @Test
  fun discoveryResolvesPosStarServicesAndIgnoresOthers() {
    val web = service("Web", "_http._tcp.")
    val till = service("Till")
    startAndFind(web, till)

    // The start promise resolves with true, and one Wi-Fi lock is held while the scan runs.
    assertEquals(listOf("resolve" to true), js.results)
    assertEquals(1, wifi.activeLockCount)
    // The _http._tcp. service gets no resolve request because its type is not the PosStar type.
    assertTrue(resolving(web).isEmpty())
    resolve(till, "192.0.2.7", 8080)
    // The id joins name, host and port with hyphens. The port is the double 8080.0 because that is
    // how the map holds the number.
    val payload = JavaOnlyMap.of(
      "id", "Till-192.0.2.7-8080", "name", "Till", "host", "192.0.2.7",
      "port", 8080.0, "url", "http://192.0.2.7:8080",
    )
    assertEquals(listOf("PosStarLanScannerServiceFound" to payload), js.events)
  }

  @Test
  fun resolvesOneAtATimeAndGoesOnAfterAFailure() {
    val first = service("First")
    val second = service("Second")
    startAndFind(first, second)
    // Services are resolved one at a time, so the second waits until the first settles.
    assertTrue(resolving(second).isEmpty())

    resolving(first).single().onResolveFailed(first, 3)
    // The resolved port is 0, yet the expected URL uses 9876, so a zero port falls back to 9876.
    resolve(second, "192.0.2.8", 0)
    assertEquals("PosStarLanScannerError", js.events[0].first)
    assertEquals("http://192.0.2.8:9876", (js.events[1].second as JavaOnlyMap).getString("url"))
  }

  @Test
  fun startsOneScanAndStartsAgainAfterAFailedStart() {
    val listener = startAndFind()
    // A second start during a scan still resolves true but registers no second listener.
    module.startDiscovery(js.promise())
    assertEquals(listOf("resolve" to true, "resolve" to true), js.results)
    assertEquals(1, scans().size)

    // A failed start gives an error event and frees the lock. A later start then registers a new
    // listener.
    listener.onStartDiscoveryFailed(TYPE, 0)
    assertEquals("PosStarLanScannerError", js.events.single().first)
    assertEquals(0, wifi.activeLockCount)
    assertNotSame(listener, startAndFind())
  }

  @Test
  fun rejectsWithoutNetworkServiceDiscovery() {
    // This context is its own application context, so a lookup through the application context
    // also finds no NSD service.
    val noNsd = JavaScriptSide(object : ContextWrapper(app) {
      override fun getApplicationContext() = this
      override fun getSystemService(name: String): Any? =
        if (name == Context.NSD_SERVICE) null else super.getSystemService(name)
    })
    PosStarLanScannerModule(noNsd).startDiscovery(noNsd.promise())
    assertEquals(listOf("reject" to "POSSTAR_NSD_UNAVAILABLE"), noNsd.results)
  }

  @Test
  fun stopAndInvalidateEndTheScanDropQueuedServicesAndReleaseTheLock() {
    // Runs the same checks once with stopDiscovery and once with invalidate. The round number
    // keeps service names apart between rounds.
    listOf({ module.stopDiscovery(js.promise()) }, { module.invalidate() }).forEachIndexed { round, stop ->
      val first = service("First $round")
      val queued = service("Queued $round")
      startAndFind(first, queued)
      stop()
      assertTrue(scans().isEmpty())
      assertEquals(0, wifi.activeLockCount)
      // Finishing the in-flight resolve after the stop must not start a resolve of the queued
      // service.
      resolve(first, "192.0.2.9", 80)
      assertTrue(resolving(queued).isEmpty())
    }
  }

  @Test
  fun localNetworkInfoLeavesOutUnknownSsidAndZeroAddresses() {
    val info = ShadowWifiInfo.newInstance()
    shadowOf(info).setSSID("\"Shop\"")
    shadowOf(info).setInetAddress(InetAddress.getByName("192.0.2.20"))
    wifi.setConnectionInfo(info)
    // DhcpInfo holds addresses with the first octet in the lowest byte.
    wifi.setDhcpInfo(DhcpInfo().apply { gateway = 0x010200c0; netmask = 0x00ffffff })
    module.getLocalNetworkInfo(js.promise())

    wifi.setConnectionInfo(ShadowWifiInfo.newInstance())
    wifi.setDhcpInfo(DhcpInfo())
    module.getLocalNetworkInfo(js.promise())

    val full = JavaOnlyMap.of(
      "ssid", "Shop", "wifiIp", "192.0.2.20", "gatewayIp", "192.0.2.1",
      "netmaskIp", "255.255.255.0", "prefixLength", 24.0,
    )
    // An empty WifiInfo and an all-zero DhcpInfo give an empty map, because the unknown SSID and
    // zero addresses are left out.
    assertEquals(listOf("resolve" to full, "resolve" to JavaOnlyMap()), js.results)
  }

  private companion object {
    const val TYPE = "_posstar._tcp."
  }
}
