/*
 * Calls a SOAP licence service to check a device's registration. Check_Regist builds a request
 * with the serial number, a time value of "3" and the device ID. getResult_WebService sends it as
 * a SOAP 1.1 call and returns the response object, or null on any failure. The integer "Result"
 * property of the response becomes the return value, which stays -1 if anything fails.
 */
package lib.Service;

import android.util.Log;

import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService {
	SoapObject request;
	SoapObject result;
	
	String SOAP_ACTION ="";
    boolean blnTestServer = false;
	private String NAMESPACE = "";    	
	private String SERVER_URL = "";
	
	String METHOD_NAME = "";
	
	public WebService() {
		NAMESPACE = "http://license.example/";
		SERVER_URL =  "http://license.example/authService/authService.asmx";
	
		if (blnTestServer)
			SERVER_URL =  "";
	
	}
	 
	//시리얼번호와 고유번호로 권한체크
	public int Check_Regist(String UniquNo, String SerialNo){
		// Kept in a field because getResult_WebService derives the SOAP action from it.
		METHOD_NAME = "CheckSerialNoWithSpanMIn";	
		int blnOK = -1;
		try {			
			request = new SoapObject(NAMESPACE, METHOD_NAME);			
			
			request.addProperty("sn", SerialNo);
			request.addProperty("time","3");
			request.addProperty("uuid", UniquNo);
			
			result = getResult_WebService(METHOD_NAME, request);

            // A null result from a failed call throws here, and the catch leaves the return value
            // at -1.
            String ResultCode = result.getProperty("Result").toString();

            blnOK = Integer.valueOf(ResultCode);
            return blnOK;
		} catch (Exception e) {
			Log.i("Check_Regist", e.getMessage());			
		}
		return blnOK;
	
	}
	 
	SoapObject getResult_WebService(String Method_Name, SoapObject request) {
    	// The SOAP action is the namespace followed by the method name.
    	SOAP_ACTION = NAMESPACE + Method_Name;
    	SoapObject result = null;
    	
		try {
		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		    SoapEnvelope.VER11);
		    // Uses .NET-style encoding for the request.
		    envelope.dotNet = true;
		    envelope.setOutputSoapObject(request);
		    
		    HttpTransportSE androidHttpTrans = new HttpTransportSE(SERVER_URL); 
		   
		    androidHttpTrans.call(SOAP_ACTION, envelope);
		    // The cast assumes the response is a complex object; a simple value throws and is
		    // logged, and null is returned.
		    result = (SoapObject)envelope.getResponse();
	 
		  } catch (SocketTimeoutException sex) {
			 Log.i("getResult_Web_Timeout", sex.getMessage());
		  } 
		  catch (Exception ex) {
			  Log.i("getResult_WebService", ex.getMessage());
		  } 
		return result;
     } 
	
	 
}
