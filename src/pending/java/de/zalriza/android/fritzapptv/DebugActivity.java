/*
 * Provides a developer screen that hosts an ImageFragment and offers small probes whose results go
 * to AppUtils.log: Bluetooth state, the active network, the device's IP address, private
 * directories and file names, and loading or downloading a test channel logo. Each lifecycle
 * callback writes a verbose JLog entry, so the order in which the activity's callbacks run can be
 * followed in the log. onStart also records the window brightness and the system brightness. The
 * fragment reference set in onCreate is shared by the image handlers, so those handlers depend on
 * onCreate having run first.
 */
package de.zalriza.android.fritzapptv;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import de.zalriza.android.fritzapptv.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

public class DebugActivity extends AppCompatActivity {

    /**
     * Fragment in R.id.container that displays bitmaps. It is either restored by the fragment
     * manager or created in onCreate.
     */
    private ImageFragment imageFragment;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        JLog.v(getClass(), "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        // After a recreation the fragment manager has already re-added the earlier fragment, so
        // this lookup returns it. On a first start the lookup returns null, and the branch below
        // supplies a fragment.
        imageFragment = (ImageFragment) getFragmentManager().findFragmentById(R.id.container);

        // Adding a fragment only when there is no saved state keeps a restored fragment from being
        // joined by a second instance in the same container.
        if (savedInstanceState == null) {
            imageFragment = new ImageFragment();
            getFragmentManager().beginTransaction()
                    .add(R.id.container, imageFragment)
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        JLog.v(getClass(), "onStart()");
        super.onStart();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window brightness is a fraction. A negative value such as -1.000 means the window
        // follows the system setting.
        JLog.v(getClass(), "lp.screenBrightness = %.3f", lp.screenBrightness);

        ContentResolver cr = getContentResolver();
        try {
            // Both settings are read inside one try. If the first setting is missing, the second
            // is not read and the exception is logged instead.
            final int brightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
            final int brightnessMode = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE);
            JLog.v(getClass(), "brightness %d, mode %d", brightness, brightnessMode);
        } catch (Settings.SettingNotFoundException e) {
            JLog.e(getClass(), null, e);
        }
    }

    @Override
    protected void onRestart() {
        JLog.v(getClass(), "onRestart()");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        JLog.v(getClass(), "onResume()");
        super.onResume();


        // Runs on every resume, so the window setup done by AppUtils is applied again after
        // returning from another activity.
        AppUtils.setupWindow(this);
    }

    @Override
    protected void onPostResume() {
        JLog.v(getClass(), "onPostresume()");
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        JLog.v(getClass(), "onPause()");
        super.onPause();
    }

