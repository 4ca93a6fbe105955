// Stand-in for the school's app server, which can't be had here.
// A small local HTTP server that answers the app's API from a JSON data file
// (stubs/data.json) and writes every change back to that file at once.
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppServerStub {
    private static final Gson COMPACT = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Gson PRETTY =
            new GsonBuilder().serializeNulls().disableHtmlEscaping().setPrettyPrinting().create();

    private final Path dataFile;
    private final JsonObject db;
    private final Map<String, String> tokens = new HashMap<>(); // login token -> user id
    private final Map<String, String> tokenSchools = new HashMap<>(); // login token -> the school it chose
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    private HttpServer server;
    private HttpServer hotspot; // the same server, also where a lesson hotspot's server is (listenAlso)
    private ExecutorService pool;
    private ClassHub hub; // the class hub of the live class, beside the server (see ClassHub)
    private final List<String> hubRecord = new ArrayList<>(); // what the students invoked on the hub, not yet taken

    /** An error answer: HTTP status plus {"errorCode", "message"}. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public AppServerStub(Path dataFile) {
        this.dataFile = dataFile;
        try {
            db = JsonParser.parseString(Files.readString(dataFile, UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String key : new String[] {"schools", "users", "sessions", "resetRequests", "sessionAnswers", "sessionEnds",
                "courseBooks", "schoolConfigs", "sessionRecords"}) {
            if (!db.has(key)) db.add(key, new JsonArray());
        }
        for (String key : new String[] {"regChannels", "profiles", "sessionSettings", "sessionContents", "offlineDownloads"}) {
            if (!db.has(key)) db.add(key, new JsonObject());
        }
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        hub = new ClassHub("127.0.0.1", hubRecord);
        hub.open();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (hotspot != null) hotspot.stop(0);
        if (hub != null) stopHub();
        if (pool != null) pool.shutdownNow();
    }

    public static void main(String[] args) {
        if (args.length != 2) {
            System.err.println("usage: AppServerStub <port> <data.json>");
            System.exit(2);
        }
        AppServerStub stub = new AppServerStub(Path.of(args[1]));
        try {
            int port = stub.start(Integer.parseInt(args[0]));
            System.err.println("AppServerStub listening on http://127.0.0.1:" + port + "/");
            Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
            new CountDownLatch(1).await(); // block until the process is ended
        } catch (IOException e) {
            System.err.println("AppServerStub could not start: " + e);
            System.exit(1);
        } catch (InterruptedException e) {
            stub.stop();
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        int status = 200;
        String text;
        boolean html = false;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            synchronized (lock) {
                JsonElement result = route(ex, method, path, query, body);
                if (ex.getResponseCode() != -1) return; // answered by the route itself (a picture)
                html = result.isJsonPrimitive() && result.getAsString().startsWith("<!DOCTYPE html>");
                text = html ? result.getAsString() : COMPACT.toJson(result);
            }
        } catch (ApiError e) {
            status = e.status;
            text = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            text = error(1009, "Server error");
        }
        byte[] bytes = text.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        System.err.println("[AppServerStub] " + method + " " + ex.getRequestURI() + " -> " + status
                + (ex.getHttpContext().getServer() == hotspot ? " (as the hotspot's server)" : ""));
    }

    private JsonElement route(HttpExchange ex, String m, String path, Map<String, String> q, String body) {
        String id;
        if (m.equals("POST") && path.equalsIgnoreCase("api/account/schoolRoles")) return schoolRoles(json(body));
        if (m.equals("POST") && path.equalsIgnoreCase("api/account/login")) return login(ex, json(body));
        if (m.equals("PUT") && path.equalsIgnoreCase("api/account/changePassword")) return changePassword(json(body));
        if (m.equals("GET") && path.equalsIgnoreCase("api/account/ResetPasswordByEmail/v2")) {
            return resetPassword(q.getOrDefault("userNameOrEmail", "").trim());
        }
        if (m.equals("POST") && (id = arg(path, "api/account/register/([^/]+)")) != null) return register(id, json(body));
        if (m.equals("PUT") && (id = arg(path, "api/student/([^/]+)/acceptPdpa")) != null) return acceptPdpa(id);
        if (m.equals("GET") && (id = arg(path, "api/student/([^/]+)/sessions")) != null) return sessions(id, loginSchool(ex));
        if (m.equals("GET") && (id = arg(path, "api/student/([^/]+)/personalFiles")) != null) {
            return list(student(id), "files");
        }
        if (m.equals("GET") && (id = arg(path, "api/student/([^/]+)/certificates")) != null) {
            return list(student(id), "certificates");
        }
        if (m.equals("GET") && (id = arg(path, "api/appProfile/([^/]+)")) != null) return profile(id);
        if (m.equals("GET") && (id = arg(path, "api/school/([^/]+)/teacherClasses")) != null) {
            JsonObject school = find("schools", "id", id);
            if (school == null) throw new ApiError(404, 1009, "School not found");
            return list(school, "teacherClasses");
        }
        // ---- login screens
        if (m.equals("GET") && (id = arg(path, "api/session/code/([^/]+)")) != null) return sessionSummary(sessionByCode(id));
        if (m.equals("GET") && (id = arg(path, "api/session/code/([^/]+)/students")) != null) return students(sessionByCode(id));

        // ---- offline data
        if (m.equals("POST") && (id = arg(path, "api/student/([^/]+)/offlineSessions")) != null) return downloadOffline(id, loginSchool(ex));
        Matcher offline = match(path, "api/student/([^/]+)/offlineSessions/([^/]+)/delete");
        if (m.equals("POST") && offline != null) return deleteOffline(offline.group(1), offline.group(2));

        // ---- course-book list
        if (m.equals("GET") && (id = arg(path, "api/student/([^/]+)/courseBooks")) != null) return courseBooks(id);
        if (m.equals("GET") && (id = arg(path, "api/student/([^/]+)/courseBookTags")) != null) {
            student(id);
            return obj("count", list(db, "courseBookTags").size(), "items", list(db, "courseBookTags"));
        }
        if (m.equals("GET") && (id = arg(path, "api/courseBook/([^/]+)/lessons")) != null) return lessons(id, tokens.get(loginToken(ex)));

        // ---- public session list
        if (m.equals("GET") && (id = arg(path, "api/school/([^/]+)/config")) != null) return schoolConfig(id);
        if (m.equals("GET") && (id = arg(path, "api/school/([^/]+)/logo")) != null) return logo(ex, id);
        if (m.equals("GET") && (id = arg(path, "api/school/([^/]+)/publicSessions")) != null) return publicSessions(id);

        // ---- session screen
        Matcher sm;
        if (m.equals("GET") && (id = arg(path, "api/app/session/([^/]+)/Contents")) != null) return contents(id, tokens.get(loginToken(ex)));
        if (m.equals("GET") && (sm = match(path, "api/session/([^/]+)/content/([^/]+)/history")) != null) {
            return history(sm.group(1), sm.group(2), tokens.get(loginToken(ex)));
        }
        if (m.equals("GET") && (id = arg(path, "content/html/([^/]+)")) != null) return new JsonPrimitive(itemPage(id, q));
        if (m.equals("POST") && (sm = match(path, "api/session/([^/]+)/student/([^/]+)/end")) != null) {
            return endSession(sm.group(1), sm.group(2), "IsFinished".equalsIgnoreCase(q.get("status")));
        }
        if (m.equals("GET") && (sm = match(path, "api/session/([^/]+)/student/([^/]+)/results")) != null) {
            return new JsonPrimitive(resultsPage(sm.group(1), sm.group(2)));
        }
        // ---- session screen: answers
        if (m.equals("POST") && path.equalsIgnoreCase("api/answer")) return answer(ex, json(body));
        // ---- session screen: drawing
        if (m.equals("GET") && (id = arg(path, "api/answer/([\\w-]+)/media")) != null) {
            Path image = dataFile.resolveSibling("answer-media").resolve(id + ".png");
            if (!Files.isRegularFile(image)) throw new ApiError(404, 1009, "No such image");
            return sendFile(ex, image, "image/png");
        }
        // ---- session screen: audio (a recorded answer, the body a JSON string of Base64)
        if (m.equals("POST") && (sm = match(path, "api/Session/([^/]+)/content/([^/]+)/student/([^/]+)/record")) != null) {
            return addRecord(sm.group(1), sm.group(2), sm.group(3), "Audio", JsonParser.parseString(body).getAsString());
        }
        if (m.equals("GET") && (id = arg(path, "api/Session/record/([^/]+)/delete")) != null) return deleteRecord(id);
        if (m.equals("GET") && (id = arg(path, "api/Session/record/([^/]+)")) != null) return recordFile(ex, id);
        // ---- session screen: photos (a picture of the answer, the body an AddRecordModel)
        if (m.equals("POST") && path.equalsIgnoreCase("api/Session/addRecord")) {
            JsonObject b = json(body);
            return addRecord(str(b, "sessionId"), str(b, "questionId"), str(b, "studentId"), str(b, "recordType"), str(b, "answerText"));
        }
        // ---- session screen: docs
        if (m.equals("GET") && (id = arg(path, "api/document/([\\w.-]+)")) != null) return document(ex, id);
        // ---- session screen: live
        if (m.equals("GET") && path.equalsIgnoreCase("signalr/negotiate")) {
            return obj("url", "ws://" + server.getAddress().getHostString() + ":" + hub.getPort() + "/signalr");
        }

        throw new ApiError(404, 1009, "Not found");
    }

    // ---------------------------------------------------------------- session screen

    /** A session's list row with its settings (type, results shown, its extended settings). */
    private JsonObject withSettings(String sessionId, JsonObject row) {
        JsonElement settings = db.getAsJsonObject("sessionSettings").get(sessionId);
        if (settings != null) {
            for (Map.Entry<String, JsonElement> e : settings.getAsJsonObject().entrySet()) row.add(e.getKey(), e.getValue());
        }
        return row;
    }

    private JsonArray items(String sessionId) {
        JsonElement items = db.getAsJsonObject("sessionContents").get(sessionId);
        if (items == null) throw new ApiError(404, 1009, "Session not found");
        return items.getAsJsonArray();
    }

    /** One item of a session; 404 when the session has no such item. */
    private JsonObject item(String sessionId, String itemId) {
        for (JsonElement e : items(sessionId)) {
            if (str(e.getAsJsonObject(), "id").equalsIgnoreCase(itemId)) return e.getAsJsonObject();
        }
        throw new ApiError(404, 1009, "Item not found");
    }

    /**
     * The session's items as the app reads them: without the answers and page parts they hold, with
     * the login's last answer to each (its response) from the item's history, and the records the
     * student of the login sent.
     */
    private JsonElement contents(String sessionId, String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items(sessionId)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            for (String key : new String[] {"options", "answer", "pages"}) item.remove(key);
            JsonArray answers = history(sessionId, str(item, "id"), userId).getAsJsonArray();
            if (!answers.isEmpty()) item.add("response", answers.get(answers.size() - 1));
            out.add(withRecords(item, sessionId, String.valueOf(userId)));
        }
        return out;
    }

    /** The answers the student of the login has given to one item of a session. */
    private JsonElement history(String sessionId, String itemId, String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("sessionAnswers")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "sessionId").equalsIgnoreCase(sessionId) && str(a, "itemId").equalsIgnoreCase(itemId)
                    && str(a, "userId").equalsIgnoreCase(String.valueOf(userId))) {
                out.add(a);
            }
        }
        return out;
    }

    /** A student leaves a session (or finishes it, with status=IsFinished): the end is recorded. */
    private JsonElement endSession(String sessionId, String userId, boolean finished) {
        items(sessionId);
        student(userId);
        db.getAsJsonArray("sessionEnds").add(obj("sessionId", sessionId, "userId", userId,
                "finished", finished, "at", Instant.now().toString()));
        save();
        return new JsonObject();
    }

    /**
     * The page of an item, built from its type, name, body and parts. A question is a form whose
     * answer field (id answer) holds what the student chose or wrote, the student's last answer
     * to begin with; correctAnswer holds the right one ("" when there is none), and result is
     * "true" on an open question, whose answer is taken as given.
     */
    private String itemPage(String itemId, Map<String, String> q) {
        JsonObject item = null;
        for (Map.Entry<String, JsonElement> session : db.getAsJsonObject("sessionContents").entrySet()) {
            for (JsonElement e : session.getValue().getAsJsonArray()) {
                if (str(e.getAsJsonObject(), "id").equalsIgnoreCase(itemId)) item = e.getAsJsonObject();
            }
        }
        if (item == null) throw new ApiError(404, 1009, "Item not found");
        StringBuilder page = new StringBuilder("<h1>" + escape(str(item, "name")) + "</h1>\n");
        JsonArray earlier = history(q.getOrDefault("sessionid", ""), itemId, q.get("userId")).getAsJsonArray();
        String given = earlier.isEmpty() ? "" : escape(str(earlier.get(earlier.size() - 1).getAsJsonObject(), "text"));
        String form = "<input type=\"hidden\" id=\"correctAnswer\" value=\"" + escape(str(item, "answer")) + "\">\n"
                + (str(item, "type").equals("OpenEnded") ? "<input type=\"hidden\" id=\"result\" value=\"true\">\n" : "");
        String body = str(item, "body");
        switch (str(item, "type")) {
            case "Video" -> page.append("<video controls src=\"").append(escape(body)).append("\"></video>\n");
            case "EBook" -> {
                int n = 0;
                for (JsonElement p : list(item, "pages")) {
                    page.append("<section class=\"page\" id=\"page").append(++n).append("\"><p>")
                            .append(escape(p.getAsString())).append("</p></section>\n");
                }
            }
            case "SingleChoice", "MultipleChoice" -> {
                page.append("<p>").append(escape(body)).append("</p>\n");
                String input = str(item, "type").equals("SingleChoice") ? "radio" : "checkbox";
                for (JsonElement o : list(item, "options")) {
                    page.append("<label><input type=\"").append(input).append("\" name=\"option\" value=\"")
                            .append(escape(o.getAsString())).append("\"> ").append(escape(o.getAsString())).append("</label>\n");
                }
                page.append("<input type=\"hidden\" id=\"answer\" value=\"").append(given).append("\">\n").append(form)
                        .append("<script>\nvar options = document.getElementsByName('option');\n")
                        .append("for (var i = 0; i < options.length; i++) {\n")
                        .append("  options[i].checked = document.getElementById('answer').value.split(',').indexOf(options[i].value) >= 0;\n")
                        .append("  options[i].onchange = function () {\n    var chosen = [];\n")
                        .append("    for (var j = 0; j < options.length; j++) if (options[j].checked) chosen.push(options[j].value);\n")
                        .append("    document.getElementById('answer').value = chosen.join(',');\n  };\n}\n</script>\n");
            }
            case "FillBlank", "OpenEnded" -> page.append("<p>").append(escape(body)).append("</p>\n<input id=\"answer\" value=\"")
                    .append(given).append("\">\n").append(form);
            default -> page.append(body).append("\n");
        }
        return html(str(item, "name"), page.toString());
    }

    /** The student's results of a session: each item, and whether the session was finished. */
    private String resultsPage(String sessionId, String userId) {
        student(userId);
        boolean finished = false;
        for (JsonElement e : db.getAsJsonArray("sessionEnds")) {
            JsonObject end = e.getAsJsonObject();
            finished |= str(end, "sessionId").equalsIgnoreCase(sessionId) && str(end, "userId").equalsIgnoreCase(userId)
                    && bool(end, "finished");
        }
        StringBuilder page = new StringBuilder("<h1>Results</h1>\n<p>" + (finished ? "Finished" : "Not finished") + "</p>\n<ol>\n");
        for (JsonElement e : items(sessionId)) {
            String itemId = str(e.getAsJsonObject(), "id");
            int answers = history(sessionId, itemId, userId).getAsJsonArray().size();
            page.append("<li>").append(escape(str(e.getAsJsonObject(), "name"))).append(": ")
                    .append(answers > 0 ? "answered" : "not answered").append("</li>\n");
        }
        return html("Results", page.append("</ol>\n").toString());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>\n<body>\n"
                + body + "</body></html>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The login token of the request (its token cookie), or "" without one. */
    private static String loginToken(HttpExchange ex) {
        Matcher m = Pattern.compile("(?:^|;\\s*)token=([^;]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
        return m.find() ? m.group(1) : "";
    }

    private static Matcher match(String path, String regex) {
        Matcher m = Pattern.compile("(?i)" + regex).matcher(path);
        return m.matches() ? m : null;
    }

    // ---------------------------------------------------------------- endpoints

    private JsonElement schoolRoles(JsonObject body) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(checkPassword(body), "roles")) {
            JsonObject role = e.getAsJsonObject();
            JsonObject school = find("schools", "id", str(role, "schoolId"));
            out.add(obj("schoolId", str(role, "schoolId"),
                    "schoolName", school == null ? "" : str(school, "name"),
                    "role", str(role, "role")));
        }
        return out;
    }

    private JsonElement login(HttpExchange ex, JsonObject body) {
        JsonObject user = checkPassword(body);
        if (!str(user, "disabledMessage").isEmpty()) throw new ApiError(400, 1009, str(user, "disabledMessage"));
        JsonObject role = null;
        for (JsonElement e : list(user, "roles")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "schoolId").equalsIgnoreCase(str(body, "schoolId"))
                    && str(r, "role").equalsIgnoreCase(str(body, "role"))) role = r;
        }
        if (role == null || !str(role, "role").equalsIgnoreCase("student")) throw new ApiError(403, 1003, "Role error");

        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, str(user, "id"));
        tokenSchools.put(token, str(role, "schoolId"));
        ex.getResponseHeaders().add("Set-Cookie", "token=" + token + "; Path=/; HttpOnly");

        String fullName = (str(user, "firstName") + " " + str(user, "lastName")).trim();
        return obj("forceUpgrade", 0, "user", obj(
                "id", str(user, "id"), "userName", str(user, "userName"),
                "firstName", str(user, "firstName"), "lastName", str(user, "lastName"), "fullName", fullName,
                "schoolId", str(role, "schoolId"), "firstRole", str(role, "role"),
                "pdpaAccepted", bool(user, "pdpaAccepted"), "onlyCourseBook", bool(user, "onlyCourseBook")));
    }

    private JsonElement acceptPdpa(String id) {
        student(id).addProperty("pdpaAccepted", true);
        save();
        return new JsonObject();
    }

    /** The student's sessions in the school that the current login chose. */
    private JsonElement sessions(String id, String schoolId) {
        JsonArray out = new JsonArray();
        for (JsonObject s : studentSessions(str(student(id), "id"), schoolId)) {
            out.add(withSettings(str(s, "id"), obj("id", str(s, "id"), "sessionCode", str(s, "sessionCode"),
                    "name", str(s, "name"), "teacherName", str(s, "teacherName"))));
        }
        return out;
    }

    /** The seed sessions (db.sessions) that the student takes part in, in the given school. */
    private List<JsonObject> studentSessions(String userId, String schoolId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("sessions")) {
            JsonObject s = e.getAsJsonObject();
            if (containsIgnoreCase(list(s, "studentIds"), userId) && str(s, "schoolId").equalsIgnoreCase(schoolId)) {
                out.add(s);
            }
        }
        return out;
    }

    /** The school that the login of this request chose (its token cookie), or "" without one. */
    private String loginSchool(HttpExchange ex) {
        return tokenSchools.getOrDefault(loginToken(ex), "");
    }

    private JsonElement resetPassword(String nameOrEmail) {
        JsonObject user = nameOrEmail.isEmpty() ? null : find("users", "userName", nameOrEmail);
        if (user == null && !nameOrEmail.isEmpty()) user = find("users", "email", nameOrEmail);
        if (user == null) throw new ApiError(400, 1001, "User not found");
        // Stands in for the mail the real server would send.
        db.getAsJsonArray("resetRequests").add(obj("userId", str(user, "id"), "at", Instant.now().toString()));
        save();
        JsonArray roles = list(user, "roles");
        JsonObject school = roles.isEmpty() ? null : find("schools", "id", str(roles.get(0).getAsJsonObject(), "schoolId"));
        if (school == null) school = new JsonObject();
        return obj("schoolName", str(school, "name"),
                "contactEmail", str(school, "contactEmail"), "contactPhone", str(school, "contactPhone"));
    }

    private JsonElement profile(String name) {
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("profiles").entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        throw new ApiError(404, 1009, "Profile not found");
    }

    private JsonElement register(String channelId, JsonObject b) {
        JsonArray channelSchools = null;
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("regChannels").entrySet()) {
            if (e.getKey().equalsIgnoreCase(channelId)) channelSchools = e.getValue().getAsJsonArray();
        }
        JsonObject school = find("schools", "id", str(b, "schoolId"));
        if (channelSchools == null || school == null || !containsIgnoreCase(channelSchools, str(school, "id"))) {
            throw new ApiError(400, 1009, "School not open for registration");
        }
        String[][] required = {{"userName", "User name"}, {"password", "Password"}, {"email", "Email"}};
        for (String[] field : required) {
            if (str(b, field[0]).isBlank()) throw new ApiError(400, 1009, field[1] + " is required");
        }
        String userName = str(b, "userName").trim();
        if (find("users", "userName", userName) != null) {
            throw new ApiError(400, 1009, "The user name is already taken");
        }
        JsonArray roles = new JsonArray();
        roles.add(obj("schoolId", str(school, "id"), "role", "student"));
        JsonObject user = obj(
                "id", UUID.randomUUID().toString(), "userName", userName, "password", str(b, "password"),
                "email", str(b, "email").trim(), "firstName", str(b, "firstName"), "lastName", str(b, "lastName"),
                "phoneNumber", str(b, "phoneNumber"), "gender", str(b, "gender"),
                "teamName", str(b, "teamName"), "sourceType", str(b, "sourceType"),
                "pdpaAccepted", bool(b, "allowPDPA"), "disabledMessage", null, "roles", roles,
                "teacherClassIds", list(b, "teacherClassIds").deepCopy(),
                "files", new JsonArray(), "certificates", new JsonArray());
        db.getAsJsonArray("users").add(user);
        save();
        return obj("id", str(user, "id"), "userName", userName);
    }

    private JsonElement changePassword(JsonObject b) {
        JsonObject user = find("users", "userName", str(b, "userName"));
        if (user == null || !str(user, "password").equals(str(b, "oldPassword"))) {
            throw new ApiError(400, 1001, "The current password is wrong");
        }
        if (str(b, "newPassword").isEmpty()) throw new ApiError(400, 1009, "The new password must not be empty");
        user.addProperty("password", str(b, "newPassword"));
        save();
        return new JsonObject();
    }

    // ---- login screens: a session found by its code, and its class list

    /** The session as the session list shows it, with its settings. */
    private JsonObject sessionSummary(JsonObject s) {
        return withSettings(str(s, "id"), obj("id", str(s, "id"), "sessionCode", str(s, "sessionCode"),
                "name", str(s, "name"), "teacherName", str(s, "teacherName")));
    }

    private JsonObject sessionByCode(String code) {
        JsonObject session = find("sessions", "sessionCode", code);
        if (session == null) throw new ApiError(404, 1009, "Session not found");
        return session;
    }

    /** The session's students, each as the user a login by the session's class list makes. */
    private JsonElement students(JsonObject session) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(session, "studentIds")) {
            JsonObject user = student(e.getAsString());
            out.add(obj("id", str(user, "id"), "userName", str(user, "userName"),
                    "fullName", (str(user, "firstName") + " " + str(user, "lastName")).trim(),
                    "firstRole", "student"));
        }
        return out;
    }

    /**
     * The user's sessions in the school the login chose, to keep on a device; each is recorded as
     * downloaded by the user.
     */
    private JsonElement downloadOffline(String id, String schoolId) {
        String userId = str(student(id), "id");
        JsonArray records = offlineDownloads(userId);
        JsonArray out = new JsonArray();
        for (JsonObject s : studentSessions(userId, schoolId)) {
            out.add(obj("id", str(s, "id"), "sessionCode", str(s, "sessionCode"), "title", str(s, "name"),
                    "schoolId", schoolId,
                    "status", str(s, "status").isEmpty() ? "Active" : str(s, "status"),
                    "studentIds", list(s, "studentIds")));
            if (!containsIgnoreCase(records, str(s, "id"))) records.add(str(s, "id"));
        }
        save();
        return out;
    }

    /** Lets a session the user downloaded go; one the user did not download is refused. */
    private JsonElement deleteOffline(String id, String sessionId) {
        JsonArray records = offlineDownloads(str(student(id), "id"));
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getAsString().equalsIgnoreCase(sessionId)) {
                records.remove(i);
                save();
                return new JsonObject();
            }
        }
        throw new ApiError(404, 1009, "This session was not downloaded by this user");
    }

    /** The ids of the sessions the user downloaded (db.offlineDownloads, by user id). */
    private JsonArray offlineDownloads(String userId) {
        JsonObject all = db.getAsJsonObject("offlineDownloads");
        if (!all.has(userId)) all.add(userId, new JsonArray());
        return all.getAsJsonArray(userId);
    }

    // ---- course-book list: a user's course books (courseBooks, each with the ids of its users), the
    // collections (courseBookTags, a tree of tags), and a book's lessons (their items in sessionContents)

    /** The user's course books as a page: each with the collections it is in (its categories). */
    private JsonElement courseBooks(String id) {
        String userId = str(student(id), "id");
        JsonArray items = new JsonArray();
        for (JsonElement e : list(db, "courseBooks")) {
            JsonObject b = e.getAsJsonObject();
            if (containsIgnoreCase(list(b, "userIds"), userId)) {
                items.add(obj("id", str(b, "id"), "name", str(b, "name"), "author", str(b, "author"),
                        "iconUrl", str(b, "iconUrl"), "categories", list(b, "categories"), "deckCount", list(b, "lessons").size()));
            }
        }
        return obj("count", String.valueOf(items.size()), "nextPageLink", null, "items", items);
    }

    /**
     * A course book's lessons, for a login whose user has the book: each as its deck, with the
     * session it opens in, with the settings of the lessons' sessions (courseBookLessonSettings).
     */
    private JsonElement lessons(String bookId, String userId) {
        JsonObject book = find("courseBooks", "id", bookId);
        if (book == null || !containsIgnoreCase(list(book, "userIds"), String.valueOf(userId))) {
            throw new ApiError(404, 1009, "Course book not found");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : list(book, "lessons")) {
            JsonObject lesson = e.getAsJsonObject();
            JsonObject session = obj("id", str(lesson, "sessionId"), "name", str(lesson, "deckTitle"));
            JsonElement settings = db.get("courseBookLessonSettings");
            if (settings != null) {
                for (Map.Entry<String, JsonElement> s : settings.getAsJsonObject().entrySet()) session.add(s.getKey(), s.getValue());
            }
            out.add(obj("id", str(lesson, "id"), "deckTitle", str(lesson, "deckTitle"), "session", session));
        }
        return out;
    }

    // ---- public session list: a school's configuration, its logo and its public sessions

    /** The school's configuration (db.schoolConfigs), without the stand-in's own logoFile. */
    private JsonElement schoolConfig(String schoolId) {
        JsonObject config = configOf(schoolId).deepCopy();
        config.remove("logoFile");
        return config;
    }

    /** The school's logo: the PNG file its configuration names (logoFile, from the working directory). */
    private JsonElement logo(HttpExchange ex, String schoolId) {
        String file = str(configOf(schoolId), "logoFile");
        if (file.isEmpty()) throw new ApiError(404, 1009, "This school has no logo");
        return sendFile(ex, Path.of(file), "image/png");
    }

    private JsonObject configOf(String schoolId) {
        JsonObject config = find("schoolConfigs", "id", schoolId);
        if (config == null) throw new ApiError(404, 1009, "This school has no configuration");
        return config;
    }

    /** The public sessions (db.publicSessions) of a school, which anyone may open. */
    private JsonElement publicSessions(String schoolId) {
        if (find("schools", "id", schoolId) == null) throw new ApiError(404, 1009, "School not found");
        JsonArray out = new JsonArray();
        for (JsonElement e : list(db, "publicSessions")) {
            if (str(e.getAsJsonObject(), "schoolId").equalsIgnoreCase(schoolId)) out.add(e);
        }
        return out;
    }

    // ---- session screen: audio. The records students send with an item (sessionRecords: each
    // with its type, Audio or Image, and its file as Base64), listed back with the item: an item
    // holds one Audio record (its recording) and Image records (its recordings).

    private JsonElement addRecord(String sessionId, String itemId, String userId, String type, String base64) {
        item(sessionId, itemId);
        student(userId);
        JsonArray records = db.getAsJsonArray("sessionRecords");
        if (type.equals("Audio")) records.asList().removeIf(r -> sameItem(r.getAsJsonObject(), sessionId, itemId, userId, type));
        JsonObject record = obj("id", UUID.randomUUID().toString(), "sessionId", sessionId, "itemId", itemId, "userId", userId,
                "type", type, "at", Instant.now().toString(), "data", base64.replaceAll("\\s", ""));
        records.add(record);
        save();
        return obj("id", str(record, "id"), "url", recordUrl(record));
    }

    private JsonElement deleteRecord(String id) {
        db.getAsJsonArray("sessionRecords").remove(record(id));
        save();
        return new JsonObject();
    }

    private JsonObject record(String id) {
        for (JsonElement e : db.getAsJsonArray("sessionRecords")) {
            if (str(e.getAsJsonObject(), "id").equalsIgnoreCase(id)) return e.getAsJsonObject();
        }
        throw new ApiError(404, 1009, "Record not found");
    }

    /** A record's file (a recording, a picture). */
    private JsonElement recordFile(HttpExchange ex, String id) {
        JsonObject record = record(id);
        byte[] bytes = Base64.getDecoder().decode(str(record, "data"));
        try {
            ex.getResponseHeaders().set("Content-Type", str(record, "type").equals("Audio") ? "audio/amr" : "image/jpeg");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.err.println("[AppServerStub] GET " + ex.getRequestURI() + " -> 200 (" + bytes.length + " bytes)");
        return JsonNull.INSTANCE;
    }

    private JsonObject withRecords(JsonObject item, String sessionId, String userId) {
        for (JsonElement e : db.getAsJsonArray("sessionRecords")) {
            JsonObject r = e.getAsJsonObject();
            if (!sameItem(r, sessionId, str(item, "id"), userId, str(r, "type"))) continue;
            if (str(r, "type").equals("Audio")) {
                item.addProperty("recording", recordUrl(r));
            } else {
                if (!item.has("recordings")) item.add("recordings", new JsonArray());
                item.getAsJsonArray("recordings").add(obj("id", str(r, "id"), "type", str(r, "type"), "url", recordUrl(r)));
            }
        }
        return item;
    }

    private static boolean sameItem(JsonObject r, String sessionId, String itemId, String userId, String type) {
        return str(r, "sessionId").equalsIgnoreCase(sessionId) && str(r, "itemId").equalsIgnoreCase(itemId)
                && str(r, "userId").equalsIgnoreCase(userId) && str(r, "type").equals(type);
    }

    private static String recordUrl(JsonObject record) {
        return "api/Session/record/" + str(record, "id");
    }

    // ---- settings screen: the same server where the app's hotspot scan looks

    /** Also answers at this address and port (as a lesson hotspot's server there would). */
    public void listenAlso(String address, int port) throws IOException {
        hotspot = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 0);
        hotspot.setExecutor(pool);
        hotspot.createContext("/", this::handle);
        hotspot.start();
    }

    // ---------------------------------------------------------------- data helpers

    private JsonObject checkPassword(JsonObject body) {
        JsonObject user = find("users", "userName", str(body, "userName"));
        if (user == null || !str(user, "password").equals(str(body, "password"))) {
            throw new ApiError(401, 1001, "Invalid user name or password");
        }
        return user;
    }

    private JsonObject student(String id) {
        JsonObject user = find("users", "id", id);
        if (user == null) throw new ApiError(404, 1009, "Student not found");
        return user;
    }

    /** First object in db[listKey] whose field equals value, ignoring case; null if none. */
    private JsonObject find(String listKey, String field, String value) {
        for (JsonElement e : db.getAsJsonArray(listKey)) {
            if (str(e.getAsJsonObject(), field).equalsIgnoreCase(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Writes the data file (via a temp file, so a crash never leaves half a file). */
    private void save() {
        try {
            Path tmp = dataFile.resolveSibling(dataFile.getFileName() + ".tmp");
            Files.writeString(tmp, PRETTY.toJson(db) + "\n", UTF_8);
            Files.move(tmp, dataFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    private static JsonObject json(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException ignored) {
            // answered below
        }
        throw new ApiError(400, 1009, "Malformed JSON");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    private static JsonArray list(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static boolean containsIgnoreCase(JsonArray values, String value) {
        for (JsonElement e : values) {
            if (e.isJsonPrimitive() && e.getAsString().equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    /** obj("a", 1, "b", "x") -> {"a":1,"b":"x"} */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement je ? je : COMPACT.toJsonTree(v));
        }
        return o;
    }

    private static String error(int code, String message) {
        return COMPACT.toJson(obj("errorCode", code, "message", message));
    }

    private static String arg(String path, String regex) {
        Matcher m = Pattern.compile("(?i)" + regex).matcher(path);
        return m.matches() ? m.group(1) : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        try {
            for (String part : raw.split("&")) {
                int i = part.indexOf('=');
                String key = i < 0 ? part : part.substring(0, i);
                q.put(URLDecoder.decode(key, UTF_8), i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, 1009, "Malformed query");
        }
        return q;
    }

    // ---------------------------------------------------------------- session screen: answers

    /**
     * A student's answer to an item (POST api/answer): it is checked against the item's answer in
     * the data (case aside; an item without one is not marked; the choices of a multiple choice
     * are in the order of its options, comma separated, as its page gives them),
     * stored in the item's history, and returned as the app reads it.
     */
    private JsonElement answer(HttpExchange ex, JsonObject body) {
        String sessionId = str(body, "sessionId"), itemId = str(body, "questionId"), userId = str(body, "studentId");
        student(userId);
        JsonObject item = item(sessionId, itemId);
        String text = str(body, "answerContent");
        Boolean correct = item.has("answer") ? text.trim().equalsIgnoreCase(str(item, "answer")) : null;
        JsonObject record = obj("sessionId", sessionId, "itemId", itemId, "userId", userId, "type", str(item, "type"),
                "text", text, "filePath", answerImage(ex, str(body, "answerMedia")), "isCorrect", correct, "at", Instant.now().toString());
        db.getAsJsonArray("sessionAnswers").add(record);
        save();
        return record;
    }

    // ---- session screen: docs

    /** A document or e-book page of the seed data (in stubs/documents), with its size; 404 when it is not there. */
    private JsonElement document(HttpExchange ex, String name) {
        Path file = Path.of("stubs/documents", name);
        if (!Files.isRegularFile(file)) throw new ApiError(404, 1009, "Document not found");
        String type = URLConnection.guessContentTypeFromName(name);
        return sendFile(ex, file, type == null ? "application/octet-stream" : type);
    }

    /** Answers with a file's bytes, their count as the length. */
    private JsonElement sendFile(HttpExchange ex, Path file, String type) {
        try {
            byte[] bytes = Files.readAllBytes(file);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
            System.err.println("[AppServerStub] GET " + ex.getRequestURI() + " -> 200 (" + type + ", " + bytes.length + " bytes)");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return JsonNull.INSTANCE;
    }

    // ---- session screen: live (the class hub, ClassHub)

    /** The teacher calls METHOD with these arguments on the students of the session; returns how many there are. */
    public int hubPush(String sessionId, String method, JsonArray args) {
        return hub.push(sessionId, method, args);
    }

    /** What the students invoked on the hub since the last call, oldest first ("METHOD [args]"). */
    public List<String> takeHubRecord() {
        synchronized (hubRecord) {
            List<String> out = new ArrayList<>(hubRecord);
            hubRecord.clear();
            return out;
        }
    }

    private void stopHub() {
        try {
            hub.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        hub = null;
    }

    // ---- session screen: drawing

    /**
     * A drawn answer's image (answerMedia, a PNG in Base64) is kept beside the data file
     * (answer-media/ID.png); the answer names it by the address it is served at. Null without one.
     */
    private String answerImage(HttpExchange ex, String base64) {
        if (base64.isEmpty()) return null;
        String id = UUID.randomUUID().toString();
        Path file = dataFile.resolveSibling("answer-media").resolve(id + ".png");
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, Base64.getMimeDecoder().decode(base64));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/api/answer/" + id + "/media";
    }

}
