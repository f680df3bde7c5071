/*
 * Fetches the body at uriString with an HTTP GET on the AsyncTask worker thread and reports it
 * back on the UI thread. doInBackground yields either the response bytes or the exception it
 * caught, and onPostExecute picks the listener callback by that result's type, tagging it with
 * processID. Timeouts and the URI come from the inherited fields, so they must be set before
 * execute().
 */
package de.zalderen.fast_connections.model.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkConnectionGet extends NetworkConnection {

    public interface OnNetworkConnectionEventListener extends NetworkConnection.OnNetworkConnectionEventListener {
        void onNetworkConnectionFinishedEvent(int processID, byte[] resultRes);
    }

    private NetworkConnectionGet.OnNetworkConnectionEventListener onNetworkConnectionEventListener;

    public NetworkConnectionGet(OnNetworkConnectionEventListener onNetworkConnectionEventListener){
        this.onNetworkConnectionEventListener = onNetworkConnectionEventListener;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; an empty body gives an empty
     * array. The stream is not closed here.
     */
    private byte[] readBytesFromStream(InputStream in) throws IOException{
        // variables
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // read to buffer and write to out stream
        while ((len = in.read(buffer,0,buffer.length)) != -1) {
            bout.write(buffer,0,len);
        }
        bout.flush();
        // return
        return bout.toByteArray();
    }

    @Override
    protected Object doInBackground(Void... voids) {
        // variables
        HttpURLConnection client = null;
        Object result=null;

        // try to connect to server
        try {
            // initialize client
            URL url = new URL(getUriString());
            client = (HttpURLConnection) url.openConnection();
            client.setReadTimeout(readTimeout /* milliseconds */);
            client.setConnectTimeout(connectTimeout /* milliseconds */);
            client.setRequestMethod("GET");
            // Any code other than 200, including other 2xx codes, is treated as a failure.
            int responseCode = client.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream in = client.getInputStream();
				result = readBytesFromStream(in);
                client.disconnect();
            }else{
                client.disconnect();
                throw new Exception("HTTP Error, code: "+responseCode);
            }
        } catch (Exception catchedException) {
            if(client!=null){
                client.disconnect();
            }
            // Failures are returned rather than thrown so that onPostExecute can tell them apart
            // from byte[] results.
            result = catchedException;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object object) {
        // The base listener sees the raw result first, whether bytes or an exception.
        super.onPostExecute(object);
        if(this.onNetworkConnectionEventListener!=null) {
            if (object instanceof byte[]) {
                this.onNetworkConnectionEventListener.onNetworkConnectionFinishedEvent(this.processID, (byte[]) object);
            } else if(object instanceof Exception) {
                this.onNetworkConnectionEventListener.onNetworkConnectionFailEvent(this.processID, (Exception) object);
            }
        }
    }
}
