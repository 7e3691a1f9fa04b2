/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served): the bodies.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public Object bodyOut;
    public Object bodyIn;

    /**
     * The version is dropped here, while ksoap2 keeps it and picks the envelope namespaces from
     * it.
     */
    public SoapEnvelope(int version) {
    }
}
