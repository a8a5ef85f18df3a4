/*
 * Runs a product-browsing screen. At startup it greets the stored login name and shows a
 * pending-orders banner when the offline database has any. If the device is online, it runs
 * CheckFlagTask, a SOAP customer-details call that stores profile fields in preferences and then
 * always chains FetchProductsTask. The fetched products are shown one at a time: the prev and next
 * buttons move pageindex through arrProductList, and typing in the search box refetches the list
 * using the box text as SearchValue. The fields prefix, pageindex, productid, arrProductList and
 * progress are shared by the click handlers, the text watcher and both tasks. Continue stores
 * productid in preferences and opens the specification screen.
 */
package talronix.dtechecommerce;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import talronix.dtechecommerce.database.OfflineDatabase;
import talronix.dtechecommerce.model.PendingOrderClass;
import talronix.dtechecommerce.model.ProductClass;
import talronix.dtechecommerce.util.Utility;
import talronix.dtechecommerce.util.preferances;

public class DashboardActivity extends AppCompatActivity {

    /**
     * The prev button is hidden on the first product and the next button on the last, so the
     * handlers rarely face an index outside the list.
     */
    private ImageButton imgPrev,imgNext;
    private AutoCompleteTextView autotxtSearch;
    private Button btnContinue;
    /**
     * Holds the current search results, indexed by pageindex. Each successful FetchProductsTask
     * replaces it with a new list, and the Prev and Next handlers do nothing while it is empty.
     */
    private ArrayList<ProductClass> arrProductList;
    /**
     * Holds the search box text, written on every keystroke by onTextChanged.
     * FetchProductsTask.doInBackground reads it on a background thread when the request is built,
     * so the value sent is whatever the box holds at that moment.
     */
    private String prefix = "";
    private TextView txtProductName,txtProductSpec,txtProductPrice,txtEmptyMessage,txtUsername;
    /**
     * There is a single shared loading dialog. A search replaces it, and every task dismisses it
     * through this field, so a task that finishes late closes whichever dialog is current.
     */
    private ProgressDialog progress;
    private LinearLayout llList,llEmpty,llPendingOrder;
    private ImageView imgEmpty,imgSearchClose,imgProductImage;
    /**
     * Position in arrProductList of the product on screen. It is reset to 0 whenever a non-empty
     * list loads.
     */
    private int pageindex = 0;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Numeric ID of the product on screen, parsed from its string ID. It stays 0 until a list
     * loads and is what Continue stores.
     */
    private int productid = 0;
    private OfflineDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        autotxtSearch = (AutoCompleteTextView) findViewById(R.id.dash_autotxt_search);
        imgPrev = (ImageButton) findViewById(R.id.dash_img_prev);
        imgNext = (ImageButton) findViewById(R.id.dash_img_next);
        btnContinue = (Button) findViewById(R.id.dash_btn_prodspec);
        llList = (LinearLayout) findViewById(R.id.dash_ll_list);
        llEmpty = (LinearLayout) findViewById(R.id.dash_ll_emptypage);
        llPendingOrder = (LinearLayout) findViewById(R.id.dash_ll_pendingorder);
        txtEmptyMessage = (TextView) findViewById(R.id.dash_tv_emptymessage);
        txtProductName = (TextView) findViewById(R.id.dash_tv_productname);
        txtProductSpec = (TextView) findViewById(R.id.dash_tv_productpartsno);
        txtProductPrice = (TextView) findViewById(R.id.dash_tv_productprice);
        txtUsername = (TextView) findViewById(R.id.dash_txt_username);
        imgEmpty = (ImageView) findViewById(R.id.dash_imgv_emptyimage);
        imgSearchClose = (ImageView) findViewById(R.id.dash_imgv_close);
        imgProductImage = (ImageView) findViewById(R.id.dash_imgv_productimg);

