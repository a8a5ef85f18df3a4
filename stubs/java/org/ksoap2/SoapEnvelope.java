/*
 * Stand-in for ksoap2-android, which no registry serves: just the members the app calls.
 */
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, the only version this stand-in speaks. */
    public static final int VER11 = 110;
}
