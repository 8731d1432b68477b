/*
 * Stand-in for the app's web service (AppRestClient's rootUrl, .../mepmobile/api/v1), which cannot be
 * had here. Own code, written from the app's calls: it serves that API on 127.0.0.1 from the data in
 * stubs/seed.json (dates there are days from today), keeps every change in memory for its lifetime,
 * puts mails into an outbox that it prints instead of sending them, and issues the codes that a
 * store's time-tracking terminal shows. Promotion images are served from stubs/ without credentials.
 */
package mepstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Reads seed.json once in the constructor, turning each schedule, holiday and wish day offset into
 * a d.MM.yyyy date and numbering seeded accounts from 1, then passes every request to handle.
 * Paths under /promo/ skip the Basic check; others need the seeded credentials and the API prefix,
 * and answer switches on "METHOD path", first for calls open without a session, then, if the token
 * header names a session, for that user's data. A null answer becomes 401 without a session or 404
 * with one; a RuntimeException becomes 500. Shared maps change under the server's monitor.
 */
public class MepStubServer {

    public static final String API_PATH = "/mepmobile/api/v1";
    public static final int DEFAULT_PORT = 8089;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d.MM.yyyy");

    private final ObjectMapper mapper = new ObjectMapper();
    private final File stubDir;
    private final HttpServer server;
    private final String expectedAuthorization;
    private final ArrayNode promotions;

    private final Map<Integer, JsonNode> stores = new LinkedHashMap<>();
    private final List<ObjectNode> employees = new ArrayList<>();
    /** Session token to username. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Terminal token to the code the terminal showed. */
    private final Map<String, ObjectNode> terminalCodes = new HashMap<>();
    private int nextUid = 1;

    public final List<String> outbox = Collections.synchronizedList(new ArrayList<String>());
    public final List<JsonNode> eventLogs = Collections.synchronizedList(new ArrayList<JsonNode>());
    public final List<JsonNode> timeTrackEvents = Collections.synchronizedList(new ArrayList<JsonNode>());

