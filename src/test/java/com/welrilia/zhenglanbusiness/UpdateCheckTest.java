package com.welrilia.zhenglanbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class UpdateCheckTest extends AppTestBase {

    @Test
    public void aNewerVersionAsksToUpdateAndConfirmingDownloadsAndInstallsIt() {
        server.setLatestVersion("9.9", 1);
        home();
        confirm("检测到有新版本，是否更新");
        final Intent[] install = new Intent[1];
        waitFor("installer", new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                    install[0] = next;
                }
                return install[0] != null;
            }
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
    }

    @Test
    public void aVersionPartWithMoreDigitsIsNewer() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
        server.setLatestVersion("1.10", 1);
        home();
        dialogWith("检测到有新版本，是否更新");
    }

    @Test
    public void theAppsOwnVersionShowsNoDialog() {
        home();
        waitFor("version answer", new Callable<Boolean>() {
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tag")) {
                    if (item.msg.equals("onlineversion的版本号=1.0")) {
                        return true;
                    }
                }
                return false;
            }
        });
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && shadowOf(d).getTitle() != null && shadowOf(d).getTitle().toString().contains("温馨提示"));
        }
    }
}