        // The setup and the network start sit in separate try blocks, so a failure here is only
        // logged and the fetch below still runs.
        try{

            arrProductList = new ArrayList<ProductClass>();

            database = new OfflineDatabase(getApplicationContext());

            // Shows the name saved by an earlier session first. CheckFlagTask may replace it once
            // customer details arrive.
            txtUsername.setText("Hi, "+preferances.getloginname(getApplicationContext()));

            // Starting layout: the list area is shown, the empty page is hidden, and the
            // pending-order banner stays hidden until getPendingOrders decides.
            llList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            llPendingOrder.setVisibility(View.GONE);
            txtEmptyMessage.setText(getResources().getString(R.string.emptylistmessage));
            imgEmpty.setImageDrawable(getResources().getDrawable(R.drawable.emptybox));
            imgSearchClose.setVisibility(View.GONE);

            // Must run after the database is created above, because getPendingOrders reads the
            // database field.
            getPendingOrders();

        }catch (Exception ex){
            ex.printStackTrace();
        }

        try{

            // When offline only a toast is shown. No task starts, so nothing loads until a later
            // search keystroke or a restart.
            if(Utility.isInternetConnected(getApplicationContext())){

                // The dialog cannot be cancelled by the user. It is dismissed by a task's
                // onPostExecute: on failure by CheckFlagTask, otherwise by the FetchProductsTask
                // it chains. A search typed meanwhile closes it and opens its own.
                progress = new ProgressDialog(this, R.style.progress_bar_style);
                progress.setCancelable(false);
                progress.show();

                // CheckFlagTask runs first and starts FetchProductsTask from its onPostExecute, so
                // the product list always waits for the customer-details call to finish.
                CheckFlagTask task = new CheckFlagTask();
                task.execute();

            }else{
                Toast.makeText(DashboardActivity.this,getResources().getString(R.string.checkinternetconnection),Toast.LENGTH_SHORT).show();
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        // Moves back one product. At index 0 it hides prev and shows a toast; otherwise it
        // decrements pageindex, recomputes both buttons and redraws the views. Example with three
        // products at index 2: one press gives index 1, with both buttons visible.
        imgPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{

                    // With no products loaded the press does nothing.
                    if(arrProductList.size() > 0){

                        // Next is shown first because stepping back always leaves at least one
                        // product ahead.
                        imgNext.setVisibility(View.VISIBLE);
                        if(pageindex == 0){
                            imgPrev.setVisibility(View.INVISIBLE);
                            Toast.makeText(DashboardActivity.this,"It's end! You cannot go back.",Toast.LENGTH_SHORT).show();
                        }else{
                            pageindex = pageindex-1;
                            if(pageindex == arrProductList.size()-1)
                                imgNext.setVisibility(View.GONE);
                            else
                                imgNext.setVisibility(View.VISIBLE);
                            if(pageindex == 0)
                                imgPrev.setVisibility(View.GONE);
                            else
                                imgPrev.setVisibility(View.VISIBLE);
                            // If the ID is not numeric, parseInt throws. The outer catch logs it
                            // and the rest of this redraw is skipped, though pageindex has already
                            // moved.
                            productid = Integer.parseInt(arrProductList.get(pageindex).getID());
                            txtProductName.setText(arrProductList.get(pageindex).getProductBrandName()+" "+arrProductList.get(pageindex).getProductName());
                            txtProductSpec.setText(arrProductList.get(pageindex).getPartsNo());
                            txtProductPrice.setText("Rs. "+arrProductList.get(pageindex).getMRP());
                            try{
                                // The image URL is built only when the product has an image path.
                                // Any failure while building or loading it is logged and leaves
                                // the previous image in place.
                                if(arrProductList.get(pageindex).getImageFilePathName().toString() != null){

                                    try{
                                        String urlimagepath =  arrProductList.get(pageindex).getImageFilePathName().toString();


                                        // Normalises the server path before prefixing
                                        // Utility.URLFORIMAGE. Backslashes become slashes, then
                                        // one leading "~" is dropped, then one leading "/", and
                                        // spaces become %20. Example: "~\Img\a b.jpg" gives
                                        // "~/Img/a b.jpg", then "/Img/a b.jpg", then "Img/a
                                        // b.jpg", then "Img/a%20b.jpg". The "~" must be stripped
                                        // before the "/" check, or "~/x" would keep its slash.
                                        urlimagepath = urlimagepath.replace("\\","/");
                                        if (urlimagepath.startsWith("~")) {
                                            urlimagepath = urlimagepath.substring(1);
                                        }
                                        if (urlimagepath.startsWith("/")) {
                                            urlimagepath = urlimagepath.substring(1);
                                        }
                                        urlimagepath = urlimagepath.replace(" ", "%20");


                                        final String urlforimage = Utility.URLFORIMAGE+urlimagepath;


                                        // Glide fetches the image asynchronously and sets it into
                                        // the same view. Using the application context ties the
                                        // request to the application rather than to this activity.
                                        Glide.with(getApplicationContext()).load(urlforimage).into(imgProductImage);

                                    }catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }


                        }

                    }


                }catch (Exception ex){
                    ex.printStackTrace();
                }


            }
        });

