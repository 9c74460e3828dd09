// A small replacement of the campus-card server, not the real one: it computes its answers from a
// data file, card.txt: a line "number|status|loss URL", then a line "time|type|amount" a record.
// Run alone: java stubs/CampusCardServer.java PORT stubs/card.txt
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class CampusCardServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/oEcardService", exchange -> {
            String answer = answer("&" + exchange.getRequestURI().getQuery() + "&", Files.readAllLines(data));
            byte[] body = String.valueOf(answer).getBytes("UTF-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String param(String query, String name) {
        return query.replaceFirst(".*&" + name + "=([^&]*)&.*|.*", "$1");
    }

    static String answer(String query, List<String> lines) {
        String[] card = lines.remove(0).split("\\|");
        lines.sort(Comparator.reverseOrder());
        if (param(query, "_m").equals("getMonthDetail")) {
            String month = String.format("%s-%02d", param(query, "year"), Integer.parseInt(param(query, "month")));
            lines.removeIf(line -> !line.startsWith(month));
            return "{\"items\":" + items(lines) + "}";
        } else if (!param(query, "_m").equals("getHomePage")) {
            return null;
        }
        StringJoiner months = new StringJoiner(",", "[", "]");
        lines.stream().map(line -> line.substring(0, 7)).distinct().limit(3).forEach(month -> months.add(String.format(
                "{\"year\":%s,\"month\":%d,\"amount\":\"%s\"}", month.substring(0, 4), Integer.parseInt(month.substring(5)), total(lines, month))));
        return String.format("{\"amount\":\"%s\",\"cardNo\":\"%s\",\"status\":\"%s\",\"lossUrl\":\"%s\",\"items\":%s,\"months\":%s}",
                total(lines, ""), card[0], card[1], card[2], items(lines.subList(0, Math.min(10, lines.size()))), months);
    }

    static BigDecimal total(List<String> lines, String month) {
        return lines.stream().filter(line -> line.startsWith(month)).map(line -> new BigDecimal(line.split("\\|")[2])).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    static String items(List<String> lines) {
        StringJoiner items = new StringJoiner(",", "[", "]");
        lines.forEach(line -> items.add(String.format("{\"time\":\"%s\",\"type\":\"%s\",\"amount\":\"%s\"}", (Object[]) line.split("\\|"))));
        return items.toString();
    }
}
