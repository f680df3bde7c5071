package de.zalderen.fast_connections.model.net;

import de.zalderen.fast_connections.model.crypto.AESCrypto;
import de.zalderen.fast_connections.model.crypto.Rc4;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NetworkConnectionPost extends NetworkConnection {

	// INTERFACE
	public interface OnNetworkConnectionEventListener extends NetworkConnection.OnNetworkConnectionEventListener {
		void onNetworkConnectionFinishedEvent(int processID, String resultRes);
	}

	// EVENT LISTENER
	private OnNetworkConnectionEventListener onNetworkConnectionEventListener;

	// VARIABLES
	private HashMap<String, String> parameters;
	private int connectionCodingSending;
	private int connectionCodingReceiving;
	private byte[] aesKey;

	
	public NetworkConnectionPost(int connectionCodingSending,int connectionCodingReceiving){

		this.connectionCodingSending=connectionCodingSending;
		this.connectionCodingReceiving=connectionCodingReceiving;
		// build parameters
		this.parameters = new HashMap<>();
	}
	
	public NetworkConnectionPost(int connectionCodingSending,int connectionCodingReceiving, OnNetworkConnectionEventListener onNetworkConnectionEventListener){
		// set listener
		this.onNetworkConnectionEventListener = onNetworkConnectionEventListener;
		this.connectionCodingSending=connectionCodingSending;
		this.connectionCodingReceiving=connectionCodingReceiving;
		// build parameters
		this.parameters = new HashMap<>();
	}

	public void setOnNetworkConnectionEventListener(OnNetworkConnectionEventListener onNetworkConnectionEventListener){
	    this.onNetworkConnectionEventListener = onNetworkConnectionEventListener;
    }


	/**
	* adds PostParameter for sending to server (server protocol defined)
	* 
	* @param  pName  is the name of the parameter
	* @param  pValue is the parameter value
	* 
	*/	
	public void putParameter(String pName, String pValue){
		// fill parameters and values to map
		this.parameters.put(pName, pValue);
	}

	/**
	* removes all PostParameter for sending to server 
	*/	
	public void clearParameter(){
		// clear map
		this.parameters.clear();
	}


	/**
	* Encodes the parameters and data to send with choosen connection coding
	* 
	* @return encoded parameters and data to send to server
	* 
	*/	
	private String encodeDataForSending(HashMap<String, String> params) throws UnsupportedEncodingException{
		StringBuilder result = new StringBuilder();
		boolean first = true;
		
		// build parameter string
		for(Map.Entry<String, String> entry : params.entrySet()){
	    	if (first) {
	            first = false;	    		
	    	}else {
	    		result.append("&");
	    	}
			result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			result.append("=");
			switch (this.connectionCodingSending) {

				case CONNECTION_CODING_BINARY:
					result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					break;

				case CONNECTION_CODING_AES:
					// encode string
					try{
					    if(this.aesKey!=null){
                            result.append(AESCrypto.getEncodedString(entry.getValue(), this.aesKey));
                        }else{
                            result.append(AESCrypto.getEncodedString(entry.getValue()));
                        }
                    }
					catch(Exception ex){
						throw new RuntimeException(ex);
					}
					break;

				case CONNECTION_CODING_RS4:
					result.append(URLEncoder.encode(android.util.Base64.encodeToString(Rc4.getEncodedString(entry.getValue()).getBytes(), android.util.Base64.DEFAULT), "UTF-8"));
					break;

				default: break;
			}
		}
		return result.toString();
	}

	/**
	* Decodes the receiving server answer 
	* 
	* @return decoded answer from server
	* 
	*/	
	private String decodeDataForSending(String toDecodedString){
		String decodedString="";
		switch (this.connectionCodingReceiving) {

			case CONNECTION_CODING_BINARY:
				decodedString = toDecodedString;
				break;

			case CONNECTION_CODING_AES:
				// decode string
				try{
                    if(this.aesKey!=null){
                        decodedString =  AESCrypto.getDecodedString(toDecodedString,this.aesKey);
                    }else{
                        decodedString =  AESCrypto.getDecodedString(toDecodedString);
                    }

				}
				catch(Exception ex){
					decodedString = ex.getMessage();
				}
				break;

			case CONNECTION_CODING_RS4:
				// create array
				byte[] encodedBytes = android.util.Base64.decode(toDecodedString, android.util.Base64.DEFAULT);		
				decodedString = Rc4.getDecodedString(new String(encodedBytes));	
				// strip a short prefix ending with "|"
				if(decodedString.contains("|")){
					int pipePos = decodedString.indexOf("|");
					if(pipePos>-1 && pipePos<10 && (pipePos+1)<decodedString.length()){
						decodedString = decodedString.substring(pipePos+1);
					}	
				}
				break;

			default: break;
		}
		return decodedString;
	}

	@Override
	protected Object doInBackground(Void... voids) {
		// variables
		HttpURLConnection conn=null;
		int responseCode = 0;
		String resultString = "";
		Object result=null;

		// try to connect to server
		try {
			// initialize client
			URL url = new URL(this.getUriString());
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(this.getReadTimeout() /* milliseconds */);
			conn.setConnectTimeout(this.getConnectTimeout() /* milliseconds */);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			// write parameters to outputstream
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			// encode paratmeters with choosen connection coding
			String encodedParameterList = encodeDataForSending(this.parameters);
			// build parameter string
			writer.write(encodedParameterList);
			writer.flush();
			// close writer & stream
			writer.close();
			os.close();

			// get response code and state
			responseCode = conn.getResponseCode();
			// check response code
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// single line response
				String line = "";

				// read single line
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				while ((line = reader.readLine()) != null) {
					resultString = resultString + line;
				}
				result=resultString;
				// set response
				conn.disconnect();
			}else{
                conn.disconnect();
                throw new Exception("HTTP Error, code: "+responseCode);
            }
		} catch (Exception catchedException) {
			if(conn!=null){
			    conn.disconnect();
            }
			result=catchedException;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object object) {
        super.onPostExecute(object);
		// check if listener registered
		if(this.onNetworkConnectionEventListener!=null) {
			if(object instanceof String){
				// variables
				String decodedAnswerFromServer = "";
				// try to decode received answer from server
				try {
					// decode received answer from server
					decodedAnswerFromServer = decodeDataForSending((String) object);
					// check if server answer contains SERVER_ANSWER_OK
					if(decodedAnswerFromServer.contains(SERVER_ANSWER_OK)) {
						this.onNetworkConnectionEventListener.onNetworkConnectionFinishedEvent(processID,decodedAnswerFromServer);

					// check if server returns NOT OK
					}else if(decodedAnswerFromServer.contains(SERVER_ANSWER_NOT_OK)) {
						// report answer as finished as well
						this.onNetworkConnectionEventListener.onNetworkConnectionFinishedEvent(processID,decodedAnswerFromServer);

					// if neither OK nor NOT OK return unknown fail with server answer
					}else{
						this.onNetworkConnectionEventListener.onNetworkConnectionFailEvent(processID, new Exception("Server answer is not OK! \n"+object.toString()));
					}

				// catch exception on decode
				}catch (Exception ex){
					this.onNetworkConnectionEventListener.onNetworkConnectionFailEvent(processID, new Exception(ex.getMessage() + " \n" + object.toString()));
				}
			// if not a String object it must be a exception
			}else if(object instanceof Exception){
				// call on fail event
				this.onNetworkConnectionEventListener.onNetworkConnectionFailEvent(this.processID, (Exception)object);
			}
		}
	}

    /**
     * @param aesKey
     * Sets AES key for sending and receiving data via HTTP-Post
     */
	public void setAesKey(final byte[] aesKey) {
		this.aesKey = aesKey;
	}

	/**
	 * helper for parsing server data
	 * @param valueString
	 * @param delimeter
	 * @param parsingStartTag
	 * @param parsingEndTag
	 * @return data parsed data from server answer
	 */
	public static ArrayList<String> getParesedDataFromString(String valueString, String delimeter, String parsingStartTag, String parsingEndTag){
		// check string contains parsing tags
		ArrayList<String> result = null;
		if(valueString!=null && valueString.contains(parsingStartTag) && valueString.contains(parsingEndTag)) {
			// parse data
			valueString = valueString.substring(valueString.indexOf(parsingStartTag) + parsingStartTag.length());
			valueString = valueString.substring(0,valueString.indexOf(parsingEndTag));

			// split data with delimeter
			String[] dataArr = valueString.split(delimeter);

			// build data list
			if(dataArr.length>0){
				result = new ArrayList<>(Arrays.asList(dataArr));
			}
		}
		return result;
	}

    public int getConnectionCodingReceiving() {
        return connectionCodingReceiving;
    }

    public int getConnectionCodingSending() {
        return connectionCodingSending;
    }
}
