/*
 * Drives the confirm-order screen through the shared helpers: the full path from dashboard to a
 * saved pending order, the refusal to proceed before the product loads, and the shipping charge
 * for a customer outside state 486. Each test reads the outcome back from the screen's text views,
 * from preferances and from the offline database.
 */
package talronix.dtechecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talronix.dtechecommerce.database.OfflineDatabase;
import talronix.dtechecommerce.model.PendingOrderClass;
import talronix.dtechecommerce.util.preferances;

public class ConfirmOrderActivityTest extends AppTest {

    @Test
    public void savesTheOrderWithItsWarrantyAsPendingAndOpensPayment() throws Exception {
        ConfirmOrderActivity screen = confirmOrder();
        assertEquals("Dtech Laptop 14", text(screen, R.id.co_tv_productname));
        assertEquals(preferances.getaddress(app), text(screen, R.id.co_tv_shippingaddress));
        // The dashboard() helper registers the customer with state 486, which gets this 250
        // charge.
        assertEquals("Rs. 250.0", text(screen, R.id.co_tv_shippingcharge));

        click(screen, R.id.co_tv_warranty);
        pick("1 Year");
        assertEquals("Rs. 1500", text(screen, R.id.co_tv_warrantyprice));
        // Price 45000 plus warranty 1500 plus shipping 250 gives 46750, shown with the ".0" of a
        // double.
        assertEquals("Rs. 46750.0", text(screen, R.id.co_tv_orderprice));

        proceed(screen);

        // The screen saves the new row's id in preferances as text, so it is parsed before the
        // lookup.
        List<PendingOrderClass> orders = new OfflineDatabase(app)
                .getPendingOrderDetailsByID(Integer.parseInt(preferances.getpendingorderid(app)));
        assertEquals(1, orders.size());
        assertEquals("Laptop 14", orders.get(0).getProductName());
        assertEquals("1 Year", orders.get(0).getWarrantyName());
        assertEquals(1, orders.get(0).getWarrantyID());
        assertEquals("46750.0", orders.get(0).getFinalOrderAMount());
        assertEquals("250.0", orders.get(0).getShippingCharge());
        assertEquals(preferances.getaddress(app), orders.get(0).getAddress());
        assertEquals("asha@example.com", orders.get(0).getEmail());
        assertEquals("9876543210", orders.get(0).getMobileNo());
    }

    @Test
    public void proceedIsRefusedUntilTheProductHasLoaded() throws Exception {
        // Offline, the product is never fetched, so the screen holds no product when proceed is
        // clicked.
        online(false);
        preferances.saveproductid(app, "1");
        ConfirmOrderActivity screen = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        click(screen, R.id.co_btn_proceed);
        assertEquals("Product not found !", ShadowToast.getTextOfLatestToast());
        // No dialog means the YES confirmation was never offered.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shippingIsFiveHundredOutsideState486() throws Exception {
        register(3, 27);
        // Cleared so the wait below knows when the dashboard has saved this customer's state, 27.
        preferances.savestateId(app, null);
        Robolectric.buildActivity(DashboardActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "27".equals(preferances.getstateId(app));
            }
        });
        preferances.saveproductid(app, "3");
        final ConfirmOrderActivity screen = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // With no warranty picked, this total includes the 500 shipping asserted below,
                // leaving 1500 for product 3.
                return text(screen, R.id.co_tv_orderprice).equals("Rs. 2000.0");
            }
        });
        assertEquals("Rs. 500.0", text(screen, R.id.co_tv_shippingcharge));
    }
}
