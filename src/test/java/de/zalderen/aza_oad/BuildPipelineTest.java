/*
 * In one Robolectric run, checks that the application object is MyApplication, that the app name
 * string resolves, and that MyApplication.getMediaFolder gives an existing directory. It also
 * checks that the package manager resolves the package's MAIN/LAUNCHER intent to
 * StartScreenActivity. All of these depend on the manifest and resources Robolectric loads for the
 * module.
 */
package de.zalderen.aza_oad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import de.zalderen.fast_connections.model.MyApplication;

/**
 * The resource apk, the manifest and the application class work together: the app starts as
 * MyApplication, its folders are made, and StartScreenActivity is the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {

    @Test
    public void applicationStartsAndManifestNamesTheLauncher() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals("AZA OAD", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        File media = MyApplication.getMediaFolder();
        assertNotNull(media);
        // The folder must exist on disk as a directory, not merely be a non-null path.
        assertTrue(media.isDirectory());

        // setPackage limits resolution to this app's own activities, so launcher activities of
        // other packages cannot match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull(info);
        assertEquals("de.zalderen.aza_oad.view.activitys.StartScreenActivity", info.activityInfo.name);
    }
}
