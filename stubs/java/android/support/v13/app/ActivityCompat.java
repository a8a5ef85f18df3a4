/*
 * Stand-in for support-v13's ActivityCompat, which no registry serves: the app calls only its
 * requestPermissions, which it inherits from support-v4's ActivityCompat.
 */
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {

    protected ActivityCompat() {
    }
}
