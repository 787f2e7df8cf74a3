/*
 * Replacement for the contract risk APIs: on 127.0.0.1, a POST to /lrc, /pcrc or /pcr answers
 * {"contract_ids": [...]}, the ids of the data file's riskApi contracts of that kind whose org is in
 * orgs, whose date lies within period and whose currency equals currency when one is sent.
 * Port 0 picks a free port.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RiskApi {

    private final HttpServer server;

    private final JSONArray contracts;

    public RiskApi(int port, JSONArray contracts) throws IOException {
        this.contracts = contracts == null ? new JSONArray() : contracts;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String kind : new String[]{"lrc", "pcrc", "pcr"}) {
            server.createContext("/" + kind, exchange -> answer(kind, exchange));
        }
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(String kind, HttpExchange exchange) throws IOException {
        byte[] response;
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            response = new byte[0];
        } else {
            JSONObject body = JSON.parseObject(read(exchange.getRequestBody()));
            JSONObject answer = new JSONObject();
            answer.put("contract_ids", find(kind, body));
            response = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, response.length == 0 ? -1 : response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
    }

    private List<String> find(String kind, JSONObject body) {
        JSONArray orgs = body.getJSONArray("orgs");
        JSONArray period = body.getJSONArray("period");
        String currency = body.getString("currency");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < contracts.size(); i++) {
            JSONObject contract = contracts.getJSONObject(i);
            String date = contract.getString("date");
            if (kind.equals(contract.getString("kind"))
                    && orgs != null && orgs.contains(contract.getString("org"))
                    && period != null && date.compareTo(period.getString(0)) >= 0 && date.compareTo(period.getString(1)) <= 0
                    && (currency == null || currency.equals(contract.getString("currency")))) {
                ids.add(contract.getString("id"));
            }
        }
        return ids;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}
