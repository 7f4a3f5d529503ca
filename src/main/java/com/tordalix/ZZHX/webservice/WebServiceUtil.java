/*
 * Three variants of one SOAP 1.1 request helper, differing only in where the server address comes
 * from and how long they wait. Each one wraps the map entries as request properties and sends them
 * with a SOAPAction of namespace plus operation. It returns the string stored under the operation
 * name plus "Result", or null when the response carries no value. The member and air variants wait
 * 8000 ms instead of 20000 ms and require the passed Context to be an Activity. The fixed
 * namespace is the only state the methods share.
 */
package com.tordalix.ZZHX.webservice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tordalix.ZZHX.R;
import com.tordalix.ZZHX.SysApplication;
import com.tordalix.ZZHX.utils.Base64Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceUtil {

	/**
	 * All three methods use this as the request namespace and as the SOAPAction prefix.
	 */
	private static String tempuri = "http://tempuri.org/";// 命名空间

    public static String webServiceRequestTemplate(Context context, String serviceName, HashMap<String, String> paramMap) throws IOException, XmlPullParserException{

        String serviceUrl = context.getString(R.string.serverUrl);

        // The trim matters because the name is also joined into the SOAPAction and the result
        // property name, where stray spaces would not match.
        serviceName = serviceName.trim();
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
		// Turns on ksoap2's .NET-compatible encoding, which .asmx services such as the Api.asmx
		// endpoint built below use.
		envelope.dotNet = true;

		// 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE ht = new HttpTransportSE(serviceUrl,20000);

		ht.call(tempuri+serviceName,envelope);

		String strReturn = null;

		if(envelope.getResponse()!=null){
			//获取服务器响应返回信息
			SoapObject sobjSoapObject = (SoapObject) envelope.bodyIn;
			strReturn  = sobjSoapObject.getProperty(serviceName+"Result").toString();
		}

		return strReturn;
	}

	public static String webServiceRequestTemplateMember(Context context, String serviceName, HashMap<String, String> paramMap,String v) throws IOException, XmlPullParserException{

		long t1 = System.currentTimeMillis(); //当前时间
		Date d1 = new Date(t1); //根据long类型的毫秒数生命一个date类型的时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); //初始化Sdf

		// 地址经两次Base64编码，取前26位作为服务器根地址
		String serviceUrl= context.getString(R.string.serverUrl1);
		serviceUrl=Base64Utils.decodeToString(serviceUrl);
		serviceUrl=Base64Utils.decodeToString(serviceUrl);

		// The decoded text must be at least 26 characters long, or substring throws
		// StringIndexOutOfBoundsException; the member endpoint path is appended after the cut.
		serviceUrl=serviceUrl.substring(0,26)+"SR.Member.WService/Api.asmx";

		Log.i("serviceUrl",serviceUrl+"");
		System.out.println();
		serviceName = serviceName.trim();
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
		// This cast requires context to be an Activity; an application or service Context throws
		// ClassCastException before any network call.
		SysApplication application = (SysApplication) ((Activity) context).getApplication();


        // 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE ht = new HttpTransportSE(serviceUrl,8000);

		ht.call(tempuri+serviceName,envelope);

		String strReturn = null;

		if(envelope.getResponse()!=null){
			//获取服务器响应返回信息
			SoapObject sobjSoapObject = (SoapObject) envelope.bodyIn;

			strReturn = sobjSoapObject.getProperty(serviceName+"Result").toString();
			long t2 = System.currentTimeMillis(); //当前时间

		}

		return strReturn;
	}
	public static String webServiceRequestTemplateAir(Context context, String serviceName, HashMap<String, String> paramMap,String v) throws IOException, XmlPullParserException{

		long t1 = System.currentTimeMillis(); //当前时间
		Date d1 = new Date(t1); //根据long类型的毫秒数生命一个date类型的时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); //初始化Sdf

		// Unlike the member variant, the air server address is used exactly as stored, with no
		// decoding or trimming to a prefix.
		String serviceUrl = context.getString(R.string.airServerUrl);
		Log.i("serviceUrl",serviceUrl+"");
		serviceName = serviceName.trim();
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
		SysApplication application = (SysApplication) ((Activity) context).getApplication();


		// 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE ht = new HttpTransportSE(serviceUrl,8000);

		ht.call(tempuri+serviceName,envelope);

		String strReturn = null;

		if(envelope.getResponse()!=null){
			//获取服务器响应返回信息
			SoapObject sobjSoapObject = (SoapObject) envelope.bodyIn;

			// As in the other variants, an absent response value gives null rather than an empty
			// string.
			strReturn = sobjSoapObject.getProperty(serviceName+"Result").toString();
			long t2 = System.currentTimeMillis(); //当前时间

		}

		return strReturn;
	}

}
