/*
 * Lets a customer pay for one locally stored pending order, either online with a bank reference
 * number or offline with a cheque number, attach a photo of the proof, and submit the order to a
 * SOAP service. onCreate loads the pending order by the ID kept in preferences, shows its name,
 * amount and warranty, and wires the click handlers. The upload handlers launch the camera or a
 * gallery picker, and onActivityResult turns the chosen image into a Base64 string held with its
 * file name and extension. The Done handler checks the chosen method and its attachment, then runs
 * insertOrder; on success the pending order is deleted and the confirmation screen opens. The
 * method flag and the attachment survive recreation through onSaveInstanceState,
 * onRestoreInstanceState and preferences, because the camera can take the app out of the
 * foreground while it is open.
 */
package talronix.dtechecommerce;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v13.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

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
 * All selection and attachment state lives in instance fields, so the click handlers, the
 * permission and activity-result callbacks and the background task all read and write the same
 * values and need no parameters between them.
 */
public class PaymentMethodActivity extends AppCompatActivity {

    private TextView txtTotalPrice, txtNeftFileName, txtChequeFileName,
            txtWarranty, txtProductName, txtDate;
    private LinearLayout llOnline, llOffline, llNeftDetails, llChequeDetails;
    private ImageView imgOnleTick, imgOfflineTick, imgUploadCheque, imgUploadNeft,
            imgDeleteChequeAttach, imgDeleteNeftAttach;
    private EditText edtChequeNumber, edtReferanceNo;
    private ImageButton imgBack;
    private Button btnDone;
    private OfflineDatabase database;

    private String email;
    /**
     * orderno, orderdate, orderamount, name, address, productName and the other order strings
     * start empty and are filled only from the server's reply in insertOrder.onPostExecute; from
     * there they go to the confirmation screen as extras. navigatevalue is set once in onCreate
     * from the launching intent.
     */
    private String currentdatetime = "", warrantyname = "", orderno = "", orderdate = "", orderamount = "", name = "",
            address = "", contactno = "", productName = "", productBrandName = "", productSpec = "", navigatevalue = "";
    private AlertDialog alertDialog = null;
    /**
     * productid and pendingorderid come from preference strings in onCreate. pendingorderid picks
     * the local row to show and is also the row deleted after a successful submit; warrantyID is
     * sent as WarrantyPeriodID.
     */
    private int productid = 0, pendingorderid = 0, warrantyID = 0;
    /**
     * MRP, warrantyAmount and shippingCharge are parsed from the pending order's strings and sent
     * back as text through string concatenation, which uses Double's own format, so a stored
     * "1500" goes out as "1500.0".
     */
    private double finalOrderAmount = 0.0, warrantyAmount = 0.0, MRP = 0.0, shippingCharge = 0.0;

    /**
     * Request code for camera captures; onActivityResult tells it apart from SELECT_PICTURE (1),
     * the code used for gallery picks.
     */
    private final int REQ_CAMERA = 1000;
    private static final int BUFFER_SIZE = 4096;
    private static final String APP_THUMBNAIL_PATH_SD_CARD = "Images";
    private static final String APP_PATH_SD_CARD = "/Dtech Ecommerce/";
    private static final int SELECT_PICTURE = 1;

    /**
     * storagefilename, storagefilepath and storagefilenameUri describe the file the camera is told
     * to write; they are set before the camera starts, because the returned intent does not carry
     * that path, and onActivityResult reads the photo back from storagefilepath.
     */
    private String storagefilename = "";
    private String storagefilepath = "";
    private Uri storagefilenameUri = null;

    /**
     * Marks which picker started the pending result: 1 for the gallery and 3 for the camera. The
     * gallery branch of onActivityResult also requires 1, and the cancel branch checks for 2.
     */
    private int uploadid = 0;
    /**
     * Request codes for the two permission requests; onRequestPermissionsResult switches on them
     * to decide whether to open the camera afterwards.
     */
    private static final int MY_PERMISSIONS_ALL = 10;
    private static final int MY_PERMISSIONS_CAMERA = 20;

    /**
     * Records the path of the most recently attached image in both the gallery and the camera
     * branches.
     */
    private String glideimagepath = "";
    private byte[] bytes;

    /**
     * filename and extension are the attachment values sent with the order; filenamenew and
     * extenionnew hold the name and dot-prefixed extension of the latest pick before they are
     * copied across and checked.
     */
    private String filepath = "", filename = "", extension = "", filenamenew = "", extenionnew = "";
    private String urlforimage = "";
    private String selectedusers = "", selectedusersnames = "";

    /**
     * encodedBase64 null means no attachment. paymentFlag stays empty until the user taps a
     * method, then reads "ONLINE" or "OFFLINE", and paymentFlagID carries the matching number for
     * the request.
     */
    private String encodedBase64 = "",paymentFlag="";
    private int paymentFlagID=0;
    private byte[] encoded;

