/*
 * Stores small user and session values on the device through Android SharedPreferences. The static
 * save/get pairs each write one string under a fixed key in a preferences file named by the
 * app_name string resource, committing synchronously, and read it back with null as the default
 * when the key has never been written. The instance methods instead use a separate file named by
 * PREF_NAME, opened once in the constructor, to track a first-launch flag. Two further static
 * checks use the default preferences file and share one key.
 */
package talronix.dtechecommerce.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import talronix.dtechecommerce.R;

public class preferances {
    /**
     * Kept so the instance is tied to the context it was built with; only the constructor reads
     * it.
     */
    Context _context;
    // Shared preferences file name
    private static final String PREF_NAME = "welcome";
    /**
     * Key for the flag read by isFirstTimeLaunch and written by setFirstTimeLaunch, inside the
     * PREF_NAME file only.
     */
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    /**
     * Opened once by the constructor; isFirstTimeLaunch reads from it.
     */
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    /**
     * Opens the PREF_NAME file in private mode and prepares one editor that every
     * setFirstTimeLaunch call reuses.
     */
    public preferances(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Every static saver follows this pattern: open the app_name file, put one string, and commit,
     * which writes to storage before returning. Saving null under a key removes that key, so the
     * matching getter then returns null again.
     */
    public static void saveLoginStatus(Context context, String loginstatus)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("loginstatus", loginstatus);
        editor.commit();
    }

    /**
     * Returns null if saveLoginStatus was never called, so callers must handle null before
     * comparing the value.
     */
    public static String getLoginStatus(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String s = preferences.getString("loginstatus", null);
        return s;
    }

    /**
     * The key "deviceid" is shared with getdeviceid; both must use the same spelling or the read
     * returns null.
     */
    public static void savedeviceid(Context context, String deviceid)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("deviceid", deviceid);
        editor.commit();
    }

    public static String getdeviceid(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String s = preferences.getString("deviceid", null);
        return s;
    }

    public static void saveloginname(Context context, String loginname)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("loginname", loginname);
        editor.commit();
    }

    /**
     * Returns null until saveloginname has stored a value.
     */
    public static String getloginname(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String s = preferences.getString("loginname", null);
        return s;
    }

    /**
     * Same pattern; the user id is stored and returned as a string.
     */
    public static void saveUserid(Context context, String userid)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("userid", userid);
        editor.commit();
    }

    public static String getUserid(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String s = preferences.getString("userid", null);
        return s;
    }

    public static void savephoneno(Context context, String phoneno)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("phoneno", phoneno);
        editor.commit();
    }

    public static String getphoneno(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String s = preferences.getString("phoneno", null);
        return s;
    }

    public static void saveemail(Context context, String email)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("email", email);
        editor.commit();
    }

    public static String getemail(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String s = preferences.getString("email", null);
        return s;
    }

    /**
     * Stores the address under "address"; a later save overwrites the earlier one, since each key
     * here holds one value.
     */
    public static void saveaddress(Context context, String address)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("address", address);
        editor.commit();
    }

    public static String getaddress(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String s = preferences.getString("address", null);
        return s;
    }

    /**
     * The state id is stored as a string under "stateid", in the same app_name file as the other
     * values.
     */
    public static void savestateId(Context context, String stateid)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("stateid", stateid);
        editor.commit();
    }

    public static String getstateId(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String s = preferences.getString("stateid", null);
        return s;
    }

    /**
     * savefilename, saveextension and saveencodebase each keep one value, under "filename",
     * "extension" and "encoded"; nothing here ties the three together, so callers must save all of
     * them to keep them in step.
     */
    public static void savefilename(Context context, String filename)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("filename", filename);
        editor.commit();
    }

    public static String getfilename(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String s = preferences.getString("filename", null);
        return s;
    }

    public static void saveextension(Context context, String extension)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("extension", extension);
        editor.commit();
    }

    public static String getextension(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String s = preferences.getString("extension", null);
        return s;
    }

    public static void saveencodebase(Context context, String encoded)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("encoded", encoded);
        editor.commit();
    }

    public static String getencodebase(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String s = preferences.getString("encoded", null);
        return s;
    }

    /**
     * Stored under the generic key "path"; its reader is getpropdfpath, whose name is spelled
     * differently from this saver.
     */
    public static void saveprodpdfpath(Context context, String path)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("path", path);
        editor.commit();
    }

    public static String getpropdfpath(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String s = preferences.getString("path", null);
        return s;
    }

    /**
     * productid, like every key here, lives in the app_name file, so it stays until it is
     * overwritten or removed.
     */
    public static void saveproductid(Context context, String productid)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("productid", productid);
        editor.commit();
    }

    public static String getproductid(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String s = preferences.getString("productid", null);
        return s;
    }

    /**
     * The pending order id is kept as a string, whereas PendingOrderClass holds its IDs as int.
     */
    public static void savependingorderid(Context context, String pendingorderid)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("pendingorderid", pendingorderid);
        editor.commit();
    }

    public static String getpendingorderid(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String s = preferences.getString("pendingorderid", null);
        return s;
    }

    /**
     * MRP is saved as text under "productMRP"; no number format is checked.
     */
    public static void saveproductMRP(Context context, String productMRP)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("productMRP", productMRP);
        editor.commit();
    }

    public static String getproductMRP(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String s = preferences.getString("productMRP", null);
        return s;
    }

    /**
     * Uses the default preferences file, not the app_name or PREF_NAME file. Returns true only on
     * the first call ever: it reads "first" as false, sets it to true and commits, so every later
     * call reads true and returns false.
     */
    public static boolean isFirstime(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean ranBefore = preferences.getBoolean("first", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first", true);
            editor.commit();
        }
        return !ranBefore;
    }
    /**
     * Reads and writes the same "first" key as isFirstime, so across both methods only the very
     * first call of either one returns true.
     */
    public static boolean isFirstimewelcome(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean ranBefore = preferences.getBoolean("first", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first", true);
            editor.commit();
        }
        return !ranBefore;
    }
    /**
     * Writes through the editor made in the constructor; for example, setFirstTimeLaunch(false)
     * makes isFirstTimeLaunch return false from then on.
     */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch()
    {
        // Defaults to true, so it reports a first launch until setFirstTimeLaunch(false) has been
        // committed.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
