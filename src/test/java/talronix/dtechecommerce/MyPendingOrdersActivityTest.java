/*
 * Checks the pending-orders screen against two orders written straight into the offline database
 * before the screen is built. Rows are read by asking the list's adapter for fresh views, and
 * search is driven through the text box. Deletion goes through the dialog that a row's close icon
 * opens. Results are checked on screen and by reading the database again, where an empty filter
 * returns every stored order.
 */
package talronix.dtechecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import talronix.dtechecommerce.database.OfflineDatabase;
import talronix.dtechecommerce.model.PendingOrderClass;
import talronix.dtechecommerce.util.preferances;

public class MyPendingOrdersActivityTest extends AppTest {

    private OfflineDatabase database;
    /**
     * The value insertPENDINGORDER returns for the keyboard; the tap test expects the screen to
     * save this same value as the pending order id.
     */
    private int keyboardOrder;
    private MyPendingOrdersActivity screen;
    private ListView list;

    @Before
    public void open() {
        database = new OfflineDatabase(app);
        // The laptop carries a "1 Year" warranty text, while the keyboard's is empty, and the
        // first test expects an empty one to hide the warranty view.
        database.insertPENDINGORDER(new PendingOrderClass(1, "Laptop 14", "Dtech", "DT-LP-14", "45000.0", "", "", "",
                "1 Year", 1, "1500", "46750.0", "Monday December 14, 2026 10:00", "250.0"));
        keyboardOrder = database.insertPENDINGORDER(new PendingOrderClass(3, "Keyboard", "Keytron", "KT-KB-01", "1500.0",
                "", "", "", "", 0, "0.0", "2000.0", "Tuesday December 15, 2026 11:30", "500.0"));
        screen = Robolectric.buildActivity(MyPendingOrdersActivity.class).setup().get();
        list = (ListView) screen.findViewById(R.id.po_list_items);
    }

    private View row(int position) {
        // Passing null as the recycled view makes the adapter build and bind a new row each call,
        // so clicks on that row reach the listeners the adapter sets on it.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    private void search(String value) {
        ((AutoCompleteTextView) screen.findViewById(R.id.po_autotxt_search)).setText(value);
    }

    @Test
    public void listsTheStoredOrdersAndResumesPaymentForATappedOne() throws Exception {
        // Rows follow insertion order, so position 1 is the keyboard, shown as brand then product
        // name with "Rs. " before each amount.
        assertEquals(2, list.getAdapter().getCount());
        View keyboard = row(1);
        assertEquals("Keytron Keyboard", text(keyboard, R.id.poli_tv_productname));
        assertEquals("Rs. 2000.0", text(keyboard, R.id.poli_tv_netorderprice));
        assertEquals("Rs. 500.0", text(keyboard, R.id.poli_tv_shippingcharge));
        assertEquals(View.GONE, keyboard.findViewById(R.id.poli_tv_warranty).getVisibility());

        list.performItemClick(keyboard, 1, 1);
        PaymentMethodActivity payment = next(PaymentMethodActivity.class);
        assertTrue(payment.getIntent().hasExtra("frompending"));
        assertEquals(String.valueOf(keyboardOrder), preferances.getpendingorderid(app));
        assertEquals("3", preferances.getproductid(app));
        assertEquals("Keytron Keyboard", text(payment, R.id.pay_tv_productname));
        assertEquals("Rs. 2000.0", text(payment, R.id.pay_tv_orderamount));
    }

    @Test
    public void theSearchBoxFiltersByProductOrBrandInAnyCase() {
        // "KEYT" matches only the brand Keytron and "dte" only the brand Dtech, so the filter
        // looks at the brand as well as the product name and ignores case.
        search("KEYT");
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals("Keyboard", ((PendingOrderClass) adapter.getItem(0)).getProductName());

        search("dte");
        assertEquals("Laptop 14", ((PendingOrderClass) list.getAdapter().getItem(0)).getProductName());
        search("zzz");
        // No match leaves the list with no adapter at all rather than an empty one, and an empty
        // query brings both orders back.
        assertNull(list.getAdapter());
        search("");
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void deleteRemovesTheOrderOnlyAfterYes() {
        row(0).findViewById(R.id.poli_img_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the dialog's button posted before the database is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, database.getPendingOrders("").size());

        row(0).findViewById(R.id.poli_img_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, database.getPendingOrders("").size());
        assertEquals("Keyboard", database.getPendingOrders("").get(0).getProductName());
    }
}
