/*
 * Stand-in for the app's PHP backend (not the real service): a plain HTTPS server in its own process, on port 443
 * of FROGS_SERVER_IP (default 127.0.0.1), the address that the hosts file of scripts/setup.sh gives every host the
 * app calls (api.example, app.example, ..., s3-us-west-2.amazonaws.com).
 *
 *   java stubs/server/BackendServer.java     (from the project's folder; FROGS_SERVER_IP; key target/net/server.p12,
 *                                             seed stubs/server/seed.txt, store target/server, emptied at start)
 *
 * - POST <page>.php with a form (func and its parameters): the funcs of that page (PAGES below) over a store of
 *   accounts, profiles, photos, favourites, likes and views kept in memory, which starts from the seed file (the
 *   users no app call creates, their likes and profile views, the Facebook token linked to an account). Replies are
 *   JSON in the shapes the app parses: "result" first, records under "0", "1", ...; every value a string.
 *   An unknown page answers 404, a func the page does not serve 400.
 * - Photos: uploadbase64 stores <id>-<n>.jpg in the store's photos/ (a seeded user's photos are plain colour
 *   pictures made at start); a GET of any path that ends in such a name serves it, whatever host and folder the URL
 *   names. img2server2.php (multipart, file part "img") stores a chat image in chat/ and answers its URL.
 * - emailpassword writes the mail it would send to the store's outbox/ folder.
 * - Every account registered or seeded gets its chat account: "ejabberdctl register <id> localhost connect", where
 *   ejabberdctl exists; a failure is logged and ignored.
 * - For tests: GET /standin/calls lists the calls received so far (JSON: url, params with long values cut, status,
 *   reply);
 *   POST /standin/fail with func and status makes the next call of that func answer that HTTP status.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the app's pages from static in-memory state: main empties the store folders, loads the
 * seed (which also draws seeded photos and queues chat accounts) and only then starts the server,
 * so no request sees a half-built store. Each POST goes through handle, which parses the form or
 * multipart body, checks a queued test failure, the page and its func, and then runs call while
 * holding the class lock; call dispatches to one method per func. Those methods build nested maps
 * through result, records and indexed, and json turns the maps into the reply. Every func call,
 * whatever its outcome, is kept in calls by record.
 */
public class BackendServer {

    /** The pages and the funcs each one serves. */
    static final Map<String, Set<String>> PAGES = Map.ofEntries(
            Map.entry("/login.php", Set.of("loginauth", "fbauth", "emailpassword")),
            Map.entry("/registration.php", Set.of("userauth", "emailauth", "register")),
            Map.entry("/profileuser.php", Set.of("getpro", "savebasic", "savebio", "savebni", "savedesc", "saveqa",
                    "uploadbase64", "deleteimg", "mainimg")),
            Map.entry("/search.php", Set.of("search")),
            Map.entry("/nearme.php", Set.of("nearme")),
            Map.entry("/cfavorate.php", Set.of("getfav", "insertfav", "deletefav", "deleteallfav")),
            Map.entry("/mymatch.php", Set.of("getprofilechoices", "insertchoices", "getchoices", "getmatches")),
            Map.entry("/view.php", Set.of("getviews", "deleteview", "delallviewd", "delallviewdme")),
            Map.entry("/matrixuser.php", Set.of("activematrix")),
            Map.entry("/firebaseidupdate.php", Set.of("updatefireid")),
            Map.entry("/img2server2.php", Set.of("img2server2")));

    /** Every key of a profile record (getpro); "-" stands for an empty value. */
    static final String[] PROFILE_KEYS = {"user_name", "dob", "location", "discription", "headline",
            "describe_personality", "seeking", "im_looking_for", "country", "profile_id", "postal_code",
            "longest_relationship", "intent", "marital_status", "height", "do_u_smoke", "date_a_smoker", "body_type",
            "hair_color", "religon", "ethenticity", "proffession", "do_drugs", "do_u_drink", "own_car", "have_children",
            "want_children", "date_a_parent", "have_pets", "second_language", "income_level", "education", "eye_color",
            "date_someone_extrapounds", "ambition", "first_date", "interest", "gender", "date_country", "date_gender",
            "main_photo", "age_range", "hobbies", "region", "looking4", "do_u_drive", "date_none_driver",
            "date_education_level", "date_income_level", "sexuality", "lon", "lat", "user_id", "horoscope"};

