/*
 * Stand-in for the ksoap2 client library: the serialization envelope the app fills and reads.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Writes the parameters in the method's own namespace, as .NET services expect. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first value of the reply's body element, or null when there is none. */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).names.isEmpty()) {
			return null;
		}
		return ((SoapObject) bodyIn).values.get(0);
	}
}
