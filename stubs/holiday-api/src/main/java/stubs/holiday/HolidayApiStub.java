package stubs.holiday;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the public holiday HTTP API that 003's NetHolidayOrchestratorImpl queries
 * (setting kduck.workday.net-holiday-url). A JDK HttpServer on 127.0.0.1 that answers
 * GET ...?query=<year>年 with
 * {"status":"0","data":[{"holiday":[{"name":..,"desc":..,"list":[{"date":"2025-10-1","status":"1"},..]}]}]}
 * built from a holiday file read on every request: lines "date,status,name,desc", status 1 = festival,
 * 2 = make-up working day; rows of one name form one holiday, its desc taken from its first row.
 * A year not in the file answers {"status":"0","data":[]} (no holiday data).
 * Start: java stubs/holiday-api/src/main/java/stubs/holiday/HolidayApiStub.java [port] [file]
 * (defaults 18091 and stubs/holiday-api/holidays.txt).
 */
public final class HolidayApiStub {

    private HolidayApiStub() {
    }

    public static HttpServer start(int port, Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String year = yearOf(exchange.getRequestURI().getRawQuery());
            byte[] body = answer(Files.readAllLines(file, StandardCharsets.UTF_8), year).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String yearOf(String rawQuery) throws IOException {
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith("query=")) {
                return URLDecoder.decode(pair.substring("query=".length()), "UTF-8").replace("年", "").trim();
            }
        }
        return "";
    }

    static String answer(List<String> lines, String year) {
        Map<String, List<String[]>> holidays = new LinkedHashMap<>();
        for (String line : lines) {
            String[] f = line.split(",", -1);
            if (!line.startsWith("#") && f.length >= 3 && f[0].trim().startsWith(year + "-")) {
                holidays.computeIfAbsent(f[2].trim(), k -> new ArrayList<>()).add(f);
            }
        }
        if (holidays.isEmpty()) {
            return "{\"status\":\"0\",\"data\":[]}";
        }
        StringBuilder json = new StringBuilder("{\"status\":\"0\",\"data\":[{\"holiday\":[");
        String sep = "";
        for (Map.Entry<String, List<String[]>> holiday : holidays.entrySet()) {
            String[] first = holiday.getValue().get(0);
            json.append(sep).append("{\"name\":").append(quote(holiday.getKey()))
                    .append(",\"desc\":").append(quote(first.length > 3 ? first[3].trim() : "")).append(",\"list\":[");
            String daySep = "";
            for (String[] day : holiday.getValue()) {
                json.append(daySep).append("{\"date\":").append(quote(day[0].trim()))
                        .append(",\"status\":").append(quote(day[1].trim())).append('}');
                daySep = ",";
            }
            json.append("]}");
            sep = ",";
        }
        return json.append("]}]}").toString();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18091;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/holiday-api/holidays.txt");
        start(port, file);
        System.out.println("holiday API stand-in on http://127.0.0.1:" + port + "/ serving " + file);
    }
}
