/*
 * Runs a customer registration form whose choice lists and submission go through SOAP calls to
 * Utility.URL. On creation, when online, it shows one blocking progress dialog and starts getCity.
 * getCity's onPostExecute starts getDepartment, which starts getDesignation, and the dialog is
 * dismissed at the end of that chain or at whichever link gets no reply. The loaded names and IDs
 * sit in parallel activity lists, which the city autocomplete and the department and designation
 * pickers read. Picking a city runs getStateCountryByCityId to fill state and country, and submit
 * checks the fields in a fixed order before RegisterUser sends them all.
 */
package talronix.dtechecommerce;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ch.lambdaj.Lambda;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hamcrest.Matchers;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import talronix.dtechecommerce.util.StringContainsIgnoringCase;
import talronix.dtechecommerce.util.Utility;
import talronix.dtechecommerce.util.preferances;

/**
 * The chosen IDs live in int fields. Pickers and task callbacks write them on the UI thread, and
 * RegisterUser reads them when it builds its request.
 */
public class RegistrationActivity extends AppCompatActivity {
    private EditText edtFName,edtLName,edtDesignation,edtDepartment,edtAdd1, edtCountry;
    private EditText edtState, edtPincode, edtEmail, edtMobile, edtCPFNumber;
    private Button btnSubmit;
    private AutoCompleteTextView autoCity;
    /**
     * Names and IDs are parallel lists: the name at index i pairs with the ID at index i of the
     * matching ID list. Each lookup walks the name list by text equality to find that index.
     */
    private ArrayList<String> arrCity, arrState, arrCountry, arrDesignation, arrDepartment;
    private ArrayList<Integer> arrCityID, arrStateID, arrCountryID, arrDesignationID, arrDepartmentID;
    /**
     * A second copy of the city names, filled alongside arrCity in getCity. The autocomplete
     * filter reads only this list, while the ID lookup in onItemClick reads arrCity.
     */
    private ArrayList<String> cityTemp;
    /**
     * Zero means nothing has been chosen yet. Submit blocks on a zero city, state or country ID,
     * but department and designation are checked only through their text fields, not through these
     * IDs.
     */
    private int tempCityID = 0, tempStateID = 0, tempCountryID = 0, tempDepartmentID = 0, tempDesignationID = 0;
    /**
     * progress covers the whole getCity, getDepartment, getDesignation chain. progressstate covers
     * one state and country lookup started by a city pick.
     */
    private ProgressDialog progress, progressstate;

