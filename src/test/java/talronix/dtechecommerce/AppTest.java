package talronix.dtechecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import shopservice.ShopService;
import talronix.dtechecommerce.util.Utility;
import talronix.dtechecommerce.util.preferances;

/**
 * Runs the app's screens under Robolectric against the service stand-in, which it starts once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        try {
            ShopService.start(8089, Paths.get("stubs/service"));
        } catch (BindException alreadyRunning) {
            // A stand-in started earlier in this JVM answers.
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected final Application app = RuntimeEnvironment.getApplication();

    {
        // FileProvider keeps the roots it found for the whole run, so all tests share one
        // external storage instead of one each.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "external").toAbsolutePath());
    }

    private final ConnectivityManager connectivity =
            (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();

    /** Connects the device, as it is at the start, or takes it offline. */
    protected void online(boolean connected) {
        shadowOf(connectivity).setActiveNetworkInfo(connected ? network : null);
    }

    /** Idles the main looper until the condition holds, while tasks answer in the background. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits until the screen is the last one the app started, and starts it with that intent. */
    protected <T extends Activity> T next(final Class<T> screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent started = shadowOf(app).peekNextStartedActivity();
                return started != null && started.getComponent() != null
                        && screen.getName().equals(started.getComponent().getClassName());
            }
        });
        return Robolectric.buildActivity(screen, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Picks the named item of the list dialog shown last. */
    protected static void pick(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = ((AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        fail(item + " is not in the list");
    }

    protected static void waitForDialogClosed() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /** Calls the service as the app does and returns its result element. */
    protected static SoapObject call(String method, Object... properties) throws Exception {
        SoapObject request = new SoapObject("http://tempuri.org/", method);
        for (int i = 0; i < properties.length; i += 2) {
            request.addProperty((String) properties[i], properties[i + 1]);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        new HttpTransportSE(Utility.URL).call("http://tempuri.org/" + method, envelope);
        return (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
    }

    /** Gives this install an id and registers a customer in that city; returns the code issued. */
    protected String register(int cityID, int stateID) throws Exception {
        String machine = UUID.randomUUID().toString();
        preferances.savedeviceid(app, machine);
        return call(Utility.INSERT_CUSTOMER, "MachineCode", machine, "FirstName", "Asha", "LastName", "Rao",
                "DesignationID", 1, "DepartmentID", 1, "Street", "12 MG Road", "CityID", cityID, "StateID", stateID,
                "CountryID", 1, "Pincode", "302001", "EmailID", "asha@example.com", "PhoneNo", "9876543210",
                "CPFNumber", "CPF77").getPrimitivePropertySafelyAsString("VerificationCode");
    }

    /** A registered customer in Jaipur (state 486) opens the dashboard, which saves their details. */
    protected DashboardActivity dashboard() throws Exception {
        register(1, 486);
        final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dashboard.findViewById(R.id.dash_ll_list).getVisibility() == View.VISIBLE
                        && !text(dashboard, R.id.dash_tv_productname).isEmpty();
            }
        });
        return dashboard;
    }

    /** Opens the confirm-order screen for the dashboard's first product, the laptop at 45000. */
    protected ConfirmOrderActivity confirmOrder() throws Exception {
        click(dashboard(), R.id.dash_btn_prodspec);
        click(next(ProductSpecificationActivity.class), R.id.ps_btn_confirm);
        final ConfirmOrderActivity screen = next(ConfirmOrderActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !text(screen, R.id.co_tv_productname).isEmpty();
            }
        });
        waitForDialogClosed();
        return screen;
    }

    /** Proceeds with YES, which saves the order as pending, and opens the payment screen. */
    protected PaymentMethodActivity proceed(ConfirmOrderActivity screen) throws Exception {
        click(screen, R.id.co_btn_proceed);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return next(PaymentMethodActivity.class);
    }

    /** Proceeds to the order's payment, with the permissions granted and a camera app. */
    protected PaymentMethodActivity payment(ConfirmOrderActivity confirm) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        return proceed(confirm);
    }

    /** Picks the file from the gallery, through the NEFT attachment's menu. */
    protected void pickFromGallery(PaymentMethodActivity screen, File file) {
        click(screen, R.id.pay_imgv_uploadneft);
        ShadowDialog.getLatestDialog().findViewById(R.id.mediamenu_gallery_img_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    protected File file(String name, long length) throws Exception {
        File file = new File(app.getCacheDir(), name);
        write(file, length);
        return file;
    }

    protected static void write(File file, long length) throws Exception {
        new FileOutputStream(file).close();
        RandomAccessFile data = new RandomAccessFile(file, "rw");
        data.setLength(length);
        data.close();
    }
}
