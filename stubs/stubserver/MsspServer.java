// Stands in for BJCA's MSSP server (the /MSSPServer/ m2 paths and the /AuthSignService/clientsign/v2/ paths),
// which cannot be had: a small working replacement on the JDK's HTTP server, listening on 127.0.0.1.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.crypto.ServerCrypto;

public class MsspServer {

    private static final String MSSP_PREFIX = "/MSSPServer/";
    private static final String XTX_PREFIX = "/AuthSignService/clientsign/v2/";

    private final HttpServer http;
    private final ExecutorService executor;
    final Store store;
    final ServerCrypto crypto;
    final File outbox;
    private final MsspApi msspApi;
    private final XtxApi xtxApi;

    private MsspServer(String host, int port, String dataFile, String outboxFile) throws Exception {
        store = new Store(dataFile);
        crypto = new ServerCrypto();
        outbox = new File(outboxFile);
        msspApi = new MsspApi(this);
        xtxApi = new XtxApi(this);
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
    }

    public static MsspServer start(String host, int port, String dataFile) {
        return start(host, port, dataFile, new File(System.getProperty("java.io.tmpdir"), "mssp-outbox.txt").getPath());
    }

    public static MsspServer start(String host, int port, String dataFile, String outboxFile) {
        try {
            return new MsspServer(host, port, dataFile, outboxFile);
        } catch (Exception e) {
            throw new IllegalStateException("MSSP stub server failed to start: " + e.getMessage(), e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last one-time password "sent" to this mobile number, or null. */
    public String lastOtp(String mobile) {
        synchronized (store) {
            return store.otps.get(mobile);
        }
    }

    public File getOutbox() {
        return outbox;
    }

    // "sends" an SMS: one line "<mobile> <otp>" appended to the outbox file
    void sendOtp(String mobile) throws IOException {
        String otp = Store.randomDigits(6);
        store.otps.put(mobile, otp);
        if (outbox.getParentFile() != null) {
            outbox.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(outbox, true);
        try {
            out.write((mobile + " " + otp + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                // reachability check and the like
                send(exchange, 200, "text/plain; charset=UTF-8", "MSSP stub server".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject response;
            if (path.startsWith(MSSP_PREFIX)) {
                String name = path.substring(MSSP_PREFIX.length());
                if ("m2/uploadfile".equals(name)) {
                    synchronized (store) {
                        response = msspApi.uploadFile(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                    }
                } else {
                    JsonObject req = parse(body);
                    synchronized (store) {
                        response = msspApi.handle(name, req);
                    }
                }
            } else if (path.startsWith(XTX_PREFIX)) {
                JsonObject req = parse(body);
                synchronized (store) {
                    response = xtxApi.handle(path.substring(XTX_PREFIX.length()), req);
                }
            } else {
                response = null;
            }
            if (response == null) {
                send(exchange, 404, "text/plain; charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=UTF-8", response.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            String msg = String.valueOf(e.getMessage());
            send(exchange, 500, "text/plain; charset=UTF-8", msg.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject parse(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equalsIgnoreCase(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) {
        if (args.length < 3) {
            System.err.println("usage: MsspServer host port dataFile [outboxFile]");
            System.exit(2);
        }
        MsspServer server = args.length > 3
                ? start(args[0], Integer.parseInt(args[1]), args[2], args[3])
                : start(args[0], Integer.parseInt(args[1]), args[2]);
        System.out.println("MSSP stub server on http://" + args[0] + ":" + server.getPort()
                + "/MSSPServer/ , OTP outbox " + server.getOutbox().getAbsolutePath());
    }
}