    static final String KEYSTORE_PASSWORD = "frogsnet"; // the one scripts/setup.sh gives target/net/server.p12
    /**
     * Checked against the decoded bytes, not the base64 text: 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    static final int MAX_PHOTO_BYTES = 5 * 1024 * 1024;
    /**
     * Page n of getprofilechoices skips n * 500 candidates, so page 2 starts at the 1001st.
     */
    static final int CHOICES_PAGE = 500;
    /**
     * Used only by nearme; search takes its distance from its own "des" parameter.
     */
    static final double NEAR_KM = 100;
    /**
     * Used for the time activematrix stamps; seeded view timestamps are kept as the seed writes
     * them.
     */
    static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * One account: the login fields live in plain fields, everything the app shows lives in
     * profile, which starts with every PROFILE_KEYS key in that order and then gets any extra keys
     * a seed line adds.
     */
    static class User {
        final String id;
        /**
         * Empty by default; fbauth refuses an empty token, so an account without a seeded Facebook
         * token can't be matched by one.
         */
        String username = "", password = "", email = "", facebookToken = "", fireId = "", lastActive = "";
        /**
         * How many photo files the user has, always numbered 1 to photos with no gap (deletePhoto
         * renumbers, uploadPhoto appends).
         */
        int photos;
        final Map<String, String> profile = new LinkedHashMap<>();

        User(String id) {
            this.id = id;
            for (String key : PROFILE_KEYS) {
                profile.put(key, "-");
            }
            profile.put("user_id", id);
            profile.put("profile_id", id);
        }
    }

    /**
     * One profile view; the timestamp is a string that getviews hands back as it is.
     */
    static class View {
        final String viewer, viewed, timestamp;

        View(String viewer, String viewed, String timestamp) {
            this.viewer = viewer;
            this.viewed = viewed;
            this.timestamp = timestamp;
        }
    }

    /**
     * Linked so that seed order, then registration order, is the order of search, choices,
     * getmatches and of nearme's ties; every id must parse as an int for register and the seeded
     * pictures.
     */
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, Set<String>> favourites = new HashMap<>(); // user id -> favourite user ids
    /**
     * One-way: a match needs each user's id in the other's set.
     */
    static final Map<String, Set<String>> likes = new HashMap<>();      // user id -> ids of the users liked
    static final List<View> views = new ArrayList<>();
    /**
     * One JSON object per func call received, in the order the calls took the lock; kept for the
     * life of the process.
     */
    static final List<String> calls = new ArrayList<>();
    /**
     * A failure is removed on first use, so each entry fails exactly one call; posting the same
     * func again replaces its status.
     */
    static final Map<String, Integer> failNext = new HashMap<>();
    /**
     * One thread, so ejabberdctl registrations run one at a time in the order they were queued and
     * never hold up a request.
     */
    static final ExecutorService chatAccounts = Executors.newSingleThreadExecutor();
    /**
     * Set by main before anything else runs; every file path is resolved from it.
     */
    static Path store;

    public static void main(String[] args) throws Exception {
        // Lets the seed step draw and encode pictures with AWT where there is no display.
        System.setProperty("java.awt.headless", "true");
        String ip = System.getenv().getOrDefault("FROGS_SERVER_IP", "127.0.0.1");
        store = Paths.get("target/server");
        for (String folder : new String[]{"photos", "chat", "outbox"}) {
            emptyFolder(store.resolve(folder));
        }
        loadSeed(Paths.get("stubs/server/seed.txt"));

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/net/server.p12")) {
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEYSTORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only the server side is configured: the key store gives the certificate, and null trust
        // managers and random source leave the defaults.
        tls.init(keyManagers.getKeyManagers(), null, null);

        // Backlog 0 leaves the queue length to the system default.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(ip), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", BackendServer::handle);
        // Requests run in parallel on this pool, which is why handle and get take the class lock
        // around all shared state.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Backend stand-in on https://" + ip + ":443 with " + users.size() + " seeded users");
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange exchange) throws IOException {
        // Any exception in parsing, in a func or in the store becomes a 500 with body "{}".
        try {
            String path = exchange.getRequestURI().getPath();
            // Every GET goes to get, whatever the path; no parameters are read for it.
            if (exchange.getRequestMethod().equals("GET")) {
                get(exchange, path);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            byte[] body = exchange.getRequestBody().readAllBytes();
            // String.valueOf turns a missing header into "null", so such a body is read as a form.
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                // Everything after "boundary=" (9 characters) is taken as the boundary.
                multipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else {
                form(new String(body, StandardCharsets.UTF_8), params);
            }
            // Handled before the page check and never recorded; a missing or non-numeric status
            // throws and answers 500. Example: func=search&status=503 makes the next search answer
            // 503 with "{}".
            if (path.equals("/standin/fail")) {
                synchronized (BackendServer.class) {
                    failNext.put(params.get("func"), Integer.parseInt(params.get("status")));
                }
                reply(exchange, 200, "");
                return;
            }
            // The chat-image upload is multipart without a func field, so its path names the func;
            // any other call without func gets "" and so a 400.
            String func = path.equals("/img2server2.php") ? "img2server2" : params.getOrDefault("func", "");
            int status = 200;
            String answer = "";
            // The whole func runs under the class lock, so the maps, lists and photo files change
            // for one request at a time.
            synchronized (BackendServer.class) {
                // Checked before the page, so a queued failure hits the next call of that func on
                // any path, even an unknown one.
                Integer failure = failNext.remove(func);
                if (failure != null) {
                    status = failure;
                } else if (!PAGES.containsKey(path)) {
                    status = 404;
                } else if (!PAGES.get(path).contains(func)) {
                    status = 400;
                } else {
                    answer = json(call(func, params, files));
                }
                // Failures, 404s and 400s are recorded too, with an empty reply.
                record(exchange, path, params, status, answer);
            }
            // Sent outside the lock so a slow client holds up no other request.
            reply(exchange, status, answer);
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "");
        }
    }