        // Moves forward one product. The index is not bounds-checked here; hiding next on the last
        // product is what keeps pageindex inside the list. Example with three products at index 1:
        // one press gives index 2, which equals size minus 1, so next is hidden and prev shown.
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (arrProductList.size() > 0) {
                        pageindex = pageindex + 1;
                        imgPrev.setVisibility(View.VISIBLE);
                        // Debug output to standard out.
                        System.out.println("PAGEINDEX" + pageindex);
                        System.out.println("SIZE" + arrProductList.size());
                        if (pageindex == arrProductList.size() - 1)
                            imgNext.setVisibility(View.GONE);
                        else
                            imgNext.setVisibility(View.VISIBLE);
                        if (pageindex == 0)
                            imgPrev.setVisibility(View.GONE);
                        else
                            imgPrev.setVisibility(View.VISIBLE);
                        try {
                            // Every redraw of the views below sits inside this try, so a bad ID or
                            // a missing field stops the redraw without leaving the handler by an
                            // exception.
                            productid = Integer.parseInt(arrProductList.get(pageindex).getID());
                            txtProductName.setText(arrProductList.get(pageindex).getProductBrandName() + " " + arrProductList.get(pageindex).getProductName());
                            txtProductSpec.setText(arrProductList.get(pageindex).getPartsNo());
                            txtProductPrice.setText("Rs. " + arrProductList.get(pageindex).getMRP());

                            // This branch is empty, so the image is only reloaded when a path
                            // exists.
                            if (arrProductList.get(pageindex).getImageFilePathName().toString() == null) {


                            } else {
                                try {
                                    String urlimagepath =  arrProductList.get(pageindex).getImageFilePathName().toString();
                                    // Uses the same path normalisation as the prev handler and the
                                    // first-item display. All three copies must change together,
                                    // or images would load differently depending on how a product
                                    // was reached.
                                    urlimagepath = urlimagepath.replace("\\", "/");
                                    if (urlimagepath.startsWith("~")) {
                                        urlimagepath = urlimagepath.substring(1);
                                    }
                                    if (urlimagepath.startsWith("/")) {
                                        urlimagepath = urlimagepath.substring(1);
                                    }
                                    urlimagepath = urlimagepath.replace(" ", "%20");
                                    final String urlforimage = Utility.URLFORIMAGE+urlimagepath;
                                    Glide.with(getApplicationContext()).load(urlforimage).into(imgProductImage);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Watches the search box. Every change updates prefix and the clear icon, and certain
        // lengths also trigger a new fetch.
        autotxtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{

                    // Updated even for lengths 1 and 2, which send nothing. A chained fetch that
                    // starts later still uses the current box text.
                    prefix = s.toString();

                    // The clear icon is shown whenever the box has text. afterTextChanged applies
                    // the same rule again.
                    if(s.toString().length() > 0){
                        imgSearchClose.setVisibility(View.VISIBLE);
                    }else{
                        imgSearchClose.setVisibility(View.GONE);
                    }

                    // A request is sent only for an empty box or for three or more characters:
                    // "ab" sends nothing, "abc" sends a search, and clearing the box reloads with
                    // an empty SearchValue. Each qualifying keystroke closes the dialog still
                    // shown, then creates a new dialog and a new task.
                    if(prefix.length() == 0 || prefix.length() >= 3) {

                        // When offline only a toast is shown, and the previous results stay on
                        // screen.
                        if (Utility.isInternetConnected(getApplicationContext())) {

                            if (progress != null)
                                progress.dismiss();
                            progress = new ProgressDialog(DashboardActivity.this, R.style.progress_bar_style);
                            progress.setCancelable(false);
                            progress.show();

                            // Earlier tasks are not cancelled. Their onPostExecute still runs,
                            // replaces arrProductList with their own results and dismisses the
                            // dialog stored in progress, even if that dialog now belongs to this
                            // newer request.
                            FetchProductsTask task = new FetchProductsTask();
                            task.execute();

                        } else {
                            Toast.makeText(DashboardActivity.this, getResources().getString(R.string.checkinternetconnection), Toast.LENGTH_SHORT).show();
                        }
                    }


                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            // Repeats the icon visibility rule after the text has settled.
            @Override
            public void afterTextChanged(Editable s) {
                try{

                    if(s.toString().length() > 0){
                        imgSearchClose.setVisibility(View.VISIBLE);
                    }else{
                        imgSearchClose.setVisibility(View.GONE);
                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });


        // Setting the text to empty fires onTextChanged with length 0, which reloads the
        // unfiltered list when online.
        imgSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autotxtSearch.setText("");
            }
        });
        // Opens the pending-orders screen and finishes this one, so it is not left on the back
        // stack beneath that screen.
        llPendingOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{

                    Intent i = new Intent(getApplicationContext(),MyPendingOrdersActivity.class);
                    startActivity(i);
                    finish();

                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });

        // Passes the chosen product through preferences rather than the intent. The stored value
        // is 0 if no list has loaded yet.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    preferances.saveproductid(getApplicationContext(),String.valueOf(productid));
                    Intent intent = new Intent(getApplicationContext(), ProductSpecificationActivity.class);
                    startActivity(intent);
                    finish();

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the banner only when the offline database returns at least one pending order for an
     * empty filter argument. On failure the banner keeps its current visibility, which is hidden
     * at startup.
     */
    private void getPendingOrders() {

        try{

            List<PendingOrderClass> pendingorderlist = database.getPendingOrders("");

            if(pendingorderlist.size() > 0)
                llPendingOrder.setVisibility(View.VISIBLE);
            else
                llPendingOrder.setVisibility(View.GONE);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Runs the default back handling and then calls finish explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Background SOAP request for the customer details tied to this device's id. The parsed
     * profile lands in preferences, and the product fetch is chained from here.
     */
    class CheckFlagTask extends AsyncTask<Void, Void, SoapObject> {

        /**
         * Stays null unless the cast of the response body succeeds. onPostExecute treats null as a
         * connection failure.
         */
        SoapObject result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {

            String METHOD_NAME = Utility.GET_CUSTOMERDETAILS;

            // The method name comes from Utility and shares the namespace used in the SOAP action
            // below.
            SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

            SoapSerializationEnvelope mySoapEnvelop = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            // Formats the envelope the way .NET web services expect.
            mySoapEnvelop.dotNet = true;

            // The device id is the only parameter. The customer is identified by machine rather
            // than by a login token.
            request.addProperty("MachineCode",preferances.getdeviceid(getApplicationContext()));

            // Debug output of the endpoint and the request.
            System.out.println(Utility.URL);
            System.out.println(request);

            mySoapEnvelop.setOutputSoapObject(request);

            try {
                HttpTransportSE myAndroidHttpTransport = new HttpTransportSE(Utility.URL);
                // Transport and parse errors are only logged here, and execution falls through to
                // reading bodyIn anyway.
                try {
                    myAndroidHttpTransport
                            .call("http://tempuri.org/" + METHOD_NAME, mySoapEnvelop);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("IO Exception 3");
                }

                // A body that is not a SoapObject makes this cast throw. The outer catch logs it
                // and result stays null.
                result = (SoapObject) mySoapEnvelop.bodyIn;
                System.out.println("exec in try");

            } catch (Exception e) {
                e.printStackTrace();
            }


            return result;
        }

        /**
         * On a null result it dismisses the dialog and shows a toast, and products are not
         * fetched. Otherwise it re-checks connectivity. When online, every branch, including parse
         * exceptions, starts FetchProductsTask, which then dismisses the dialog.
         */
        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);

            if (result != null) {

                try {

                    // Connectivity may have dropped while the request ran. In that case the dialog
                    // is closed and products are not fetched.
                    if (!Utility.isInternetConnected(DashboardActivity.this)) {

                        try{
                            progress.dismiss();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.checkinternetconnection), Toast.LENGTH_LONG).show();

                    }else{


                        // Expected shape: a wrapper holding IsSucceed and Data, where Data's
                        // second property is a table whose first property holds the rows. A
                        // missing level throws one of the exceptions caught below.
                        SoapObject result2 = (SoapObject) result.getProperty(0);
                        System.out.println(result2.getProperty("IsSucceed"));

                        // Only the exact text "true" counts as success, so "True" takes the else
                        // branch.
                        if (result2.getProperty("IsSucceed").toString().equals("true")) {

                            SoapObject result1 = (SoapObject) result2.getProperty("Data");
                            System.out.println("Result1 is : " + result1.toString());

                            SoapObject result3 = null;

                            result3 = (SoapObject) result1.getProperty(1);
                            System.out.println("Result3 is : " + result3.toString());

                            // A table with no properties stores nothing, but the product fetch
                            // still follows.
                            if (result3.getPropertyCount() > 0) {

                                SoapObject result4 = (SoapObject) result3.getProperty(0);

                                int count = result4.getPropertyCount();
                                System.out.println("Count is : " + count);

                                // Every row writes the same preference keys, so with several rows
                                // the last row's values remain.
                                for (int i = 0; i < count; i++) {

                                    SoapObject result5 = (SoapObject) result4.getProperty(i);

                                    String FirstName = result5.getPrimitivePropertySafelyAsString("FirstName");
                                    String LastName = result5.getPrimitivePropertySafelyAsString("LastName");
                                    String DesignationID = result5.getPrimitivePropertySafelyAsString("DesignationID");
                                    String Street = result5.getPrimitivePropertySafelyAsString("Street");
                                    String Pincode = result5.getPrimitivePropertySafelyAsString("Pincode");
                                    String Email = result5.getPrimitivePropertySafelyAsString("Email");
                                    String Phone = result5.getPrimitivePropertySafelyAsString("Phone");
                                    String City = result5.getPrimitivePropertySafelyAsString("CityName");
                                    String State = result5.getPrimitivePropertySafelyAsString("StateName");
                                    String Country = result5.getPrimitivePropertySafelyAsString("CountryName");
                                    String StateID = result5.getPrimitivePropertySafelyAsString("StateID");

                                    // The empty save is overwritten straight away by the first
                                    // name.
                                    preferances.saveloginname(getApplicationContext(),"");
                                    preferances.saveloginname(getApplicationContext(),FirstName);
                                    // Refreshes the greeting with the name just stored.
                                    txtUsername.setText("Hi, "+preferances.getloginname(getApplicationContext()));

                                    // Builds a multi-line address. Example: Street "S", City "C",
                                    // State "T", Country "K", Pincode "P" gives "S,\nC,\nT,\nK P".
                                    String ShippinAddress = Street+",\n"+City+",\n"+State+",\n"+Country+" "+Pincode;
                                    preferances.saveaddress(getApplicationContext(),ShippinAddress);
                                    preferances.saveemail(getApplicationContext(),Email);
                                    preferances.savephoneno(getApplicationContext(),Phone);
                                    preferances.savestateId(getApplicationContext(),StateID);
                                }

                            }

                            // The product fetch is chained whether or not any rows were found.
                            FetchProductsTask task = new FetchProductsTask();
                            task.execute();

                        } else {
                            // When the server reports failure, the profile stored by an earlier
                            // run is kept and products are still fetched.
                            FetchProductsTask task = new FetchProductsTask();
                            task.execute();
                        }

                    }

                } catch (NullPointerException np) {

                    // Each parse failure still chains the product fetch, so the open dialog is
                    // dismissed by that task.
                    np.printStackTrace();
                    FetchProductsTask task = new FetchProductsTask();
                    task.execute();


                } catch (ArrayIndexOutOfBoundsException ae) {
                    ae.printStackTrace();
                    FetchProductsTask task = new FetchProductsTask();
                    task.execute();
                }catch (Exception ex){
                    ex.printStackTrace();
                    FetchProductsTask task = new FetchProductsTask();
                    task.execute();
                }

            } else {

                // No response means no product fetch. The list area keeps the layout set in
                // onCreate.
                progress.dismiss();

                Toast.makeText(DashboardActivity.this,getResources().getString(R.string.checkinternetconnection),Toast.LENGTH_SHORT).show();

            }
        }


    }

    /**
     * Background SOAP request for the product list, filtered by the current search text. Its
     * onPostExecute rebuilds arrProductList and either shows the first product or the empty page.
     */
    class FetchProductsTask extends AsyncTask<Void, Void, SoapObject> {

        SoapObject result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {

            String METHOD_NAME = Utility.GET_PRODUCTLIST;

            SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

            request.addProperty("MachineCode",preferances.getdeviceid(getApplicationContext()));
            // prefix is read here on the worker thread at the moment the request is built. An
            // empty value asks for the unfiltered list.
            request.addProperty("SearchValue",prefix);

            SoapSerializationEnvelope mySoapEnvelop = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            mySoapEnvelop.dotNet = true;

            mySoapEnvelop.setOutputSoapObject(request);

            System.out.println(Utility.URL);
            System.out.println(request);

            try {
                HttpTransportSE myAndroidHttpTransport = new HttpTransportSE(Utility.URL);
                try {
                    myAndroidHttpTransport
                            .call("http://tempuri.org/" + METHOD_NAME, mySoapEnvelop);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("IO Exception 3");
                }

                result = (SoapObject) mySoapEnvelop.bodyIn;
                System.out.println("exec in try");

            } catch (Exception e) {
                e.printStackTrace();
            }


            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);

            // A null result means the call or the cast failed. That case shows the empty page
            // along with a connectivity toast.
            if (result != null) {

                try {

                    // Parses the same response shape as the customer-details call: wrapper, then
                    // Data, then the table at index 1, then rows.
                    SoapObject result2 = (SoapObject) result.getProperty(0);
                    System.out.println(result2.getProperty("IsSucceed"));

                    if (result2.getProperty("IsSucceed").toString().equals("true")) {

                        SoapObject result1 = (SoapObject) result2.getProperty("Data");
                        System.out.println("Result1 is : " + result1.toString());

                        SoapObject result3 = null;

                        result3 = (SoapObject) result1.getProperty(1);
                        System.out.println("Result3 is : " + result3.toString());

                        // A fresh list is assigned instead of clearing the old one, so the
                        // click handlers switch to the new results in a single assignment. When
                        // the table has no rows it stays empty and the empty page shows.
                        arrProductList = new ArrayList<ProductClass>();

                        if (result3.getPropertyCount() > 0) {

                            SoapObject result4 = (SoapObject) result3.getProperty(0);
                            System.out.println("Result4 is : " + result4.toString());

                            int count = result4.getPropertyCount();
                            System.out.println("Count is : " + count);

                            // Each row becomes one ProductClass, added in server order. That order
                            // is the order prev and next step through.
                            for (int i = 0; i < count; i++) {

                                SoapObject result5 = (SoapObject) result4.getProperty(i);

                                String productname =  result5.getPrimitivePropertySafelyAsString("ProductName").toString();
                                String productbrandname =  result5.getPrimitivePropertySafelyAsString("ProductBrandName").toString();
                                String imgfilepathname =  result5.getPrimitivePropertySafelyAsString("ImageFilePathName").toString();
                                String id =  result5.getPrimitivePropertySafelyAsString("ID").toString();
                                String mrp =  result5.getPrimitivePropertySafelyAsString("MRP").toString();
                                String partsno =  result5.getPrimitivePropertySafelyAsString("PartsNo").toString();
                                String description =  result5.getPrimitivePropertySafelyAsString("Description").toString();
                                String specification =  result5.getPrimitivePropertySafelyAsString("Specification").toString();
                                String imagefilename =  result5.getPrimitivePropertySafelyAsString("ImageFileName").toString();
                                String imagefilecontenttype =  result5.getPrimitivePropertySafelyAsString("ImageFileContentType").toString();

                                // The arguments are positional and must follow the ProductClass
                                // constructor's order. Swapping two of them would show, for
                                // example, the MRP as the parts number.
                                ProductClass prodclassobj = new ProductClass(productname,productbrandname,imgfilepathname,id,mrp,partsno,description,specification,imagefilename,imagefilecontenttype);
                                arrProductList.add(prodclassobj);

                            }

                        }

                        // The dialog is closed before the views update. A failed dismiss is only
                        // logged, so the results still appear.
                        try{
                            progress.dismiss();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        // A non-empty list shows its first product; an empty one shows the empty
                        // page.
                        if(arrProductList.size() > 0){
                            //Set values to the first view...

                            try{
                                llList.setVisibility(View.VISIBLE);
                                llEmpty.setVisibility(View.GONE);

                                txtProductName.setText(arrProductList.get(0).getProductBrandName()+" "+arrProductList.get(0).getProductName());
                                txtProductSpec.setText(arrProductList.get(0).getPartsNo());
                                txtProductPrice.setText("Rs. "+arrProductList.get(0).getMRP());
                                // The ID is parsed after the text fields are set. A non-numeric ID
                                // leaves the text updated but skips the index reset and the button
                                // setup below.
                                productid = Integer.parseInt(arrProductList.get(0).getID());


                                // The new list always starts at its first product. Prev uses
                                // INVISIBLE here but GONE in the handlers, so the layout keeps its
                                // space only at this point. Next is shown only when there is a
                                // second product.
                                pageindex = 0;
                                imgPrev.setVisibility(View.INVISIBLE);
                                if(arrProductList.size() > 1)
                                    imgNext.setVisibility(View.VISIBLE);
                                else
                                    imgNext.setVisibility(View.INVISIBLE);

                                // Loads the first product's image using the same path
                                // normalisation as the handlers.
                                if(arrProductList.get(0).getImageFilePathName().toString() != null){

                                    try{
                                        String urlimagepath =  arrProductList.get(0).getImageFilePathName().toString();

                                        urlimagepath = urlimagepath.replace("\\","/");
                                        if (urlimagepath.startsWith("~")) {
                                            urlimagepath = urlimagepath.substring(1);
                                        }
                                        if (urlimagepath.startsWith("/")) {
                                            urlimagepath = urlimagepath.substring(1);
                                        }
                                        urlimagepath = urlimagepath.replace(" ", "%20");

                                        final String urlforimage = Utility.URLFORIMAGE+urlimagepath;


                                        Glide.with(getApplicationContext()).load(urlforimage).into(imgProductImage);

                                    }catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }


                            }catch (Exception ex){
                                ex.printStackTrace();
                            }


                        }else{
                            //Show noproduct page...
                            try{
                                // A successful call with no rows shows the empty page without a
                                // toast.
                                llList.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.VISIBLE);
                                txtEmptyMessage.setText(getResources().getString(R.string.emptylistmessage));
                                imgEmpty.setImageDrawable(getResources().getDrawable(R.drawable.emptybox));
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                        }

                        // Hides the keyboard after every successful response, so the result is not
                        // covered.
                        try{
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(autotxtSearch.getWindowToken(), 0);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }



                    }else{
                        // When the server reports failure, the empty page is shown without a
                        // toast. arrProductList keeps its previous contents.
                        try{
                            progress.dismiss();

                            llList.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                            txtEmptyMessage.setText(getResources().getString(R.string.emptylistmessage));
                            imgEmpty.setImageDrawable(getResources().getDrawable(R.drawable.emptybox));
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                } catch (ArrayIndexOutOfBoundsException e) {
                    // A response missing expected levels ends on the empty page, and the previous
                    // arrProductList is left in place.
                    e.printStackTrace();
                    try{
                        progress.dismiss();

                        llList.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                        txtEmptyMessage.setText(getResources().getString(R.string.emptylistmessage));
                        imgEmpty.setImageDrawable(getResources().getDrawable(R.drawable.emptybox));
                    }catch (Exception ex) {

                        ex.printStackTrace();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    try{
                        progress.dismiss();

                        llList.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                        txtEmptyMessage.setText(getResources().getString(R.string.emptylistmessage));
                        imgEmpty.setImageDrawable(getResources().getDrawable(R.drawable.emptybox));
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

            } else {

                // With no response, the empty page and a connectivity toast are shown. Unlike
                // CheckFlagTask, this path also hides the list area.
                try{
                    progress.dismiss();

                    llList.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                    txtEmptyMessage.setText(getResources().getString(R.string.emptylistmessage));
                    imgEmpty.setImageDrawable(getResources().getDrawable(R.drawable.emptybox));
                    Toast.makeText(DashboardActivity.this,getResources().getString(R.string.checkinternetconnection),Toast.LENGTH_SHORT).show();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }


    }

}