    public MepStubServer(int port, File stubDir) throws IOException {
        this.stubDir = stubDir;
        JsonNode seed = mapper.readTree(new File(stubDir, "seed.json"));
        JsonNode settings = seed.get("settings");
        String credentials = settings.get("basicUser").asText() + ":" + settings.get("basicPassword").asText();
        expectedAuthorization = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        promotions = (ArrayNode) seed.get("promotions");
        for (JsonNode store : seed.get("stores")) {
            stores.put(store.get("stn").asInt(), store);
        }
        LocalDate today = LocalDate.now();
        for (JsonNode node : seed.get("employees")) {
            ObjectNode employee = (ObjectNode) node;
            for (String list : new String[] {"schedule", "holidays", "wishes"}) {
                for (JsonNode entry : employee.withArray(list)) {
                    LocalDate date = today.plusDays(((ObjectNode) entry).remove("day").asInt());
                    ((ObjectNode) entry).put("date", DATE.format(date));
                    if (list.equals("wishes")) {
                        setWishDate((ObjectNode) entry, date);
                        ((ObjectNode) entry).put("entry", entry.get("key").asText());
                    }
                }
            }
            if (employee.has("account")) {
                ((ObjectNode) employee.get("account")).put("uid", nextUid++);
            }
            employees.add(employee);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
    }

    public static MepStubServer start(int port, File stubDir) throws IOException {
        MepStubServer stub = new MepStubServer(port, stubDir);
        stub.server.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        MepStubServer stub = start(port, new File(args.length > 1 ? args[1] : "stubs"));
        System.out.println("Stand-in web service at " + stub.rootUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String rootUrl() {
        return baseUrl() + API_PATH;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /**
     * Makes the store's terminal show a fresh code: the JSON text that its QR code holds.
     */
    public synchronized String issueTerminalCode(int storeNr) {
        ObjectNode code = terminalCode(storeNr);
        return code == null ? null : code.toString();
    }

    private ObjectNode terminalCode(int storeNr) {
        JsonNode store = stores.get(storeNr);
        if (store == null || !store.path("timetrackTerminal").asBoolean()) {
            return null;
        }
        ObjectNode code = mapper.createObjectNode();
        code.put("route", "timetrack/" + storeNr + "/" + UUID.randomUUID());
        code.put("token", UUID.randomUUID().toString());
        terminalCodes.put(code.get("token").asText(), code.deepCopy().put("stn", storeNr));
        return code;
    }

    public synchronized ObjectNode account(String username) {
        ObjectNode employee = employeeOf(username);
        return employee == null ? null : (ObjectNode) employee.get("account");
    }

    public synchronized List<ObjectNode> wishes(String username) {
        List<ObjectNode> wishes = new ArrayList<>();
        for (JsonNode wish : employeeOf(username).withArray("wishes")) {
            wishes.add((ObjectNode) wish);
        }
        return wishes;
    }

    private ObjectNode employeeOf(String username) {
        for (ObjectNode employee : employees) {
            if (employee.has("account") && employee.get("account").get("username").asText().equals(username)) {
                return employee;
            }
        }
        return null;
    }

    private ObjectNode employee(int storeNr, int emplNr) {
        for (ObjectNode employee : employees) {
            if (employee.get("stn").asInt() == storeNr && employee.get("emn").asInt() == emplNr) {
                return employee;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/promo/")) {
                servePromotion(exchange, path.substring("/promo/".length()));
                return;
            }
            if (!expectedAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, mapper.createObjectNode().put("success", false));
                return;
            }
            if (!path.startsWith(API_PATH)) {
                send(exchange, 404, mapper.createObjectNode().put("success", false));
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonNode body = exchange.getRequestMethod().equals("POST")
                    ? mapper.readTree(exchange.getRequestBody()) : mapper.createObjectNode();
            String username;
            JsonNode answer;
            synchronized (this) {
                username = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
                answer = answer(exchange.getRequestMethod() + " " + path.substring(API_PATH.length()), query, body, username);
            }
            if (answer == null) {
                send(exchange, username == null ? 401 : 404, mapper.createObjectNode().put("success", false));
            } else {
                send(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, mapper.createObjectNode().put("success", false));
        }
    }

    /**
     * The answer to one API call, or null for an unknown call or a user call without a known token.
     */
    private JsonNode answer(String call, Map<String, String> query, JsonNode body, String username) {
        switch (call) {
            case "GET /check/user":
                return success(true).put("user_exists", account(query.get("username")) != null);
            case "POST /check/data":
                return checkData(body);
            case "POST /register":
                return register(body);
            case "POST /login":
                return login(body);
            case "GET /sendactivation":
                mailToUser(query.get("user"), "Aktivierung deines Kontos", "Bitte aktiviere dein Konto.");
                return success(true);
            case "GET /authreset":
                mailToUser(query.get("user"), "Passwort zurücksetzen", "Hier kannst du dein Passwort zurücksetzen.");
                return success(true);
            case "GET /senduser":
                for (ObjectNode employee : employees) {
                    if (employee.has("account") && employee.get("email").asText().equalsIgnoreCase(query.get("email"))) {
                        mail(employee, "Dein Benutzername", "Dein Benutzername: " + employee.get("account").get("username").asText());
                    }
                }
                return success(true);
            case "GET /qr/terminal":
                ObjectNode code = terminalCode(Integer.parseInt(query.get("store")));
                return code == null ? success(false) : code;
            case "POST /log":
                // A new account logs with its uid before it has a token.
                eventLogs.add(((ObjectNode) body.deepCopy()).put("username", username));
                return success(true);
            case "GET /token":
                return username == null ? success(false) : user(username);
        }
        if (username == null) {
            return null;
        }
        ObjectNode employee = employeeOf(username);
        switch (call) {
            case "GET /mdmigrate":
                return mdMigration(employee);
            case "GET /schedule":
                return employee.withArray("schedule");
            case "GET /holidays":
                return employee.withArray("holidays");
            case "GET /stores/departments/app":
                return stores.get(employee.get("stn").asInt()).get("departments");
            case "GET /promotions":
                ArrayNode urls = mapper.createArrayNode();
                for (JsonNode name : promotions) {
                    urls.add(baseUrl() + "/promo/" + name.asText());
                }
                ObjectNode promotionUrls = mapper.createObjectNode();
                promotionUrls.set("urls", urls);
                return promotionUrls;
            case "GET /wishes":
                return employee.withArray("wishes");
            case "POST /wishes":
                return addWish(employee, body);
            case "POST /wishes/delete":
                return deleteWish(employee, body);
            case "POST /user/pushtoken":
                ObjectNode account = (ObjectNode) employee.get("account");
                String pushtoken = body.path("pushtoken").asText("");
                if (pushtoken.isEmpty()) {
                    account.remove("pushtoken");
                } else {
                    account.put("pushtoken", pushtoken);
                }
                return success(true);
            case "POST /qr/process":
                return processQrCode(employee, username, body);
        }
        return null;
    }

    private ObjectNode user(String username) {
        ObjectNode employee = employeeOf(username);
        JsonNode account = employee.get("account");
        ObjectNode user = success(true);
        user.put("emn", employee.get("emn").asInt());
        user.put("stn", employee.get("stn").asInt());
        user.put("active", true);
        user.put("email", employee.get("email").asText());
        user.put("username", username);
        user.put("name", employee.get("name").asText());
        user.put("mgr", account.path("mgr").asInt());
        user.put("timetrackTerminal", stores.get(employee.get("stn").asInt()).path("timetrackTerminal").asBoolean());
        user.put("auto_dpl", account.path("auto_dpl").asBoolean());
        user.put("migrateMD", account.path("migrateMD").asBoolean());
        if (account.has("pushtoken")) {
            user.put("pushtoken", account.get("pushtoken").asText());
        }
        return user;
    }

    private ObjectNode checkData(JsonNode body) {
        ObjectNode employee = employee(body.path("stn").asInt(), body.path("emn").asInt());
        ObjectNode check = success(true);
        check.put("st_empl_data", stores.containsKey(body.path("stn").asInt()));
        check.put("empl_success", employee != null);
        check.put("empl_exists", employee != null && employee.has("account"));
        if (employee != null) {
            check.put("empl_nr", employee.get("emn").asInt());
            check.put("empl_name", employee.get("name").asText());
            check.put("empl_email", employee.get("email").asText());
        }
        return check;
    }

    private ObjectNode register(JsonNode body) {
        String username = body.path("user").asText("");
        ObjectNode employee = employee(body.path("stn").asInt(), body.path("emn").asInt());
        String error = null;
        if (username.isEmpty() || account(username) != null) {
            error = "Benutzername vergeben";
        } else if (employee == null) {
            error = "Keine Mitarbeiterdaten";
        } else if (employee.has("account")) {
            error = "Konto existiert bereits";
        } else if (body.path("auth").asText("").isEmpty()) {
            error = "Kein Passwort";
        }
        if (error != null) {
            return success(false).put("error", error);
        }
        ObjectNode account = employee.putObject("account");
        account.put("username", username);
        account.put("password", body.get("auth").asText());
        account.put("uid", nextUid++);
        mail(employee, "Willkommen", "Bitte aktiviere dein Konto " + username + ".");
        return success(true).put("uid", account.get("uid").asInt());
    }

    private ObjectNode login(JsonNode body) {
        ObjectNode account = account(body.path("user").asText(""));
        if (account == null || !account.get("password").asText().equals(body.path("auth").asText())) {
            return success(false).put("error", "Benutzername oder Passwort falsch");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, account.get("username").asText());
        return success(true).put("token", token);
    }

    private ObjectNode mdMigration(ObjectNode employee) {
        boolean migrate = employee.get("account").path("migrateMD").asBoolean();
        return success(true).put("registrationRequest", migrate);
    }

    private ObjectNode addWish(ObjectNode employee, JsonNode body) {
        LocalDate date = LocalDate.of(body.path("year").asInt(), body.path("month").asInt(), body.path("day").asInt());
        if (findWish(employee, date) != null) {
            return success(false);
        }
        ObjectNode wish = employee.withArray("wishes").addObject();
        wish.put("date", DATE.format(date));
        wish.put("entry", body.path("key").asText());
        wish.put("key", body.path("key").asText());
        setWishDate(wish, date);
        return setWishDate(success(true), date);
    }

    private ObjectNode deleteWish(ObjectNode employee, JsonNode body) {
        LocalDate date = LocalDate.of(body.path("year").asInt(), body.path("month").asInt(), body.path("day").asInt());
        Iterator<JsonNode> wishes = employee.withArray("wishes").elements();
        while (wishes.hasNext()) {
            if (wishes.next().get("date").asText().equals(DATE.format(date))) {
                wishes.remove();
                return setWishDate(success(true), date);
            }
        }
        return success(false);
    }

    private JsonNode findWish(ObjectNode employee, LocalDate date) {
        for (JsonNode wish : employee.withArray("wishes")) {
            if (wish.get("date").asText().equals(DATE.format(date))) {
                return wish;
            }
        }
        return null;
    }

    private ObjectNode setWishDate(ObjectNode node, LocalDate date) {
        return node.put("day", date.getDayOfMonth()).put("month", date.getMonthValue()).put("year", date.getYear());
    }

    /**
     * A terminal's token counts once, and only from an employee of that store whose session it is.
     */
    private ObjectNode processQrCode(ObjectNode employee, String username, JsonNode body) {
        ObjectNode code = terminalCodes.get(body.path("token").asText());
        int storeNr = body.path("store_id").asInt();
        boolean valid = code != null && code.get("route").asText().equals(body.path("route").asText())
                && code.get("stn").asInt() == storeNr && employee.get("stn").asInt() == storeNr
                && employee.get("emn").asInt() == body.path("employee_id").asInt()
                && username.equals(sessions.get(body.path("access_token").asText()));
        if (valid) {
            terminalCodes.remove(code.get("token").asText());
            ObjectNode event = mapper.createObjectNode();
            event.put("stn", storeNr).put("emn", employee.get("emn").asInt()).put("time", LocalDateTime.now().toString());
            timeTrackEvents.add(event);
        }
        return success(valid);
    }

    private void mailToUser(String username, String subject, String text) {
        ObjectNode employee = employeeOf(username);
        if (employee != null) {
            mail(employee, subject, text);
        }
    }

    private void mail(ObjectNode employee, String subject, String text) {
        String mail = "To: " + employee.get("email").asText() + " | " + subject + " | " + text;
        outbox.add(mail);
        System.out.println("[outbox] " + mail);
    }

    private ObjectNode success(boolean success) {
        return mapper.createObjectNode().put("success", success);
    }

    private Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private void servePromotion(HttpExchange exchange, String name) throws IOException {
        File image = new File(stubDir, name);
        if (!image.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(image.toPath());
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void send(HttpExchange exchange, int status, JsonNode answer) throws IOException {
        byte[] bytes = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