    /** The calls list for tests, or a stored photo or chat image named by the path's last part. */
    static void get(HttpExchange exchange, String path) throws IOException {
        if (path.equals("/standin/calls")) {
            synchronized (BackendServer.class) {
                // Each entry is already a JSON object, so joining them gives a JSON array.
                reply(exchange, 200, "[" + String.join(",\n", calls) + "]");
            }
            return;
        }
        // Only the last segment counts: any host and folder in the URL serve the same file;
        // photos/ is tried before chat/, and every file is sent as image/jpeg.
        String name = path.substring(path.lastIndexOf('/') + 1);
        for (String folder : new String[]{"photos", "chat"}) {
            Path file = store.resolve(folder).resolve(name);
            if (name.matches("[\\w.-]+") && Files.isRegularFile(file)) {
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                send(exchange, 200, Files.readAllBytes(file));
                return;
            }
        }
        reply(exchange, 404, "");
    }

    /** A call for the calls list and the log: its URL, its parameters, the HTTP status and the reply. */
    static void record(HttpExchange exchange, String path, Map<String, String> params, int status, String answer) {
        Map<String, String> shown = new LinkedHashMap<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            String value = param.getValue();
            // A long value such as a base64 photo is shown only by its length, for example "48000
            // characters".
            shown.put(param.getKey(), value.length() > 200 ? value.length() + " characters" : value);
        }
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("url", "https://" + exchange.getRequestHeaders().getFirst("Host") + path);
        call.put("params", shown);
        call.put("status", String.valueOf(status));
        // Cut to 5000 characters plus "..."; json escapes it as a string, so the entry stays valid
        // JSON.
        call.put("reply", answer.length() > 5000 ? answer.substring(0, 5000) + "..." : answer);
        // The nested params map becomes a JSON object; status becomes a string, as json writes
        // every non-map as one.
        calls.add(json(call));
        System.out.println(json(call));
    }

    static void reply(HttpExchange exchange, int status, String text) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // Every error, failure and 404 thus answers "{}" rather than an empty body.
        send(exchange, status, (text.isEmpty() ? "{}" : text).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        // HttpServer reads a length of 0 as a chunked reply of unknown length, so an empty file is
        // sent chunked rather than with a zero length.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Pairs without "=" or with an empty name are skipped, a repeated name keeps its last value,
     * and URLDecoder turns "+" into a space.
     */
    static void form(String body, Map<String, String> params) {
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char a byte, so file parts stay whole
        // The preamble and the closing "--" piece have no blank line or name and are dropped by
        // the check below.
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            // The name must lie in the part's headers, before the blank line, so a name="..."
            // inside a file's content is never taken.
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            // The last two characters are the CRLF before the next boundary; Math.max keeps a part
            // shorter than that from giving a negative range. Example: headers, blank line,
            // "42\r\n" gives content "42".
            byte[] content = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            // A part whose headers carry filename= keeps its raw bytes; any other is read back as
            // UTF-8 text.
            if (part.substring(0, split).contains("filename=")) {
                files.put(name.group(1), content);
            } else {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- funcs

    static Object call(String func, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        // Null when the key is missing or names no account; each func then answers result 0 or an
        // empty list, and photoNumber returns 0 for it before deletePhoto or mainPhoto can use it.
        User user = users.get(p.get("key"));
        switch (func) {
            case "loginauth": return loginauth(p);
            case "fbauth": return fbauth(p);
            case "emailpassword": return emailpassword(p.getOrDefault("user", ""));
            case "userauth": return available(p.getOrDefault("username", ""), byName(p.get("username")));
            case "emailauth": return available(p.getOrDefault("email", ""), byEmail(p.get("email")));
            case "register": return register(p);
            case "getpro": return getpro(user);
            // Each pair is the app's parameter then the profile key it sets, so savebasic with
            // age=1990-01-01 sets dob.
            case "savebasic": return save(user, p, "name", "user_name", "age", "dob", "country", "country",
                    "discription", "discription", "region", "region", "ethnicity", "ethenticity",
                    "proffession", "proffession", "status", "marital_status", "children", "have_children");
            case "savebio": return save(user, p, "gender", "gender", "height", "height", "eyecolor", "eye_color",
                    "haircolor", "hair_color", "body", "body_type");
            case "savebni": return save(user, p, "religion", "religon", "hobbies", "hobbies", "interest", "interest");
            case "savedesc": return save(user, p, "description", "describe_personality", "looking", "looking4");
            case "saveqa": return save(user, p, "headline", "headline", "smoke", "do_u_smoke", "drugs", "do_drugs",
                    "drive", "do_u_drive", "drink", "do_u_drink", "car", "own_car", "wantchild", "want_children",
                    "pets", "have_pets", "otherlang", "second_language", "income", "income_level", "amb", "ambition",
                    "perfectd", "first_date", "seeking", "seeking", "dsmoker", "date_a_smoker",
                    "dnondriv", "date_none_driver", "dextraw", "date_someone_extrapounds", "edu", "education",
                    "dedu", "date_education_level", "dincome", "date_income_level", "dparent", "date_a_parent",
                    "longestre", "longest_relationship", "sexuality", "sexuality");
            case "uploadbase64": return uploadPhoto(user, p.getOrDefault("img64", ""));
            case "deleteimg": return deletePhoto(user, photoNumber(user, p.get("imgname")));
            case "mainimg": return mainPhoto(user, photoNumber(user, p.get("img2main")));
            case "search": return search(user, p);
            case "nearme": return nearme(user, p);
            case "getfav": return getfav(user);
            // 1 only for a known key, an existing other user and an id not yet in the set, since
            // add returns false for a duplicate.
            case "insertfav": return result(user != null && users.containsKey(p.get("favid")) && !user.id.equals(p.get("favid"))
                    && set(favourites, user.id).add(p.get("favid")) ? 1 : 0);
            // 0 when the id was not a favourite.
            case "deletefav": return result(user != null && set(favourites, user.id).remove(p.get("favid")) ? 1 : 0);
            case "deleteallfav":
                if (user != null) {
                    favourites.remove(user.id);
                }
                return result(user != null ? 1 : 0);
            case "getprofilechoices": return choices(user, p.getOrDefault("page", "0"));
            case "insertchoices": return insertchoices(user, p);
            case "getchoices": return getchoices(user);
            case "getmatches": return getmatches(user);
            case "getviews": return getviews(user);
            // 1 when at least one view from viewer to viewd was removed, else 0.
            case "deleteview": return result(user != null && views.removeIf(view ->
                    view.viewer.equals(p.get("viewer")) && view.viewed.equals(p.get("viewd"))) ? 1 : 0);
            case "delallviewd":
            case "delallviewdme":
                if (user != null) {
                    // delallviewd removes the views the user made, delallviewdme the views of the
                    // user.
                    views.removeIf(view -> (func.equals("delallviewd") ? view.viewer : view.viewed).equals(user.id));
                }
                return result(user != null ? 1 : 0);
            case "activematrix":
                if (user != null) {
                    // The stamp is the current time in TIMESTAMP form, a space and the type
                    // parameter, which gives "null" when it is missing.
                    user.lastActive = LocalDateTime.now().format(TIMESTAMP) + " " + p.get("type");
                }
                return result(user != null ? 1 : 0);
            case "updatefireid":
                if (user != null) {
                    user.fireId = p.getOrDefault("fbid", "");
                }
                return result(user != null ? 1 : 0);
            // The receiver is the key parameter itself; no account is looked up.
            case "img2server2": return chatImage(p.getOrDefault("key", ""), files.get("img"));
            // Only reached when PAGES lists a func with no case here; the exception becomes a 500.
            default: throw new IllegalStateException(func);
        }
    }

    static Object loginauth(Map<String, String> p) {
        String name = p.getOrDefault("user", ""), password = p.getOrDefault("password", "");
        if (name.isEmpty() || password.isEmpty()) {
            // 5 for a missing name or password, 0 for an unknown name or wrong password; the name
            // is trimmed, the password compared exactly.
            return result(5);
        }
        User user = byName(name);
        return user == null || !user.password.equals(password) ? result(0) : loggedIn(user, p.get("gps"));
    }

    /** A Facebook sign-in: the token that the seed links to an account logs that account in. */
    static Object fbauth(Map<String, String> p) {
        String token = p.getOrDefault("accesstok", "");
        for (User user : users.values()) {
            // The empty check keeps an empty token from matching the many accounts whose token is
            // "".
            if (!token.isEmpty() && token.equals(user.facebookToken)) {
                return loggedIn(user, p.get("gps"));
            }
        }
        return result(0);
    }

    static Object loggedIn(User user, String gps) {
        // A usable gps place replaces the stored one, so a later nearme or search without lat and
        // lon starts from where the user logged in.
        locate(user, gps);
        Map<String, Object> reply = result(1);
        reply.put("key", user.id);
        reply.put("name", user.profile.get("user_name"));
        reply.put("country", user.profile.get("country"));
        return reply;
    }

    /** "Forgot password": the password goes by mail to the account named by its user name or e-mail address. */
    static Object emailpassword(String nameOrEmail) throws IOException {
        // The user name is tried first, then the e-mail address, which matches ignoring case.
        User user = byName(nameOrEmail) != null ? byName(nameOrEmail) : byEmail(nameOrEmail);
        if (user == null) {
            return result(0);
        }
        Files.writeString(store.resolve("outbox").resolve(System.currentTimeMillis() + "-" + user.id + ".txt"),
                "To: " + user.email + "\nSubject: Your Frogs password\n\nHello " + user.username
                        + ",\n\nyour password is: " + user.password + "\n");
        return result(1);
    }

    /** userauth and emailauth: 3 for an empty value, 0 when an account has it, else 1. */
    static Object available(String value, User holder) {
        // Example: "  " gives 3, a taken name 0, a free one 1; byName trims the name before
        // comparing.
        return result(value.trim().isEmpty() ? 3 : holder != null ? 0 : 1);
    }

    /** A new account; the reply's result is its key (the user id). */
    static Object register(Map<String, String> p) {
        for (String name : new String[]{"username", "email", "password", "gender", "dob", "country"}) {
            if (p.getOrDefault(name, "").trim().isEmpty()) {
                return result(5);
            }
        }
        // 0 when the user name or e-mail address is taken, checked after the 5 for a blank
        // required field.
        if (byName(p.get("username")) != null || byEmail(p.get("email")) != null) {
            return result(0);
        }
        // The highest id plus one, 10001 when there are none: seeded 10001 and 10042 give 10043; a
        // non-numeric id throws and the call answers 500.
        User user = new User(String.valueOf(users.keySet().stream().mapToInt(Integer::parseInt).max().orElse(10000) + 1));
        user.username = p.get("username").trim();
        user.email = p.get("email").trim();
        // Stored as sent, untrimmed, unlike the name and address.
        user.password = p.get("password");
        user.profile.put("user_name", user.username);
        for (String key : new String[]{"gender", "dob", "country"}) {
            user.profile.put(key, p.get(key));
        }
        locate(user, p.get("gps"));
        users.put(user.id, user);
        // Queued, so the chat account may not exist yet when the app gets this reply.
        chatAccount(user.id);
        // Here "result" holds the new key instead of 1.
        return result(user.id);
    }

    static Object getpro(User user) {
        if (user == null) {
            return result(0);
        }
        Map<String, Object> reply = result(1);
        reply.put("photonum", String.valueOf(user.photos));
        Map<String, String> profile = new LinkedHashMap<>(user.profile);
        // Derived from the photo count, not stored: "<id>-1.jpg" when there is a photo, else "-";
        // the copy leaves the stored profile unchanged.
        profile.put("main_photo", user.photos > 0 ? user.id + "-1.jpg" : "-");
        reply.put("0", profile);
        return reply;
    }

    /** The save funcs: each pair names a parameter and the profile key that it sets. */
    static Object save(User user, Map<String, String> p, String... parameterAndKey) {
        if (user == null) {
            return result(0);
        }
        for (int i = 0; i < parameterAndKey.length; i += 2) {
            // An absent parameter leaves its key as it was; a present but empty one sets it empty.
            if (p.containsKey(parameterAndKey[i])) {
                user.profile.put(parameterAndKey[i + 1], p.get(parameterAndKey[i]));
            }
        }
        return result(1);
    }

    /** 1 stored, 4 not a JPEG picture, 5 too big, 6 not saved. */
    static Object uploadPhoto(User user, String base64) {
        if (user == null) {
            return result(0);
        }
        byte[] image;
        try {
            // The MIME decoder skips line breaks and other characters outside the alphabet, and
            // throws for malformed padding, which answers 4.
            image = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return result(4);
        }
        // A JPEG starts with the bytes FF D8; anything shorter than 3 bytes also answers 4.
        if (image.length < 3 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8) {
            return result(4);
        }
        // Checked after the type, so a large file that is not a JPEG answers 4, not 5.
        if (image.length > MAX_PHOTO_BYTES) {
            return result(5);
        }
        try {
            // The count rises only after the write succeeds, so a failed write leaves the
            // numbering as it was.
            Files.write(photo(user.id, user.photos + 1), image);
        } catch (IOException e) {
            return result(6);
        }
        user.photos++;
        return result(1);
    }

    /** The remaining photos move up, so that they stay <id>-1.jpg ... <id>-<photonum>.jpg. */
    static Object deletePhoto(User user, int number) throws IOException {
        // 0 stands for no user, a malformed name, another user's photo or a number out of range.
        if (number == 0) {
            return result(0);
        }
        Files.delete(photo(user.id, number));
        // Example: with 4 photos, deleting 2 moves 3 to 2 and 4 to 3, leaving 3.
        for (int n = number + 1; n <= user.photos; n++) {
            Files.move(photo(user.id, n), photo(user.id, n - 1));
        }
        user.photos--;
        return result(1);
    }

    /** The main photo is <id>-1.jpg: the chosen one changes places with it. */
    static Object mainPhoto(User user, int number) throws IOException {
        if (number == 0) {
            return result(0);
        }
        // Example, number 3: photo 3 goes to the swap file, photo 1 to 3, then the swap file to 1.
        Path swap = store.resolve("photos").resolve(user.id + "-swap.jpg");
        Files.move(photo(user.id, number), swap);
        Files.move(photo(user.id, 1), photo(user.id, number));
        Files.move(swap, photo(user.id, 1));
        return result(1);
    }

    /** The n of a file name "<id>-<n>.jpg" of one of the user's photos, else 0. */
    static int photoNumber(User user, String name) {
        // String.valueOf makes a null name "null", which fails the match; the id part must be this
        // user's own.
        Matcher matcher = Pattern.compile("(\\d+)-(\\d+)\\.jpg").matcher(String.valueOf(name));
        if (user == null || !matcher.matches() || !matcher.group(1).equals(user.id)) {
            return 0;
        }
        int number = Integer.parseInt(matcher.group(2));
        return number >= 1 && number <= user.photos ? number : 0;
    }

    /** 1 with the users that pass every filter ("any" passes all), 2 with none, 0 for an unknown key. */
    static Object search(User me, Map<String, String> p) {
        if (me == null) {
            return result(0);
        }
        // The lat and lon parameters when they give a place, else the user's stored place, else
        // null, which turns the distance filter off.
        double[] origin = origin(me, p.get("lat"), p.get("lon"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (User user : users.values()) {
            // -1 when dob is not a date, and such users pass any age range.
            int age = age(user);
            double[] place = place(user.profile.get("lat"), user.profile.get("lon"));
            // Every filter is skipped when its parameter is null, empty or "any"; the name matches
            // as a substring ignoring case, the others whole ignoring case. The age range defaults
            // to 0-200. With an origin and des=50, a user 80 km away, or without a place, is
            // skipped; an unreadable des counts as 0.
            if (user == me
                    || !any(p.get("name")) && !user.profile.get("user_name").toLowerCase().contains(p.get("name").toLowerCase())
                    || !any(p.get("gender")) && !p.get("gender").equalsIgnoreCase(user.profile.get("gender"))
                    || !any(p.get("body")) && !p.get("body").equalsIgnoreCase(user.profile.get("body_type"))
                    || !any(p.get("religion")) && !p.get("religion").equalsIgnoreCase(user.profile.get("religon"))
                    || !any(p.get("horoscope")) && !p.get("horoscope").equalsIgnoreCase(user.profile.get("horoscope"))
                    || age >= 0 && (age < number(p.get("agefrom"), 0) || age > number(p.get("ageto"), 200))
                    || origin != null && !any(p.get("des")) && (place == null || km(origin, place) > number(p.get("des"), 0))) {
                continue;
            }
            rows.add(summary(user));
        }
        // 2 for no match, unlike records, which would answer 0.
        return rows.isEmpty() ? result(2) : records(rows);
    }

    /** The users within NEAR_KM of the given place (or of the user's own, without one), nearest first. */
    static Object nearme(User me, Map<String, String> p) {
        // 0 for an unknown key or no place; records also answers 0 when nobody is near.
        double[] origin = me == null ? null : origin(me, p.get("lat"), p.get("lon"));
        if (origin == null) {
            return result(0);
        }
        List<User> near = new ArrayList<>();
        for (User user : users.values()) {
            double[] place = place(user.profile.get("lat"), user.profile.get("lon"));
            if (user != me && place != null && km(origin, place) <= NEAR_KM) {
                near.add(user);
            }
        }
        // The sort is stable, so users at the same distance keep the store's order.
        near.sort(Comparator.comparingDouble(user -> km(origin, place(user.profile.get("lat"), user.profile.get("lon")))));
        List<Map<String, String>> rows = new ArrayList<>();
        for (User user : near) {
            rows.add(summary(user));
        }
        return records(rows);
    }

    static Object getfav(User me) {
        List<Map<String, String>> rows = new ArrayList<>();
        // In the order the favourites were added; no user gives an empty list and so result 0.
        for (String id : me == null ? Set.<String>of() : set(favourites, me.id)) {
            rows.add(Map.of("favorate_users", id));
        }
        return records(rows);
    }

    /** Like-or-pass candidates: the other gender's users that the user has not liked, CHOICES_PAGE a page. */
    static Object choices(User me, String page) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (me != null) {
            // Gender is compared ignoring case, so users whose gender is "-" like the caller's are
            // left out too. A non-numeric page is 0 and "1.5" is truncated to 1.
            users.values().stream()
                    .filter(user -> user != me && !user.profile.get("gender").equalsIgnoreCase(me.profile.get("gender"))
                            && !set(likes, me.id).contains(user.id))
                    .skip((long) number(page, 0) * CHOICES_PAGE).limit(CHOICES_PAGE)
                    .forEach(user -> rows.add(summary(user)));
        }
        // No "result" key here: an empty page answers "{}".
        return indexed(rows);
    }

    static Object insertchoices(User me, Map<String, String> p) {
        if (me == null) {
            return result(0);
        }
        for (String name : new String[]{"choice1", "choice2", "choice3"}) {
            // Up to three likes a call; unknown ids, the user's own id and ones already liked
            // change nothing.
            if (users.containsKey(p.get(name)) && !me.id.equals(p.get(name))) {
                set(likes, me.id).add(p.get(name));
            }
        }
        return result(1);
    }

    /** The users who like this one. */
    static Object getchoices(User me) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (User user : users.values()) {
            if (me != null && set(likes, user.id).contains(me.id)) {
                rows.add(Map.of("match1", user.id));
            }
        }
        return records(rows);
    }

    /** The users who like this one and whom this one likes. */
    static Object getmatches(User me) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (User user : users.values()) {
            if (me != null && set(likes, user.id).contains(me.id) && set(likes, me.id).contains(user.id)) {
                Map<String, String> row = summary(user);
                // Every match gets all four flags set to "1".
                for (String flag : new String[]{"ematch", "fmatch", "shmatch", "mmatch"}) {
                    row.put(flag, "1");
                }
                rows.add(row);
            }
        }
        // Like choices, no "result" key.
        return indexed(rows);
    }

    /** The views by this user and of this user, in one list. */
    static Object getviews(User me) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (View view : views) {
            if (me != null && (view.viewer.equals(me.id) || view.viewed.equals(me.id))) {
                // Views by and of the user come in one list, in the order stored; user_del is
                // always "0".
                rows.add(Map.of("viewer_id", view.viewer, "viewd_id", view.viewed, "timestamp", view.timestamp,
                        "user_del", "0"));
            }
        }
        return records(rows);
    }

    static Object chatImage(String receiver, byte[] image) throws IOException {
        if (image == null || image.length == 0) {
            return result(0);
        }
        // Non-word characters are stripped from the receiver and nanoTime keeps names apart; get
        // serves the file by this name whatever host the URL below gives.
        String name = receiver.replaceAll("\\W", "") + "-" + System.nanoTime() + ".jpg";
        Files.write(store.resolve("chat").resolve(name), image);
        return result("https://chat-server.example/chat/" + name);
    }

    // ---------------------------------------------------------------- store helpers

    static User byName(String name) {
        for (User user : users.values()) {
            // The stored name must equal the trimmed one exactly, case included, unlike byEmail.
            if (user.username.equals(name == null ? null : name.trim())) {
                return user;
            }
        }
        return null;
    }

    static User byEmail(String email) {
        for (User user : users.values()) {
            // Matches ignoring case after trimming.
            if (email != null && user.email.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    static Set<String> set(Map<String, Set<String>> sets, String id) {
        // Creates and keeps an empty set on first lookup, so reading also adds entries.
        return sets.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    static Path photo(String id, int number) {
        return store.resolve("photos").resolve(id + "-" + number + ".jpg");
    }

    static Map<String, String> summary(User user) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("user_id", user.id);
        // first_name and user_name both come from the profile's user_name.
        row.put("first_name", user.profile.get("user_name"));
        row.put("user_name", user.profile.get("user_name"));
        row.put("gender", user.profile.get("gender"));
        row.put("dob", user.profile.get("dob"));
        row.put("country", user.profile.get("country"));
        return row;
    }

    /** The app sends its place as "<lat>-<lon>" (so "51.5--0.12"); "0.0-0.0" means it has none. */
    static void locate(User user, String gps) {
        // The first number can't hold a "-", so "51.5--0.12" splits into "51.5" and "-0.12"; a
        // place that doesn't parse, or 0,0, leaves the stored one as it was.
        Matcher matcher = Pattern.compile("(-?[\\d.]+)-(-?[\\d.]+)").matcher(String.valueOf(gps));
        if (matcher.matches() && place(matcher.group(1), matcher.group(2)) != null) {
            user.profile.put("lat", matcher.group(1));
            user.profile.put("lon", matcher.group(2));
        }
    }

    /** The place a search or near-me call gives, else the user's own; null when neither is known. */
    static double[] origin(User me, String lat, String lon) {
        double[] given = place(lat, lon);
        return given != null ? given : place(me.profile.get("lat"), me.profile.get("lon"));
    }

    static double[] place(String lat, String lon) {
        try {
            double latitude = Double.parseDouble(lat), longitude = Double.parseDouble(lon);
            // Exactly 0,0 counts as no place, so a point there can't be used.
            return latitude == 0 && longitude == 0 ? null : new double[]{latitude, longitude};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double km(double[] a, double[] b) {
        // The haversine distance on a sphere of radius 6371 km; one degree of latitude apart gives
        // 6371 * pi / 180, about 111.2 km.
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    static int age(User user) {
        try {
            // dob must be yyyy-MM-dd; the age is in whole years, and "-" gives -1.
            return Period.between(LocalDate.parse(user.profile.get("dob")), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static boolean any(String value) {
        return value == null || value.isEmpty() || value.equalsIgnoreCase("any");
    }

    static double number(String value, double otherwise) {
        try {
            // Accepts decimals; null and non-numbers give the fallback.
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static Map<String, Object> result(Object result) {
        Map<String, Object> reply = new LinkedHashMap<>();
        // String.valueOf keeps every value a string, so result(5) gives "5".
        reply.put("result", String.valueOf(result));
        return reply;
    }

    /** "result" 1 and the records under "0", "1", ...; "result" 0 alone when there are none. */
    static Map<String, Object> records(List<Map<String, String>> rows) {
        // Records come after "result", so the reply reads "result" first as the app expects.
        Map<String, Object> reply = result(rows.isEmpty() ? 0 : 1);
        reply.putAll(indexed(rows));
        return reply;
    }

    /**
     * Keys "0", "1", ... follow the list's order; the linked map keeps them so in the JSON.
     */
    static Map<String, Object> indexed(List<Map<String, String>> rows) {
        Map<String, Object> reply = new LinkedHashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            reply.put(String.valueOf(i), rows.get(i));
        }
        return reply;
    }

    /**
     * Maps become objects and anything else a string, so numbers and null come out as "5" and
     * "null".
     */
    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // A comma goes before each entry once the builder holds more than "{".
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.append('}').toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    // ---------------------------------------------------------------- seed, chat accounts, folders

    /**
     * The seed file: "user <id>" and below it, indented, "<field> <value>" lines (username, password, email,
     * facebook (a token that signs this account in), photos (how many plain pictures to make) or any profile key);
     * "like <user id> <liked user id>"; "view <viewer id> <viewed id> <yyyy-MM-dd HH:mm:ss>". "#" starts a comment.
     */
    static void loadSeed(Path file) throws IOException {
        // The user the indented lines below belong to; indented lines before any user line are
        // ignored.
        User user = null;
        for (String line : Files.readAllLines(file)) {
            String[] words = line.trim().split("\\s+", 2);
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            } else if (Character.isWhitespace(line.charAt(0)) && user != null) {
                String value = words.length > 1 ? words[1] : "";
                switch (words[0]) {
                    case "username": user.username = value; break;
                    case "password": user.password = value; break;
                    case "email": user.email = value; break;
                    case "facebook": user.facebookToken = value; break;
                    // A non-numeric count throws, and main stops.
                    case "photos": user.photos = Integer.parseInt(value); break;
                    // Any other field goes into the profile, even a key not in PROFILE_KEYS, and
                    // getpro then returns it.
                    default: user.profile.put(words[0], value);
                }
            } else if (words[0].equals("user")) {
                // A repeated id replaces the earlier user but keeps its place in the map's order.
                user = new User(words[1]);
                users.put(user.id, user);
            } else if (words[0].equals("like")) {
                // The two ids are not checked against the users.
                String[] ids = words[1].split("\\s+");
                set(likes, ids[0]).add(ids[1]);
            } else if (words[0].equals("view")) {
                // The timestamp is the rest of the line, so its space stays in it.
                String[] parts = words[1].split("\\s+", 3);
                views.add(new View(parts[0], parts[1], parts[2]));
            }
        }
        // Pictures are drawn after the whole file is read, so the last photos line of each user
        // counts.
        for (User seeded : users.values()) {
            for (int n = 1; n <= seeded.photos; n++) {
                BufferedImage picture = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
                Graphics2D paint = picture.createGraphics();
                // The hue is one of twelve: id 10001 and n 1 give (70007 + 1) % 12 = 0, so hue 0.
                paint.setColor(Color.getHSBColor((Integer.parseInt(seeded.id) * 7 + n) % 12 / 12f, 0.45f, 0.9f));
                paint.fillRect(0, 0, 300, 300);
                // Written as JPEG into photos/, which main emptied first, so the files match the
                // seeded counts.
                ImageIO.write(picture, "jpg", photo(seeded.id, n).toFile());
            }
            chatAccount(seeded.id);
        }
    }

    /** The chat (XMPP) account of a user: its name is the user id, its password "connect". */
    static void chatAccount(String id) {
        chatAccounts.submit(() -> {
            try {
                Process process = new ProcessBuilder("ejabberdctl", "register", id, "localhost", "connect")
                        .redirectErrorStream(true).start();
                String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
                // A nonzero exit logs only the first output line; a missing ejabberdctl throws
                // from start and is logged below.
                if (process.waitFor() != 0) {
                    System.out.println("Chat account " + id + " not made: " + output.split("\n")[0]);
                }
            } catch (IOException | InterruptedException e) {
                System.out.println("Chat account " + id + " not made: " + e.getMessage());
            }
        });
    }

    static void emptyFolder(Path folder) throws IOException {
        // Only the folder's direct entries are deleted; a subfolder that is not empty makes
        // Files.delete throw and main stop.
        if (Files.isDirectory(folder)) {
            try (Stream<Path> files = Files.list(folder)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.delete(file);
                }
            }
        }
        // Also creates the store and its parents on the first run.
        Files.createDirectories(folder);
    }
}
