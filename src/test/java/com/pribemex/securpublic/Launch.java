/*
 * Launches MainActivity under Robolectric with a WiFi state taken from system properties, then
 * prints what the screen shows. phone sets up the shadow WifiManager; run feeds it the properties
 * and builds the activity; print walks the finished view tree. MainActivityTest reuses phone, and
 * it must be called before the activity is built for the screen to see that state.
 */
package com.pribemex.securpublic;

import static org.robolectric.Shadows.shadowOf;

import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.nio.ByteBuffer;

/**
 * The start, with Robolectric in place of a phone: mvn test -Dtest=Launch [-Dwifi=off | -Dssid=..
 * -Dip=.. -Dgateway=..] sets the phone's WiFi, launches MainActivity and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Sets the phone's WiFi: off when ssid is null, else a completed connection and its DhcpInfo. */
    static void phone(String ssid, String ip, String gateway) throws Exception {
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        DhcpInfo dhcp = new DhcpInfo();
        // With a null ssid the WifiInfo and DhcpInfo stay blank, so an off phone reports no
        // connection and a zero gateway.
        wifi.setWifiEnabled(ssid != null);
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
            shadowOf(info).setInetAddress(InetAddress.getByName(ip));
            // DhcpInfo keeps the address's bytes in reverse order
            dhcp.gateway = Integer.reverseBytes(ByteBuffer.wrap(InetAddress.getByName(gateway).getAddress()).getInt());
        }
        // Both are set even when WiFi is off, so a later call replaces an earlier connection on
        // the same WifiManager.
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    @Test
    public void run() throws Exception {
        // wifi=off wins over ssid, and then ip and gateway are ignored.
        phone("off".equals(System.getProperty("wifi")) ? null : System.getProperty("ssid", "Home"),
                System.getProperty("ip", "192.168.1.20"), System.getProperty("gateway", "192.168.1.1"));
        // setup() runs create, start and resume, so the screen is filled before it is printed.
        print(Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView());
    }

    private static void print(View view) {
        // Children print before their parent, and views that are not groups skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
        // isShown also checks every ancestor, so anything inside a hidden group is left out.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ImageView && view.isShown()) {
            // The image is named by the resource it was loaded from, such as padlock_locked.
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println("[" + view.getResources().getResourceEntryName(id) + "]");
        }
    }
}
