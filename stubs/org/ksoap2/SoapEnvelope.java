/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served): the SOAP version and the bodies.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
