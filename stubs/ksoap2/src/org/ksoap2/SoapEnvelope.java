/*
 * Stand-in for the ksoap2 client library, which no registry serves here: only the members that
 * the app calls. SOAP 1.1 envelope holding the outgoing and the parsed incoming body.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public Object bodyOut;
	public Object bodyIn;
	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
