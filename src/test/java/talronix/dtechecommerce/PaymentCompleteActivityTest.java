/*
 * Follows one order from confirmation through an online payment, with a reference number and a
 * gallery receipt, to the summary screen. It then checks that OK thanks the customer and closes
 * the summary.
 */
package talronix.dtechecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PaymentCompleteActivityTest extends AppTest {

    @Test
    public void showsTheOrderPaidByNeftWithItsWarrantyAndThanksTheCustomer() throws Exception {
        ConfirmOrderActivity confirm = confirmOrder();
        click(confirm, R.id.co_tv_warranty);
        pick("2 Years");
        PaymentMethodActivity payment = payment(confirm);
        click(payment, R.id.pay_ll_online);
        ((EditText) payment.findViewById(R.id.pay_edt_refno)).setText("NEFT123");
        pickFromGallery(payment, file("receipt.jpg", 4096));
        assertEquals("receipt.jpg", text(payment, R.id.pay_txt_filenameneft));
        click(payment, R.id.pay_btn_confirm);

        PaymentCompleteActivity summary = next(PaymentCompleteActivity.class);
        assertTrue(text(summary, R.id.paycomplete_txt_orderno).startsWith("OA"));
        // 47750.0 is 2500.0 above the 45250.0 that the payment tests assert for the same confirmed
        // order with no warranty picked, so the difference comes with the "2 Years" choice.
        assertEquals("47750.0", text(summary, R.id.paycomplete_txt_orderamount));
        assertEquals("ONLINE", text(summary, R.id.paycomplete_txt_paymenttype));
        assertEquals("Asha", text(summary, R.id.paycomplete_txt_name));
        assertEquals("12 MG Road,\nJaipur,\nRajasthan,\nIndia 302001", text(summary, R.id.paycomplete_txt_address));
        assertEquals("asha@example.com", text(summary, R.id.paycomplete_txt_contactno));
        assertEquals("2 Years", text(summary, R.id.paycomplete_txt_warranty));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.paycomplete_ll_warranty).getVisibility());

        click(summary, R.id.paycomplete_btn_ok);
        assertEquals("Thank you for shopping!", ShadowToast.getTextOfLatestToast());
        // Moving the main looper's clock two seconds on lets work posted with a delay of up to
        // that run before the finishing check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(summary.isFinishing());
    }
}
