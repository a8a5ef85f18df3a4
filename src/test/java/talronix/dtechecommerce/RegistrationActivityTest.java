/*
 * Tests the registration form, whose lists load while a dialog shows. Picking a city fills its
 * state and country. Submit either registers the device and opens verification, or marks the first
 * bad field without sending. Each test saves a fresh device id before building the screen and
 * waits for the loading dialog to close. The last test toggles connectivity between a reply
 * arriving and being handled.
 */
package talronix.dtechecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talronix.dtechecommerce.util.Utility;
import talronix.dtechecommerce.util.preferances;

public class RegistrationActivityTest extends AppTest {

    private String machine;
    private RegistrationActivity screen;

    @Before
    public void open() throws Exception {
        // A new UUID per test keeps each registration apart, and the same value is later used as
        // MachineCode to look the customer up.
        machine = UUID.randomUUID().toString();
        preferances.savedeviceid(app, machine);
        screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // The dialog opened for cities closes once designations are in.
        waitForDialogClosed();
    }

    private void type(int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private void fillForm(String email) throws Exception {
        type(R.id.reg_edt_fname, "Asha");
        type(R.id.reg_edt_lname, "Rao");
        click(screen, R.id.reg_edt_designation);
        pick("Engineer");
        click(screen, R.id.reg_edt_department);
        pick("Sales");
        type(R.id.reg_edt_add1, "12 MG Road");
        pickCity("Pune");
        type(R.id.reg_edt_pincode, "411001");
        type(R.id.reg_edt_email, email);
        type(R.id.reg_edt_phonno, "9876543210");
        type(R.id.reg_edt_cpfnumber, "CPF77");
    }

    /** Picks the city from its suggestions, as a tap on one does, and waits for its state. */
    private void pickCity(String city) throws Exception {
        AutoCompleteTextView autoCity = (AutoCompleteTextView) screen.findViewById(R.id.reg_auto_city);
        autoCity.setText(city);
        // Calling the listener directly, with null views and position 0, stands in for a tap on
        // the first suggestion. This works only while the listener does not use its view
        // arguments.
        autoCity.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitForDialogClosed();
    }

    @Test
    public void suggestsCitiesInAnyCaseAndRegistersThenOpensVerification() throws Exception {
        AutoCompleteTextView autoCity = (AutoCompleteTextView) screen.findViewById(R.id.reg_auto_city);
        // Typing "PU" in capitals still suggests "Pune" and nothing else, so the match ignores
        // case.
        autoCity.setText("PU");
        ListAdapter suggestions = autoCity.getAdapter();
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            names.add(suggestions.getItem(i));
        }
        assertEquals(Arrays.<Object>asList("Pune"), names);

        // An address with a plus sign and a long top-level domain must pass the email check, while
        // "a@b" in the next test must fail it.
        fillForm("asha.rao+shop@example.travel");
        assertEquals("Maharashtra", text(screen, R.id.reg_edt_state));
        assertEquals("India", text(screen, R.id.reg_edt_country));

        click(screen, R.id.reg_btn_submit);
        next(VerificationActivity.class);
        String customer = call(Utility.GET_CUSTOMERDETAILS, "MachineCode", machine).toString();
        // The "; " that SoapObject.toString writes after each name=value pair is included in the
        // check, so the stored first name must be exactly the typed one, not just start with it.
        assertTrue(customer.contains("FirstName=Asha;") && customer.contains("StateName=Maharashtra;"));
    }

    @Test
    public void submitMarksTheFirstEmptyFieldAndRefusesABadEmail() throws Exception {
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(screen, R.id.reg_btn_submit);
        assertEquals("Enter Your First Name", ((EditText) screen.findViewById(R.id.reg_edt_fname)).getError());
        // An unchanged dialog count shows the form stopped at the first name without sending
        // anything.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        fillForm("a@b");
        int afterFill = ShadowDialog.getShownDialogs().size();
        click(screen, R.id.reg_btn_submit);
        assertEquals("Enter Valid Email", ((EditText) screen.findViewById(R.id.reg_edt_email)).getError());
        assertEquals(afterFill, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Waits, without running the screen, until a task's reply is queued for it. */
    private static void waitForReply() throws Exception {
        // Up to 750 waits of 20 ms, about 15 seconds, while the main looper has nothing queued. It
        // stops once a background reply is posted but leaves that reply unrun.
        for (int i = 0; i < 750 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void dialogsCloseWhenTheConnectionIsLost() throws Exception {
        online(false);
        AutoCompleteTextView autoCity = (AutoCompleteTextView) screen.findViewById(R.id.reg_auto_city);
        autoCity.setText("Pune");
        autoCity.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.checkinternetconnection), ShadowToast.getTextOfLatestToast());

        // The connection drops as the cities reply, then as the departments reply.
        for (int replies = 1; replies <= 2; replies++) {
            online(true);
            // create() alone runs onCreate, which is expected to start the first request and show
            // the dialog.
            Robolectric.buildActivity(RegistrationActivity.class).create();
            // On the second pass the first reply is let through while online, so the connection
            // drops only as the second reply arrives.
            for (int i = 1; i < replies; i++) {
                waitForReply();
                shadowOf(Looper.getMainLooper()).idle();
            }
            waitForReply();
            online(false);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
