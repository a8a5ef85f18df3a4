/*
 * Shows the order summary for one product and, once the user confirms, saves it as a pending order
 * and opens the payment screen. onCreate reads the saved address, contact details and state from
 * preferences, sets the shipping charge from the state, and starts FetchProductDetailByID. That
 * task calls a SOAP service for the product and starts FetchWarranty whenever a reply body comes
 * back, so the two requests run one after the other and share one progress dialog. Both tasks and
 * the warranty picker write the shared fields MRP, warrantyAmount and shippingcharge, and each
 * recomputes finalOrderAmount from them. The proceed button writes to the local database only
 * after the product request has filled in productID.
 */
package talronix.dtechecommerce;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import talronix.dtechecommerce.database.OfflineDatabase;
import talronix.dtechecommerce.model.PendingOrderClass;
import talronix.dtechecommerce.util.Utility;
import talronix.dtechecommerce.util.preferances;

/**
 * Holds the order being built as plain fields that the background tasks fill and the click
 * handlers read; nothing is stored until the user confirms.
 */
public class ConfirmOrderActivity extends AppCompatActivity {

    private Button btnProceed;
    private TextView txtOrderPrice,txtShippingAddress,txtProductPrice,txtProductSpec,txtProductName,txtWarrantyName,txtWarrantyPrice,txtShippingCharge,txtSpaceWarranty;
    private LinearLayout llWarrantyTitle,llWarrantyBox;
    private ImageView imgProduct;
    private ImageButton imgBack;
    private ProgressDialog progress;
    /**
     * productID stays 0 until a product row is parsed, and the proceed button treats that 0 as
     * meaning the product has not loaded; warrantyID stays 0 until a warranty is picked.
     */
    private int productID=0,warrantyID=0;
    /**
     * warrantyAmount is kept as text and starts at "0.0", so the total can be computed with
     * Double.valueOf before any warranty is chosen; the other strings start empty and are saved as
     * they are if never filled.
     */
    private String productName = "",productBrandName="",productSpec="",warrantyName="",warrantyAmount="0.0",currentdatetime="",address="",mobileNo="",email="";
    /**
     * finalOrderAmount is MRP plus the warranty amount plus shippingcharge; it is not kept in step
     * by itself, so every place that changes one of those three recomputes it.
     */
    private Double finalOrderAmount=0.0,MRP=0.0,shippingcharge=0.0;
    /**
     * pendingorderid receives the row id returned by the database insert; a stateID of 0 leaves
     * shippingcharge at 0.0.
     */
    private int pendingorderid = 0,stateID=0;
    private OfflineDatabase database;
    /**
     * The three warranty lists are parallel: index i in each describes the same warranty, so they
     * must be filled and replaced together.
     */
    private ArrayList<Integer> arrWarrantyID;
    private ArrayList<String> arrWarrantyName,arrWarrantyPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);

        btnProceed = (Button) findViewById(R.id.co_btn_proceed);
        txtOrderPrice = (TextView) findViewById(R.id.co_tv_orderprice);
        txtShippingAddress = (TextView) findViewById(R.id.co_tv_shippingaddress);
        txtProductPrice = (TextView) findViewById(R.id.co_tv_productprice);
        txtProductSpec = (TextView) findViewById(R.id.co_tv_productspec);
        txtProductName = (TextView) findViewById(R.id.co_tv_productname);
        txtWarrantyName = (TextView) findViewById(R.id.co_tv_warranty);
        txtWarrantyPrice = (TextView) findViewById(R.id.co_tv_warrantyprice);
        txtShippingCharge = (TextView) findViewById(R.id.co_tv_shippingcharge);

        txtSpaceWarranty = (TextView) findViewById(R.id.co_txt_spacebelowwarranty);

        imgProduct = (ImageView) findViewById(R.id.co_iv_productimage);

        imgBack = (ImageButton) findViewById(R.id.co_imgbtn_back);

        llWarrantyBox = (LinearLayout) findViewById(R.id.co_ll_warranty);
        llWarrantyTitle = (LinearLayout) findViewById(R.id.co_ll_warrantytitle);

        try{
            // The contact details read here are copied into the pending order when the user
            // confirms.
            address = preferances.getaddress(this.getApplicationContext());
            email = preferances.getemail(this.getApplicationContext());
            mobileNo = preferances.getphoneno(this.getApplicationContext());
            txtShippingAddress.setText(address);
            database = new OfflineDatabase(this.getApplicationContext());
            // The lists start empty so the warranty click handler can check their size before any
            // reply arrives.
            arrWarrantyID = new ArrayList<Integer>();
            arrWarrantyName = new ArrayList<String>();
            arrWarrantyPrice = new ArrayList<String>();

            // A saved state id that is missing or not a number makes parseInt throw; the outer
            // catch then skips the shipping setup and the product request, so productID stays 0.
            stateID = Integer.parseInt(preferances.getstateId(this.getApplicationContext()));

            // With stateID 0 no shipping charge is set, and the total later shown is just MRP plus
            // warranty.
            if(stateID != 0){
                // state 486 has the lower shipping charge, all others the higher one
                if(stateID == 486){
                    shippingcharge = 250.0;
                }else{
                    shippingcharge = 500.0;
                }
                try{
                    txtShippingCharge.setText("Rs. "+shippingcharge);
                    // MRP is still 0.0 and warrantyAmount "0.0" here, so the total equals the
                    // shipping charge: 0.0 + 0.0 + 250.0 shows "Rs. 250.0" until the product
                    // arrives.
                    finalOrderAmount = (MRP + Double.valueOf(warrantyAmount))+shippingcharge;
                    txtOrderPrice.setText("Rs. "+ finalOrderAmount);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            // Without a connection only a toast is shown and productID stays 0, so Proceed refuses
            // to continue.
            if(Utility.isInternetConnected(this.getApplicationContext())){
                FetchProductDetailByID task = new FetchProductDetailByID();
                task.execute();
            }else{
                Toast.makeText(this,getResources().getString(R.string.checkinternetconnection),Toast.LENGTH_SHORT).show();
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        // Opens the warranty picker from the warranty name text rather than from a separate
        // button.
        txtWarrantyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list stays empty until FetchWarranty parses at least one row, so a tap
                // before then only shows a toast.
                if(arrWarrantyName.size() > 0){
                    String[] warrantyNames = arrWarrantyName.toArray(new String[arrWarrantyName.size()]);
                    alertWarranty(warrantyNames,view,txtWarrantyName);
                }else{
                    Toast.makeText(ConfirmOrderActivity.this,"Warranty not found !",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Goes back by starting the specification screen again and closing this one, the same as
        // onBackPressed.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),ProductSpecificationActivity.class);
                startActivity(i);
                finish();
            }
        });

        // Confirming takes two steps: the productID check, then a YES/NO dialog; only YES writes
        // anything.
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // productID stays 0 until the product detail has loaded.
                    if(productID == 0){
                        Toast.makeText(ConfirmOrderActivity.this,"Product not found !",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The dialog cannot be cancelled from outside, so only YES or NO closes it.
                    AlertDialog alertDialog = new AlertDialog.Builder(ConfirmOrderActivity.this,R.style.AppCompatAlertDialogStyle).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setMessage("\nAre you sure you want to confirm this order and proceed to payment ? ");
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try{
                                        // The stored timestamp is the full weekday name followed
                                        // by month name, two-digit day, year and 24-hour time,
                                        // formatted in the device's default locale.
                                        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
                                        Date d = new Date();
                                        String dayOfTheWeek = dayFormat.format(d);
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy HH:mm");
                                        Date date = new Date();
                                        String currentdate = dateFormat.format(date);
                                        currentdatetime = dayOfTheWeek + " "+currentdate;

                                        // A new database helper is created here and replaces the
                                        // one made in onCreate.
                                        database = new OfflineDatabase(getApplicationContext());
                                        // All collected fields go into one pending order row;
                                        // prices are stored as strings, and warrantyName and
                                        // warrantyID stay empty and 0 when no warranty was picked.
                                        pendingorderid = database.insertPENDINGORDER(new PendingOrderClass(productID,productName,productBrandName,productSpec,String.valueOf(MRP),address,email,mobileNo,warrantyName,warrantyID,warrantyAmount,String.valueOf(finalOrderAmount),currentdatetime,String.valueOf(shippingcharge)));

                                        // The returned row id is kept in preferences, and the
                                        // extension, encodebase and file name entries are reset to
                                        // empty before the payment screen starts.
                                        preferances.savependingorderid(getApplicationContext(), String.valueOf(pendingorderid));
                                        preferances.saveextension(getApplicationContext(),"");
                                        preferances.saveencodebase(getApplicationContext(),"");
                                        preferances.savefilename(getApplicationContext(),"");

                                        Intent i = new Intent(getApplicationContext(), PaymentMethodActivity.class);
                                        startActivity(i);
                                        finish();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Shows the warranty names as a list; picking one finds the matching entry by name, copies its
     * id and amount into the order fields and recomputes the total.
     */
    private void alertWarranty(final String[] warrantyNames, final View view, final TextView txtWarranty){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warranty")
                .setItems(warrantyNames, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Matching is by name, not by position, so if two warranties share a name
                        // the last match in the list wins.
                        for(int i=0;i<arrWarrantyName.size();i++){
                            if(arrWarrantyName.get(i).toString().equals(warrantyNames[which])){
                                warrantyID = arrWarrantyID.get(i);
                                warrantyName = warrantyNames[which];
                                warrantyAmount = arrWarrantyPrice.get(i);
                            }
                        }
                        txtWarranty.setText(warrantyNames[which]);
                        try{
                            // The price text is set before parsing, so an amount that is not a
                            // number still shows while Double.valueOf throws and the total keeps
                            // its old value.
                            txtWarrantyPrice.setText("Rs. "+warrantyAmount);
                            // For example MRP 12000.0 with a warranty amount of "1500" and a
                            // shipping charge of 250.0 gives 13750.0.
                            finalOrderAmount = (MRP + Double.valueOf(warrantyAmount))+shippingcharge;
                            txtOrderPrice.setText("Rs. "+ String.valueOf(finalOrderAmount));
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Requests the warranty list for this device, shows or hides the warranty section by whether
     * any rows came back, and closes the progress dialog opened by FetchProductDetailByID.
     */
    class FetchWarranty extends AsyncTask<Void, Void, SoapObject> {
        /**
         * Kept as a field so that when the transport or cast fails inside the try, doInBackground
         * still returns it, as null.
         */
        SoapObject result;
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            // The request carries only the device's machine code; the SOAP action below is the
            // same namespace followed by the method name.
            SoapObject request = new SoapObject("http://tempuri.org/", Utility.GET_WARRANTY);
            request.addProperty("MachineCode",preferances.getdeviceid(getApplicationContext()));
            SoapSerializationEnvelope mySoapEnvelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the request in the form .NET web services expect.
            mySoapEnvelop.dotNet = true;
            mySoapEnvelop.setOutputSoapObject(request);
            System.out.println(Utility.URL);
            System.out.println(request);
            try {
                HttpTransportSE myAndroidHttpTransport = new HttpTransportSE(Utility.URL);
                try {
                    // Transport and parse errors are only printed; execution still reads bodyIn,
                    // and if that is not a SoapObject the failed cast lands in the outer catch and
                    // the result stays null.
                    myAndroidHttpTransport.call("http://tempuri.org/" + Utility.GET_WARRANTY, mySoapEnvelop);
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
            // A null result means no usable reply; both branches dismiss the shared progress
            // dialog.
            if (result != null) {
                try {
                    progress.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The reply is read by position: property 0 holds IsSucceed and Data, Data's
                    // property 1 holds the table, and that table's first child holds one child per
                    // warranty row.
                    SoapObject value1 = (SoapObject) result.getProperty(0);
                    System.out.println(value1.getProperty("IsSucceed"));

                    if (value1.getProperty("IsSucceed").toString().equals("true")) {
                        SoapObject result1 = (SoapObject) value1.getProperty("Data");
                        System.out.println("Result1 is : " + result1.toString());
                        SoapObject result3 = (SoapObject) result1.getProperty(1);
                        System.out.println("Result3 is : " + result3.toString());
                        if (result3.getPropertyCount() > 0) {
                            SoapObject result4 = (SoapObject) result3.getProperty(0);
                            System.out.println("Result4 is : " + result4.toString());
                            int count = result4.getPropertyCount();
                            System.out.println("Count is : " + count);

                            // The lists are replaced only when the table has children, so an
                            // unsuccessful reply keeps what was held before, which on first load
                            // is the empty lists from onCreate.
                            arrWarrantyID = new ArrayList<Integer>();
                            arrWarrantyName = new ArrayList<String>();
                            arrWarrantyPrice = new ArrayList<String>();

                            for (int i = 0; i < count; i++) {
                                SoapObject soapResult = (SoapObject) result4.getProperty(i);
                                String WarrantyID = soapResult.getPrimitivePropertySafelyAsString("ID").toString();
                                String WarrantyName = soapResult.getPrimitivePropertySafelyAsString("Name").toString();
                                String WarrantyPrice = soapResult.getPrimitivePropertySafelyAsString("Amount").toString();

                                arrWarrantyName.add(WarrantyName);
                                arrWarrantyPrice.add(WarrantyPrice);
                                // An ID that is not an integer throws here; rows added before it
                                // stay in the new lists, and the catch below skips the visibility
                                // update.
                                arrWarrantyID.add(Integer.valueOf(WarrantyID));
                            }

                            // The section is shown only when at least one warranty was parsed.
                            if(arrWarrantyName.size() > 0){
                                llWarrantyBox.setVisibility(View.VISIBLE);
                                llWarrantyTitle.setVisibility(View.VISIBLE);
                                txtSpaceWarranty.setVisibility(View.VISIBLE);
                            }else{
                                llWarrantyBox.setVisibility(View.GONE);
                                llWarrantyTitle.setVisibility(View.GONE);
                                txtSpaceWarranty.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // On an unsuccessful reply, visibility follows whatever warranty lists are
                        // already held.
                        if(arrWarrantyName.size() > 0){
                            llWarrantyBox.setVisibility(View.VISIBLE);
                            llWarrantyTitle.setVisibility(View.VISIBLE);
                            txtSpaceWarranty.setVisibility(View.VISIBLE);
                        }else{
                            llWarrantyBox.setVisibility(View.GONE);
                            llWarrantyTitle.setVisibility(View.GONE);
                            txtSpaceWarranty.setVisibility(View.GONE);
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    progress.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing reply is reported as a connection problem.
                Toast.makeText(ConfirmOrderActivity.this,getResources().getString(R.string.checkinternetconnection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the product whose id is saved in preferences, fills the product fields, image and
     * total, then starts FetchWarranty.
     */
    class FetchProductDetailByID extends AsyncTask<Void, Void, SoapObject> {
        /**
         * Kept as a field so that when the transport or cast fails inside the try, doInBackground
         * still returns it, as null.
         */
        SoapObject result;
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the shared progress field; on any reply this task leaves it
            // open and FetchWarranty dismisses it.
            progress = new ProgressDialog(ConfirmOrderActivity.this);
            progress.setMessage("Please wait...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            SoapObject request = new SoapObject("http://tempuri.org/", Utility.GET_PRODUCTDETAILS_BYID);
            request.addProperty("MachineCode",preferances.getdeviceid(getApplicationContext()));
            // The product id sent is whatever is saved in preferences, alongside the device's
            // machine code.
            request.addProperty("ProductID",preferances.getproductid(getApplicationContext()));
            SoapSerializationEnvelope mySoapEnvelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            mySoapEnvelop.dotNet = true;
            mySoapEnvelop.setOutputSoapObject(request);
            System.out.println(Utility.URL);
            System.out.println(request);
            try {
                HttpTransportSE myAndroidHttpTransport = new HttpTransportSE(Utility.URL);
                try {
                    myAndroidHttpTransport.call("http://tempuri.org/" + Utility.GET_PRODUCTDETAILS_BYID, mySoapEnvelop);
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
            if (result != null) {
                try{
                    SoapObject value1 = (SoapObject) result.getProperty(0);
                    System.out.println(value1.getProperty("IsSucceed"));

                    if(value1.getProperty("IsSucceed").toString().equals("true")) {
                        SoapObject result1 = (SoapObject) value1.getProperty("Data");
                        System.out.println("Result1 is : "+result1.toString());
                        SoapObject result3 = (SoapObject)result1.getProperty(1);
                        System.out.println("Result3 is : "+result3.toString());
                        if(result3.getPropertyCount() > 0){
                            SoapObject result4 = (SoapObject)result3.getProperty(0);
                            System.out.println("Result4 is : "+result4.toString());
                            int count = result4.getPropertyCount();
                            System.out.println("Count is : "+count);

                            // Each row overwrites the same fields, so if several rows come back
                            // the last one is the product shown and ordered.
                            for(int i = 0; i < count; i++){
                                SoapObject soapResult = (SoapObject)result4.getProperty(i);
                                String ProductName = soapResult.getPrimitivePropertySafelyAsString("ProductName").toString();
                                String ProductBrandName = soapResult.getPrimitivePropertySafelyAsString("ProductBrandName").toString();
                                String ImageFilePathName = soapResult.getPrimitivePropertySafelyAsString("ImageFilePathName").toString();
                                String ID = soapResult.getPrimitivePropertySafelyAsString("ID").toString();
                                String mrp = soapResult.getPrimitivePropertySafelyAsString("MRP").toString();
                                String PartsNo = soapResult.getPrimitivePropertySafelyAsString("PartsNo").toString();

                                productName = ProductName;
                                productBrandName = ProductBrandName;
                                productSpec = PartsNo;
                                // ID is parsed before MRP, so an MRP that is not a number leaves
                                // productID set while MRP keeps its old value and the catch still
                                // starts FetchWarranty.
                                productID = Integer.parseInt(ID);
                                MRP = Double.valueOf(mrp);

                                txtProductName.setText(ProductBrandName +" "+ ProductName);
                                txtProductSpec.setText(PartsNo);
                                txtProductPrice.setText("Rs. "+mrp);

                                // Recomputes the total with the real price; warrantyAmount is
                                // normally still "0.0", so MRP 12000.0 with a 250.0 shipping
                                // charge gives 12250.0.
                                finalOrderAmount = (MRP + Double.valueOf(warrantyAmount))+shippingcharge;
                                txtOrderPrice.setText("Rs. "+ String.valueOf(finalOrderAmount));

                                if(ImageFilePathName !=null){
                                    String path = ImageFilePathName;
                                    try {
                                        // Turns a server path into a URL suffix: backslashes
                                        // become slashes, one leading "~" and then one leading "/"
                                        // are dropped, and spaces become %20, so "~\Images\Product
                                        // 1.jpg" becomes "Images/Product%201.jpg", appended to
                                        // URLFORIMAGE.
                                        path = path.replace("\\", "/");
                                        if (path.startsWith("~")) {
                                            path = path.substring(1);
                                        }
                                        if (path.startsWith("/")) {
                                            path = path.substring(1);
                                        }
                                        path = path.replace(" ", "%20");
                                        final String urlforimage = Utility.URLFORIMAGE + path;
                                        // Glide loads the image in the background into imgProduct,
                                        // bound to the application context rather than this
                                        // activity.
                                        Glide.with(getApplicationContext())
                                                .load(urlforimage)
                                                .into(imgProduct);
                                    }catch (Exception e){
                                        try {
                                            e.printStackTrace();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                        // The warranty request starts in every branch once a reply body exists,
                        // including after parse errors, so FetchWarranty is the one that closes
                        // the progress dialog.
                        FetchWarranty task = new FetchWarranty();
                        task.execute();

                    }else{
                        // When IsSucceed is not "true" the server's ErrorMessage is shown and the
                        // product fields keep their defaults, so Proceed stays blocked.
                        Toast.makeText(getApplicationContext(),value1.getPrimitivePropertySafelyAsString("ErrorMessage").toString(),Toast.LENGTH_LONG).show();

                        FetchWarranty task = new FetchWarranty();
                        task.execute();
                    }
                }catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();

                    FetchWarranty task = new FetchWarranty();
                    task.execute();

                }catch (NullPointerException e){
                    e.printStackTrace();

                    FetchWarranty task = new FetchWarranty();
                    task.execute();

                }catch (Exception e){
                    e.printStackTrace();

                    FetchWarranty task = new FetchWarranty();
                    task.execute();
                }
            }else{
                // Without a reply FetchWarranty is not started, so the dialog must be dismissed
                // here.
                try{
                    progress.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
                Toast.makeText(ConfirmOrderActivity.this,getResources().getString(R.string.checkinternetconnection),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the specification screen is then started
        // explicitly, as the back button does.
        super.onBackPressed();

        Intent i = new Intent(getApplicationContext(), ProductSpecificationActivity.class);
        startActivity(i);
        finish();
    }

}
