// Stand-in for the WaterCloud server (the user's web server, which cannot be had here); see the class comment.
package de.zalderen.stubs.watercloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.zalderen.fast_connections.model.crypto.AESCrypto;
import de.zalderen.fast_connections.model.crypto.Rc4;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the WaterCloud server: the user's web server with the PHP scripts that the app
 * posts to (validate, logger insert, wave info, wave data, district download, logger download).
 * It cannot be had here, so this small HTTP server on loopback (the JDK's httpserver) takes its
 * place. The app reaches it through the stored WaterCloudAccount, whose host name is this
 * server's "127.0.0.1:port"; no address in the app is changed.
 *
 * Requests and replies are coded as the account says: plain (17), RC4 + Base64 (34) or AES (68),
 * with the project's own Rc4 and AESCrypto classes. The scripts with the "_AES" names are always
 * AES; the old names use the coding given to the constructor. Rc4.getEncodedString puts a random
 * "NNNN|" in front of each text, which every reader strips; this server strips it the same way.
 *
 * It stores what is posted and answers from what it holds: registered devices, districts and
 * their loggers (seeded by the run, or put there by uploads, which land in the district
 * NO_GROUP), uploaded logger records and wave files.
 */
public class WaterCloudServer {

    public static final String HOST_PATH = "/watercloud";
    public static final String INSERT_SCRIPT = "insertDataAZAOAD_V2";
    public static final String VALIDATE_SCRIPT = "validateConnection";
    public static final String NO_GROUP = "NO_GROUP";

    /** Validate codes as the app reads them: 1 registered, 0 not processed, 3 other user. */
    public static final int CODE_REGISTERED = 1;
    public static final int CODE_ERROR = 0;
    public static final int CODE_OTHER_USER = 3;

    private final int coding;
    private HttpServer server;

    /** device ID (without colons) to {superUserID, userID} */
    private final Map<String, int[]> devices = new HashMap<>();
    /** super user to district ID to name */
    private final Map<Integer, Map<Integer, String>> districts = new HashMap<>();
    /** "superUser/district" to serial number to logger row (sn,diam,lat,lon,alt,wkStart,wkSatSun,area,line) */
    private final Map<String, Map<Integer, String>> loggers = new HashMap<>();
    /** uploaded logger records, the fields of the insert script's line */
    private final List<String[]> loggerRecords = new ArrayList<>();
    /** uuid to the fields of the wave info line */
    private final Map<String, String[]> waveInfos = new LinkedHashMap<>();
    /** uuid to the WAV bytes */
    private final Map<String, byte[]> waveData = new HashMap<>();

    public WaterCloudServer(int coding) {
        this.coding = coding;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(HOST_PATH + "/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The account's host name: this server on loopback. */
    public String getHostName() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void addDevice(int superUserID, int userID, String deviceID) {
        devices.put(deviceID.replace(":", ""), new int[]{superUserID, userID});
    }

    public synchronized void addDistrict(int superUserID, int districtID, String name) {
        district(superUserID).put(districtID, name);
    }

    public synchronized void addLogger(int superUserID, String district, int serialNumber, int diameter, double latitude,
                                       double longitude, double altitude, int weekStart, int weekSatSun, int areaID, int lineID) {
        loggers.computeIfAbsent(superUserID + "/" + district, k -> new LinkedHashMap<>()).put(serialNumber,
                serialNumber + "," + diameter + "," + latitude + "," + longitude + "," + altitude + ","
                        + weekStart + "," + weekSatSun + "," + areaID + "," + lineID);
    }

    /**
     * The text of the account's QR code as the WaterCloud web page shows it: version 0 layout
     * coded with RC4 (coding 34), version 1 layout coded with AES (coding 68).
     */
    public String accountQrText(int superUserID, int userID, String deviceID) throws Exception {
        if (coding == 68) {
            return AESCrypto.getEncodedString("<rsSet>1|" + deviceID + "|" + superUserID + "|" + userID + "|"
                    + HOST_PATH + "|" + getHostName() + "</rsSet>");
        }
        return Rc4.getEncodedString("<rsSet>" + deviceID + "|" + superUserID + "|" + userID + "|" + INSERT_SCRIPT + "|"
                + VALIDATE_SCRIPT + "|" + HOST_PATH + "|" + getHostName() + "|127.0.0.1</rsSet>");
    }

    public synchronized List<String[]> getLoggerRecords() {
        return new ArrayList<>(loggerRecords);
    }

    public synchronized Map<String, String[]> getWaveInfos() {
        return new LinkedHashMap<>(waveInfos);
    }

    public synchronized byte[] getWaveData(String uuid) {
        return waveData.get(uuid);
    }

    private Map<Integer, String> district(int superUserID) {
        return districts.computeIfAbsent(superUserID, k -> new LinkedHashMap<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String script = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
        boolean aes = script.endsWith("_AES");
        String name = aes ? script.substring(0, script.length() - 4) : script;
        int codingIn = aes ? 68 : coding;
        int codingOut = codingIn;
        // the wave data goes out plain with RC4 coded fields and comes back in RC4
        if (name.equals("insertLoggerNoiseWave") && codingIn == 34) {
            codingIn = 17;
        }
        String reply;
        try {
            String param = decode(formValue(readBody(exchange.getRequestBody()), "param", codingIn), codingIn);
            synchronized (this) {
                switch (name) {
                    case VALIDATE_SCRIPT: reply = validate(param); break;
                    case "insertDataAZAOAD_V2": reply = insertLogger(param); break;
                    case "insertLoggerNoiseData": reply = insertWaveInfo(param); break;
                    case "insertLoggerNoiseWave": reply = insertWaveData(param, codingOut == 34); break;
                    case "getDistrictInfosAZAOAD": reply = districts(param); break;
                    case "getLoggerInfosAZAOAD": reply = loggers(param); break;
                    default: reply = null; break;
                }
            }
        } catch (Exception exception) {
            reply = "<rsSet>0|" + exception.getClass().getSimpleName() + "|0|INSERT_NOT_OK</rsSet>";
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body;
        try {
            body = encode(reply, codingOut).getBytes(StandardCharsets.UTF_8);
        } catch (Exception exception) {
            throw new IOException(exception);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String validate(String param) {
        String[] f = param.split("\\|");
        int[] owner = f.length >= 3 ? devices.get(f[2]) : null;
        int code;
        if (owner == null) {
            code = CODE_ERROR;
        } else if (owner[0] == Integer.parseInt(f[0]) && owner[1] == Integer.parseInt(f[1])) {
            code = CODE_REGISTERED;
        } else {
            code = CODE_OTHER_USER;
        }
        return "<rsSet>" + code + "|" + f[0] + "|" + (code == CODE_REGISTERED ? "INSERT_OK" : "INSERT_NOT_OK") + "</rsSet>";
    }

    /** Gateway "HW-superUser-deviceID" of a registered device. */
    private boolean knownGateway(String superUser, String gateway) {
        int[] owner = devices.get(gateway.substring(gateway.indexOf('-', 3) + 1));
        return gateway.startsWith("HW-" + superUser + "-") && owner != null && String.valueOf(owner[0]).equals(superUser);
    }

    private String insertLogger(String param) {
        String[] f = param.split("\\|", -1);
        if (f.length != 29 || !f[0].startsWith("File_version") || !knownGateway(f[3], f[2])) {
            return "<rsSet>0|0|0|INSERT_NOT_OK</rsSet>";
        }
        // one record per logger and reception time (fields 7..12)
        for (String[] r : loggerRecords) {
            if (r[14].equals(f[14]) && String.join("|", Arrays.copyOfRange(r, 7, 13))
                    .equals(String.join("|", Arrays.copyOfRange(f, 7, 13)))) {
                return "<rsSet>" + f[3] + "|" + f[13] + "|" + f[14] + "|INSERT_OK_ENTRY_EXISTS</rsSet>";
            }
        }
        loggerRecords.add(f);
        int superUser = Integer.parseInt(f[3]);
        int serial = Integer.parseInt(f[14]);
        boolean placed = false;
        for (Map.Entry<String, Map<Integer, String>> e : loggers.entrySet()) {
            if (e.getKey().startsWith(superUser + "/") && e.getValue().containsKey(serial)) {
                placed = true;
            }
        }
        if (!placed) {
            if (!district(superUser).containsValue(NO_GROUP)) {
                district(superUser).put(district(superUser).size() + 1, NO_GROUP);
            }
            addLogger(superUser, NO_GROUP, serial, 0, Double.parseDouble(f[20]), Double.parseDouble(f[21]),
                    Double.parseDouble(f[22]), 0, 0, 0, 0);
        }
        return "<rsSet>" + f[3] + "|" + f[13] + "|" + f[14] + "|INSERT_OK</rsSet>";
    }

    private String insertWaveInfo(String param) {
        String[] f = param.split("<\\|\\|>", -1);
        if (f.length != 9 || !knownGateway(f[4], f[5])) {
            return "<rsSet>0|0|0|INSERT_NOT_OK</rsSet>";
        }
        for (String[] w : waveInfos.values()) {
            if (w[0].equals(f[0]) && w[2].equals(f[2])) {
                return "<rsSet>" + f[4] + "|" + f[0] + "|" + w[3] + "|INSERT_OK_ENTRY_EXISTS</rsSet>";
            }
        }
        waveInfos.put(f[3], f);
        return "<rsSet>" + f[4] + "|" + f[0] + "|" + f[3] + "|INSERT_OK</rsSet>";
    }

    private String insertWaveData(String param, boolean rc4Fields) {
        String[] f = param.split("<\\|\\|>", -1);
        if (f.length != 3) {
            return "<rsSet>0|0|0|INSERT_NOT_OK</rsSet>";
        }
        String uuid = rc4Fields ? decode(f[0], 34) : f[0];
        String superUser = rc4Fields ? decode(f[1], 34) : f[1];
        byte[] wav = Base64.getMimeDecoder().decode(f[2]);
        String[] info = waveInfos.get(uuid);
        boolean riff = wav.length > 44 && new String(wav, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                && new String(wav, 8, 4, StandardCharsets.US_ASCII).equals("WAVE");
        if (info == null || !info[4].equals(superUser) || !riff) {
            return "<rsSet>0|0|0|INSERT_NOT_OK</rsSet>";
        }
        waveData.put(uuid, wav);
        return "<rsSet>" + superUser + "|" + info[0] + "|" + uuid + "|INSERT_OK</rsSet>";
    }

    private String districts(String param) {
        Map<Integer, String> held = districts.get(Integer.parseInt(param.trim()));
        StringBuilder rows = new StringBuilder();
        if (held != null) {
            for (Map.Entry<Integer, String> e : held.entrySet()) {
                rows.append(rows.length() > 0 ? "|" : "").append(e.getKey()).append(',').append(e.getValue());
            }
        }
        return "<rsSet>[" + rows + "]</rsSet>" + (held != null ? "INSERT_OK" : "INSERT_NOT_OK");
    }

    private String loggers(String param) {
        String[] f = param.split("<\\|\\|>", -1);
        Map<Integer, String> held = f.length == 2 ? loggers.get(f[0].trim() + "/" + f[1]) : null;
        return "<rsSet>[" + (held != null ? String.join("|", held.values()) : "") + "]</rsSet>"
                + (held != null ? "INSERT_OK" : "INSERT_NOT_OK");
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** AES values are sent as hex without URL coding, the others URL coded. */
    private static String formValue(String body, String key, int coding) throws Exception {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(key)) {
                String value = pair.substring(eq + 1);
                return coding == 68 ? value : URLDecoder.decode(value, "UTF-8");
            }
        }
        throw new IllegalArgumentException("no " + key);
    }

    static String decode(String value, int coding) {
        try {
            switch (coding) {
                case 34:
                    String text = Rc4.getDecodedString(new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8));
                    int pipe = text.indexOf('|');
                    return (pipe > -1 && pipe < 10) ? text.substring(pipe + 1) : text;
                case 68:
                    return AESCrypto.getDecodedString(value);
                default:
                    return value;
            }
        } catch (Exception exception) {
            throw new IllegalArgumentException(exception);
        }
    }

    static String encode(String reply, int coding) throws Exception {
        switch (coding) {
            case 34:
                return Base64.getEncoder().encodeToString(Rc4.getEncodedString(reply).getBytes(StandardCharsets.UTF_8));
            case 68:
                return AESCrypto.getEncodedString(reply);
            default:
                return reply;
        }
    }
}
