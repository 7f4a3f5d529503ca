/*
 * Builds and sends one SOAP 1.1 request to the address in the urlConfig string resource, then
 * returns one text result. The operation name is used three times: as the request element, in the
 * SOAPAction (namespace plus name), and with "Result" appended as the response property that is
 * read back.
 */
package com.tordalix.ZZHX.webservice;

import android.content.Context;

import com.tordalix.ZZHX.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebService {

	private static String tempuri = "http://tempuri.org/";// 命名空间

	public static String webServiceRequestTemplate(Context context, String serviceName, HashMap<String, String> paramMap) throws IOException, XmlPullParserException{
		SoapObject soapRequest = new SoapObject(tempuri, serviceName);
		// 添加参数
		for(Map.Entry<String, String> entry : paramMap.entrySet()){
			soapRequest.addProperty(entry.getKey(),entry.getValue());
		}
		// 生成调用WebService方法的SOAP请求信息，并指定SOAP的版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置请求体
		envelope.bodyOut = soapRequest;
		envelope.dotNet = true;
		// 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE ht = new HttpTransportSE(context.getString(R.string.urlConfig),20000);
		ht.call(tempuri+serviceName,envelope);

		String strReturn = null;

		if(envelope.getResponse()!=null){
			//获取服务器响应返回信息
			SoapObject sobjSoapObject = (SoapObject) envelope.bodyIn;

			// For serviceName "GetUser" this reads "GetUserResult"; null is returned only when the
			// response had no value.
			strReturn = sobjSoapObject.getProperty(serviceName+"Result").toString();
		}
		return strReturn;
	}


}