    @Override
    protected void onStop() {
        JLog.v(getClass(), "onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        JLog.v(getClass(), "onDestroy()");
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        JLog.v(getClass(), "onSaveInstanceState");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        JLog.v(getClass(), "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.debug, menu);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Enables the up arrow. Its clicks arrive as android.R.id.home in
            // onOptionsItemSelected.
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true. Any other id is passed to the superclass, and its answer is
        // returned.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_log:
                startActivity(new Intent(this, LogbuchActivity.class));
                break;

            case android.R.id.home:
                // The up arrow acts like the back key here; it does not navigate to a parent
                // activity.
                onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        JLog.v(getClass(), "onConfigurationChanged(): Orientation = %d", newConfig.orientation);
        JLog.v(getClass(), "onConfigurationChanged(): %s", newConfig.toString());
        super.onConfigurationChanged(newConfig);

    }

    public void clickedSwipe(View view) {

        Log.i("DebugActivity", "clickedSwipe()");
        Intent intent = new Intent(this, SwipeActivity.class);
        startActivity(intent);
    }

    public void checkBluetooth(View view) {

        String msg;

        Log.i("DebugActivity", "checkBluetooth()");
        // getDefaultAdapter returns null on devices without Bluetooth, which gives the first
        // message. Otherwise the text depends only on isEnabled.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            msg = "Bluetooth auf dem Gerät nicht verfügbar.";
        } else {
            msg = btAdapter.isEnabled() ? "Bluetooth ist aktiviert." : "Bluetooth ist nicht aktiviert.";
        }
        AppUtils.log("DebugActivity", msg);
    }

    @SuppressWarnings("deprecation")
    public void checkConnectivity(View view) {

        boolean connectedOrConnecting;
        boolean connected;
        NetworkInfo activeNetwork;
        String msg;

        Log.i("DebugActivity", "checkConnectivity()");
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both end in the "Kein Netzwerk" branch.
        activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;

        if (activeNetwork == null) {
            AppUtils.log("DebugActivity", "Kein Netzwerk");
        } else {
            int type = activeNetwork.getType();
            String typeName = activeNetwork.getTypeName();
            // isConnectedOrConnecting is also true while a connection is still being set up,
            // whereas isConnected requires a usable connection. The two logged flags can therefore
            // differ.
            connectedOrConnecting = activeNetwork.isConnectedOrConnecting();
            connected = activeNetwork.isConnected();

            msg = String.format(Locale.getDefault(),
                    "Network %s (%d), isConnected = %b, isConnectedOrConnecting = %b",
                    typeName, type, connected, connectedOrConnecting);
            AppUtils.log("DebugActivity", msg);
        }

    }

    public void checkNetworkInterfaces(View view) {

        String msg;

        msg = String.format("Meine IP Adresse ist %s", AppUtils.getIpAddress());
        AppUtils.log("DebugActivity", msg);
    }

    public void clickedImageLoad(View view) {
        Kanal kanal;

        Log.i("DebugActivity", "clickedImageLoad ()");
        // The test channel's name "WDR 2" is also the file name that loadImage opens in private
        // storage.
        kanal = new Kanal("WDR 2", null, 2);
        loadImage(kanal);
    }

    public void clickedImageDownload(View view) {
        Kanal kanal;

        Log.i("DebugActivity", "clickedImageDownload ()");
        kanal = new Kanal("WDR 2", null, 2);
        // Unlike clickedImageLoad, this handler leaves fetching the image to the fragment.
        imageFragment.downloadImage(kanal);
    }

    public void clickedGetDir(View view) {
        File file;
        String msg;

        Log.i("DebugActivity", "clickedGetDir()");

        // getDir creates the directory if it is absent. The platform adds an "app_" prefix to the
        // name, giving a path ending in app_rtl.
        file = getDir("rtl", MODE_PRIVATE);
        msg = file.toString();
        AppUtils.log("DebugActivity", msg);
    }

    public void clickedGetFilesDir(View view) {
        File file;
        String msg;

        Log.i("DebugActivity", "clickedGetFilesDir()");
        file = getFilesDir();
        msg = file.toString();
        AppUtils.log("DebugActivity", msg);
    }

    public void clickedFilesList(View view) {
        String[] fileList;
        StringBuilder builder;
        String msg;

        Log.i("DebugActivity", "clickedFilesList()");
        // fileList returns the names in the app's private files directory. Each name is followed
        // by a newline, so files a and b give "a\nb\n", and no files give an empty message.
        fileList = fileList();
        builder = new StringBuilder();
        for (String file : fileList) {
            builder.append(file);
            builder.append('\n');
        }
        msg = builder.toString();
        AppUtils.log("DebugActivity", msg);
    }

    /**
     * Reads a bitmap from the private file named after the channel and passes it to the fragment.
     */
    private void loadImage(Kanal kanal) {

        FileInputStream inputStream = null;
        Bitmap bitmap;

        try {
            // openFileInput throws FileNotFoundException when the file is absent. The broad catch
            // logs it, and setBitmap is then not called.
            inputStream = openFileInput(kanal.getName());
            // decodeStream returns null for data it cannot decode, and that null is passed to the
            // fragment unchanged.
            bitmap = BitmapFactory.decodeStream(inputStream, null, null);
            imageFragment.setBitmap(bitmap);

        } catch (Exception e) {
            JLog.e(getClass(), null, e);

        } finally {
            // The stream is null when opening failed, so only a stream that was actually opened is
            // closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    JLog.e(getClass(), null, e);
                }
            }
        }
    }
}