    /**
     * Builds the screen in a neutral state with no method chosen, loads the pending order, asks
     * for storage and camera permissions, and attaches every click handler; selecting a method and
     * attaching a file all happen later through those handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);

        txtTotalPrice = (TextView) findViewById(R.id.pay_tv_orderamount);
        txtNeftFileName = (TextView) findViewById(R.id.pay_txt_filenameneft);
        txtChequeFileName = (TextView) findViewById(R.id.pay_txt_chequefilename);
        txtDate = (TextView) findViewById(R.id.pay_txt_date);
        txtProductName = (TextView) findViewById(R.id.pay_tv_productname);
        txtWarranty = (TextView) findViewById(R.id.pay_txt_warranty);

        imgOnleTick = (ImageView) findViewById(R.id.pay_imgv_onlinetick);
        imgOfflineTick = (ImageView) findViewById(R.id.pay_imgv_offlinetick);
        imgUploadCheque = (ImageView) findViewById(R.id.pay_imgv_uploadchequeattach);
        imgDeleteChequeAttach = (ImageView) findViewById(R.id.pay_imgv_deleteattachcheque);
        imgDeleteNeftAttach = (ImageView) findViewById(R.id.pay_imgv_deleteattachneft);
        imgUploadNeft = (ImageView) findViewById(R.id.pay_imgv_uploadneft);

        llOnline = (LinearLayout) findViewById(R.id.pay_ll_online);
        llOffline = (LinearLayout) findViewById(R.id.pay_ll_offlinefull);
        llNeftDetails = (LinearLayout) findViewById(R.id.pay_ll_neftdetails);
        llChequeDetails = (LinearLayout) findViewById(R.id.pay_ll_chequedetails);

        edtChequeNumber = (EditText) findViewById(R.id.pay_edt_chequeno);
        edtReferanceNo = (EditText) findViewById(R.id.pay_edt_refno);

        btnDone = (Button) findViewById(R.id.pay_btn_confirm);

        imgBack = (ImageButton) findViewById(R.id.pay_imgbtn_back);

        // Both ticks hidden and both detail panels gone means no method is shown as chosen, which
        // matches paymentFlag still being empty, so the Done button refuses to submit until a
        // method is tapped.
        try {
            imgOfflineTick.setVisibility(View.INVISIBLE);
            imgOnleTick.setVisibility(View.INVISIBLE);

            llChequeDetails.setVisibility(View.GONE);
            llNeftDetails.setVisibility(View.GONE);


            imgDeleteChequeAttach.setVisibility(View.INVISIBLE);
            imgDeleteNeftAttach.setVisibility(View.INVISIBLE);

            database = new OfflineDatabase(getApplicationContext());
            // Integer.parseInt throws on an empty or non-numeric preference; the outer catch then
            // skips everything after it in this block, including the navigatevalue choice and the
            // attachment restored from preferences.
            productid = Integer.parseInt(preferances.getproductid(getApplicationContext()));
            pendingorderid = Integer.parseInt(preferances.getpendingorderid(getApplicationContext()));

            try {
                // Every returned row is copied into a new PendingOrderClass and written to the
                // same labels and fields, so when several rows come back the last one wins; an
                // empty list leaves the labels as laid out and MRP, warrantyAmount and
                // shippingCharge at 0.0.
                List<PendingOrderClass> orderlist = database.getPendingOrderDetailsByID(pendingorderid);
                if (orderlist.size() > 0) {
                    for (int i = 0; i < orderlist.size(); i++) {
                        PendingOrderClass pendingOrder = new PendingOrderClass(orderlist.get(i).getID(), orderlist.get(i).getProductID(),
                                orderlist.get(i).getProductName(), orderlist.get(i).getProductBrandName(), orderlist.get(i).getProductSpec(),
                                orderlist.get(i).getMRP(), orderlist.get(i).getAddress(), orderlist.get(i).getEmail(),
                                orderlist.get(i).getMobileNo(), orderlist.get(i).getWarrantyName(), orderlist.get(i).getWarrantyID(),
                                orderlist.get(i).getWarrantyAmount(), orderlist.get(i).getFinalOrderAMount(),
                                orderlist.get(i).getOrderdatetime(), orderlist.get(i).getShippingCharge());

                        txtProductName.setText(pendingOrder.getProductBrandName() + " " + pendingOrder.getProductName());
                        txtTotalPrice.setText("Rs. " + pendingOrder.getFinalOrderAMount());

                        // Double.parseDouble throws on an empty or malformed string; that lands in
                        // the inner catch, which also skips the date label below, because both sit
                        // in the same try.
                        MRP = Double.parseDouble(pendingOrder.getMRP());

                        warrantyID = pendingOrder.getWarrantyID();
                        warrantyAmount = Double.parseDouble(pendingOrder.getWarrantyAmount());
                        shippingCharge= Double.parseDouble(pendingOrder.getShippingCharge());

                        // An empty warranty name hides the label; any other name is shown with "
                        // Warranty" appended, so a name of "2 Year" reads "2 Year Warranty".
                        if (pendingOrder.getWarrantyName().isEmpty()) {
                            txtWarranty.setVisibility(View.GONE);
                        } else {
                            txtWarranty.setVisibility(View.VISIBLE);
                            txtWarranty.setText(pendingOrder.getWarrantyName()+ " Warranty");
                        }
                    }
                }

                // The shown date is built from the weekday name in "EEEE" form followed by the
                // full month, day, year and 24-hour time, all in the device's default locale and
                // time zone; it is only displayed and never sent.
                SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
                Date d = new Date();
                String dayOfTheWeek = dayFormat.format(d);

                SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy HH:mm");
                String currentdate = dateFormat.format(new Date());

                currentdatetime = dayOfTheWeek + " " + currentdate;
                txtDate.setText(currentdatetime);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the presence of the "frompending" extra matters, not its value; any launch
            // without it is treated as coming from the order flow.
            if (getIntent().hasExtra("frompending")) {
                navigatevalue = "frompending";
            } else {
                navigatevalue = "fromorder";
            }

            // Reloads whatever attachment was last written to preferences by onSaveInstanceState
            // or the camera result, so a photo taken before the activity was recreated is still
            // the one submitted.
            filename = preferances.getfilename(getApplicationContext());
            extension = preferances.getextension(getApplicationContext());
            encodedBase64 = preferances.getencodebase(getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }


        // If any one of the three permissions is missing, all three are requested together under
        // MY_PERMISSIONS_ALL; the answer arrives in onRequestPermissionsResult.
        try {
            //Check Permission..
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, MY_PERMISSIONS_ALL);
            }

            // Allows disk and network work on the main thread without the thread policy flagging
            // it, which matters because the attachment files are read and encoded directly in
            // onActivityResult.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The back arrow always opens DashboardActivity and finishes this screen, rather than
        // returning to whatever screen came before.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
                startActivity(i);
                finish();
            }
        });

        // Choosing offline shows the cheque panel, hides the online panel and wipes the online
        // reference and attachment, so a file or number entered under one method never carries
        // over to the other.
        llOffline.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                try {
                    imgOfflineTick.setVisibility(View.VISIBLE);
                    imgOnleTick.setVisibility(View.INVISIBLE);
                    llChequeDetails.setVisibility(View.VISIBLE);
                    llNeftDetails.setVisibility(View.GONE);

                    llOffline.setBackground(getResources().getDrawable(R.drawable.greenborderviewselector));
                    llOnline.setBackground(getResources().getDrawable(R.drawable.borderviewselector));

                    // Both numbers are always sent with the order, so clearing the reference here
                    // leaves only the cheque number filled for an offline payment.
                    edtReferanceNo.setText("");

                    txtNeftFileName.setText("");
                    imgDeleteNeftAttach.setVisibility(View.GONE);
                    // null is what the Done check reads as "no attachment"; a refused file leaves
                    // null too.
                    encodedBase64 = null;
                    filename = "";
                    extension = "";

                    paymentFlag="OFFLINE";
                    paymentFlagID=2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Mirror of the offline handler: shows the online panel, clears the cheque number and any
        // attachment, and sets the flag and ID for an online payment.
        llOnline.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                try {
                    imgOfflineTick.setVisibility(View.INVISIBLE);
                    imgOnleTick.setVisibility(View.VISIBLE);
                    llChequeDetails.setVisibility(View.GONE);
                    llNeftDetails.setVisibility(View.VISIBLE);

                    llOnline.setBackground(getResources().getDrawable(R.drawable.greenborderviewselector));
                    llOffline.setBackground(getResources().getDrawable(R.drawable.borderviewselector));

                    edtChequeNumber.setText("");

                    txtChequeFileName.setText("");
                    imgDeleteChequeAttach.setVisibility(View.GONE);
                    // Resetting the attachment to null forces the Done check to ask for a new
                    // picture after switching methods.
                    encodedBase64 = null;
                    filename = "";
                    extension = "";

                    paymentFlag="ONLINE";
                    paymentFlagID=1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The cheque upload goes straight to the camera, with no gallery choice. Without camera
        // permission it only asks for it, and the camera is then opened from
        // onRequestPermissionsResult once permission is granted.
        imgUploadCheque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //Camera Permission
                    if (ContextCompat.checkSelfPermission(PaymentMethodActivity.this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(PaymentMethodActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_CAMERA);
                    } else {
                        uploadid = 3;

                        try {
                            // Builds a folder under external storage for captured images; the
                            // result of mkdirs is not checked, so a folder that cannot be made
                            // only shows up later as a missing file.
                            String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dtech Ecommerce/Images";
                            File dir = new File(fullPath);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                            String currentdate = dateFormat.format(new Date());

                            SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
                            String currenttime = timeFormat.format(new Date());

                            // The name has the form dd-MM-yyyy_HHmmss.png, so it is unique only to
                            // the second and always ends in ".png", which the extension checks in
                            // onActivityResult accept.
                            String finalfilename = currentdate + "_" + currenttime + ".png";
                            File file = new File(fullPath, finalfilename);

                            // Stored before the camera starts because the camera result does not
                            // return this path; the REQ_CAMERA branch of onActivityResult reads
                            // the photo from storagefilepath.
                            storagefilepath = fullPath + "/" + finalfilename;
                            storagefilename = finalfilename;

                            // A content URI is built through FileProvider above Lollipop and a
                            // file URI otherwise. storagefilenameUri being non-null is also what
                            // lets onSaveInstanceState save anything at all.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                                storagefilenameUri = FileProvider.getUriForFile(getApplicationContext(),
                                        getApplicationContext()
                                                .getPackageName() + ".provider", file);
                            } else {
                                storagefilenameUri = Uri.fromFile(file);
                            }

                            // If no app can handle image capture, resolveActivity returns null and
                            // the tap silently does nothing.
                            final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                // The capture app is told to write the full image to the file at
                                // storagefilepath, and is granted read access to the URI it
                                // receives.
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivityForResult(takePictureIntent, REQ_CAMERA);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The NEFT upload first checks camera permission, then offers a small dialog with camera
        // and gallery buttons; the dialog is kept in alertDialog so either button can close it.
        imgUploadNeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //Camera Permission
                    if (ContextCompat.checkSelfPermission(PaymentMethodActivity.this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(PaymentMethodActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_CAMERA);
                    } else {
                        try {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PaymentMethodActivity.this);
                            LayoutInflater inflater = getLayoutInflater();
                            View dialogView = inflater.inflate(R.layout.media_attachment_menu, null);
                            dialogBuilder.setView(dialogView);

                            ImageButton cameraBtn = (ImageButton) dialogView.findViewById(R.id.mediamenu_camera_img_btn);
                            ImageButton galleryBtn = (ImageButton) dialogView.findViewById(R.id.mediamenu_gallery_img_btn);

                            // The camera button repeats the cheque capture steps, setting uploadid
                            // to 3 and preparing the target file before starting the camera.
                            cameraBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        //Camera Permission
                                        if (ContextCompat.checkSelfPermission(PaymentMethodActivity.this.getApplicationContext(),
                                                Manifest.permission.CAMERA)
                                                != PackageManager.PERMISSION_GRANTED) {

                                            ActivityCompat.requestPermissions(PaymentMethodActivity.this,
                                                    new String[]{Manifest.permission.CAMERA},
                                                    MY_PERMISSIONS_CAMERA);
                                        } else {
                                            uploadid = 3;

                                            try {
                                                String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dtech Ecommerce/Images";
                                                File dir = new File(fullPath);
                                                if (!dir.exists()) {
                                                    dir.mkdirs();
                                                }

                                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                                String currentdate = dateFormat.format(new Date());

                                                SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
                                                String currenttime = timeFormat.format(new Date());

                                                String finalfilename = currentdate + "_" + currenttime + ".png";
                                                File file = new File(fullPath, finalfilename);

                                                storagefilepath = fullPath + "/" + finalfilename;
                                                storagefilename = finalfilename;

                                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                                                    storagefilenameUri = FileProvider.getUriForFile(getApplicationContext(),
                                                            getApplicationContext()
                                                                    .getPackageName() + ".provider", file);
                                                } else {
                                                    storagefilenameUri = Uri.fromFile(file);
                                                }

                                                final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    startActivityForResult(takePictureIntent, REQ_CAMERA);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The dialog is closed whether the camera was started or
                                        // permission was requested instead.
                                        alertDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // The gallery button closes the dialog first, then starts a picker
                            // whose result returns under SELECT_PICTURE.
                            galleryBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        alertDialog.dismiss();

                                        // uploadid 1 and SELECT_PICTURE must both match for
                                        // onActivityResult to treat the result as a gallery pick.
                                        uploadid = 1;
                                        Intent in = new Intent();
                                        in.setType("image/*");
                                        in.setAction(Intent.ACTION_PICK);
                                        in.addCategory(Intent.CATEGORY_DEFAULT);
                                        startActivityForResult(Intent.createChooser(in, "Select Image"), SELECT_PICTURE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // alertDialog is assigned before show, and the button listeners read
                            // the field only when clicked, so it is already set when they dismiss
                            // it.
                            alertDialog = dialogBuilder.create();
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Removing the NEFT attachment clears the label and the three attachment fields, so Done
        // asks for a new picture before submitting.
        imgDeleteNeftAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    txtNeftFileName.setText("");
                    imgDeleteNeftAttach.setVisibility(View.INVISIBLE);
                    encodedBase64 = null;
                    filename = "";
                    extension = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same as removing the NEFT attachment, but for the cheque label and its delete icon.
        imgDeleteChequeAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    txtChequeFileName.setText("");
                    imgDeleteChequeAttach.setVisibility(View.INVISIBLE);
                    encodedBase64 = null;
                    filename = "";
                    extension = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Checks the chosen method's inputs and, only when they pass and the device is online,
        // starts a new insertOrder; nothing is sent if any check fails.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An empty flag means no method was ever tapped, since onCreate leaves it
                    // empty and only the method handlers or a restore set it.
                    if(paymentFlag.isEmpty())
                    {
                        Toast.makeText(PaymentMethodActivity.this,"Please Do Payment First!",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Boolean isError = false;

                        if(paymentFlag.equalsIgnoreCase("OFFLINE"))
                        {
                            // The number is checked before the attachment, so the user sees one
                            // problem at a time: first the missing cheque number, then the missing
                            // picture.
                            if (edtChequeNumber.getText().toString().isEmpty()) {
                                isError = true;
                                edtChequeNumber.setError("Enter Cheque Number");
                                edtChequeNumber.requestFocus();

                            }else if(encodedBase64 != null || !txtChequeFileName.getText().toString().isEmpty())
                            {
                                // The attachment counts as present if either the encoded content
                                // is non-null or the label shows a name; after a restore the label
                                // is filled from the saved file name.
                                isError = false;
                            }else {
                                isError = true;

                                Toast.makeText(PaymentMethodActivity.this,"Please Attach Payment Cheque Picture",Toast.LENGTH_LONG).show();

                            }
                        }else if(paymentFlag.equalsIgnoreCase("ONLINE"))
                        {
                            if (edtReferanceNo.getText().toString().isEmpty()) {
                                isError = true;
                                edtReferanceNo.setError("Enter Referance Number");
                                edtReferanceNo.requestFocus();

                            }else if(encodedBase64 != null || !txtNeftFileName.getText().toString().isEmpty())
                            {
                                isError = false;
                            }else {
                                isError = true;

                                Toast.makeText(PaymentMethodActivity.this,"Please Attach NEFT Payment Invoice image",Toast.LENGTH_LONG).show();

                            }
                        }


                        // A new task object is made for each submit because an AsyncTask instance
                        // can only be executed once.
                        if (!isError) {
                            if (Utility.isInternetConnected(getApplicationContext()))
                            {
                                insertOrder task = new insertOrder();
                                task.execute();
                            }else{
                                Toast.makeText(PaymentMethodActivity.this, getResources().getString(R.string.checkinternetconnection), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the order to the INSERT_ORDER SOAP operation on a background thread and handles the
     * reply on the UI thread. It reads the activity's fields directly, so those fields must not
     * change between the Done tap and doInBackground.
     */
    class insertOrder extends AsyncTask<Void, Void, SoapObject> {
        SoapObject result;
        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog blocks the screen; both branches of onPostExecute
            // dismiss it, so it stays up until a reply or failure arrives.
            progress = new ProgressDialog(PaymentMethodActivity.this, R.style.progress_bar_style);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected SoapObject doInBackground(Void... arg0) {
            // The property names added below must match the parameters the service expects, and
            // dotNet mode is set for a .NET-style endpoint.
            SoapObject request = new SoapObject("http://tempuri.org/", Utility.INSERT_ORDER);

            SoapSerializationEnvelope mySoapEnvelop = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            mySoapEnvelop.dotNet = true;

            // ProductID is sent as the raw preference string, not the parsed productid field.
            request.addProperty("MachineCode", preferances.getdeviceid(getApplicationContext()));
            request.addProperty("ProductID", preferances.getproductid(getApplicationContext()));
            request.addProperty("MRP", "" + MRP);
            request.addProperty("PaymentModeID", paymentFlagID);//1=ONLINE,2=OFFLINE.
            request.addProperty("ReferanceNo", edtReferanceNo.getText().toString());
            request.addProperty("ChequeNo", edtChequeNumber.getText().toString());
            request.addProperty("WarrantyPeriodID",warrantyID);
            request.addProperty("WarrantyAmount",""+warrantyAmount);
            request.addProperty("ShippingCharge",""+shippingCharge);
            // File name, extension and the Base64 content go together; the extension keeps its
            // leading dot, for example ".png".
            request.addProperty("FileName",filename);
            request.addProperty("FileContentType",extension);
            request.addProperty("FileContent",encodedBase64);

            System.out.println(Utility.URL);
            System.out.println(request);

            mySoapEnvelop.setOutputSoapObject(request);

            // Network and parse errors are printed and then bodyIn is read anyway; if it is not a
            // SoapObject, the cast throws, the outer catch swallows it, and result stays null,
            // which onPostExecute reports as a connection problem.
            try {
                try {
                    HttpTransportSE myAndroidHttpTransport = new HttpTransportSE(Utility.URL);
                    myAndroidHttpTransport.call("http://tempuri.org/"
                            + Utility.INSERT_ORDER, mySoapEnvelop);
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
            // A null result means the call failed or returned nothing usable; the else branch
            // dismisses the dialog and shows the connection message.
            if (result != null) {

                progress.dismiss();
                try {
                    // Connectivity is checked again after the reply, so a connection lost during
                    // the call shows the connection message instead of handling the reply.
                    if (!Utility.isInternetConnected(PaymentMethodActivity.this)) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.checkinternetconnection), Toast.LENGTH_LONG).show();
                    } else {
                        // The reply's first property holds IsSucceed, Data and ErrorMessage;
                        // success is the exact text "true", so "True" or "1" count as failure and
                        // show ErrorMessage.
                        SoapObject soapObject = (SoapObject) result.getProperty(0);

//                        Is Succeed
                        System.out.println(soapObject.getProperty("IsSucceed"));
// if Is Succeed  = true then result true
                        if (soapObject.getProperty("IsSucceed").toString().equals("true")) {
                            SoapObject result1 = (SoapObject) soapObject.getProperty("Data");
                            System.out.println("Result1 is : " + result1.toString());

                            // Rows are taken from Data's property at index 1 and then that
                            // property's first child; a reply without that shape throws, and the
                            // catches below absorb it.
                            SoapObject result3 = (SoapObject) result1.getProperty(1);
                            System.out.println("Result3 is : " + result3.toString());

                            if (result3.getPropertyCount() > 0) {
                                SoapObject result4 = (SoapObject) result3.getProperty(0);
                                System.out.println("Result4 is : " + result4.toString());

                                int count = result4.getPropertyCount();
                                System.out.println("Count is : " + count);

                                // Each row overwrites the same fields, so with several rows the
                                // last one is what gets shown; with no rows the fields keep their
                                // earlier values, empty strings on a first submit.
                                for (int i = 0; i < count; i++) {
                                    SoapObject soapResult = (SoapObject) result4.getProperty(i);

                                    productName = soapResult.getPrimitivePropertySafelyAsString("ProductName").toString();
                                    productBrandName = soapResult.getPrimitivePropertySafelyAsString("ProductBrandName").toString();
                                    productSpec = soapResult.getPrimitivePropertySafelyAsString("PartsNo").toString();

                                    orderno = soapResult.getPrimitivePropertySafelyAsString("OANumber").toString();
                                    orderdate = soapResult.getPrimitivePropertySafelyAsString("OADate").toString();

                                    name = soapResult.getPrimitivePropertySafelyAsString("CustomerName").toString();
                                    String Street = soapResult.getPrimitivePropertySafelyAsString("Street").toString();
                                    String City = soapResult.getPrimitivePropertySafelyAsString("CityName").toString();
                                    String State = soapResult.getPrimitivePropertySafelyAsString("StateName").toString();
                                    String Country = soapResult.getPrimitivePropertySafelyAsString("CountryName").toString();
                                    String Pincode = soapResult.getPrimitivePropertySafelyAsString("Pincode").toString();

                                    // Joins street, city and state with a comma and line break
                                    // each, then adds country and pin code separated by a space,
                                    // giving four lines for the confirmation screen.
                                    String ShippinAddress = Street + ",\n" + City + ",\n" + State + ",\n" + Country + " " + Pincode;
                                    address = ShippinAddress;

                                    email = soapResult.getPrimitivePropertySafelyAsString("PartyEmail").toString();

                                    orderamount = soapResult.getPrimitivePropertySafelyAsString("NetAmount").toString();
                                    warrantyname = soapResult.getPrimitivePropertySafelyAsString("WarrantyPeriod").toString();
                                    // The flag is replaced by the server's payment mode text,
                                    // which is passed on as paymenttype; the activity finishes
                                    // right after, so the local value is not used again.
                                    paymentFlag = soapResult.getPrimitivePropertySafelyAsString("PaymentMode").toString();
                                }
                            }

                            // The local pending order is deleted only after the server reports
                            // success, so a failed submission keeps it for another try.
                            try {
                                database = new OfflineDatabase(getApplicationContext());
                                database.deleteOrderByID(pendingorderid);

                                Toast.makeText(PaymentMethodActivity.this, "Order Placed Successfully! ", Toast.LENGTH_SHORT).show();

                                // All order details reach the confirmation screen as string
                                // extras, and finish removes this screen from the back stack.
                                Intent i = new Intent(getApplicationContext(), PaymentCompleteActivity.class);
                                i.putExtra("ordercomplete", "ordercomplete");
                                i.putExtra("orderno", orderno);
                                i.putExtra("orderdate", orderdate);
                                i.putExtra("orderamount", orderamount);
                                i.putExtra("paymenttype", paymentFlag);
                                i.putExtra("name", name);
                                i.putExtra("address", address);
                                i.putExtra("email", email);
                                i.putExtra("warranty", warrantyname);
                                startActivity(i);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // On failure the server's ErrorMessage is shown and the user stays
                            // here with all inputs intact, so Done can be tapped again.
                            Toast.makeText(PaymentMethodActivity.this.getBaseContext(),
                                    soapObject.getPrimitivePropertySafelyAsString("ErrorMessage").toString(), Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (NullPointerException npe) {
                    // Missing properties or unexpected shapes end here silently; the progress
                    // dialog was already dismissed before the try, so the screen is not left
                    // blocked.
                    npe.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                }

            } else {
                progress.dismiss();
                Toast.makeText(PaymentMethodActivity.this, getResources().getString(R.string.checkinternetconnection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only the first grant result is checked: READ_EXTERNAL_STORAGE for the combined request and
     * CAMERA for the camera request. An empty array, which means the request was cancelled, counts
     * as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_ALL: {
                try {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length < 1
                            || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                        // A denial shows a message and opens this app's system settings page so
                        // the user can grant the permission by hand.
                        Toast.makeText(getApplicationContext(),"You'll need to grant the permission to upload attachments !", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // When camera permission is granted, the camera opens right away with a new target
            // file, so the tap that asked for permission still leads to a capture.
            case MY_PERMISSIONS_CAMERA: {
                try {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length < 1
                            || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                        Toast.makeText(getApplicationContext(),"You'll need to grant the permission to upload attachments !", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        uploadid = 3;

                        try {
                            String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dtech Ecommerce/Images";
                            File dir = new File(fullPath);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                            String currentdate = dateFormat.format(new Date());

                            SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
                            String currenttime = timeFormat.format(new Date());

                            String finalfilename = currentdate + "_" + currenttime + ".png";
                            File file = new File(fullPath, finalfilename);

                            storagefilepath = fullPath + "/" + finalfilename;
                            storagefilename = finalfilename;

                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                                storagefilenameUri = FileProvider.getUriForFile(getApplicationContext(),
                                        getApplicationContext()
                                                .getPackageName() + ".provider", file);
                            } else {
                                storagefilenameUri = Uri.fromFile(file);
                            }

                            final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivityForResult(takePictureIntent, REQ_CAMERA);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved unless a camera target URI exists, so a recreation before any capture
        // attempt loses the chosen method and the typed numbers.
        if (storagefilenameUri != null) {
            try {
                outState.putString("cameraImageUri", storagefilenameUri.toString());
                outState.putString("storagefilepath", storagefilepath.toString());
                outState.putString("storagefilename", storagefilename.toString());

                // The attachment goes to preferences, not the bundle: a picture can be larger
                // than saved state may be.
                preferances.saveencodebase(getApplicationContext(), encodedBase64);
                preferances.saveextension(getApplicationContext(), extension);
                preferances.savefilename(getApplicationContext(), filename);

                outState.putString("paymentFlag", paymentFlag);
                // The ID is stored as text and parsed back with Integer.parseInt in
                // onRestoreInstanceState.
                outState.putString("paymentFlagID", String.valueOf(paymentFlagID));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after onCreate, so it overrides onCreate's neutral layout; only bundles holding the
     * camera URI key are handled, matching what onSaveInstanceState writes.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if ((savedInstanceState != null) && savedInstanceState.containsKey("cameraImageUri")) {
            try {
                storagefilenameUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
                storagefilepath = savedInstanceState.getString("storagefilepath");
                storagefilename = savedInstanceState.getString("storagefilename");

                // The attachment comes back from preferences, which onSaveInstanceState filled
                // with the current one.
                filename = preferances.getfilename(getApplicationContext());
                extension = preferances.getextension(getApplicationContext());
                encodedBase64 = preferances.getencodebase(getApplicationContext());
                paymentFlag=savedInstanceState.getString("paymentFlag");
                // A missing or non-numeric ID string throws here and the catch skips the rest,
                // leaving the layout with no method chosen.
                paymentFlagID= Integer.parseInt(savedInstanceState.getString("paymentFlagID"));

                System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&" + filename);

                // Rebuilds the chosen method's panel, tick, border and attachment label, since
                // onCreate always starts with both panels hidden; the restored file name is shown
                // even when it is empty.
                if(paymentFlag.equalsIgnoreCase("OFFLINE"))
                {
                    txtChequeFileName.setText(filename);
                    imgDeleteChequeAttach.setVisibility(View.VISIBLE);

                    imgOfflineTick.setVisibility(View.VISIBLE);
                    imgOnleTick.setVisibility(View.INVISIBLE);
                    llChequeDetails.setVisibility(View.VISIBLE);
                    llNeftDetails.setVisibility(View.GONE);

                    llOffline.setBackground(getResources().getDrawable(R.drawable.greenborderviewselector));
                    llOnline.setBackground(getResources().getDrawable(R.drawable.borderviewselector));

                }else if(paymentFlag.equalsIgnoreCase("ONLINE"))
                {
                    txtNeftFileName.setText(filename);
                    imgDeleteNeftAttach.setVisibility(View.VISIBLE);

                    imgOfflineTick.setVisibility(View.INVISIBLE);
                    imgOnleTick.setVisibility(View.VISIBLE);
                    llChequeDetails.setVisibility(View.GONE);
                    llNeftDetails.setVisibility(View.VISIBLE);

                    llOnline.setBackground(getResources().getDrawable(R.drawable.greenborderviewselector));
                    llOffline.setBackground(getResources().getDrawable(R.drawable.borderviewselector));
                }
                // Clearing the bundle after use stops the same values from being applied a second
                // time.
                savedInstanceState.clear();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Three results are handled: a gallery pick, a camera capture, and a cancel while uploadid is
     * 2. Each path ends with filename, extension and encodedBase64 set to a valid attachment or
     * cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Gallery Selected..
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && uploadid == 1) {
            // The URI's own path is tried as a file first; when no file exists there, the else
            // branch asks the media provider for the real path.
            try {
                Uri filePath = data.getData();
                String path = filePath.getPath().toString();
                glideimagepath = path;

                File f = new File(path);
                if (f.exists()) {
                    filenamenew = f.getName().toString();
                    if(filenamenew.contains(" "))
                    {
                        // Spaces are removed only from the name that is sent, so "my scan.jpg"
                        // becomes "myscan.jpg"; the bytes are still read from the original file.
                        filenamenew = filenamenew.replace(" ","");
                    }
                    // The extension keeps its dot, so "scan.jpg" gives ".jpg"; a name with no dot
                    // makes substring(-1) throw, the empty outer catch absorbs it, and the earlier
                    // attachment stays.
                    extenionnew = filenamenew.substring(filenamenew.lastIndexOf("."));

                    System.out.println("*****" + extenionnew);
                    System.out.println("\n**** Uri :> " + filePath.toString());
                    System.out.println("\n**** Path :> " + path.toString());

                    //Check file length if > 10 MB then not able to add
                    File originalFile = new File(path);
                    // The limit works in binary megabytes: 10 MB is 10485760 bytes, so a file of
                    // exactly that size passes and one byte more gives a little over 10.0 and is
                    // refused.
                    double sizeInBytes = originalFile.length();
                    double kilobytes = (sizeInBytes / 1024);
                    double megabytes = (kilobytes / 1024);

                    if (megabytes > 10.0) {
                        Toast.makeText(getApplicationContext(), "You cannot upload more than 10 MB File", Toast.LENGTH_LONG).show();

                    } else {
                        FileInputStream fileInputStreamReader = null;
                        try {

                            fileInputStreamReader = new FileInputStream(f);
                            try {
                                bytes = loadFile(f);
                                // Base64.DEFAULT pads the output and breaks lines every 76
                                // characters; every 3 input bytes become 4 characters, so a 3 MB
                                // file grows to about 4 MB of text.
                                encodedBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            fileInputStreamReader.close();

                            filename = filenamenew;
                            extension = extenionnew;

                            // A rejected file clears both labels, whichever method is active, and
                            // nulls the content so the Done check asks for another picture.
                            if (extenionnew.isEmpty()) {
                                filename = "";
                                extension = "";
                                encodedBase64 = null;
                                txtChequeFileName.setText("");
                                txtNeftFileName.setText("");
                                Toast.makeText(getApplicationContext(), "Invalid File Format. Not able to attach", Toast.LENGTH_SHORT).show();
                            } else if (extenionnew.equalsIgnoreCase(".gif")) {
                                filename = "";
                                extension = "";
                                encodedBase64 = null;
                                txtChequeFileName.setText("");
                                txtNeftFileName.setText("");
                                Toast.makeText(getApplicationContext(), "Invalid File Format. Not able to attach", Toast.LENGTH_SHORT).show();
                            } else {
                                // The name goes to the label of the active method; with no method
                                // chosen, the attachment is kept in the fields but no label shows
                                // it.
                                if(paymentFlag.equalsIgnoreCase("OFFLINE"))
                                {
                                    txtChequeFileName.setText(filename);
                                    imgDeleteChequeAttach.setVisibility(View.VISIBLE);
                                }else if(paymentFlag.equalsIgnoreCase("ONLINE"))
                                {
                                    txtNeftFileName.setText(filename);
                                    imgDeleteNeftAttach.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                        catch (FileNotFoundException e3) {
                            e3.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {

                    //Check file length if > 10 MB then not able to add
                    path = getPath(data.getData());
                    // getPath uses a cursor over the media provider; a URI it cannot resolve makes
                    // it return null or throw, and a throw is absorbed by the outer catch.
                    glideimagepath = path;
                    if (path == null) {
                        System.out.println("+++++++++++++++++++++filenot exists");
                    } else {

                        File fl = new File(path);

                        if (fl.exists()) {
                            filenamenew = fl.getName().toString();
                            // Unlike the first branch, spaces are kept in the file name here.
                            extenionnew = filenamenew.substring(filenamenew.lastIndexOf("."));
                            System.out.println("*****" + extenionnew);

                            File originalFile = new File(path);
                            double sizeInBytes = originalFile.length();
                            double kilobytes = (sizeInBytes / 1024);
                            double megabytes = (kilobytes / 1024);

                            if (megabytes > 10.0) {
                                Toast.makeText(getApplicationContext(), "You cannot upload more than 10 MB File", Toast.LENGTH_LONG).show();

                            } else {
                                FileInputStream fileInputStreamReader = null;
                                try {

                                    fileInputStreamReader = new FileInputStream(fl);
                                    bytes = loadFile(fl);
                                    encodedBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                                    fileInputStreamReader.close();
                                    filename = filenamenew;
                                    extension = extenionnew;

                                    if (extenionnew.isEmpty()) {
                                        filename = "";
                                        extension = "";
                                        encodedBase64 = null;
                                        txtChequeFileName.setText("");
                                        txtNeftFileName.setText("");
                                        Toast.makeText(getApplicationContext(), "Invalid File Format. Not able to attach", Toast.LENGTH_SHORT).show();
                                    } else if (extenionnew.equalsIgnoreCase(".gif")) {
                                        filename = "";
                                        extension = "";
                                        encodedBase64 = null;
                                        txtChequeFileName.setText("");
                                        txtNeftFileName.setText("");
                                        Toast.makeText(getApplicationContext(), "Invalid File Format. Not able to attach", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if(paymentFlag.equalsIgnoreCase("OFFLINE"))
                                        {
                                            txtChequeFileName.setText(filename);
                                            imgDeleteChequeAttach.setVisibility(View.VISIBLE);
                                        }else if(paymentFlag.equalsIgnoreCase("ONLINE"))
                                        {
                                            txtNeftFileName.setText(filename);
                                            imgDeleteNeftAttach.setVisibility(View.VISIBLE);
                                        }
                                    }

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        System.out.println("\n**** File Not Exist :> " + path.toString());
                    }
                }


            } catch (Exception e) {

            }
        } else if (requestCode == REQ_CAMERA && resultCode == RESULT_OK) {
            // Gets a Bitmap from several possible sources, then attaches the file at
            // storagefilepath if it exists, or the Bitmap encoded as PNG otherwise.
            try {
                Bitmap photo = null;

                try {
                    // A returned intent without extras throws a NullPointerException here, and the
                    // photo is then decoded from the file the camera was told to write.
                    photo = (Bitmap) data.getExtras().get("data");
                } catch (NullPointerException e) {
                    photo = BitmapFactory.decodeFile(storagefilepath);
                }

                // A URI in the returned intent is preferred and loaded through the content
                // resolver; otherwise the "data" extra is used.
                try {
                    if (data.getData() == null) {
                        photo = (Bitmap) data.getExtras().get("data");
                    } else {
                        Uri filePath = data.getData();
                        try {
                            photo = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), filePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (NullPointerException npe) {
                    // Fallback chain: the saved file first, then the extra, then the returned URI;
                    // if the target path itself is null, the Bitmap is written to a new file and
                    // that path is used.
                    photo = BitmapFactory.decodeFile(storagefilepath);
                    if (photo == null) {
                        photo = (Bitmap) data.getExtras().get("data");
                        if (photo == null) {
                            Uri filePath = data.getData();
                            try {
                                photo = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), filePath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (storagefilepath == null) {
                            storagefilepath = saveImageToExternalStorage(photo, getApplicationContext());
                        }
                    }
                }

                // Everything after this point depends on storagefilepath, so a path restored as
                // null makes the next lines throw, and the outer catch leaves the attachment
                // unchanged.
                final String finalfilepath = storagefilepath;
                glideimagepath = finalfilepath;
                File mediaFile = new File(finalfilepath);

                // The name is the last path segment and the extension runs from its last dot, so
                // ".../Images/dd-MM-yyyy_HHmmss.png" gives ".png".
                String[] arr = finalfilepath.split("/");
                filenamenew = arr[arr.length - 1];

                extenionnew = filenamenew.substring(filenamenew.lastIndexOf("."));

                filename = filenamenew;
                extension = extenionnew;

                // The saved file is sent when it exists; otherwise the Bitmap is encoded as PNG in
                // memory, where the quality value has no effect because PNG is lossless.
                if (mediaFile.exists()) {
                    try {
                        bytes = loadFile(mediaFile);
                        encodedBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] byteArray = baos.toByteArray();
                    encodedBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

                }
                //Check file length if > 10 MB then not able to add
                double bytes = new File(finalfilepath).length();
                // If the saved file is over 10 MB, the content is replaced with a PNG encoding of
                // the in-memory Bitmap, which may be the small version the camera returned in its
                // extras.
                double kilobytes = (bytes / 1024);
                double megabytes = (kilobytes / 1024);

                if(megabytes > 10.0)
                {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] byteArray = baos.toByteArray();
                    encodedBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

                }
                filename = filenamenew;
                extension = extenionnew;

                // The attachment is written to preferences at once, before the format check, so
                // onCreate or onRestoreInstanceState can recover it if the activity is recreated.
                preferances.savefilename(getApplicationContext(), filename);
                preferances.saveextension(getApplicationContext(), extension);
                preferances.saveencodebase(getApplicationContext(), encodedBase64);

                if (extension.isEmpty()) {
                    filename = "";
                    extension = "";
                    encodedBase64 = null;
                    Toast.makeText(getApplicationContext(), "Invalid File Format. Not able to attach", Toast.LENGTH_SHORT).show();
                } else if (extension.equalsIgnoreCase(".gif")) {
                    filename = "";
                    extension = "";
                    encodedBase64 = null;
                    Toast.makeText(getApplicationContext(), "Invalid File Format. Not able to attach", Toast.LENGTH_SHORT).show();
                } else {
                    if(paymentFlag.equalsIgnoreCase("OFFLINE"))
                    {
                        txtChequeFileName.setText(filename);
                        imgDeleteChequeAttach.setVisibility(View.VISIBLE);
                    }else if(paymentFlag.equalsIgnoreCase("ONLINE"))
                    {
                        txtNeftFileName.setText(filename);
                        imgDeleteNeftAttach.setVisibility(View.VISIBLE);
                    }
                }
                onStateNotSaved();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_CANCELED && uploadid == 2) {
            // Handles a cancelled result only when uploadid is 2, reapplying the last picked name
            // and extension with the same format rules as the other branches.
            try {
                filename = filenamenew;
                extension = extenionnew;

                if (extension.isEmpty()) {
                    filename = "";
                    extension = "";
                    encodedBase64 = null;
                    Toast.makeText(getApplicationContext(), "Invalid File Format. Not able to attach", Toast.LENGTH_SHORT).show();
                } else if (extension.equalsIgnoreCase(".gif")) {
                    filename = "";
                    extension = "";
                    encodedBase64 = null;
                    Toast.makeText(getApplicationContext(), "Invalid File Format. Not able to attach", Toast.LENGTH_SHORT).show();
                } else {
                    if(paymentFlag.equalsIgnoreCase("OFFLINE"))
                    {
                        txtChequeFileName.setText(filename);
                        imgDeleteChequeAttach.setVisibility(View.VISIBLE);
                    }else if(paymentFlag.equalsIgnoreCase("ONLINE"))
                    {
                        txtNeftFileName.setText(filename);
                        imgDeleteNeftAttach.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a whole file into a byte array sized from File.length(); the loop handles partial
     * reads, for example 5000 bytes arriving as 4096 and then 904, and stops at end of stream.
     */
    private static byte[] loadFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        long length = file.length();
        byte[] bytes = new byte[(int) length];

        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        // Ending with fewer bytes than the reported length, for example a file that shrank while
        // being read, is reported as an IOException.
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }

        is.close();
        return bytes;
    }

    /**
     * Looks up the DATA column for a media URI through an activity-managed cursor and returns the
     * first row's value; an empty cursor makes getString throw, which the caller's catch absorbs.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    //Save Image In external Storage
    public String saveImageToExternalStorage(Bitmap image, Context context) {
        // Writes a Bitmap as a PNG into the same image folder with the same time-stamped name,
        // points the storage fields at it, adds it to the media store, and returns the file's
        // absolute path, or "" on any error.
        String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dtech Ecommerce/Images";
        try {
            File dir = new File(fullPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String currentdate = dateFormat.format(new Date());

            SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
            String currenttime = timeFormat.format(new Date());

            String finalfilename = currentdate + "_" + currenttime + ".png";
            File file = new File(fullPath, finalfilename);

            file.createNewFile();
            OutputStream fOut = new FileOutputStream(file);

            // The storage fields are updated before the image is written, so they name the new
            // file even if compression then fails.
            storagefilename = finalfilename;
            storagefilepath = fullPath + "/" + finalfilename;

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                storagefilenameUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext()
                                .getPackageName() + ".provider", file);
            } else {
                storagefilenameUri = Uri.fromFile(file);
            }

            image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

            try {
                // insertImage adds a copy to the device's media collection so the image shows up
                // in gallery apps; any error there is ignored and the path is still returned.
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), file.getName(), file.getName());
            } catch (Exception e) {
                e.getMessage();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("saveToExternalStorage()", e.getMessage());
            return "";
        }
    }

    /**
     * super.onBackPressed finishes this activity, and the dashboard is then started, so the system
     * back button always leads to the dashboard, the same as the back arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
        startActivity(i);
        finish();
    }

}
