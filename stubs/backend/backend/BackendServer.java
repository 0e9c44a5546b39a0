/*
 * A small in-memory stand-in for the app's backend, for runs and tests here. Each API method is a
 * form-encoded POST to /<methodName>; answers are JSON in the shape of the app's Gson models,
 * computed from the in-memory state below (seeded from stubs/backend-data.json) and the request.
 * Start it with BackendServer.start(port) and set Variables.BaseUrl to url() before NetworkClient
 * is first used. Tests may put their own rows into the lists it exposes, and put a method in an outage.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class BackendServer {
    /** The seed file, relative to the working directory (the project root). */
    public static final String DATA = "stubs/backend-data.json";

    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final Object UNAUTHORIZED = new Object();
    private static final String[] USER_FIELDS = {"userid", "password", "mobile", "email", "fname", "lname",
            "bank_ac", "ifsc_code", "bank_name", "holder_name", "paytm", "phon_pe", "google_pay", "address",
            "city", "pincode", "user_status", "deviceId", "mpin"};
    private static final String[] BID_FIELDS = {"market_name", "play_date", "type", "game", "digit",
            "open_digit", "close_digit", "open_panna", "close_panna", "point"};
    private static final String[] TRANSACTION_FIELDS = {"date", "points", "mode", "status"};

    // All state; guarded by this object's lock (requests are served on the HTTP server's thread).
    private final List<Map<String, String>> users = new ArrayList<>(), markets = new ArrayList<>(),
            starlines = new ArrayList<>(), jackpots = new ArrayList<>(), carts = new ArrayList<>(),
            starlineCarts = new ArrayList<>(), jackpotCarts = new ArrayList<>(), bids = new ArrayList<>(),
            transactions = new ArrayList<>();
    private final Map<String, String> rates = new LinkedHashMap<>(), tokens = new LinkedHashMap<>();
    private final Map<String, Integer> outages = new LinkedHashMap<>();
    private String adminMobile = "";
    private int nextId = 1;
    private HttpServer http;

    /** The shape of stubs/backend-data.json. */
    private static final class Seed {
        String admin_mobile;
        Map<String, String> rates;
        List<LinkedHashMap<String, String>> users, markets, starlines, jackpots;
    }

    private BackendServer() {}

    /** Starts a server on 127.0.0.1:port (0 = a free port), seeded from {@link #DATA}. */
    public static BackendServer start(int port) {
        BackendServer s = new BackendServer();
        try {
            Seed seed = GSON.fromJson(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8), Seed.class);
            s.adminMobile = seed.admin_mobile == null ? "" : seed.admin_mobile;
            if (seed.rates != null) s.rates.putAll(seed.rates);
            if (seed.users != null) s.users.addAll(seed.users);
            if (seed.markets != null) s.markets.addAll(seed.markets);
            if (seed.starlines != null) s.starlines.addAll(seed.starlines);
            if (seed.jackpots != null) s.jackpots.addAll(seed.jackpots);
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public List<Map<String, String>> users() { return users; }
    public List<Map<String, String>> markets() { return markets; }
    public List<Map<String, String>> starlines() { return starlines; }
    public List<Map<String, String>> jackpots() { return jackpots; }
    public List<Map<String, String>> carts() { return carts; }
    public List<Map<String, String>> starlineCarts() { return starlineCarts; }
    public List<Map<String, String>> jackpotCarts() { return jackpotCarts; }
    public List<Map<String, String>> bids() { return bids; }
    public List<Map<String, String>> transactions() { return transactions; }
    public Map<String, String> rates() { return rates; }
    public Map<String, String> tokens() { return tokens; }

    /** The points of the user with that ur_id; throws IllegalArgumentException for an unknown user. */
    public synchronized int balance(String uid) { return balanceOf(known(uid)); }

    public synchronized void setBalance(String uid, int points) { known(uid).put("balance", String.valueOf(points)); }

    public synchronized void setAdminMobile(String m) { adminMobile = m; }

    /**
     * An outage of one API method, for tests: an HTTP status answers it with that status and no body, -1 drops
     * the connection unanswered (a network failure), 0 ends the outage.
     */
    public synchronized void outage(String method, int status) {
        if (status == 0) outages.remove(method); else outages.put(method, status);
    }

    private Map<String, String> known(String uid) {
        Map<String, String> u = user(uid);
        if (u == null) throw new IllegalArgumentException("no user " + uid);
        return u;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String json;
        try {
            Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                Integer down = outages.get(path.substring(path.lastIndexOf('/') + 1));
                if (down != null) {
                    if (down > 0) ex.sendResponseHeaders(down, -1);
                    ex.close();
                    return;
                }
                Object answer = route(path.substring(path.lastIndexOf('/') + 1), form);
                if (answer == UNAUTHORIZED) status = 401;
                json = answer == UNAUTHORIZED ? "{}" : GSON.toJson(answer);
            }
        } catch (RuntimeException e) {
            json = GSON.toJson(result("error"));
        }
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return f;
    }

    private Object route(String method, Map<String, String> f) {
        Map<String, String> user = user(f.get("uid"));
        switch (method) {
            case "login": return login(f.get("userid"), f.get("password"));
            case "getMarkets": return answer("markets", markets);
            case "getStarlineMarkets": return answer("starLineMarketList", starlines);
            case "getJackpotTimeHistory": return answer("jackpotTimeHistoryList", jackpots);
            case "getWalletAmount": return result(user == null ? "error" : String.valueOf(balanceOf(user)));
            case "getAdminInfo": return result(adminMobile);
            case "getGameRateByName": return result(rates.getOrDefault(f.get("game_name"), "error"));
            case "insertRegistrationToken":
                if (user == null) return result("error");
                tokens.put(f.get("uid"), Games.get(f, "token"));
                return result("success");
            case "getPlayDate": return answer("playDate", playDates(find(markets, "mrk_id", f.get("mrk_id"))));
            case "getAllNumbers": return numbers(Games.list(f.get("list_name")));
            case "getAllPannaNumbers": return numbers(Games.pannas(null));
            case "getFamilyData": return answer("familyNumberResponse", Games.family(f.get("number"), f.get("family")));

            case "InsertPointTableData": return result(addCart(carts, user, f));
            case "playStarLineGameTmp": return result(addCart(starlineCarts, user, f));
            case "playJackpotTmp": return result(addCart(jackpotCarts, user, f));

            case "getTmpPointTableData": return answer("cartModelList", rows(carts, mine(f, true)));
            case "getTmpStarlinePointtable": return answer("starLineCartModelList", rows(starlineCarts, mine(f, false)));
            case "getTmpJackpotPointtable": return answer("jackpotCartModelList", rows(jackpotCarts, mine(f, false)));

            case "removePlayTmpByID": return result(removeById(carts, f.get("id")));
            case "removeStarlinePlayTmpByID": return result(removeById(starlineCarts, f.get("id")));
            case "jackpotRemovePlayTmpByID": return result(removeById(jackpotCarts, f.get("id")));

            case "removeAllTmpPlayData": case "removeAllTmpPlayDataForPanna": return result(removeAll(carts, user, mine(f, true)));
            case "removeStarLineAllTmpPlayData": return result(removeAll(starlineCarts, user, mine(f, false)));
            case "jackpotRemoveAllTmpPlayData": return result(removeAll(jackpotCarts, user, mine(f, false)));

            case "updatePointtableFinal": case "updatePointtableFinalForPanna":
                return result(placeBids(carts, user, mine(f, true), "market"));
            case "updateStarLineGamePlayFinal": return result(placeBids(starlineCarts, user, mine(f, false), "starline"));
            case "updateJackpotGamePlayFinal": return result(placeBids(jackpotCarts, user, mine(f, false), "jackpot"));

            case "SaveTransactions": return result(saveTransaction(user, f, false));
            case "SaveTransactionsOnline": return result(saveTransaction(user, f, true));
            case "getTransactionHistory":
                return answer("transactionList", project(rows(transactions, r -> user != null && Games.get(r, "uid")
                        .equals(f.get("uid")) && Games.get(r, "type").equals(f.get("type"))), TRANSACTION_FIELDS));
            case "getBidHistory": return answer("bidHistoryList", project(bidHistory(user, f), BID_FIELDS));
            default: return result("error");
        }
    }

    // ---- users and wallet

    private Map<String, String> user(String uid) {
        return uid == null ? null : find(users, "ur_id", uid.trim());
    }

    private static int balanceOf(Map<String, String> user) {
        Integer b = points(user.get("balance"));
        return b == null ? 0 : b;
    }

    private Object login(String userid, String password) {
        for (Map<String, String> u : users) {
            if (userid == null || !userid.equals(u.get("userid")) || !Games.get(u, "password").equals(password)) continue;
            Map<String, Object> out = new LinkedHashMap<>();
            for (String k : USER_FIELDS) out.put(k, Games.get(u, k));
            String id = Games.get(u, "ur_id");
            out.put("ur_id", id.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(id) : id);
            return out;
        }
        return UNAUTHORIZED;
    }

    /** Records a deposit or withdraw request (Pending), or a paid online deposit (Success, credited now). */
    private String saveTransaction(Map<String, String> user, Map<String, String> f, boolean online) {
        Integer points = points(f.get("points"));
        String type = Games.get(f, "type"), uid = Games.get(f, "uid");
        if (user == null || points == null || !(type.equals("Deposit") || (!online && type.equals("Withdraw"))))
            return "error";
        if (!online && !rows(transactions, r -> uid.equals(r.get("uid")) && type.equals(r.get("type"))
                && "Pending".equals(r.get("status"))).isEmpty())
            return "exist";
        Map<String, String> t = new LinkedHashMap<>();
        t.put("uid", uid);
        t.put("date", LocalDate.now().format(DAY));
        t.put("points", String.valueOf(points));
        t.put("type", type);
        t.put("mode", online ? "Online" : Games.get(f, "mode"));
        t.put("status", online ? "Success" : "Pending");
        transactions.add(t);
        if (online) user.put("balance", String.valueOf(balanceOf(user) + points));
        return "success";
    }

    // ---- carts and bids

    /** Stores a cart row: a server id, every field sent, and "point" (the model's name for "points"). */
    private String addCart(List<Map<String, String>> cart, Map<String, String> user, Map<String, String> f) {
        Integer points = points(f.get("points"));
        if (user == null || points == null) return "error";
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(nextId++));
        row.putAll(f);
        row.put("point", String.valueOf(points));
        cart.add(row);
        return "success";
    }

    /** The request's user's rows for its game key (matched by game, or for market carts also by group). */
    private static Predicate<Map<String, String>> mine(Map<String, String> f, boolean orGroup) {
        String uid = Games.get(f, "uid"), game = Games.get(f, "game");
        return r -> uid.equals(r.get("uid")) && (game.equals(r.get("game")) || orGroup && game.equals(r.get("group")));
    }

    private static String removeAll(List<Map<String, String>> cart, Map<String, String> user,
                                    Predicate<Map<String, String>> which) {
        if (user == null) return "error";
        cart.removeIf(which);
        return "success";
    }

    private static String removeById(List<Map<String, String>> cart, String id) {
        return id != null && cart.removeIf(r -> id.equals(r.get("id"))) ? "success" : "error";
    }

    /** Moves the matching cart rows into bids and takes their total off the balance, all or nothing. */
    private String placeBids(List<Map<String, String>> cart, Map<String, String> user,
                             Predicate<Map<String, String>> which, String kind) {
        List<Map<String, String>> rows = rows(cart, which);
        if (user == null || rows.isEmpty()) return "error";
        long total = 0;
        for (Map<String, String> r : rows) {
            Integer p = points(r.get("point"));
            if (p == null) return "error";
            total += p;
        }
        int balance = balanceOf(user);
        if (total > balance) return "error";
        for (Map<String, String> r : rows) {
            Map<String, String> bid = new LinkedHashMap<>(r);
            bid.put("kind", kind);
            if (kind.equals("market")) bid.put("market_name", Games.get(find(markets, "mrk_id", r.get("mrk_id")), "market_name"));
            bids.add(bid);
        }
        cart.removeIf(which);
        user.put("balance", String.valueOf(balance - total));
        return "success";
    }

    /** The user's placed bids in the market; with option "Win" only those matching its declared result. */
    private List<Map<String, String>> bidHistory(Map<String, String> user, Map<String, String> f) {
        Map<String, String> market = find(markets, "mrk_id", f.get("mrk_id"));
        boolean winOnly = "Win".equalsIgnoreCase(f.get("option"));
        if (user == null || market == null) return new ArrayList<>();
        return rows(bids, b -> Games.get(b, "uid").equals(f.get("uid")) && Games.get(b, "mrk_id").equals(f.get("mrk_id"))
                && (!winOnly || Games.wins(b, market)));
    }

    // ---- helpers

    /** From today over the coming week, the dates on which the market's weekday flag is "Open". */
    private static List<Map<String, String>> playDates(Map<String, String> market) {
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = 0; market != null && i < 7; i++) {
            LocalDate d = LocalDate.now().plusDays(i);
            String flag = d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH).toLowerCase(Locale.ROOT);
            if ("Open".equals(market.get(flag))) out.add(answer("date", d.format(DAY)));
        }
        return out;
    }

    private static Map<String, List<Map<String, String>>> numbers(List<String> nums) {
        return answer("numbers", nums.stream().map(n -> answer("num", n)).collect(Collectors.toList()));
    }

    /** A positive whole number of points, or null. */
    private static Integer points(String s) {
        try {
            int p = Integer.parseInt(s == null ? "" : s.trim());
            return p > 0 ? p : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> r : list) if (value != null && value.equals(r.get(key))) return r;
        return null;
    }

    private static List<Map<String, String>> rows(List<Map<String, String>> list, Predicate<Map<String, String>> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    private static List<Map<String, String>> project(List<Map<String, String>> list, String[] fields) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : list) {
            Map<String, String> m = new LinkedHashMap<>();
            for (String k : fields) m.put(k, Games.get(r, k));
            out.add(m);
        }
        return out;
    }

    private static <T> Map<String, T> answer(String k, T v) {
        Map<String, T> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }

    private static Map<String, String> result(String response) { return answer("response", response); }

    /** Runs the server: java backend.BackendServer [port] (default 0, a free one); prints its url. */
    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }
}
