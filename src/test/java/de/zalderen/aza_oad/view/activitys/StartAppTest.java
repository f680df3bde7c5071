/*
 * Launches the app the way the home screen would, then saves what it draws as a PNG. It grants the
 * host permissions and starts a ServiceMasterStandIn with two loggers. It resolves the single
 * MAIN/LAUNCHER activity from the package manager and starts a WaterCloudServer holding a device,
 * a district and both loggers. It then sets up the activity, stores the account parsed from the
 * server's QR text, and renders the window's root view. The screen, server and
 * ServiceMasterStandIn are closed at the end, in reverse order of their start.
 */
package de.zalderen.aza_oad.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.WaterCloudAccount;
import de.zalderen.fast_connections.model.crypto.Rc4;
import de.zalderen.fast_connections.model.net.NetworkConnectionPost;

import de.zalderen.stubs.device.AzLoggerStandIn;
import de.zalderen.stubs.device.ServiceMasterStandIn;
import de.zalderen.stubs.watercloud.WaterCloudServer;

/**
 * The start command of README: starts the app as the launcher does (the manifest's MAIN /
 * LAUNCHER activity), with the Service Master stand-in paired and two loggers in its reach, the
 * WaterCloud stand-in running on loopback with the account paired (a district with the same two
 * loggers), and writes the screen to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Test
    public void startsTheLauncherActivity() throws Exception {
        ScreenHost.grantAll();
        // The 7 here is the same number passed as the user to addDevice and accountQrText below,
        // and 31001 and 31002 are the numbers the server's district lists.
        ServiceMasterStandIn sm = ServiceMasterStandIn.pairAndStart(7, "00:11:22:33:44:55",
                new AzLoggerStandIn(5001, 31001).levels(12, 14, 13, 40, 41, 15, 16),
                new AzLoggerStandIn(5002, 31002).levels(8, 9, 9, 10, 8, 7, 9));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ScreenHost.app().getPackageName());
        List<ResolveInfo> found = ScreenHost.app().getPackageManager().queryIntentActivities(launcher, 0);
        // setPackage limits the query to this app, and exactly one activity may answer it, so a
        // second launcher entry in the manifest fails here instead of the test taking the first.
        assertEquals(1, found.size());
        Class<? extends Activity> main = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // An explicit component makes buildActivity start exactly the resolved class, with the
        // launcher's action and category still on the intent.
        launcher.setClassName(ScreenHost.app(), main.getName());

        // 34 is the connection coding; the same value goes to getWaterCloudAccountFromArrayList
        // below, so the app and the server agree on it.
        WaterCloudServer cloud = new WaterCloudServer(34);
        cloud.start();
        // Colons are stripped so the device ID registered with the server matches the one inside
        // the QR text.
        String deviceId = MyApplication.getDeviceID().replace(":", "");
        cloud.addDevice(41, 7, deviceId);
        cloud.addDistrict(41, 1, "North");
        cloud.addLogger(41, "North", 31001, 100, 52.52, 13.40, 34.0, 0, 0, 1, 1);
        cloud.addLogger(41, "North", 31002, 150, 52.53, 13.41, 35.0, 0, 0, 1, 1);

        // setup() takes the activity through create, start, resume and visible, so the account
        // below is stored only after the screen's start code has run.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launcher).setup();
        // the account as the pairing stores it from the server's QR code
        ArrayList<String> fields = NetworkConnectionPost.getParesedDataFromString(
                Rc4.getDecodedString(cloud.accountQrText(41, 7, deviceId)), "\\|", "<rsSet>", "</rsSet>");
        // The QR text is decoded with Rc4 and parsed with the '|' separator and the rsSet start
        // and end tags, then turned into an account; storing it must report success.
        assertTrue(PreferenceManager.getInstance().setWaterCloudAccount(
                WaterCloudAccount.getWaterCloudAccountFromArrayList("FAST field phone", fields, 34)));
        View root = controller.get().getWindow().getDecorView().getRootView();
        // 720×1280 pixels is the 360×640 dp of the qualifiers at xhdpi's factor of 2, so the
        // laid-out view fills the bitmap exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE this draw writes real pixels into the ARGB_8888 bitmap.
        root.draw(new Canvas(bitmap));
        // The system property screenshot.dir can redirect the output; otherwise the file goes to
        // target/screenshots under the working directory.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
            // PNG is lossless, so the quality 100 has no effect; a false return from compress
            // fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        ScreenHost.close(controller);
        cloud.stop();
        sm.stop();
    }
}
