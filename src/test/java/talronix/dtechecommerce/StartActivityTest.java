/*
 * Checks that the launcher opens the start screen. On first start it saves a device id and sends
 * the user to registration, and once a login status of "true" is saved it sends the user to the
 * dashboard, keeping the same id.
 */
package talronix.dtechecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import talronix.dtechecommerce.util.preferances;

public class StartActivityTest extends AppTest {

    @Test
    public void firstStartSavesAnIdAndOpensRegistrationThenTheDashboardOnceVerified() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(StartActivity.class, launch).setup();
        String id = preferances.getdeviceid(app);
        assertNotNull(id);
        next(RegistrationActivity.class);

        preferances.saveLoginStatus(app, "true");
        Robolectric.buildActivity(StartActivity.class, launch).setup();
        // The second start must reuse the saved id rather than make a new one.
        assertEquals(id, preferances.getdeviceid(app));
        next(DashboardActivity.class);
    }

    @Test
    public void theFirstTimeLaunchFlagIsStored() {
        preferances launch = new preferances(app);
        assertTrue(launch.isFirstTimeLaunch());
        // A new preferances instance reads the flag back, so false is stored, not just held in the
        // first instance.
        launch.setFirstTimeLaunch(false);
        assertFalse(new preferances(app).isFirstTimeLaunch());
    }
}
