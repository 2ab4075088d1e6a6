/*
 * Parses each request into a map of decoded query values and answers it by the last path segment.
 * handle and reset share one lock, so requests never interleave. clientServer.json needs only a
 * known server code, login.json a username and password, and every other name a username with its
 * userId. A Refusal or a bad number becomes status 0 with a message, and an unknown name from a
 * known user gets a null result with HTTP 404. Sensors match by whole id or by the id minus its
 * first three characters. Changes to bindings last until reset() reloads seed.json.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop's web service that constant/Server.java names, which can't be had here: an
 * HTTP server on a loopback port with its state in memory, seeded from seed.json beside it.
 * Replies are {"status":1,"result":...}, or {"status":0,"result":"message"} when it refuses.
 */
public class StubServer implements HttpHandler {

    static class Seed {
        List<String> serverCodes;
        List<User> users;
        List<Shop> shops;
        List<Goods> goods;
        List<Binding> bindings;
    }

    static class User {
        String username, password;
        int userId;
    }

    static class Shop {
        int shopId;
        String shopName, touchdeviceindex;
    }

    static class Goods {
        int goodsId;
        String goodsCode, goodsName, typeName;
    }

    static class Binding {
        int shopId, goodsId;
        String deviceId;
        int touchSeconds, stopSeconds, filterSeconds, fittingDetermineSeconds, deviceType;
    }

    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private Seed data;

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        reset();
        server.start();
    }

    /** Starts on a free loopback port. */
    public static StubServer start() throws IOException {
        return new StubServer();
    }

    /** The address to give the app as its host. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Puts the state back to the seed. */
    public synchronized void reset() {
        data = gson.fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"),
                StandardCharsets.UTF_8), Seed.class);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        Object result;
        int status = 1;
        try {
            result = answer(path.substring(path.lastIndexOf('/') + 1), q, exchange.getRequestHeaders().getFirst("Host"));
        } catch (Refusal r) {
            result = r.getMessage();
            status = 0;
        } catch (NumberFormatException e) {
            result = "参数格式错误";
            status = 0;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("result", result);
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(result == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The result for that request, null for an unknown path. */
    private Object answer(String name, Map<String, String> q, String host) {
        if (name.equals("clientServer.json")) {
            if (!data.serverCodes.contains(q.get("serverCode"))) throw new Refusal("服务器名不存在");
            return "http://" + host + "/" + q.get("serverCode");
        }
        // login.json proves the user by password, every other request by userId
        User user = null;
        for (User u : data.users) {
            String proof = name.equals("login.json") ? u.password : String.valueOf(u.userId);
            String given = q.get(name.equals("login.json") ? "password" : "userId");
            if (u.username.equals(q.get("username")) && proof.equals(given)) user = u;
        }
        if (user == null) throw new Refusal(name.equals("login.json") ? "账号或密码错误" : "请先登录");
        Binding binding;
        switch (name) {
            case "login.json":
                Map<String, Object> login = new LinkedHashMap<>();
                login.put("loginName", user.username);
                login.put("userId", user.userId);
                return login;
            case "data_shop.json":
                return data.shops;
            case "data_type_shelves.json":
                Map<String, List<JsonObject>> types = new LinkedHashMap<>();
                for (Binding b : data.bindings) {
                    if (String.valueOf(b.shopId).equals(q.get("shopId"))) {
                        String typeName = goods(b.goodsId).typeName;
                        if (!types.containsKey(typeName)) types.put(typeName, new ArrayList<JsonObject>());
                        types.get(typeName).add(view(b));
                    }
                }
                List<Map<String, Object>> shelves = new ArrayList<>();
                for (Map.Entry<String, List<JsonObject>> type : types.entrySet()) {
                    Map<String, Object> shelf = new LinkedHashMap<>();
                    shelf.put("typeName", type.getKey());
                    shelf.put("goods", type.getValue());
                    shelves.add(shelf);
                }
                return shelves;
            case "data_get_goods.json":
                return goods(q.get("goodsCode"));
            case "data_get_touchDevice.json":
                return view(bound(q.get("deviceId"), "该触碰器未绑定"));
            case "data_add_goods_device.json":
                Goods goods = goods(q.get("goodsCode"));
                if (shop(Integer.parseInt(q.get("shopId"))) == null) throw new Refusal("门店不存在");
                if (bound(q.get("deviceId"), null) != null) throw new Refusal("该触碰器已绑定");
                binding = new Binding();
                binding.shopId = Integer.parseInt(q.get("shopId"));
                binding.goodsId = goods.goodsId;
                binding.fittingDetermineSeconds = Integer.parseInt(q.get("fittingDetermineSeconds"));
                setTimes(binding, q);
                data.bindings.add(binding);
                return "绑定成功";
            case "data_delete_goodsDevice.json":
                binding = bound(q.get("deviceId"), "绑定关系不存在");
                if (!String.valueOf(binding.goodsId).equals(q.get("goodsId"))) throw new Refusal("绑定关系不存在");
                data.bindings.remove(binding);
                return "解绑成功";
            case "data_get_deviceGoods.json":
                binding = bound(q.get("deviceId"), "该触碰器未绑定");
                if (!goods(binding.goodsId).goodsCode.equals(q.get("goodsCode"))) throw new Refusal("绑定关系不存在");
                return view(binding);
            case "data_updateGoodsDevice.json":
                binding = null;
                for (Binding b : data.bindings) {
                    if (String.valueOf(b.goodsId).equals(q.get("goodsId")) && String.valueOf(b.shopId).equals(q.get("shopId"))) binding = b;
                }
                if (binding == null) throw new Refusal("绑定关系不存在");
                Binding other = bound(q.get("deviceId"), null);
                if (other != null && other != binding) throw new Refusal("该触碰器已绑定");
                setTimes(binding, q);
                return "保存成功";
            default:
                return null;
        }
    }

    private void setTimes(Binding binding, Map<String, String> q) {
        binding.touchSeconds = Integer.parseInt(q.get("touchSecond"));
        binding.stopSeconds = Integer.parseInt(q.get("stopSeconds"));
        binding.filterSeconds = Integer.parseInt(q.get("filterSeconds"));
        binding.deviceType = Integer.parseInt(q.get("deviceType"));
        binding.deviceId = q.get("deviceId");
    }

    /** The binding of that sensor, found by its whole id or by its number; else refused with that text, or null. */
    private Binding bound(String deviceId, String refusal) {
        for (Binding b : data.bindings) {
            if (b.deviceId.equals(deviceId) || b.deviceId.substring(3).equals(deviceId)) return b;
        }
        if (refusal != null) throw new Refusal(refusal);
        return null;
    }

    private Shop shop(int shopId) {
        for (Shop s : data.shops) {
            if (s.shopId == shopId) return s;
        }
        return null;
    }

    private Goods goods(Object idOrCode) {
        for (Goods g : data.goods) {
            if (Integer.valueOf(g.goodsId).equals(idOrCode) || g.goodsCode.equals(idOrCode)) return g;
        }
        throw new Refusal("商品不存在");
    }

    /** A binding as the app reads it: with its goods' code, name and type. */
    private JsonObject view(Binding b) {
        JsonObject view = gson.toJsonTree(b).getAsJsonObject();
        Goods g = goods(b.goodsId);
        view.addProperty("goodsCode", g.goodsCode);
        view.addProperty("goodsName", g.goodsName);
        view.addProperty("typeName", g.typeName);
        return view;
    }
}
