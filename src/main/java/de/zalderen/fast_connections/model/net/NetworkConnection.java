package de.zalderen.fast_connections.model.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import de.zalderen.fast_connections.model.Utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * connection base class with generally items
 * -set connect and read time out
*/

public  abstract class  NetworkConnection extends AsyncTask<Void,Void,Object> {

	public static final String	SERVER_ANSWER_OK = "INSERT_OK";
	public static final String  SERVER_ANSWER_OK_ENTRY_EXISTS = "INSERT_OK_ENTRY_EXISTS";
	public static final String SERVER_ANSWER_NOT_OK = "INSERT_NOT_OK";
	public static final String RESULT_SET_START_TAG =   "<rsSet>";
	public static final String RESULT_SET_END_TAG   =   "</rsSet>";

	public static final int	CONNECTION_CODING_BINARY = 17;
	public static final int	CONNECTION_CODING_RS4    = 34;
	public static final int	CONNECTION_CODING_AES    = 68;

	public static final int NETWORK_CONNECTION_STATE_UNKNOWN    = 0; 
	public static final int NETWORK_CONNECTION_STATE_NOT_CONNECTED  = 1; 
	public static final int NETWORK_CONNECTION_STATE_WIFI   = 2; 
	public static final int NETWORK_CONNECTION_STATE_MOBILE = 3; 
	
	public static final int DEFAULT_READ_TIMEOUT = 10000;
	public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
	public static final int DEFAULT_PROCESS_ID  =0;

	// INTERFACE
	public interface OnNetworkConnectionEventListener {
		void onNetworkConnectionFailEvent(int processID, Exception catchedException);
	}

	public interface OnPostExecuteListener {
        void onPostExecute(NetworkConnection networkConnection,Object result);
    }
	// EVENT LISTENER
	protected NetworkConnection.OnPostExecuteListener onPostExecuteListener;

	// VARIABLES
	protected String uriString="";
	protected int readTimeout = DEFAULT_READ_TIMEOUT;
	protected int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
	protected int processID = 0;
	
	@Override
	protected Object doInBackground(Void... voids) {
		return null;
	}
	

	public int getConnectTimeout() {
		return connectTimeout;
	}
	
	/**
	 * 
	 * @param connectTimeout timeout in ms
	 */
	public void setConnectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * 
	 * @param readTimeout timeout in ms
	 */
	public void setReadTimeout(int readTimeout) {
			this.readTimeout = readTimeout;
	}
	
	public void setProcessID(int processID) {
			this.processID = processID;
	}

	
	public String getUriString() {
		return uriString;
	}

	public void setUriString(String uriString) {
		this.uriString = uriString;
	}
	
	public void setOnPostExecuteListener(NetworkConnection.OnPostExecuteListener onPostExecuteListener) {
        this.onPostExecuteListener = onPostExecuteListener;
    }

    @Override
    protected void onPostExecute(Object resultObject){

        if(this.onPostExecuteListener!=null){
            this.onPostExecuteListener.onPostExecute(this,resultObject);
        }
    }

	/**
	 * Returns the networkconnection state
	 *
	 *
	 * @param applicationContext The application context to look up the appropriate service resource.
	 * @return  NETWORK_CONNECTION_STATE_UNKNOWN       => connected, but neither over WIFI nor mobile
	 *          NETWORK_CONNECTION_STATE_NOT_CONNECTED => no connection => no connection to internet
	 *          NETWORK_CONNECTION_STATE_WIFI          => network connection over WIFI coonected
	 *          NETWORK_CONNECTION_STATE_MOBILE        => network connection over mobile coonected
	*/
	public static int checkNetworkConnectionState(Context applicationContext){
		// variables 
		int networkState = NETWORK_CONNECTION_STATE_NOT_CONNECTED;

		// check network
		ConnectivityManager cm = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		if( activeNetwork != null  && activeNetwork.isConnected()) {
			boolean isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
			boolean isMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
			if(isWiFi){
				networkState  =  NETWORK_CONNECTION_STATE_WIFI;
			}else if(isMobile){
				networkState  =  NETWORK_CONNECTION_STATE_MOBILE;
			}else{
				networkState  =  NETWORK_CONNECTION_STATE_UNKNOWN;
			}
		}
		return networkState;
	}

	/**
	 * Returns whether a WIFI or mobile network connection is established 
	 *
	 *
	 * @param applicationContext The application context to look up the appropriate service resource.
	 * @return false => no connection to internet
	 *         true => connect to internet possible 
	*/	
	public static boolean isNetworkConnected(Context applicationContext){
		// variables 
		int networkState = checkNetworkConnectionState(applicationContext);
		return (networkState == NETWORK_CONNECTION_STATE_MOBILE || networkState == NETWORK_CONNECTION_STATE_WIFI);
	}

	/**
	 * Calculates the SHA1 hash for the specified byte array
	 * @param bytes Byte array to create hash for
	 * @return SHA1 hash
	*/	
	public static String computeSha1OfByteArray(byte[] bytes) {
		try {		
			// variables
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// add bytes to message digest
			md.update(bytes);
			// compute hash
			final byte[] digest = md.digest();
			// return to hex string
			return  Utility.bytesToHexString(digest);

		} catch (NoSuchAlgorithmException e) {
			// throw
			throw new UnsupportedOperationException(e);
		}
	}
	
}
