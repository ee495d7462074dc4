/*
 * Stand-in for the game's servers: the portal (https://www.game-portal.example/) and the galaxies
 * g1 and g2 (https://localhost/g1/, /g2/) over HTTPS on 127.0.0.1:443, and the chat
 * (wss://localhost:8443/chat, StandInChat). State is kept in memory; every answer is computed
 * from what was sent and what is stored.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Answer codes are those of the app's ErrorMessages. */
public final class StandInServer {
    static final String PORTAL_HOST = "www.game-portal.example";
    static final String GALAXY_HOST = "localhost";
    static final int CAPTCHA_W = 240, CAPTCHA_H = 180;
    static final String CAPTCHA_FAILED = "The captcha was not solved.";

    static final Object LOCK = new Object();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static final Map<String, Galaxy> GALAXIES = new LinkedHashMap<>();
    /** Session id of each login, with its account. */
    static final Map<String, Account> SESSIONS = new HashMap<>();
    /** Rule test: question, answers, key of the right answer. */
    static final Object[][] RULETEST = {
        {"May a program play your account for you?",
            new String[]{"Yes, if it is free", "No, bots and scripts are forbidden", "Only at night"}, 2},
        {"How many accounts may one person play in a galaxy?",
            new String[]{"One", "Two", "As many as wanted"}, 1},
        {"What do you do when you find a bug?",
            new String[]{"Use it for resources", "Keep it secret", "Report it to the team"}, 3},
    };

    enum State { ACTIVE, UMODE, RULETEST, NEW, LOCKED }

    static final class Account {
        Galaxy galaxy;
        int uid, faction, birthyear, rank;
        String name, password, email, clantag, comment;
        String key = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        long points, lockedUntil;
        State state;

        String avatar() {
            return "avatar" + uid + ".png";
        }
    }

    record Clan(int cid, String tag, String name, int faction) {
    }

    record Galaxy(String id, String name, String version, int minAppVersion, boolean registerAllowed,
                  long release, List<Account> accounts, Map<String, Clan> clans, Set<String> captchaTokens) {
        Galaxy(String id, String name, String version, int minAppVersion, boolean registerAllowed, long release) {
            this(id, name, version, minAppVersion, registerAllowed, release, new ArrayList<>(),
                    new LinkedHashMap<>(), new HashSet<>());
        }

        String url() {
            return "https://" + GALAXY_HOST + "/" + id + "/";
        }

        Account add(String name, String password, String email, int birthyear, int faction,
                    State state, String clantag, int rank, long points) {
            Account a = new Account();
            a.galaxy = this;
            a.uid = (id.equals("g1") ? 101 : 201) + accounts.size();
            a.name = name;
            a.password = password;
            a.email = email;
            a.birthyear = birthyear;
            a.faction = faction;
            a.state = state;
            a.clantag = clantag;
            a.rank = rank;
            a.points = points;
            accounts.add(a);
            return a;
        }

        Account find(String name, String uid) {
            for (Account a : accounts) {
                if (a.name.equalsIgnoreCase(name) || String.valueOf(a.uid).equals(uid)) {
                    return a;
                }
            }
            return null;
        }
    }

