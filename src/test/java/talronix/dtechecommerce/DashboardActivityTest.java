/*
 * Checks the dashboard against the service's product list: the greeting and the customer details
 * it saves, searching by typed text, the previous and next buttons at both ends, and the
 * pending-orders banner. Each test starts from the dashboard() helper, which registers a new
 * customer and waits for the first product to show. Searches answer in the background, so the
 * tests wait for dialogs to close or views to change rather than asserting right after typing.
 */
package talronix.dtechecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talronix.dtechecommerce.database.OfflineDatabase;
import talronix.dtechecommerce.model.PendingOrderClass;
import talronix.dtechecommerce.util.preferances;

public class DashboardActivityTest extends AppTest {

    /**
     * Typing alone starts the search, with no submit; the helper waits for the latest dialog to
     * close, then checks the first product shown.
     */
    private static void search(final DashboardActivity dashboard, String value, final String expected) throws Exception {
        ((AutoCompleteTextView) dashboard.findViewById(R.id.dash_autotxt_search)).setText(value);
        waitForDialogClosed();
        assertEquals(expected, text(dashboard, R.id.dash_tv_productname));
    }

    private static boolean shown(DashboardActivity dashboard, int id) {
        return dashboard.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void greetsTheCustomerSavesTheirDetailsAndSearchesProducts() throws Exception {
        DashboardActivity dashboard = dashboard();
        assertEquals("Hi, Asha", text(dashboard, R.id.dash_txt_username));
        // Street, city, state and country are joined with ",\n", and the pincode follows the
        // country after a space.
        assertEquals("12 MG Road,\nJaipur,\nRajasthan,\nIndia 302001", preferances.getaddress(app));
        assertEquals("asha@example.com", preferances.getemail(app));
        assertEquals("9876543210", preferances.getphoneno(app));
        assertEquals("486", preferances.getstateId(app));
        assertEquals("Dtech Laptop 14", text(dashboard, R.id.dash_tv_productname));
        assertEquals("Rs. 45000", text(dashboard, R.id.dash_tv_productprice));

        // Upper-case "KEYT" finds "Keytron Keyboard", so the search ignores case.
        search(dashboard, "KEYT", "Keytron Keyboard");
        assertEquals(true, shown(dashboard, R.id.dash_imgv_close));
        // The close icon clears the search and restores the full list, whose first product is the
        // laptop again.
        click(dashboard, R.id.dash_imgv_close);
        waitForDialogClosed();
        assertEquals("Dtech Laptop 14", text(dashboard, R.id.dash_tv_productname));
        assertEquals(false, shown(dashboard, R.id.dash_imgv_close));
        // No pending order is stored in this test, so the banner stays hidden.
        assertEquals(false, shown(dashboard, R.id.dash_ll_pendingorder));
    }

    @Test
    public void aShortSearchSendsNothingAndOneThatFindsNothingShowsTheEmptyPage() throws Exception {
        final DashboardActivity dashboard = dashboard();
        search(dashboard, "Keyboard", "Keytron Keyboard");
        // Typed quickly: the first search's dialog is not left open.
        ((AutoCompleteTextView) dashboard.findViewById(R.id.dash_autotxt_search)).setText("Key");
        search(dashboard, "Keyb", "Keytron Keyboard");
        // Every dialog shown so far must be closed, so a search replaced by a newer one leaves no
        // dialog open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        // The dialog count stays the same after typing "ab", showing that two letters start no
        // search.
        int dialogs = ShadowDialog.getShownDialogs().size();
        ((AutoCompleteTextView) dashboard.findViewById(R.id.dash_autotxt_search)).setText("ab");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // The earlier searches may still be answering, so wait for this one's empty page.
        ((AutoCompleteTextView) dashboard.findViewById(R.id.dash_autotxt_search)).setText("zzz");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(dashboard, R.id.dash_ll_emptypage) && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(false, shown(dashboard, R.id.dash_ll_list));
        assertEquals(true, shown(dashboard, R.id.dash_ll_emptypage));
        // The empty page's message is the emptylistmessage string resource.
        assertEquals(app.getString(R.string.emptylistmessage), text(dashboard, R.id.dash_tv_emptymessage));
    }

    @Test
    public void prevAndNextStopAtTheEnds() throws Exception {
        DashboardActivity dashboard = dashboard();
        // At the first product, prev keeps the product and shows a toast instead.
        click(dashboard, R.id.dash_img_prev);
        assertEquals("It's end! You cannot go back.", ShadowToast.getTextOfLatestToast());
        assertEquals("Dtech Laptop 14", text(dashboard, R.id.dash_tv_productname));

        click(dashboard, R.id.dash_img_next);
        assertEquals("Dtech Monitor 24", text(dashboard, R.id.dash_tv_productname));
        assertEquals(true, shown(dashboard, R.id.dash_img_prev));
        click(dashboard, R.id.dash_img_next);
        assertEquals("Keytron Keyboard", text(dashboard, R.id.dash_tv_productname));
        // Two clicks of next reach the last product, where the next button is hidden, so the list
        // holds three products.
        assertEquals(false, shown(dashboard, R.id.dash_img_next));

        click(dashboard, R.id.dash_img_prev);
        click(dashboard, R.id.dash_img_prev);
        assertEquals("Dtech Laptop 14", text(dashboard, R.id.dash_tv_productname));
        assertEquals(false, shown(dashboard, R.id.dash_img_prev));
    }

    @Test
    public void thePendingOrdersBannerShowsWhenAnyAreStoredAndOpensThem() throws Exception {
        // Stored before dashboard() opens the screen, so the banner's check finds it; only that a
        // row exists matters here.
        new OfflineDatabase(app).insertPENDINGORDER(new PendingOrderClass(1, "Laptop 14", "Dtech", "DT-LP-14",
                "45000.0", "", "", "", "", 0, "0.0", "45250.0", "Monday December 14, 2026 10:00", "250.0"));
        DashboardActivity dashboard = dashboard();
        assertEquals(true, shown(dashboard, R.id.dash_ll_pendingorder));
        click(dashboard, R.id.dash_ll_pendingorder);
        // next fails by timeout unless clicking the banner started MyPendingOrdersActivity.
        next(MyPendingOrdersActivity.class);
    }
}
