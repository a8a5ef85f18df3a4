/*
 * Fetches one product's details from the SOAP service when the screen opens and fills the name,
 * parts number, price, description, specification and image views with them. onCreate binds the
 * views, then starts FetchProductDetailByID only if a network is reported; otherwise it shows a
 * toast and the fields stay empty. The task reads the device id and product id from preferances on
 * the background thread and unwraps the response on the main thread in onPostExecute. The confirm
 * button and the back key each start another screen and finish this one, so it is not left on the
 * back stack.
 */
package talronix.dtechecommerce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import talronix.dtechecommerce.util.Utility;
import talronix.dtechecommerce.util.preferances;

/**
 * Shows in full the product saved with preferances.saveproductid, and goes on to confirm the
 * order for it.
 */
public class ProductSpecificationActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate and written only from onPostExecute, which runs on the main thread.
     */
    private TextView txtProductName, txtPartsNo, txtPrice, txtDescription, txtSpecification;
    private ImageView imgProduct;
    private Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_specification);
        txtProductName = (TextView) findViewById(R.id.ps_tv_productname);
        txtPartsNo = (TextView) findViewById(R.id.ps_tv_partsno);
        txtPrice = (TextView) findViewById(R.id.ps_tv_price);
        txtDescription = (TextView) findViewById(R.id.ps_tv_description);
        txtSpecification = (TextView) findViewById(R.id.ps_tv_specification);
        imgProduct = (ImageView) findViewById(R.id.ps_iv_productimage);
        btnConfirm = (Button) findViewById(R.id.ps_btn_confirm);

        // This checks only that a network is active, not that the service answers; a call that
        // still fails ends in a null result, handled in onPostExecute.
        if (Utility.isInternetConnected(getApplicationContext())) {
            FetchProductDetailByID task = new FetchProductDetailByID();
            task.execute();
        } else {
            Toast.makeText(this, getResources().getString(R.string.checkinternetconnection), Toast.LENGTH_SHORT).show();
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not wait for the details to load, and the intent carries no extras
                // from this screen.
                startActivity(new Intent(getApplicationContext(), ConfirmOrderActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the dashboard is then started explicitly, so
        // back lands on a new dashboard instance.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        finish();
    }

    /**
     * One service call per execute; the result field starts null and stays null if the call
     * throws, which onPostExecute treats as a connection failure.
     */
    class FetchProductDetailByID extends AsyncTask<Void, Void, SoapObject> {
        SoapObject result;
        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so it stays up until onPostExecute, the only place that dismisses
            // it.
            progress = new ProgressDialog(ProductSpecificationActivity.this, R.style.progress_bar_style);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            // The namespace here and the SOAPAction built from it on the call must match the
            // service; dotNet makes ksoap2 serialize the request in the form a .NET-style service
            // expects.
            SoapObject request = new SoapObject("http://tempuri.org/", Utility.GET_PRODUCTDETAILS_BYID);
            request.addProperty("MachineCode", preferances.getdeviceid(getApplicationContext()));
            request.addProperty("ProductID", preferances.getproductid(getApplicationContext()));
            SoapSerializationEnvelope mySoapEnvelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            mySoapEnvelop.dotNet = true;
            mySoapEnvelop.setOutputSoapObject(request);
            try {
                HttpTransportSE myAndroidHttpTransport = new HttpTransportSE(Utility.URL);
                myAndroidHttpTransport.call("http://tempuri.org/" + Utility.GET_PRODUCTDETAILS_BYID, mySoapEnvelop);
                result = (SoapObject) mySoapEnvelop.bodyIn;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns null when either exception was caught, since result is then never assigned.
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            progress.dismiss();
            // A null result means no response body was obtained, whatever the reason, so the
            // connection message is shown.
            if (result == null) {
                Toast.makeText(ProductSpecificationActivity.this, getResources().getString(R.string.checkinternetconnection), Toast.LENGTH_SHORT).show();
                return;
            }
            // The response wraps one result element; IsSucceed is compared as text, so anything
            // other than exactly "true" shows the service's ErrorMessage instead.
            SoapObject result2 = (SoapObject) result.getProperty(0);
            if (!result2.getProperty("IsSucceed").toString().equals("true")) {
                Toast.makeText(ProductSpecificationActivity.this, result2.getPrimitivePropertySafelyAsString("ErrorMessage"), Toast.LENGTH_LONG).show();
                return;
            }
            // Data's child at index 1 holds the rows, and each row's first child holds the product
            // fields; a response with zero rows leaves the views empty with no message.
            SoapObject rows = (SoapObject) ((SoapObject) result2.getProperty("Data")).getProperty(1);
            if (rows.getPropertyCount() > 0) {
                SoapObject product = (SoapObject) ((SoapObject) rows.getProperty(0)).getProperty(0);
                // Brand and name are joined with a space, so brand "Dtech" and name "Laptop 14"
                // show as "Dtech Laptop 14".
                txtProductName.setText(product.getPrimitivePropertySafelyAsString("ProductBrandName") + " " + product.getPrimitivePropertySafelyAsString("ProductName"));
                txtPartsNo.setText(product.getPrimitivePropertySafelyAsString("PartsNo"));
                // MRP is shown as the service's text after "Rs. ", with no number formatting:
                // "45000" becomes "Rs. 45000".
                txtPrice.setText("Rs. " + product.getPrimitivePropertySafelyAsString("MRP"));
                txtDescription.setText(product.getPrimitivePropertySafelyAsString("Description"));
                txtSpecification.setText(product.getPrimitivePropertySafelyAsString("Specification"));

                // "~\Images\p1.png" becomes "Images/p1.png" under Utility.URLFORIMAGE.
                String path = product.getPrimitivePropertySafelyAsString("ImageFilePathName").replace("\\", "/");
                // Each prefix is stripped at most once and in this order, so "~/x", "/x" and "x"
                // all end as "x".
                if (path.startsWith("~")) {
                    path = path.substring(1);
                }
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
                // URLFORIMAGE already ends with "/", which is why a leading slash is removed from
                // the path first; Glide loads the image asynchronously.
                Glide.with(getApplicationContext()).load(Utility.URLFORIMAGE + path).into(imgProduct);
            }
        }
    }
}