    /** An HTTP answer. */
    record Reply(int status, String type, byte[] body) {
        static Reply json(int status, Object json) {
            return new Reply(status, "application/json; charset=utf-8",
                    GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String type, String text) {
            return new Reply(status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean started;

    /** Starts the servers once per JVM; a bound port means another class loader started them. */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        try {
            start();
        } catch (BindException e) {
            // served already, by another class loader or a running stand-in
        } catch (Exception e) {
            throw new IllegalStateException("Stand-in server failed to start", e);
        }
        started = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in game server ready: https://" + PORTAL_HOST + "/, "
                + GALAXIES.values().iterator().next().url() + " ..., wss://localhost:8443/chat");
        Thread.currentThread().join();
    }

    /** Error reports received, shared by every class loader of the JVM. */
    @SuppressWarnings("unchecked")
    public static List<String> errorReports() {
        synchronized (System.getProperties()) {
            return (List<String>) System.getProperties().computeIfAbsent("standin.errorreports",
                    k -> Collections.synchronizedList(new ArrayList<String>()));
        }
    }

    static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        SSLContext ssl = sslContext();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
        seed();
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "standin-https");
            t.setDaemon(true);
            return t;
        }));
        https.createContext("/", StandInServer::handle);
        https.start();
        StandInChat chat = new StandInChat(new InetSocketAddress(local, 8443), ssl);
        chat.start();
        chat.started.await(10, TimeUnit.SECONDS);
    }

    static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        char[] password = "standin".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    static void seed() {
        long now = System.currentTimeMillis() / 1000;
        Galaxy g1 = new Galaxy("g1", "Andromeda", "4.2", 1, true, now - 400L * 86400);
        Galaxy g2 = new Galaxy("g2", "Borealis", "4.3", 2, false, now - 30L * 86400);
        GALAXIES.put(g1.id(), g1);
        GALAXIES.put(g2.id(), g2);
        g1.clans().put("NOVA", new Clan(3, "NOVA", "Nova Vanguard", 0));
        g1.clans().put("ORI", new Clan(5, "ORI", "Orion Traders", 1));
        g2.clans().put("DAWN", new Clan(7, "DAWN", "Red Dawn", 1));
        g1.add("tester", "secret1", "tester@example.com", 1990, 1, State.ACTIVE, null, 0, 1200);
        g1.add("admin", "secret2", "admin@example.com", 1985, 0, State.ACTIVE, "NOVA", 3, 5400);
        g1.add("sleeper", "secret3", "sleeper@example.com", 1980, 1, State.UMODE, null, 0, 800).key = "5e3c1a9b";
        g1.add("student", "secret4", "student@example.com", 1995, 0, State.RULETEST, null, 0, 0).key = "7d2f4b8e";
        g1.add("fresh", "secret5", "fresh@example.com", 2000, 1, State.NEW, null, 0, 0);
        Account outlaw = g1.add("outlaw", "secret6", "outlaw@example.com", 1975, 0, State.LOCKED, null, 0, 2100);
        outlaw.lockedUntil = now + 14L * 86400;
        outlaw.comment = "Use of a bot";
        String unknown = Long.toHexString(RANDOM.nextLong());
        g1.add("vega", unknown, "vega@example.com", 1988, 0, State.ACTIVE, "NOVA", 0, 3100);
        g1.add("kestrel", unknown, "kestrel@example.com", 1992, 1, State.ACTIVE, "ORI", 0, 2600);
        g1.add("mirra", unknown, "mirra@example.com", 1991, 1, State.ACTIVE, "ORI", 1, 4100);
        g2.add("halcyon", unknown, "halcyon@example.com", 1984, 1, State.ACTIVE, "DAWN", 0, 9000);
        g2.add("tyr", unknown, "tyr@example.com", 1999, 0, State.ACTIVE, null, 0, 3000);
    }

    static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            boolean post = "POST".equals(exchange.getRequestMethod());
            Map<String, String> query = params(exchange.getRequestURI().getRawQuery(), "&");
            Map<String, String> form = post
                    ? params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&")
                    : Map.of();
            synchronized (LOCK) {
                reply = route(host, exchange.getRequestURI().getRawPath(), post, query, form);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain", "stand-in failure: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        exchange.getResponseBody().write(reply.body());
        exchange.close();
    }

    /** Splits name=value pairs at sep and at the first '='; values are URL-decoded. */
    static Map<String, String> params(String raw, String sep) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split(sep)) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.putIfAbsent(name, value);
        }
        return map;
    }

    static Reply route(String host, String path, boolean post, Map<String, String> query,
                       Map<String, String> form) throws IOException {
        if (host.equals(PORTAL_HOST)) {
            if (post) {
                return notAllowed();
            } else if (path.equals("/")) { // opened in a browser ("get upgrades")
                return Reply.text(200, "text/html", "<html><body><h1>Game portal</h1><p>Galaxies: "
                        + String.join(", ", GALAXIES.keySet()) + "</p></body></html>");
            } else if (path.equals("/android/galaxies")) {
                JsonArray hosts = new JsonArray();
                GALAXIES.values().forEach(g -> hosts.add(g.url()));
                return Reply.json(200, hosts);
            } else if (path.equals("/android/app-release.apk")) {
                return new Reply(200, "application/vnd.android.package-archive", apk());
            }
            return notFound(path);
        }
        String[] parts = path.split("/", 3);
        Galaxy g = parts.length == 3 && host.equals(GALAXY_HOST) ? GALAXIES.get(parts[1]) : null;
        if (g == null) {
            return notFound(path);
        }
        String file = parts[2];
        if (file.equals("dynreq.php") && "api".equals(query.get("a")) && query.get("args") != null) {
            return api(g, query.get("args"), post, form);
        }
        if (post) {
            return notAllowed();
        }
        if (file.equals("game.php")) {
            Account a = SESSIONS.get(query.get("sid"));
            if (a == null || a.galaxy != g) {
                return Reply.text(403, "text/html", "<html><body><p>Unknown session.</p></body></html>");
            }
            return Reply.text(200, "text/html",
                    "<html><body><h1>" + g.name() + "</h1><p>Commander " + xml(a.name) + "</p></body></html>");
        }
        if (file.startsWith("gfx/game/he/avatars/")) {
            String avatar = file.substring("gfx/game/he/avatars/".length());
            for (Account a : g.accounts()) {
                if (a.avatar().equals(avatar)) {
                    return new Reply(200, "image/png", avatarPng(a));
                }
            }
        }
        return notFound(path);
    }

    static Reply notFound(String path) {
        return Reply.text(404, "text/plain", "Not found: " + path);
    }

    static Reply notAllowed() {
        return Reply.text(405, "text/plain", "Method not allowed");
    }

    static JsonObject result(String key, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty(key, code);
        o.addProperty("message", message);
        return o;
    }

    static Reply ok(String code, String message) {
        return Reply.json(200, result("success", code, message));
    }

    static Reply error(String code, String message) {
        return Reply.json(200, result("error", code, message));
    }

    static Reply api(Galaxy g, String args, boolean post, Map<String, String> f) throws IOException {
        String[] parts = args.split("/", 2);
        Map<String, String> p = params(parts.length > 1 ? parts[1] : null, "/");
        boolean wantsPost = !Set.of("infostat", "lockedaccounts", "ruletest-get", "ruletest-evaluate").contains(parts[0]);
        if (post != wantsPost) {
            return notAllowed();
        }
        switch (parts[0]) {
            case "infostat": return infostat(g);
            case "oneclickcaptcha": return captcha(g, f.get("captchatoken"));
            case "login": return login(g, f);
            case "register": return register(g, f);
            case "resendmail": return resendmail(g, f);
            case "forgotpw": return forgotpw(g, f);
            case "lockedaccounts": return lockedaccounts(g);
            case "toplist": return toplist(g, f.get("type"));
            case "umode-off": return umodeOff(g, f);
            case "ruletest-get": return ruletestGet(g, p);
            case "ruletest-evaluate": return ruletestEvaluate(g, p);
            case "errorreport": return errorreport(g, f);
            default: return Reply.json(404, result("error", "404", "Unknown call: " + parts[0]));
        }
    }

    static Reply infostat(Galaxy g) {
        JsonObject o = new JsonObject();
        o.addProperty("name", g.name());
        o.addProperty("players", g.accounts().stream().filter(a -> a.state != State.NEW).count());
        o.addProperty("player_online", SESSIONS.values().stream().filter(a -> a.galaxy == g).distinct().count());
        o.addProperty("clans", g.clans().size());
        o.addProperty("planets_count", g.accounts().size()); // each account has its home planet
        o.addProperty("player_limit", 5000);
        o.addProperty("version", g.version());
        o.addProperty("release", g.release());
        o.addProperty("login_allowed", "1");
        o.addProperty("register_allowed", g.registerAllowed() ? "1" : "0");
        return Reply.json(200, o);
    }

    /** A 240x180 picture with one target; the token is kept until one answer uses it. */
    static Reply captcha(Galaxy g, String token) throws IOException {
        if (token == null || token.isEmpty()) {
            return error("101", "No captcha token.");
        }
        g.captchaTokens().add(token);
        BufferedImage image = new BufferedImage(CAPTCHA_W, CAPTCHA_H, BufferedImage.TYPE_INT_RGB);
        Graphics2D gr = image.createGraphics();
        Random r = new Random(token.hashCode());
        gr.setColor(new Color(20, 24, 48));
        gr.fillRect(0, 0, CAPTCHA_W, CAPTCHA_H);
        for (int i = 0; i < 120; i++) {
            gr.setColor(new Color(80 + r.nextInt(176), 80 + r.nextInt(176), 80 + r.nextInt(176)));
            gr.fillRect(r.nextInt(CAPTCHA_W), r.nextInt(CAPTCHA_H), 2, 2);
        }
        int x = 30 + r.nextInt(CAPTCHA_W - 60), y = 30 + r.nextInt(CAPTCHA_H - 60);
        gr.setColor(new Color(230, 60, 40));
        gr.fillOval(x - 20, y - 20, 40, 40);
        gr.setColor(Color.WHITE);
        gr.fillOval(x - 12, y - 12, 24, 24);
        gr.setColor(new Color(230, 60, 40));
        gr.fillOval(x - 5, y - 5, 10, 10);
        gr.dispose();
        return new Reply(200, "image/png", png(image));
    }

    /** "oneclickcaptcha,x,y,token": the token must be issued and unused, the point inside the picture. */
    static boolean captchaPassed(Galaxy g, String response) {
        String[] parts = String.valueOf(response).split(",");
        if (parts.length != 4 || !parts[0].equals("oneclickcaptcha") || !g.captchaTokens().remove(parts[3])) {
            return false;
        }
        int x = number(parts[1]), y = number(parts[2]);
        return x >= 0 && x < CAPTCHA_W && y >= 0 && y < CAPTCHA_H;
    }

    /** The number in s, or -1. */
    static int number(String s) {
        try {
            return Integer.parseInt(String.valueOf(s).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static Reply login(Galaxy g, Map<String, String> f) {
        if (!captchaPassed(g, f.get("g-recaptcha-response"))) {
            return error("101", CAPTCHA_FAILED);
        }
        if (number(f.get("appversion")) < g.minAppVersion()) {
            return error("113", "This galaxy needs a newer version of the app.");
        }
        Account a = g.find(String.valueOf(f.get("name")), null);
        if (a == null || !a.password.equals(f.get("pw"))) {
            return error("100", "Wrong name or password.");
        }
        switch (a.state) {
            case UMODE: return error("105", "uid=" + a.uid + "&pkey=" + a.key);
            case RULETEST:
                JsonObject test = new JsonObject();
                test.addProperty("userid", a.uid);
                test.addProperty("rkey", a.key);
                return error("112", test.toString());
            case NEW: return error("102", "The account is not activated yet: see the mail.");
            case LOCKED: return error("103", "The account is locked: " + a.comment);
            default: break;
        }
        String sid = new BigInteger(128, RANDOM).toString(16);
        SESSIONS.put(sid, a);
        JsonObject o = result("success", "1", "Welcome back, " + a.name + "!");
        o.addProperty("sessionid", sid);
        JsonObject user = new JsonObject();
        user.addProperty("uid", a.uid);
        user.addProperty("username", a.name);
        user.addProperty("clantag", a.clantag);
        user.addProperty("avatar", a.avatar());
        user.addProperty("faction", a.faction);
        user.addProperty("userrang", a.rank);
        user.addProperty("chatbann", 0);
        user.addProperty("chatclientid", g.id() + "-" + a.uid);
        o.add("userdata", user);
        JsonObject chat = new JsonObject();
        chat.addProperty("active", 1);
        chat.addProperty("host", "localhost");
        chat.addProperty("port", 8443);
        o.add("chatconfig", chat);
        return Reply.json(200, o);
    }

    static Reply register(Galaxy g, Map<String, String> f) {
        if (!g.registerAllowed()) {
            return error("50", "This galaxy takes no new players.");
        }
        if (!captchaPassed(g, f.get("g-recaptcha-response"))) {
            return error("101", CAPTCHA_FAILED);
        }
        String name = f.getOrDefault("username", "").trim(), pw = f.getOrDefault("password", ""),
                email = f.getOrDefault("email", "").trim();
        int year = number(f.get("birthyear"));
        if (name.isEmpty() || pw.isEmpty() || !email.contains("@") || f.getOrDefault("homeplanet", "").isBlank()
                || year < 1900 || year > java.time.Year.now().getValue() || !Set.of("0", "1").contains(f.get("faction"))) {
            return error("56", "Please fill in every field correctly.");
        }
        if (g.find(name, null) != null) {
            return error("51", "The name " + name + " is taken.");
        }
        if (!pw.equals(f.get("password_repeat"))) {
            return error("52", "The passwords differ.");
        }
        if (!email.equals(f.getOrDefault("email_repeat", "").trim())) {
            return error("53", "The email addresses differ.");
        }
        if (!"on".equals(f.get("agb"))) {
            return error("54", "Please accept the terms.");
        }
        g.add(name, pw, email, year, Integer.parseInt(f.get("faction")), State.NEW, null, 0, 0);
        return ok("1", "Welcome, " + name + "! We sent a mail to " + email + " to activate your account.");
    }

    static Reply resendmail(Galaxy g, Map<String, String> f) {
        if (!captchaPassed(g, f.get("g-recaptcha-response"))) {
            return error("101", CAPTCHA_FAILED);
        }
        Account a = g.find(String.valueOf(f.get("name")), null);
        if (a == null || a.state != State.NEW || !a.email.equalsIgnoreCase(String.valueOf(f.get("email")).trim())) {
            return error("57", "No account waiting for activation has this name and email.");
        }
        a.state = State.ACTIVE; // stands in for the link in the mail
        return ok("1", "The activation mail was sent again to " + a.email + ".");
    }

    static Reply forgotpw(Galaxy g, Map<String, String> f) {
        if (!captchaPassed(g, f.get("g-recaptcha-response"))) {
            return error("101", CAPTCHA_FAILED);
        }
        for (Account a : g.accounts()) {
            if (a.email.equalsIgnoreCase(String.valueOf(f.get("email")).trim())
                    && String.valueOf(a.birthyear).equals(f.get("birthyear"))) {
                return ok("1", "A mail to reset the password was sent to " + a.email + ".");
            }
        }
        return error("58", "No account has this email and birth year.");
    }

    static Reply lockedaccounts(Galaxy g) {
        JsonArray list = new JsonArray();
        for (Account a : g.accounts()) {
            if (a.state == State.LOCKED) {
                JsonObject o = new JsonObject();
                o.addProperty("name", a.name);
                o.addProperty("status_ext", String.valueOf(a.lockedUntil));
                o.addProperty("comment_ext", a.comment);
                list.add(o);
            }
        }
        return Reply.json(200, Map.of("list", list));
    }

    /** Players or clans by points: one player element each. */
    static Reply toplist(Galaxy g, String type) {
        List<Object[]> rows = new ArrayList<>(); // cid, tag, faction, name, points
        if ("players".equals(type)) {
            for (Account a : g.accounts()) {
                if (a.state != State.NEW) {
                    Clan c = g.clans().getOrDefault(String.valueOf(a.clantag), new Clan(0, "", "", 0));
                    rows.add(new Object[]{c.cid(), c.tag(), a.faction, a.name, a.points});
                }
            }
        } else if ("clans".equals(type)) {
            for (Clan c : g.clans().values()) {
                long points = 0;
                for (Account a : g.accounts()) {
                    points += c.tag().equals(a.clantag) && a.state != State.NEW ? a.points : 0;
                }
                rows.add(new Object[]{c.cid(), c.tag(), c.faction(), c.name(), points});
            }
        } else {
            return Reply.text(400, "text/plain", "Unknown ranking type: " + type);
        }
        rows.sort(Comparator.comparing((Object[] r) -> -(long) r[4]).thenComparing(r -> (String) r[3]));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ranking>\n");
        for (int i = 0; i < rows.size(); i++) {
            Object[] r = rows.get(i);
            xml.append(String.format("<player place=\"%d\" cid=\"%s\" ctag=\"%s\" faction_epoch=\"%s\" name=\"%s\" points=\"%s\"/>\n",
                    i + 1, r[0], xml((String) r[1]), r[2], xml((String) r[3]), r[4]));
        }
        return Reply.text(200, "text/xml", xml.append("</ranking>\n").toString());
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Reply umodeOff(Galaxy g, Map<String, String> f) {
        Account a = g.find(null, f.get("uid"));
        if (a == null || a.state != State.UMODE || !a.key.equals(f.get("p"))) {
            return error("800", "The vacation mode could not be ended.");
        }
        a.state = State.ACTIVE;
        return ok("700", "The vacation mode has ended.");
    }

    static Account ruletestAccount(Galaxy g, Map<String, String> p) {
        Account a = g.find(null, p.get("uid"));
        return a != null && a.state == State.RULETEST && a.key.equals(p.get("rkey")) ? a : null;
    }

    static Reply ruletestGet(Galaxy g, Map<String, String> p) {
        if (ruletestAccount(g, p) == null) {
            return Reply.json(403, result("error", "59", "Unknown user or key."));
        }
        JsonArray questions = new JsonArray();
        for (int i = 0; i < RULETEST.length; i++) {
            JsonObject q = new JsonObject(), answers = new JsonObject();
            q.addProperty("id", i + 1);
            q.addProperty("question", (String) RULETEST[i][0]);
            String[] texts = (String[]) RULETEST[i][1];
            for (int k = 0; k < texts.length; k++) {
                answers.addProperty(String.valueOf(k + 1), texts[k]);
            }
            q.add("answers", answers);
            questions.add(q);
        }
        return Reply.json(200, questions);
    }

    /** test=qid-key;qid-key...: every question answered right passes. */
    static Reply ruletestEvaluate(Galaxy g, Map<String, String> p) {
        Account a = ruletestAccount(g, p);
        if (a == null) {
            return error("59", "Unknown user or key.");
        }
        Map<String, String> given = params(p.getOrDefault("test", "").replace('-', '='), ";");
        int right = 0;
        for (int i = 0; i < RULETEST.length; i++) {
            right += String.valueOf(RULETEST[i][2]).equals(given.get(String.valueOf(i + 1))) ? 1 : 0;
        }
        if (right < RULETEST.length) {
            return error("901", right + " of " + RULETEST.length + " answers are right. Please try again.");
        }
        a.state = State.ACTIVE;
        return ok("1", "You passed the rule test and may log in now.");
    }

    static Reply errorreport(Galaxy g, Map<String, String> f) {
        String report = g.id() + " [" + f.get("type") + "] at " + f.get("time") + ": " + f.get("message");
        errorReports().add(report);
        System.out.println("Stand-in error report: " + report);
        return ok("1", "Report received.");
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static byte[] avatarPng(Account a) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D gr = image.createGraphics();
        gr.setColor(new Color(Color.HSBtoRGB((a.uid * 37 % 360) / 360f, 0.5f, 0.8f)));
        gr.fillRect(0, 0, 64, 64);
        gr.setColor(a.faction == 0 ? new Color(40, 90, 200) : new Color(60, 160, 70));
        gr.fillOval(12, 8, 40, 40);
        gr.dispose();
        return png(image);
    }

    /** A small zip standing in for the newer app's package. */
    static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            byte[] note = "Stand-in for the game app, version 2.\n".getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < 512; i++) {
                zip.write(note);
            }
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
