/*
 * Sends named parameters to a server as a URL-encoded POST body and hands the decoded answer to a
 * listener. Callers fill the parameter map with putParameter and may set an AES key with setAesKey
 * before the request runs. doInBackground reads that state, writes the body built by
 * encodeDataForSending, and returns either the whole response text or the Exception that stopped
 * it. onPostExecute then sorts that result by type. A String is decoded with the receiving coding
 * fixed in the constructor and passed to the listener's finished or fail callback.
 */
package de.zalderen.fast_connections.model.net;

import android.util.Base64;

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

/**
 * Class with connections methods(send and receive data).
 * The post-command is executed.
 */

public class NetworkConnectionPostV2 extends NetworkConnection {
    /**
     * Listener that receives the result of the connection.
     */
    private NetworkConnectionPost.OnNetworkConnectionEventListener onNetworkConnectionEventListener;

    /**
     * Keyed by parameter name, so putting a name again replaces its earlier value and coding.
     * HashMap iteration gives no fixed order for the pairs in the body.
     */
    private HashMap<String, SendingParameterItem> parameters;

    /**
     * Chosen once in the constructor and used only when decoding the answer. Any value other than
     * 17, 34 or 68 turns the answer into an empty string, which onPostExecute then reports as a
     * fail.
     */
    private int connectionCodingReceiving;
    /**
     * While null, the keyless AESCrypto overloads are used for coding 68, both when sending and
     * when decoding.
     */
    private byte[] aesKey;


    /**
     * No listener is set here, so onPostExecute does nothing until
     * setOnNetworkConnectionEventListener supplies one.
     */
    public NetworkConnectionPostV2(int connectionCodingReceiving) {
        this.connectionCodingReceiving = connectionCodingReceiving;
        parameters = new HashMap<String, SendingParameterItem>();
    }

    public NetworkConnectionPostV2(int connectionCodingReceiving,
                                   NetworkConnectionPost.OnNetworkConnectionEventListener onNetworkConnectionEventListener) {
        this.onNetworkConnectionEventListener = onNetworkConnectionEventListener;
        this.connectionCodingReceiving = connectionCodingReceiving;
        parameters = new HashMap<String, SendingParameterItem>();
    }

    /**
     * Callback for onNetworkConnectionEventListener
     *
     * @param onNetworkConnectionEventListener the interface method implemented in caller class
     */
    public void setOnNetworkConnectionEventListener(
            NetworkConnectionPost.OnNetworkConnectionEventListener onNetworkConnectionEventListener) {
        this.onNetworkConnectionEventListener = onNetworkConnectionEventListener;
    }

    /**
     * Add Parameter Name and Value
     */
    public void putParameter(final String parameterName, final String parameterValue, final int connectionCodingSending) {
        parameters.put(parameterName, new SendingParameterItem(connectionCodingSending, parameterValue));
    }

    /**
     * Delete all current Parameters
     */
    public void clearParameter() {
        parameters.clear();
    }

    /**
     * Builds the Name-Value-Pairs String for sending.
     */
    private String encodeDataForSending(final HashMap<String, SendingParameterItem> params) throws UnsupportedEncodingException {
        // Joins the pairs as name=value with "&" between them. For example, a single entry "a"
        // with value "x y" and coding 17 gives "a=x+y", because URLEncoder writes a space as "+".
        StringBuilder result = new StringBuilder();
        boolean isFirst = true;

        int connectionCodingSending;

        // coding per parameter: 17 = plain, 34 = RC4 + Base64, 68 = AES
        for (HashMap.Entry<String, SendingParameterItem> entry : params.entrySet()) {
            if (isFirst)
                isFirst = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");

            connectionCodingSending = entry.getValue().getConnectionCodingSending();

            // A coding other than 17, 34 or 68 adds nothing after "=", so the name is sent with an
            // empty value.
            switch (connectionCodingSending) {
                case 17:
                    result.append(URLEncoder.encode(entry.getValue().getParameterValue(), "UTF-8"));
                    break;
                case 34:
                    String temp = Rc4.getEncodedString(entry.getValue().getParameterValue());
                    // getBytes uses the platform default charset. Base64.DEFAULT inserts line
                    // breaks, which URLEncoder then turns into %0A escapes.
                    result.append(URLEncoder.encode(Base64.encodeToString(temp.getBytes(), Base64.DEFAULT), "UTF-8"));
                    break;
                case 68:
                    try {
                        // Unlike the other two codings, the AESCrypto output is appended without
                        // URL encoding.
                        if (aesKey != null)
                            result.append(AESCrypto.getEncodedString(entry.getValue().getParameterValue(), aesKey));
                        else
                            result.append(AESCrypto.getEncodedString(entry.getValue().getParameterValue()));
                    } catch (Exception e) {
                        // Wrapping the exception lets it leave this method unchecked.
                        // doInBackground's catch then returns it as the result.
                        throw new RuntimeException(e);
                    }
                    break;

            }
        }

        return result.toString();
    }

