/*
 * Registers a device through a helper that returns the issued code, then enters codes on a fresh
 * verification screen each time. The right code saves login status "true" and opens the dashboard.
 * An empty code marks the field, and a wrong one shows the service's message and leaves login
 * unsaved.
 */
package talronix.dtechecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import talronix.dtechecommerce.util.preferances;

public class VerificationActivityTest extends AppTest {

    private VerificationActivity enter(String code) {
        VerificationActivity screen = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ver_edt_code)).setText(code);
        click(screen, R.id.ver_btn_verify);
        return screen;
    }

    @Test
    public void theIssuedCodeSavesTheLoginAndOpensTheDashboard() throws Exception {
        String code = register(1, 486);
        enter(code);
        next(DashboardActivity.class);
        assertEquals("true", preferances.getLoginStatus(app));
    }

    @Test
    public void anEmptyCodeIsMarkedAndAWrongOneShowsTheServiceMessage() throws Exception {
        String code = register(1, 486);
        VerificationActivity screen = enter("");
        assertEquals("Enter Verification Code", ((EditText) screen.findViewById(R.id.ver_edt_code)).getError());

        // Picks a code that cannot equal the issued one: 111111, unless that is the issued code,
        // in which case 222222.
        enter(code.equals("111111") ? "222222" : "111111");
        // The rejection comes back from the service later, so the test polls for its toast.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Invalid verification code".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(preferances.getLoginStatus(app));
    }
}
