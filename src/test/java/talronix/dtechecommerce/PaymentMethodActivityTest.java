/*
 * Drives the payment screen for an order reached through the confirm screen, with no warranty
 * chosen. A payment mode is picked by clicking its layout, then its number is typed. A proof
 * picture is attached either by a simulated camera or from the gallery. Done then either opens the
 * summary or is refused, and refusals are told apart from sends by the count of shown dialogs. The
 * tests also check that saved state keeps a deleted picture deleted and that bad files are not
 * attached.
 */
package talronix.dtechecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talronix.dtechecommerce.database.OfflineDatabase;

public class PaymentMethodActivityTest extends AppTest {

    private PaymentMethodActivity screen;

    @Before
    public void open() throws Exception {
        screen = payment(confirmOrder());
    }

    private void type(int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Takes a picture with the camera, which writes it where it was asked to. */
    private void takePicture(int button) throws Exception {
        click(screen, button);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The screen passes a file URI in EXTRA_OUTPUT. A camera writes its picture there and
        // returns no data, so the test writes 2048 bytes to that path and delivers RESULT_OK with
        // an empty Intent.
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(output.getPath()), 2048);
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
    }

    private PaymentCompleteActivity done() throws Exception {
        click(screen, R.id.pay_btn_confirm);
        return next(PaymentCompleteActivity.class);
    }

    /** Done shows the toast and sends nothing: no progress dialog opens. */
    private void doneRefused(String toast) {
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(screen, R.id.pay_btn_confirm);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aChequeWithACameraPictureIsSentAndTheOrderLeavesThePendingOnes() throws Exception {
        assertEquals("Dtech Laptop 14", text(screen, R.id.pay_tv_productname));
        assertEquals("Rs. 45250.0", text(screen, R.id.pay_tv_orderamount));

        click(screen, R.id.pay_ll_offlinefull);
        type(R.id.pay_edt_chequeno, "004512");
        takePicture(R.id.pay_imgv_uploadchequeattach);
        assertTrue(text(screen, R.id.pay_txt_chequefilename).endsWith(".png"));

        Intent summary = done().getIntent();
        assertTrue(summary.getStringExtra("orderno").startsWith("OA"));
        assertEquals("45250.0", summary.getStringExtra("orderamount"));
        assertEquals("OFFLINE", summary.getStringExtra("paymenttype"));
        // A successful send also removes the order from the offline pending orders, leaving none.
        assertEquals(0, new OfflineDatabase(app).getPendingOrders("").size());
    }

    @Test
    public void doneAsksForTheModeThenTheNumberThenThePicture() throws Exception {
        // Checks run in a fixed order: a mode first, then that mode's number (shown as a field
        // error), then its picture. Switching to online checks the reference number instead.
        doneRefused("Please Do Payment First!");

        click(screen, R.id.pay_ll_offlinefull);
        click(screen, R.id.pay_btn_confirm);
        assertEquals("Enter Cheque Number", ((EditText) screen.findViewById(R.id.pay_edt_chequeno)).getError());
        type(R.id.pay_edt_chequeno, "004512");
        doneRefused("Please Attach Payment Cheque Picture");

        click(screen, R.id.pay_ll_online);
        click(screen, R.id.pay_btn_confirm);
        assertEquals("Enter Referance Number", ((EditText) screen.findViewById(R.id.pay_edt_refno)).getError());
    }

    @Test
    public void aDeletedPictureStaysDeletedWhenTheScreenIsRecreated() throws Exception {
        click(screen, R.id.pay_ll_offlinefull);
        type(R.id.pay_edt_chequeno, "004512");
        takePicture(R.id.pay_imgv_uploadchequeattach);
        click(screen, R.id.pay_imgv_deleteattachcheque);

        Bundle state = new Bundle();
        // The old screen's state is saved, and a new screen is built with the same intent and that
        // bundle, as on recreation; the deleted picture must not come back from it.
        screen.onSaveInstanceState(state);
        screen = Robolectric.buildActivity(PaymentMethodActivity.class, screen.getIntent()).setup(state).get();
        assertEquals("", text(screen, R.id.pay_txt_chequefilename));
        doneRefused("Please Attach Payment Cheque Picture");
    }

    @Test
    public void aGifOrAPictureOverTenMegabytesIsNotAttached() throws Exception {
        click(screen, R.id.pay_ll_online);
        type(R.id.pay_edt_refno, "NEFT123");
        pickFromGallery(screen, file("scan.jpg", 4096));
        assertEquals("scan.jpg", text(screen, R.id.pay_txt_filenameneft));
        // A gif is refused by its format and also drops the scan.jpg attached before it, since
        // done asks for an invoice again afterwards.
        pickFromGallery(screen, file("receipt.gif", 4096));
        assertEquals("Invalid File Format. Not able to attach", ShadowToast.getTextOfLatestToast());
        doneRefused("Please Attach NEFT Payment Invoice image");

        // 10 MB is 10485760 bytes, so this file is one byte over the limit.
        pickFromGallery(screen, file("scan.jpg", 10L * 1024 * 1024 + 1));
        assertEquals("You cannot upload more than 10 MB File", ShadowToast.getTextOfLatestToast());
        doneRefused("Please Attach NEFT Payment Invoice image");
    }
}
