package talronix.dtechecommerce.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The SOAP service's address and method names, and the connection check every screen makes
 * before calling it.
 */
public class Utility {

    /**
     * The SOAP service every screen calls. It points at the service stand-in on this machine
     * (stubs/service); change it here for a real service.
     */
    public static final String URL = "http://localhost:8089/Service.asmx";
    /**
     * Base URL that a product's image path, such as "Images/p1.png", is appended to.
     */
    public static final String URLFORIMAGE = "http://localhost:8089/";

    public static final String GET_CUSTOMERDETAILS = "GetCustomerDetails";
    public static final String GET_PRODUCTLIST = "GetProductList";
    public static final String GET_CITY = "GetCity";
    public static final String GET_DEPARTMENT = "GetDepartment";
    public static final String GET_DESIGNATION = "GetDesignation";
    public static final String GET_STATECOUNTRY_BYCITYID = "GetStateCountryByCityID";
    public static final String INSERT_CUSTOMER = "InsertCustomer";
    public static final String VERIFY_CUSTOMER = "VerifyCustomer";
    public static final String GET_PRODUCTDETAILS_BYID = "GetProductDetailsByID";
    public static final String GET_WARRANTY = "GetWarranty";
    public static final String INSERT_ORDER = "InsertOrder";

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