    /**
     * Decrypts received answer from server.
     */
    private String decodeDataForSending(String toDecodedString) {
        switch (connectionCodingReceiving) {
            case 17:
                break;
            case 34:

                // Flag 0 is Base64.DEFAULT. The decoded bytes become a String in the platform
                // default charset before Rc4 gets them.
                byte[] bytes = Base64.decode(toDecodedString, 0);
                toDecodedString = Rc4.getDecodedString(new String(bytes));

                // strip a short prefix that ends with '|'
                if (toDecodedString.contains("|")) {
                    int idx = toDecodedString.indexOf("|");
                    // Only a '|' within the first ten characters counts as a prefix marker. For
                    // example, "12|INSERT_OK" has idx 2 and becomes "INSERT_OK". A '|' that is the
                    // last character leaves the text unchanged.
                    if (idx > -1 && idx < 10) {
                        if (idx + 1 < toDecodedString.length()) {
                            toDecodedString = toDecodedString.substring(idx + 1);
                        }
                    }
                }
                break;
            case 68:
                try {
                    if (aesKey != null)
                        toDecodedString = AESCrypto.getDecodedString(toDecodedString, aesKey);
                    else
                        toDecodedString = AESCrypto.getDecodedString(toDecodedString);
                } catch (Exception e) {
                    // On failure the exception message becomes the decoded text. If that message
                    // is null, the contains checks in onPostExecute throw, and its catch reports a
                    // fail.
                    toDecodedString = e.getMessage();
                }

                break;
            default:
                toDecodedString = "";
                break;
        } // switch


        return toDecodedString;
    }

    /**
     * Sends the String from encodeDataForSending via Outputstream (using HTTPUrlConnection)
     *
     * @return the server answer if successfully transferred, or Exception if failed
     */
    @Override
    protected Object doInBackground(Void... params) {
        HttpURLConnection conn = null;

        try {
            // The URL and both timeouts come from getters on the NetworkConnection base class.
            conn = (HttpURLConnection) new URL(getUriString()).openConnection();
            conn.setReadTimeout(getReadTimeout());
            conn.setConnectTimeout(getConnectTimeout());
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // The whole body is built and written before getResponseCode. If encoding throws, no
            // response is requested.
            writer.write(encodeDataForSending(parameters));
            writer.flush();
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();

            // Only 200 counts as success, so any other code, including other 2xx codes, becomes an
            // exception. That exception is caught below and returned.
            if (responseCode != 200) {
                conn.disconnect();

                throw new Exception("HTTP Error, code: " + String.valueOf(responseCode));
            } else {

                // No charset is given, so the platform default decodes the answer. readLine drops
                // line breaks, which means "a\nb" arrives as "ab".
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String result = "";
                String inputLine;
                while ((inputLine = rd.readLine()) != null) {
                    result += inputLine;
                }

                conn.disconnect();
                return result;
            }
        } catch (Exception e) {
            if (conn != null)
                conn.disconnect();

            // Returned rather than thrown, so that onPostExecute can forward it to the listener's
            // fail callback.
            return e;
        }

    }

