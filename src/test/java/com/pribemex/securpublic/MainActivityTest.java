/*
 * Checks the screen MainActivity shows at launch and after Refresh, with WiFi faked through
 * Launch.phone and root faked by an su file under target/path. Each test builds a new activity,
 * and unroot deletes the file after every test so one test's root state never reaches the next.
 * Together the tests expect these verdicts: not secure with WiFi on, not secure when rooted, and
 * secure with WiFi off on an unrooted device.
 */
package com.pribemex.securpublic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // Surefire gives the test JVM target/path as its PATH.
    private final File su = new File("target/path/su");

    @After
    public void unroot() {
        // delete() only returns false when the file is absent, so tests that never rooted are
        // unaffected.
        su.delete();
    }

    private void root() throws Exception {
        // target/path may not exist yet; an empty file is enough for the rooted case below.
        su.getParentFile().mkdirs();
        su.createNewFile();
    }

    private static Activity launch(boolean wifi) throws Exception {
        Launch.phone(wifi ? "Home" : null, "192.168.1.20", "192.168.1.1");
        // The WiFi must already be faked here, because the activity reads it while it is being
        // created.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void assertVerdict(Activity screen, boolean secure) {
        assertEquals(secure ? "Device is Secure" : "Device is not Secured", text(screen, R.id.SecuredText));
        // The padlock is checked by the resource id it came from, not by its pixels.
        assertEquals(secure ? R.drawable.padlock_locked : R.drawable.padlock_unlocked,
                shadowOf(((ImageView) screen.findViewById(R.id.Secured)).getDrawable()).getCreatedFromResId());
    }

    private static void assertWifiOff(Activity screen) {
        assertEquals("WiFi Disabled", text(screen, R.id.NetworkConnection));
        // Both address fields show the same message when WiFi is off.
        assertEquals("Connection not enabled", text(screen, R.id.IPAddress));
        assertEquals("Connection not enabled", text(screen, R.id.GatewayIPAddress));
    }

    @Test
    public void launchShowsVersionWifiAddressesRootAndVerdict() throws Exception {
        Activity screen = launch(true);
        assertEquals(Build.VERSION.RELEASE, text(screen, R.id.AndroidVersion));
        // The SSID is shown inside quotes.
        assertEquals("WiFi Enabled - SSID: \"Home\"", text(screen, R.id.NetworkConnection));
        assertEquals("192.168.1.20", text(screen, R.id.IPAddress));
        assertEquals("192.168.1.1", text(screen, R.id.GatewayIPAddress));
        assertEquals("Device is not rooted", text(screen, R.id.Rooted));
        assertVerdict(screen, false);
    }

    @Test
    public void refreshReadsWifiAgainAndRatesAgainButKeepsRootResult() throws Exception {
        Activity screen = launch(true);
        // WiFi is switched off and su is created under the live activity, so only Refresh can pick
        // up the changes.
        Launch.phone(null, null, null);
        root();
        screen.findViewById(R.id.RefreshButton).performClick();
        assertWifiOff(screen);
        // The rooted text stays as it was at launch, so Refresh does not check for root again, yet
        // the verdict follows the new WiFi state.
        assertEquals("Device is not rooted", text(screen, R.id.Rooted));
        assertVerdict(screen, true);
    }

    @Test
    public void rootedWithWifiOffIsNotSecure() throws Exception {
        // su must exist before launch, because only the launch checks for root.
        root();
        Activity screen = launch(false);
        assertWifiOff(screen);
        assertEquals("Device is rooted", text(screen, R.id.Rooted));
        assertVerdict(screen, false);
    }

    @Test
    public void ssidIsTakenOnlyWhenSupplicantCompleted() throws Exception {
        Activity screen = launch(true);
        // This changes the same WifiInfo the activity reads, not a copy.
        ShadowWifiInfo info = shadowOf(screen.getSystemService(WifiManager.class).getConnectionInfo());
        info.setSSID("Cafe");
        info.setSupplicantState(SupplicantState.ASSOCIATING);
        screen.findViewById(R.id.RefreshButton).performClick();
        // Because the state is ASSOCIATING, the new SSID is ignored and the earlier one stays on
        // screen.
        assertEquals("WiFi Enabled - SSID: \"Home\"", text(screen, R.id.NetworkConnection));
    }
}
