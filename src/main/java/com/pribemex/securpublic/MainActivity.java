/*
 * Shows a one-screen report of the Android release, Wi-Fi state and SSID, IP and gateway
 * addresses, and whether an su file sits on PATH, and turns two of these checks into a padlock
 * verdict. onCreate and refresh run the same steps: reset Rating, read Wi-Fi info, fill each view,
 * and add one point for Wi-Fi being disabled and one for no su found. The root check runs only in
 * onCreate, and refresh reuses the stored field, so a change to su shows only after the activity
 * is created again.
 */
package com.pribemex.securpublic;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    private TextView AndroidVersion;
    private TextView NetworkConnection;
    private TextView IPAddress;
    private TextView GatewayIPAddress;
    private TextView Rooted;
    private ImageView Secured;
    private TextView SecuredText;
    /**
     * Count of passed checks, from 0 to 2, reset to 0 at the start of each pass so points never
     * build up across refreshes.
     */
    private int Rating;
    private Button Refresh;
    private boolean isRootAvailable;
    /**
     * Set only while the supplicant state is COMPLETED, otherwise it keeps its earlier value;
     * before any such read it is null, so the label can read "SSID: null".
     */
    private String ssid;

    /**
     * Splits PATH on colons and returns true at the first directory holding an entry named su;
     * only existence is tested, not whether the file runs.
     */
    public static boolean isRootAvailable() {
        for (String path : System.getenv("PATH").split(":")){
            if (new File(path, "su").exists()) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Rating = 0;

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // A scan or half-finished association leaves ssid unchanged rather than clearing it.
        if(wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            ssid = wifiInfo.getSSID();
        }

        AndroidVersion = (TextView) findViewById(R.id.AndroidVersion);
        AndroidVersion.setText(Build.VERSION.RELEASE);

        NetworkConnection = (TextView) findViewById(R.id.NetworkConnection);

        final WifiManager wifiStatus = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        // Wi-Fi being off counts as a passed check and earns the first point.
        if(wifiStatus.isWifiEnabled()) {
            NetworkConnection.setText("WiFi Enabled - SSID: " + ssid);
        }else{
            NetworkConnection.setText("WiFi Disabled");
            Rating++;
        }

        Rooted = (TextView) findViewById(R.id.Rooted);

        // The call resolves to the static method despite the field of the same name. The result is
        // kept for refresh.
        isRootAvailable = isRootAvailable();

        if(isRootAvailable) {
            Rooted.setText("Device is rooted");
        }else{
            // No su on PATH earns the second point.
            Rooted.setText("Device is not rooted");
            Rating++;
        }

        IPAddress = (TextView) findViewById(R.id.IPAddress);

        // The address is formatted even when Wi-Fi is off but only shown when it is on; with no
        // address the int is 0, which formats as 0.0.0.0.
        String IP = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());

        if(wifiStatus.isWifiEnabled()) {
            IPAddress.setText(IP);
        }else{
            IPAddress.setText("Connection not enabled");
        }

        GatewayIPAddress = (TextView) findViewById(R.id.GatewayIPAddress);

        // Takes the gateway from the DHCP lease, in the same int form that Formatter expects.
        String Gateway = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);

        if(wifiStatus.isWifiEnabled()) {
            GatewayIPAddress.setText(Gateway);
        }else{
            GatewayIPAddress.setText("Connection not enabled");
        }

        Secured = (ImageView) findViewById(R.id.Secured);

        // Both checks must pass: Wi-Fi off with no su gives 2 and the locked icon, while Wi-Fi on
        // gives at most 1 and the unlocked icon.
        if(Rating >= 2){
            Secured.setImageResource(R.drawable.padlock_locked);
        }else{
            Secured.setImageResource(R.drawable.padlock_unlocked);
        }

        SecuredText = (TextView) findViewById(R.id.SecuredText);

        if(Rating >= 2){
            SecuredText.setText("Device is Secure");
        }else{
            SecuredText.setText("Device is not Secured");
        }

        Refresh = (Button) findViewById(R.id.RefreshButton);

        // Each tap runs refresh on the UI thread, redoing every view update.
        Refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    /**
     * Repeats the steps of onCreate, looking each view up again, but skips the PATH scan.
     */
    private void refresh(){
        Rating = 0;

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            ssid = wifiInfo.getSSID();
        }

        AndroidVersion = (TextView) findViewById(R.id.AndroidVersion);
        AndroidVersion.setText(Build.VERSION.RELEASE);

        NetworkConnection = (TextView) findViewById(R.id.NetworkConnection);

        final WifiManager wifiStatus = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        if(wifiStatus.isWifiEnabled()) {
            NetworkConnection.setText("WiFi Enabled - SSID: " + ssid);
        }else{
            NetworkConnection.setText("WiFi Disabled");
            Rating++;
        }

        Rooted = (TextView) findViewById(R.id.Rooted);

        // Uses the result stored in onCreate, not a new scan.
        if(isRootAvailable) {
            Rooted.setText("Device is rooted");
        }else{
            Rooted.setText("Device is not rooted");
            Rating++;
        }

        IPAddress = (TextView) findViewById(R.id.IPAddress);

        String IP = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());

        if(wifiStatus.isWifiEnabled()) {
            IPAddress.setText(IP);
        }else{
            IPAddress.setText("Connection not enabled");
        }

        GatewayIPAddress = (TextView) findViewById(R.id.GatewayIPAddress);

        String Gateway = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);

        if(wifiStatus.isWifiEnabled()) {
            GatewayIPAddress.setText(Gateway);
        }else{
            GatewayIPAddress.setText("Connection not enabled");
        }

        Secured = (ImageView) findViewById(R.id.Secured);

        if(Rating >= 2){
            Secured.setImageResource(R.drawable.padlock_locked);
        }else{
            Secured.setImageResource(R.drawable.padlock_unlocked);
        }

        SecuredText = (TextView) findViewById(R.id.SecuredText);

        // The same threshold of 2 as the icon, so the text and the padlock always agree.
        if(Rating >= 2){
            SecuredText.setText("Device is Secure");
        }else{
            SecuredText.setText("Device is not Secured");
        }
    }
}