    /**
     * If everything OK then the interface method is called, otherwise the
     * exception is forwarded in interface method.
     * If no interface-method is implemented nothing happen(no exception raised).
     */
    @Override
    protected void onPostExecute(final Object result) {
        super.onPostExecute(result);

        if (onNetworkConnectionEventListener != null) {
            // Any result that is neither String nor Exception, such as null, reaches no callback.
            if (result instanceof String) {
                try {
                    // Decryption of answer!!
                    String resultDecrypted = decodeDataForSending((String) result);

                    // Both markers go to the finished callback with the decoded text, leaving the
                    // listener to tell them apart. The fail message carries the raw, undecoded
                    // response.
                    if (resultDecrypted.contains("INSERT_OK")) // sending OK
                        onNetworkConnectionEventListener.onNetworkConnectionFinishedEvent(processID, resultDecrypted);
                    else if (resultDecrypted.contains("INSERT_NOT_OK")) // sending OK, but not accepted
                        onNetworkConnectionEventListener.onNetworkConnectionFinishedEvent(processID, resultDecrypted);
                    else // Server answer not OK at all??
                        onNetworkConnectionEventListener.onNetworkConnectionFailEvent(processID, new Exception("Server answer is not OK! \n" + result.toString()));

                } catch (Exception e) {
                    // This catch also covers exceptions thrown by the listener's own finished or
                    // fail callbacks above. In that case a further fail event is sent.
                    onNetworkConnectionEventListener.onNetworkConnectionFailEvent(processID, new Exception(e.getMessage() + " \n" + result.toString()));
                }
            } else if (result instanceof Exception) // Sending not OK
                onNetworkConnectionEventListener.onNetworkConnectionFailEvent(processID, (Exception) result);
        }

    }

    // *************** G E T / S E T *********************

    public void setAesKey(final byte[] aesKey) {
        // Read by both encodeDataForSending and decodeDataForSending, so it should be set before
        // the request runs.
        this.aesKey = aesKey;
    }

    /**
     * Parses the Data between parsingStartTag and parsingEndTag from received String value
     *
     * @return the parsed values, or null if nothing could be parsed
     */
    public static ArrayList<String> getParesedDataFromString(String valueString, String delimeter, String parsingStartTag, String parsingEndTag) {

        // Cuts out the text after the first start tag, up to the next end tag, and splits it. For
        // example, "x<a>1;2</a>" with ";" and "<a>", "</a>" gives ["1","2"]. The delimiter is a
        // regular expression, as split requires. Text with no content between the tags gives a
        // list holding one empty string.
        if (valueString != null)
            if (valueString.contains(parsingStartTag) && valueString.contains(parsingEndTag)) {
                valueString = valueString.substring(valueString.indexOf(parsingStartTag) + parsingStartTag.length());
                valueString = valueString.substring(0, valueString.indexOf(parsingEndTag));

                String[] tempArray = valueString.split(delimeter);
                if (tempArray != null)
                    if (tempArray.length > 0)
                        return new ArrayList<String>(Arrays.asList(tempArray));
            }

        return null;
    }

    public int getConnectionCodingReceiving() {
        return connectionCodingReceiving;
    }

    /**
     * <p>Interface-method of working class NetworkConnection</p>
     * <p>OnDataAvailable event implemented in caller</p>
     */
    public interface OnNetworkConnectionEventListener extends NetworkConnection.OnNetworkConnectionEventListener {

        void onNetworkConnectionFinishedEvent(final int processID, final String values);
    }

    /**
     * Pairs a value with its own coding, so parameters in one request can each be encoded
     * differently.
     */
    private class SendingParameterItem {
        private int connectionCodingSending;
        private String parameterValue;


        public SendingParameterItem(int connectionCodingSending, String parameterValue) {
            this.connectionCodingSending = connectionCodingSending;
            this.parameterValue = parameterValue;
        }

        public int getConnectionCodingSending() {
            return connectionCodingSending;
        }

        public String getParameterValue() {
            return parameterValue;
        }
    }
}
