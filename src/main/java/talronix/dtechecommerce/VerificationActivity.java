/*
 * Sends the code the user typed, with this install's device id, to the service's VerifyCustomer
 * method and reacts to its answer. The click handler checks for an empty field and for an active
 * network before starting the VerifyCustomer task. On success the task saves the login status as
 * "true", opens the dashboard and finishes this screen; on failure it shows the service's
 * ErrorMessage and leaves the user here to try again.
 */
package talronix.dtechecommerce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import talronix.dtechecommerce.util.Utility;
import talronix.dtechecommerce.util.preferances;

/**
 * Takes the verification code the service issued on registration and checks it with the service.
 * A verified customer's login status is saved, so the start opens the dashboard from then on.
 */
public class VerificationActivity extends AppCompatActivity {

    private EditText edtCode;
    private Button btnVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        edtCode = (EditText) findViewById(R.id.ver_edt_code);
        btnVerify = (Button) findViewById(R.id.ver_btn_verify);

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; a wrong code is left for the service to reject.
                if (edtCode.getText().toString().isEmpty()) {
                    edtCode.setError("Enter Verification Code");
                    edtCode.requestFocus();
                } else if (Utility.isInternetConnected(getApplicationContext())) {
                    VerifyCustomer task = new VerifyCustomer();
                    // Each click that passes both checks starts a new task.
                    task.execute();
                } else {
                    Toast.makeText(VerificationActivity.this, getResources().getString(R.string.checkinternetconnection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    class VerifyCustomer extends AsyncTask<Void, Void, SoapObject> {
        SoapObject result;
        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(VerificationActivity.this, R.style.progress_bar_style);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            SoapObject request = new SoapObject("http://tempuri.org/", Utility.VERIFY_CUSTOMER);
            request.addProperty("MachineCode", preferances.getdeviceid(getApplicationContext()));
            // The field is read when the background work runs, not at the moment of the click.
            request.addProperty("VerificationCode", edtCode.getText().toString());
            SoapSerializationEnvelope mySoapEnvelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            mySoapEnvelop.dotNet = true;
            mySoapEnvelop.setOutputSoapObject(request);
            try {
                HttpTransportSE myAndroidHttpTransport = new HttpTransportSE(Utility.URL);
                myAndroidHttpTransport.call("http://tempuri.org/" + Utility.VERIFY_CUSTOMER, mySoapEnvelop);
                result = (SoapObject) mySoapEnvelop.bodyIn;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null when the call threw, which onPostExecute reports as a connection problem.
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            progress.dismiss();
            // Dismissed first, so the dialog closes on every path below, including the early
            // return.
            if (result == null) {
                Toast.makeText(VerificationActivity.this, getResources().getString(R.string.checkinternetconnection), Toast.LENGTH_SHORT).show();
                return;
            }
            SoapObject result2 = (SoapObject) result.getProperty(0);
            // Only the exact text "true" counts as verified; any other value shows the
            // ErrorMessage sent with it.
            if (result2.getProperty("IsSucceed").toString().equals("true")) {
                // Saved before the dashboard starts, so StartActivity, which compares this status
                // with "true", skips registration on later launches.
                preferances.saveLoginStatus(getApplicationContext(), "true");
                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                finish();
            } else {
                Toast.makeText(VerificationActivity.this, result2.getPrimitivePropertySafelyAsString("ErrorMessage"), Toast.LENGTH_LONG).show();
            }
        }
    }
}
