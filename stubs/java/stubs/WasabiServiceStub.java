/*
 * Stand-in for the SDK's web service (WasabiService.svc at WasabiConfig.URL_CONFLUENCE), which cannot
 * be had here. It serves the four methods the SDK calls, keeps its state while it runs, and records
 * the requests it got. It listens on 127.0.0.1 port 80; stubs/hosts points the service's host names
 * there.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WasabiServiceStub {
    private static final String PATH = "/Mobile/Android/WasabiService.svc/json/v1.0/";

    private final HttpServer server;
    private final Set<String> enabledPackages;
    private final Set<String> popupPackages;
    /**
     * Packages sent to the market and not yet reported installed, keyed by device and source package.
     */
    private final Map<String, Set<String>> pendingInstalls = new HashMap<String, Set<String>>();
    private final List<String> requests = new ArrayList<String>();

    private WasabiServiceStub(Collection<String> enabledPackages, Collection<String> popupPackages) throws IOException {
        this.enabledPackages = new HashSet<String>(enabledPackages);
        this.popupPackages = new HashSet<String>(popupPackages);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext(PATH, this::handle);
    }

    /**
     * Starts the service with the packages it enables, and those of them that get the popup.
     */
    public static WasabiServiceStub start(Collection<String> enabledPackages, Collection<String> popupPackages)
            throws IOException {
        WasabiServiceStub stub = new WasabiServiceStub(enabledPackages, popupPackages);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The requests received so far, each as its method, path and query.
     */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring(PATH.length());
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parse(query);
        String answer;
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
            answer = answer(method, params);
        }
        byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String method, Map<String, String> params) {
        switch (method) {
            case "Initialize": {
                String pkg = params.get("packageName");
                String device = params.get("deviceId");
                if (isEmpty(pkg) || isEmpty(device)) {
                    return invalid(method, "packageName and deviceId are required");
                }
                JsonObject data = new JsonObject();
                data.addProperty("isEnabled", enabledPackages.contains(pkg));
                data.addProperty("popupEnabled", enabledPackages.contains(pkg) && popupPackages.contains(pkg));
                JsonArray pending = new JsonArray();
                for (String target : pending(device, pkg)) {
                    pending.add(target);
                }
                data.add("pendingPackageInstalls", pending);
                return success(method, data);
            }
            case "Beacon": {
                String pkg = params.get("packageName");
                if (isEmpty(pkg) || isEmpty(params.get("deviceId"))) {
                    return invalid(method, "packageName and deviceId are required");
                }
                return success(method, new JsonPrimitive(enabledPackages.contains(pkg)));
            }
            case "TrackSendToMarket":
            case "TrackReferredInstall": {
                String source = params.get("sourcePackageName");
                String target = params.get("targetPackageName");
                if (isEmpty(source) || isEmpty(target)) {
                    return invalid(method, "sourcePackageName and targetPackageName are required");
                }
                Set<String> pending = pending(params.get("_deviceId"), source);
                boolean changed = method.equals("TrackSendToMarket") ? pending.add(target) : pending.remove(target);
                return success(method, new JsonPrimitive(method.equals("TrackSendToMarket") || changed));
            }
            default:
                return null;
        }
    }

    private Set<String> pending(String device, String sourcePackage) {
        String key = device + "/" + sourcePackage;
        Set<String> pending = pendingInstalls.get(key);
        if (pending == null) {
            pending = new LinkedHashSet<String>();
            pendingInstalls.put(key, pending);
        }
        return pending;
    }

    private static String success(String method, JsonElement data) {
        JsonObject result = result(0, "");
        result.add("resultData", data);
        return wrap(method, result);
    }

    private static String invalid(String method, String message) {
        return wrap(method, result(1, message));
    }

    private static JsonObject result(int code, String message) {
        JsonObject summary = new JsonObject();
        summary.addProperty("resultCode", code);
        summary.addProperty("resultMessage", message);
        JsonArray summaries = new JsonArray();
        summaries.add(summary);
        JsonObject result = new JsonObject();
        result.add("resultSummary", summaries);
        return result;
    }

    private static String wrap(String method, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.add(method + "Result", result);
        return answer.toString();
    }

    /**
     * The parameters of a query, decoded; tests read recorded requests with it too.
     */
    public static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