    /**
     * Binds the views, creates the lists, starts the loading chain and wires every listener. The
     * listeners can fire before the chain finishes, which is why each checks its list size before
     * using it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        edtFName = (EditText) findViewById(R.id.reg_edt_fname);
        edtLName = (EditText) findViewById(R.id.reg_edt_lname);
        edtDesignation = (EditText) findViewById(R.id.reg_edt_designation);
        edtDepartment = (EditText) findViewById(R.id.reg_edt_department);
        edtAdd1 = (EditText) findViewById(R.id.reg_edt_add1);
        edtState = (EditText) findViewById(R.id.reg_edt_state);
        edtCountry = (EditText) findViewById(R.id.reg_edt_country);
        edtPincode = (EditText) findViewById(R.id.reg_edt_pincode);
        edtEmail = (EditText) findViewById(R.id.reg_edt_email);
        edtMobile = (EditText) findViewById(R.id.reg_edt_phonno);
        edtCPFNumber = (EditText) findViewById(R.id.reg_edt_cpfnumber);
        autoCity = (AutoCompleteTextView) findViewById(R.id.reg_auto_city);
        btnSubmit = (Button) findViewById(R.id.reg_btn_submit);

        // The lists are created before any listener is attached. A tap on designation or
        // department before its load completes then sees an empty list and shows a toast instead
        // of failing on a null list.
        try {

            // Sentence capitalization applies only to these free-text fields; the other fields'
            // input types are not changed here.
            edtFName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
            edtLName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
            edtAdd1.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
            autoCity.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
            arrCity = new ArrayList<String>();
            arrCityID = new ArrayList<Integer>();
            cityTemp = new ArrayList<String>();

            arrState = new ArrayList<String>();
            arrStateID = new ArrayList<Integer>();

            arrCountry = new ArrayList<String>();
            arrCountryID = new ArrayList<Integer>();

            arrDesignation = new ArrayList<String>();
            arrDepartment = new ArrayList<String>();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // When offline, no list is loaded and nothing retries, so the pickers stay empty for
            // the life of this activity.
            if (Utility.isInternetConnected(getApplicationContext())) {
                // Not cancellable, so the form cannot be used while the three lists load.
                // getDesignation dismisses it, or the link that gets no reply or finds the device
                // offline.
                progress = new ProgressDialog(this, R.style.progress_bar_style);
                progress.setCancelable(false);
                progress.show();
                getCity task = new getCity();
                task.execute();
            } else {
                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.checkinternetconnection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        edtDesignation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // arrDesignation is filled only by getDesignation, and only when the server
                    // returned rows.
                    if (arrDesignation.size() > 0) {
                        // The dialog takes an array in the same order as arrDesignation, so a
                        // picked index corresponds to the same position in the list.
                        String[] designations = arrDesignation.toArray(new String[arrDesignation.size()]);
                        alertDesignation(designations, v, edtDesignation);
                    } else {
                        Toast.makeText(RegistrationActivity.this, "Designation Not Found", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        edtDepartment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // arrDepartment is filled only by getDepartment, and only when the server
                    // returned rows.
                    if (arrDepartment.size() > 0) {
                        // Same conversion as for designations: array order follows arrDepartment.
                        String[] departments = arrDepartment.toArray(new String[arrDepartment.size()]);
                        alertDepartment(departments, v, edtDepartment);
                    } else {
                        Toast.makeText(RegistrationActivity.this, "Department Not Found", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Rebuilds the dropdown on every text change and forgets any earlier pick, so the IDs only
        // reflect a pick made after the last edit.
        autoCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence constraint, int start, int before, int count) {
                try {
                    // Any edit, including typing after a city was picked, zeroes the city, state
                    // and country IDs and clears their fields. Submit then demands a fresh pick
                    // from the list.
                    tempCityID = 0;
                    tempStateID = 0;
                    tempCountryID = 0;
                    edtState.setText("");
                    edtCountry.setText("");
                    String value = constraint.toString();
                    // Filters the full cityTemp list each time, not the previous result, so
                    // deleting characters widens the matches again. The matcher is a
                    // StringContainsIgnoringCase built from the whole current text.
                    List<String> filteredCities = Lambda.filter(Matchers.anyOf(new StringContainsIgnoringCase(value)), cityTemp);
                    // A new adapter per change holds only the filtered names, so the dropdown
                    // shows just those.
                    final ArrayAdapter<String> textAdapter = new ArrayAdapter<String>(RegistrationActivity.this.getApplicationContext(), R.layout.spinneritem, filteredCities);
                    textAdapter
                            .setDropDownViewResource(R.layout.spinner_dropdown_item);
                    // With threshold 1 the dropdown can open from the first typed character.
                    autoCity.setThreshold(1);
                    autoCity.setAdapter(textAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Turns the picked name into tempCityID and then asks the server for that city's state and
        // country.
        autoCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // With no cities loaded there is nothing to match, so no dialog is shown and
                    // no ID is looked up.
                    if (arrCity.size() > 0) {
                        // This dialog cannot be cancelled. It is closed in
                        // getStateCountryByCityId.onPostExecute, or below when offline.
                        progressstate = new ProgressDialog(RegistrationActivity.this, R.style.progress_bar_style);
                        progressstate.setCancelable(false);
                        progressstate.show();
                        // Matching uses exact, case-sensitive equality with the field text. If no
                        // name matches, tempCityID keeps the zero set by the text watcher, and the
                        // lookup is sent with CityID 0.
                        for (int i = 0; i < arrCity.size(); i++) {
                            if (autoCity.getText().toString().equals(arrCity.get(i))) {
                                tempCityID = arrCityID.get(i);
                                break;
                            }
                        }
                    }
                    // The lookup runs whether or not the loop found a match.
                    if (Utility.isInternetConnected(getApplicationContext())) {
                        getStateCountryByCityId task = new getStateCountryByCityId();
                        task.execute();
                    } else {
                        // When offline, the lookup is skipped and its dialog is closed. tempCityID
                        // keeps what the loop found, but state and country stay 0, so submit stops
                        // at "Select State".
                        Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.checkinternetconnection), Toast.LENGTH_SHORT).show();
                        progressstate.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Checks run top to bottom and stop at the first failure, so one tap flags a
                    // single field. For example, with both the last name and the email empty, only
                    // the last-name error appears.
                    if (edtFName.getText().toString().isEmpty()) {
                        edtFName.setError("Enter Your First Name");
                        edtFName.requestFocus();
                    } else if (edtLName.getText().toString().isEmpty()) {
                        edtLName.setError("Enter Your Last Name");
                        edtLName.requestFocus();
                    } else if (edtDesignation.getText().toString().isEmpty()) {
                        edtDesignation.setError("Select Designation");
                        edtDesignation.requestFocus();
                    } else if (edtDepartment.getText().toString().isEmpty()) {
                        edtDepartment.setError("Select Department");
                        edtDepartment.requestFocus();
                    } else if (edtAdd1.getText().toString().isEmpty()) {
                        edtAdd1.setError("Enter Your Address");
                        edtAdd1.requestFocus();
                    } else if (tempCityID==0){
                        autoCity.setError("Select City");
                        autoCity.requestFocus();
                    }else if (tempStateID==0){
                        edtState.setError("Select State");
                        edtState.requestFocus();
                    }else if (tempCountryID==0){
                        edtCountry.setError("Select Country");
                        edtCountry.requestFocus();
                    } else if (edtPincode.getText().toString().isEmpty()) {
                        edtPincode.setError("Enter Your PinCode");
                        edtPincode.requestFocus();
                    } else if (edtEmail.getText().toString().isEmpty()) {
                        edtEmail.setError("Enter Your Email");
                        edtEmail.requestFocus();
                    } else if (edtMobile.getText().toString().isEmpty()) {
                        edtMobile.setError("Enter Your Mobile No");
                        edtMobile.requestFocus();
                    } else if (edtCPFNumber.getText().toString().isEmpty()) {
                        edtCPFNumber.setError("Enter CPF No");
                        edtCPFNumber.requestFocus();
                    } else {
                        // Email format is checked only after every field is filled and the device
                        // is online. A bad address is flagged on the email field without any
                        // request being sent.
                        if (Utility.isInternetConnected(getApplicationContext())) {
                            Boolean chkemail=isValidEmail(edtEmail.getText().toString());
                            if(chkemail) {
                                RegisterUser task = new RegisterUser();
                                task.execute();
                            }else{
                                edtEmail.setError("Enter Valid Email");
                                edtEmail.requestFocus();
                            }
                        } else {
                            Toast.makeText(RegistrationActivity.this,
                                    getResources().getString(R.string.checkinternetconnection),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    public boolean isValidEmail(String email) {
        boolean isValidEmail = false;
        String emailExpression = "^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(emailExpression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValidEmail = true;
        }
        return isValidEmail;
    }

    /**
     * Shows the names in a list dialog. On a pick, it sets tempDepartmentID from the matching
     * arrDepartment entry and copies the name into txtDepartment.
     */
    private void alertDepartment(final String[] departments, View v, final TextView txtDepartment) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Department")
                .setItems(departments,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The 'which' argument contains the index position
                                // of the selected item
                                for (int i = 0; i < arrDepartment.size(); i++) {
                                    if (arrDepartment.get(i).toString()
                                            .equals(departments[which])) {
                                        tempDepartmentID = arrDepartmentID.get(i);
                                    }
                                }
                                // The text is set even if no name matched, in which case
                                // tempDepartmentID keeps its previous value.
                                txtDepartment.setText(departments[which]);
                                dialog.dismiss();
                            }
                        });
        builder.show();

    }
    /**
     * Same pattern as alertDepartment, over arrDesignation and arrDesignationID, writing
     * tempDesignationID.
     */
    private void alertDesignation(final String[] designations, View v, final TextView txtDesignation) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Designation")
                .setItems(designations,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The 'which' argument contains the index position
                                // of the selected item
                                for (int i = 0; i < arrDesignation.size(); i++) {
                                    if (arrDesignation.get(i).toString()
                                            .equals(designations[which])) {
                                        tempDesignationID = arrDesignationID.get(i);
                                    }
                                }
                                txtDesignation.setText(designations[which]);
                                dialog.dismiss();
                            }
                        });
        builder.show();
    }
    /**
     * Same pick-and-lookup pattern for states, reading arrState and arrStateID and writing
     * tempStateID.
     */
    private void alertState(final String[] states, View v, final TextView txtState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("State")
                .setItems(states,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (int i = 0; i < arrState.size(); i++) {
                                    if (arrState.get(i).toString()
                                            .equals(states[which])) {
                                       tempStateID = arrStateID.get(i);
                                    }
                                }
                                txtState.setText(states[which]);
                                dialog.dismiss();
                            }
                        });
        builder.show();
    }
    /**
     * Same pick-and-lookup pattern for countries, reading arrCountry and arrCountryID and writing
     * tempCountryID.
     */
    private void alertCountry(final String[] countries, View v, final TextView txtCountry) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Country")
                .setItems(countries,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (int i = 0; i < arrCountry.size(); i++) {
                                    if (arrCountry.get(i).toString()
                                            .equals(countries[which])) {
                                       tempCountryID= arrCountryID.get(i);
                                    }
                                }
                                txtCountry.setText(countries[which]);
                                dialog.dismiss();
                            }
                        });
        builder.show();
    }
    /**
     * Runs the default back handling, then closes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sends the completed form once. Its own dialog blocks the UI from onPreExecute until
     * onPostExecute.
     */
    class RegisterUser extends AsyncTask<Void, Void, SoapObject> {
        SoapObject result;
        /**
         * Shadows the activity's progress field, so this dialog is separate from the one used by
         * the loading chain.
         */
        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progress = new ProgressDialog(RegistrationActivity.this, R.style.progress_bar_style);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            SoapObject request = new SoapObject("http://tempuri.org/",
                    Utility.INSERT_CUSTOMER);
            SoapSerializationEnvelope mySoapEnvelop = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet switches ksoap2 to its .NET-compatible encoding of the request, as every
            // request in this class does.
            mySoapEnvelop.dotNet = true;
            // Each request carries the device identifier from preferances as MachineCode. The IDs
            // added below are the ones picked from the lists, not the visible text.
            request.addProperty("MachineCode", preferances.getdeviceid(getApplicationContext()));
            request.addProperty("FirstName", edtFName.getText().toString());
            request.addProperty("LastName", edtLName.getText().toString());
            request.addProperty("DesignationID", tempDesignationID);
            request.addProperty("DepartmentID", tempDepartmentID);
            request.addProperty("Street", edtAdd1.getText().toString());
            request.addProperty("CityID", tempCityID);
            request.addProperty("StateID", tempStateID);
            request.addProperty("CountryID", tempCountryID);
            request.addProperty("Pincode", edtPincode.getText().toString());
            request.addProperty("EmailID", edtEmail.getText().toString());
            request.addProperty("PhoneNo", edtMobile.getText().toString());
            request.addProperty("CPFNumber", edtCPFNumber.getText().toString());
            System.out.println(Utility.URL);
            System.out.println(request);
            mySoapEnvelop.setOutputSoapObject(request);
            try {
                HttpTransportSE myAndroidHttpTransport = new HttpTransportSE(
                        Utility.URL);
                try {

                    // Transport and parse errors are only printed, and execution goes on to read
                    // bodyIn, which is null unless a response body was parsed. That null is what
                    // onPostExecute treats as no connection.
                    myAndroidHttpTransport.call("http://tempuri.org/" + Utility.INSERT_CUSTOMER,
                            mySoapEnvelop);
                } catch (XmlPullParserException transportError) {
                    transportError.printStackTrace();
                } catch (SocketTimeoutException transportError) {
                    transportError.printStackTrace();
                } catch (SocketException transportError) {
                    transportError.printStackTrace();
                } catch (IOException transportError) {
                    transportError.printStackTrace();
                    System.out.println("IO Exception 3");
                }
                // Any other exception, such as a failing cast of bodyIn, skips this assignment and
                // leaves result null.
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
            // A null result means no usable reply. The dialog is closed in both branches, so the
            // UI always unlocks.
            if(result!=null) {
                progress.dismiss();
                try {

                    // Connectivity is checked again after the reply arrives. If the device went
                    // offline meanwhile, the reply is dropped with a toast.
                    if (!Utility
                            .isInternetConnected(RegistrationActivity.this)) {
                        Toast.makeText(
                                RegistrationActivity.this
                                        .getApplicationContext(),
                                getResources()
                                        .getString(
                                                R.string.checkinternetconnection),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Property 0 of the body is the status object that carries IsSucceed,
                        // ErrorMessage and, for the loading calls, Data.
                        SoapObject result2 = (SoapObject) result.getProperty(0);
                        System.out.println(result2.getProperty("IsSucceed"));
                        // Success only when IsSucceed prints as exactly "true"; any other value
                        // shows the server's ErrorMessage.
                        if (result2.getProperty("IsSucceed").toString()
                                .equals("true")) {
                            Toast.makeText(RegistrationActivity.this,
                                    "You have Registered Successfully! ",
                                    Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getApplicationContext(), VerificationActivity.class);
                            startActivity(i);
                            // finish() takes the form off the back stack, so pressing back from
                            // verification does not return here.
                            finish();
                        } else {

                            Toast.makeText(RegistrationActivity.this.getBaseContext(), result2.getPrimitivePropertySafelyAsString("ErrorMessage").toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }else{
                progress.dismiss();
                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.checkinternetconnection), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Looks up the state and country for tempCityID. It relies on onItemClick having shown
     * progressstate and closes it in onPostExecute.
     */
    class getStateCountryByCityId extends AsyncTask<Void, Void, SoapObject> {
        SoapObject result;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            SoapObject request = new SoapObject("http://tempuri.org/", Utility.GET_STATECOUNTRY_BYCITYID);
            request.addProperty("MachineCode", preferances.getdeviceid(getApplicationContext()));
            // tempCityID is read on the worker thread when the task runs, which gives the value
            // set by the item click just before execute.
            request.addProperty("CityID", tempCityID);

            SoapSerializationEnvelope mySoapEnvelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            mySoapEnvelop.dotNet = true;
            System.out.println(Utility.URL);
            System.out.println(request);
            mySoapEnvelop.setOutputSoapObject(request);
            try {
                HttpTransportSE myAndroidHttpTransport = new HttpTransportSE(Utility.URL);
                try {

                    myAndroidHttpTransport.call("http://tempuri.org/" + Utility.GET_STATECOUNTRY_BYCITYID, mySoapEnvelop);
                } catch (XmlPullParserException transportError) {
                    transportError.printStackTrace();
                } catch (SocketTimeoutException transportError) {
                    transportError.printStackTrace();
                } catch (SocketException transportError) {
                    transportError.printStackTrace();
                } catch (IOException transportError) {
                    transportError.printStackTrace();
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
            SoapObject result1;
            String CountryID = "", CountryName = "", StateID = "", StateName = "";
            super.onPostExecute(result);
            if (result != null) {
                // The dialog is closed before parsing, so a parse error below cannot leave the UI
                // locked.
                progressstate.dismiss();
                try {
                    if (!Utility.isInternetConnected(RegistrationActivity.this)) {
                        Toast.makeText(RegistrationActivity.this.getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                    } else {
                        SoapObject result2 = (SoapObject) result.getProperty(0);
                        System.out.println(result2.getProperty("IsSucceed"));
                        if (result2.getProperty("IsSucceed").toString().equals("true")) {
                            // Property 1 of Data is the row set, and its property 0 holds one
                            // child per row. The three loading tasks read the same nesting.
                            result1 = (SoapObject) result2.getProperty("Data");
                            System.out.println("Result1 is : " + result1.toString());
                            SoapObject result3;
                            result3 = (SoapObject) result1.getProperty(1);
                            System.out.println("Result3 is : " + result3.toString());
                            // With no rows, the IDs stay 0 and the fields stay empty, so submit
                            // stops at "Select State".
                            if (result3.getPropertyCount() > 0) {
                                SoapObject result4 = (SoapObject) result3.getProperty(0);
                                int count = result4.getPropertyCount();
                                System.out.println("Count is : " + count);

                                SoapObject row = null;
                                // Each row overwrites the four values, so with several rows only
                                // the last one is used.
                                for (int i = 0; i < count; i++) {
                                    row = (SoapObject) result4.getProperty(i);
                                    StateID = row.getPrimitivePropertySafelyAsString("StateID");
                                    StateName = row.getPrimitivePropertySafelyAsString("StateName");
                                    CountryID = row.getPrimitivePropertySafelyAsString("CountryID");
                                    CountryName = row.getPrimitivePropertySafelyAsString("CountryName");
                                }
                                // The name is shown before parsing. If StateID is not a number,
                                // for example empty, parseInt throws into the catch below: the
                                // state name stays visible but tempStateID remains 0.
                                edtState.setText(StateName);
                                tempStateID = Integer.parseInt(StateID);
                                // The same order holds for country: the text is set first, and a
                                // failing parseInt leaves tempCountryID at 0.
                                edtCountry.setText(CountryName);
                                tempCountryID = Integer.parseInt(CountryID);
                            }
                        } else {
                            // A failed lookup shows ErrorMessage only when the server sent one;
                            // otherwise nothing is shown.
                            if (result2.hasProperty("ErrorMessage")) {
                                Toast.makeText(RegistrationActivity.this.getBaseContext(), result2.getPrimitivePropertySafelyAsString("ErrorMessage").toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No reply closes the lookup dialog and leaves state and country at 0.
                progressstate.dismiss();
                Toast.makeText(RegistrationActivity.this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Last link of the startup chain. It loads designations and dismisses the activity-wide dialog
     * shown in onCreate.
     */
    class getDesignation extends AsyncTask<Void, Void, SoapObject> {
        SoapObject result;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            SoapObject request = new SoapObject("http://tempuri.org/", Utility.GET_DESIGNATION);
            request.addProperty("MachineCode", preferances.getdeviceid(getApplicationContext()));
            SoapSerializationEnvelope mySoapEnvelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            mySoapEnvelop.dotNet = true;
            System.out.println(Utility.URL);
            System.out.println(request);
            mySoapEnvelop.setOutputSoapObject(request);
            try {
                HttpTransportSE myAndroidHttpTransport = new HttpTransportSE(Utility.URL);
                try {

                    myAndroidHttpTransport.call("http://tempuri.org/" + Utility.GET_DESIGNATION, mySoapEnvelop);
                } catch (XmlPullParserException transportError) {
                    transportError.printStackTrace();
                } catch (SocketTimeoutException transportError) {
                    transportError.printStackTrace();
                } catch (SocketException transportError) {
                    transportError.printStackTrace();
                } catch (IOException transportError) {
                    transportError.printStackTrace();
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
            SoapObject result1;
            String ID, Designation;
            super.onPostExecute(result);
            if (result != null) {
                // progress here is the activity field, since this class declares none. It is
                // dismissed before parsing, so the form unlocks even if parsing fails.
                progress.dismiss();
                try {
                    if (!Utility.isInternetConnected(RegistrationActivity.this)) {
                        Toast.makeText(RegistrationActivity.this.getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                    } else {
                        SoapObject result2 = (SoapObject) result.getProperty(0);
                        System.out.println(result2.getProperty("IsSucceed"));
                        if (result2.getProperty("IsSucceed").toString().equals("true")) {
                            result1 = (SoapObject) result2.getProperty("Data");
                            System.out.println("Result1 is : " + result1.toString());
                            SoapObject result3;
                            result3 = (SoapObject) result1.getProperty(1);
                            System.out.println("Result3 is : " + result3.toString());
                            if (result3.getPropertyCount() > 0) {
                                SoapObject result4 = (SoapObject) result3.getProperty(0);
                                int count = result4.getPropertyCount();
                                System.out.println("Count is : " + count);
                                // The lists from onCreate are replaced only when rows arrived. An
                                // empty or failed reply keeps the earlier empty list, and the
                                // picker then shows "Designation Not Found".
                                arrDesignation = new ArrayList<String>();
                                arrDesignationID = new ArrayList<Integer>();
                                SoapObject row = null;
                                for (int i = 0; i < count; i++) {
                                    row = (SoapObject) result4.getProperty(i);
                                    Designation = row.getPrimitivePropertySafelyAsString("DesignationName");
                                    ID = row.getPrimitivePropertySafelyAsString("ID");
                                    arrDesignation.add(Designation);
                                    // Integer.valueOf throws on a non-numeric ID. The catch below
                                    // stops the loop, and rows read before it stay in the lists.
                                    arrDesignationID.add(Integer.valueOf(ID));
                                }
                            }
                        } else {
                            if (result2.hasProperty("ErrorMessage")) {
                                Toast.makeText(RegistrationActivity.this.getBaseContext(), result2.getPrimitivePropertySafelyAsString("ErrorMessage").toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                progress.dismiss();
                Toast.makeText(RegistrationActivity.this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Middle link of the chain. Once a reply arrives, it starts getDesignation whether parsing
     * succeeded, failed or threw, so designations load even when departments do not.
     */
    class getDepartment extends AsyncTask<Void, Void, SoapObject> {
        SoapObject result;
        /**
         * This field shadows the activity's progress. That is why the dismiss calls below name
         * RegistrationActivity.this.progress to reach the shared dialog.
         */
        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            SoapObject request = new SoapObject("http://tempuri.org/", Utility.GET_DEPARTMENT);
            request.addProperty("MachineCode", preferances.getdeviceid(getApplicationContext()));
            SoapSerializationEnvelope mySoapEnvelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            mySoapEnvelop.dotNet = true;
            System.out.println(Utility.URL);
            System.out.println(request);
            mySoapEnvelop.setOutputSoapObject(request);
            try {
                HttpTransportSE myAndroidHttpTransport = new HttpTransportSE(Utility.URL);
                try {

                    myAndroidHttpTransport.call("http://tempuri.org/" + Utility.GET_DEPARTMENT, mySoapEnvelop);
                } catch (XmlPullParserException transportError) {
                    transportError.printStackTrace();
                } catch (SocketTimeoutException transportError) {
                    transportError.printStackTrace();
                } catch (SocketException transportError) {
                    transportError.printStackTrace();
                } catch (IOException transportError) {
                    transportError.printStackTrace();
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
            SoapObject result1;
            String ID, Department;
            super.onPostExecute(result);
            if (result != null) {

                try {
                    if (!Utility.isInternetConnected(RegistrationActivity.this)) {
                        Toast.makeText(RegistrationActivity.this.getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                        // Offline ends the chain here, so the shared dialog is closed now and
                        // designations are not loaded.
                        RegistrationActivity.this.progress.dismiss();
                    } else {
                        SoapObject result2 = (SoapObject) result.getProperty(0);
                        System.out.println(result2.getProperty("IsSucceed"));
                        if (result2.getProperty("IsSucceed").toString().equals("true")) {
                            result1 = (SoapObject) result2.getProperty("Data");
                            System.out.println("Result1 is : " + result1.toString());
                            SoapObject result3;
                            result3 = (SoapObject) result1.getProperty(1);
                            System.out.println("Result3 is : " + result3.toString());
                            if (result3.getPropertyCount() > 0) {
                                SoapObject result4 = (SoapObject) result3.getProperty(0);
                                int count = result4.getPropertyCount();
                                System.out.println("Count is : " + count);
                                // As in getDesignation, the lists are replaced only when rows
                                // arrived; otherwise the picker shows "Department Not Found".
                                arrDepartment = new ArrayList<String>();
                                arrDepartmentID = new ArrayList<Integer>();
                                SoapObject row = null;
                                for (int i = 0; i < count; i++) {
                                    row = (SoapObject) result4.getProperty(i);
                                    Department = row.getPrimitivePropertySafelyAsString("DepartmentName");
                                    ID = row.getPrimitivePropertySafelyAsString("ID");
                                    arrDepartment.add(Department);
                                    arrDepartmentID.add(Integer.valueOf(ID));
                                }
                            }
                            // Passes the still-open shared dialog on to getDesignation, which
                            // dismisses it.
                            getDesignation task=new getDesignation();
                            task.execute();
                        } else {
                            if (result2.hasProperty("ErrorMessage")) {
                                Toast.makeText(RegistrationActivity.this.getBaseContext(), result2.getPrimitivePropertySafelyAsString("ErrorMessage").toString(), Toast.LENGTH_LONG).show();
                            }
                            // A server-side failure still continues the chain.
                            getDesignation task=new getDesignation();
                            task.execute();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Even after an exception the chain continues, so getDesignation still
                    // dismisses the shared dialog.
                    getDesignation task=new getDesignation();
                    task.execute();
                }
            } else {
                // No reply ends the chain, so the shared dialog is closed here.
                RegistrationActivity.this.progress.dismiss();
                Toast.makeText(RegistrationActivity.this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * First link of the startup chain. It loads the city names and IDs the autocomplete uses, then
     * hands over to getDepartment.
     */
    class getCity extends AsyncTask<Void, Void, SoapObject> {
        SoapObject result;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            SoapObject request = new SoapObject("http://tempuri.org/", Utility.GET_CITY);
            request.addProperty("MachineCode", preferances.getdeviceid(getApplicationContext()));
            SoapSerializationEnvelope mySoapEnvelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            mySoapEnvelop.dotNet = true;
            System.out.println(Utility.URL);
            System.out.println(request);
            mySoapEnvelop.setOutputSoapObject(request);
            try {
                HttpTransportSE myAndroidHttpTransport = new HttpTransportSE(Utility.URL);
                try {

                    myAndroidHttpTransport.call("http://tempuri.org/" + Utility.GET_CITY, mySoapEnvelop);
                } catch (XmlPullParserException transportError) {
                    transportError.printStackTrace();
                } catch (SocketTimeoutException transportError) {
                    transportError.printStackTrace();
                } catch (SocketException transportError) {
                    transportError.printStackTrace();
                } catch (IOException transportError) {
                    transportError.printStackTrace();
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
            SoapObject result1;
            String ID, CityName;
            super.onPostExecute(result);
            if (result != null) {

                try {
                    if (!Utility.isInternetConnected(RegistrationActivity.this)) {
                        Toast.makeText(RegistrationActivity.this.getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                        // progress is the activity field here. Going offline after the reply ends
                        // the chain and releases the dialog.
                        progress.dismiss();
                    } else {
                        SoapObject result2 = (SoapObject) result.getProperty(0);
                        System.out.println(result2.getProperty("IsSucceed"));
                        if (result2.getProperty("IsSucceed").toString().equals("true")) {
                            result1 = (SoapObject) result2.getProperty("Data");
                            System.out.println("Result1 is : " + result1.toString());
                            SoapObject result3;
                            result3 = (SoapObject) result1.getProperty(1);
                            System.out.println("Result3 is : " + result3.toString());
                            if (result3.getPropertyCount() > 0) {
                                SoapObject result4 = (SoapObject) result3.getProperty(0);
                                int count = result4.getPropertyCount();
                                System.out.println("Count is : " + count);
                                // The lists are replaced only when rows arrived. With an empty
                                // reply the empty lists from onCreate remain, and city picks find
                                // no ID.
                                arrCity = new ArrayList<String>();
                                arrCityID = new ArrayList<Integer>();
                                cityTemp= new ArrayList<String>();
                                SoapObject row = null;
                                for (int i = 0; i < count; i++) {
                                    row = (SoapObject) result4.getProperty(i);
                                    CityName = row.getPrimitivePropertySafelyAsString("CityName");
                                    ID = row.getPrimitivePropertySafelyAsString("ID");
                                    arrCity.add(CityName);
                                    // cityTemp gets the same names in the same order as arrCity,
                                    // keeping the filter list and the lookup list in step.
                                    cityTemp.add(CityName);
                                    arrCityID.add(Integer.valueOf(ID));
                                }
                            }
                            // The dialog is left open here; the following links are responsible
                            // for closing it.
                            getDepartment task=new getDepartment();
                            task.execute();
                        } else {
                            if (result2.hasProperty("ErrorMessage")) {
                                Toast.makeText(RegistrationActivity.this.getBaseContext(), result2.getPrimitivePropertySafelyAsString("ErrorMessage").toString(), Toast.LENGTH_LONG).show();
                            }
                            // A server-side failure still continues the chain, so departments and
                            // designations still load.
                            getDepartment task=new getDepartment();
                            task.execute();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After an exception the chain still continues, so the shared dialog is
                    // eventually dismissed by getDesignation.
                    getDepartment task=new getDepartment();
                    task.execute();
                }
            } else {
                // No reply stops the chain before departments and designations are requested.
                progress.dismiss();
                Toast.makeText(RegistrationActivity.this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
