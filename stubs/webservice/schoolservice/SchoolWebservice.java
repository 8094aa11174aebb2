/*
 * Stand-in for the school's ASP.NET webservice (Classes.asmx) and its fee page (PayNow.aspx), which
 * can't be had here. It listens on the host and port of the app's webservice_url setting and
 * computes every answer from the sample records in ../data.json; pictures are served from
 * ../studentinfo (paths matched in lower case). Each Classes.asmx answer is JSON text wrapped in the XML string element, as the
 * real service sends it. The fee page is a billing stand-in: it shows the amount due and takes no
 * payment. Messages and poll answers it receives are kept, readable back through messages() and
 * pollAnswers(), and logged.
 */
package schoolservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolWebservice {
    private static final File HOME = new File("stubs/webservice");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final JSONObject data;
    private final LocalDate today;
    private final String root;
    private final HttpServer server;
    private final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());
    private final List<String[]> pollAnswers = Collections.synchronizedList(new ArrayList<>());

    /** Starts serving at webserviceUrl (the app's setting), taking today as the current date. */
    public SchoolWebservice(String webserviceUrl, LocalDate today) throws IOException, JSONException {
        this.root = webserviceUrl;
        this.today = today;
        this.data = new JSONObject(new String(Files.readAllBytes(new File(HOME, "data.json").toPath()), StandardCharsets.UTF_8));
        URI uri = URI.create(webserviceUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The messages sent to the principal, each as {Studentid, Message}. */
    public List<String[]> messages() {
        return new ArrayList<>(messages);
    }

    /** The poll answers received, each as {poll id, Studentid, Answer}. */
    public List<String[]> pollAnswers() {
        return new ArrayList<>(pollAnswers);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().toLowerCase(Locale.ROOT);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String type = "text/xml; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("/classes.asmx/")) {
                JSONArray answer = answer(path.substring("/classes.asmx/".length()), query);
                body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">" + answer + "</string>")
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/paynow.aspx")) {
                type = "text/html; charset=utf-8";
                body = payNowPage(query.get("id")).getBytes(StandardCharsets.UTF_8);
            } else {
                File file = new File(HOME, path);
                if (path.contains("..") || !file.isFile()) {
                    throw new IllegalArgumentException("no such file: " + path);
                }
                type = "image/png";
                body = Files.readAllBytes(file.toPath());
            }
        } catch (IllegalArgumentException e) {
            status = 404;
            body = e.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException | JSONException e) {
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private JSONArray answer(String method, Map<String, String> q) throws JSONException {
        String id = q.getOrDefault("id", "");
        JSONObject student = find("students", id);
        JSONArray answer = new JSONArray();
        switch (method) {
            case "getstudentdetails":
                if (student != null) {
                    answer.put(studentDetails(student));
                }
                return answer;
            case "getstudentdetailsvirtualcard":
                if (student != null) {
                    answer.put(copy(student, "Name", "course_name", "section", "gender", "image")
                            .put("VirtualCardAdmissionNo", student.optString("admission_no")));
                }
                return answer;
            case "getstudentallnotifications": {
                if (student == null) {
                    return answer;
                }
                String session = q.get("session");
                List<JSONObject> rows = rows("notifications", n -> n.optString("session").equals(session)
                        && (n.optString("Studentid").isEmpty() || n.optString("Studentid").equals(id)));
                rows.sort(Comparator.comparing((JSONObject n) -> n.optString("created_on")).reversed());
                for (JSONObject n : rows) {
                    answer.put(copy(n, "id", "DATE", "TYPE", "Description", "FileName", "created_on", "Heading")
                            .put("URL", link(n.optString("URL"))));
                }
                return answer;
            }
            case "getrecentupdates": {
                LocalDate from = LocalDate.parse(q.get("fromdate"), DATE);
                LocalDate to = LocalDate.parse(q.get("todate"), DATE);
                String type = q.get("type");
                for (JSONObject u : rows("updates", u -> (type.equals("All") || u.optString("ActivityType").equals(type))
                        && !LocalDate.parse(u.optString("Date"), DATE).isBefore(from)
                        && !LocalDate.parse(u.optString("Date"), DATE).isAfter(to))) {
                    answer.put(copy(u, "Date", "ActivityType", "EmployeeName", "Description").put("url", link(u.optString("url"))));
                }
                return answer;
            }
            case "getallholidays": {
                List<JSONObject> rows = rows("holidays", h -> h.optString("session").equals(q.get("session")));
                rows.sort(Comparator.comparing((JSONObject h) -> LocalDate.parse(h.optString("holiday_date"), DATE)));
                for (JSONObject h : rows) {
                    LocalDate date = LocalDate.parse(h.optString("holiday_date"), DATE);
                    answer.put(copy(h, "holiday_date", "description")
                            .put("month_name", date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH))
                            .put("DayName", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH)));
                }
                return answer;
            }
            case "getvisitordetails":
                return one(find("visitors", id), "reason", "name", "remarks", "relation", "contact_no", "date", "time", "image");
            case "getawarddetails":
                return one(find("awards", id), "AwardName", "Description", "AwardDate", "image");
            case "getgalleryimages": {
                JSONObject gallery = find("galleries", id);
                for (int i = 0; gallery != null && i < gallery.optJSONArray("images").length(); i++) {
                    answer.put(new JSONObject().put("image", gallery.optJSONArray("images").optString(i)));
                }
                return answer;
            }
            case "getopinionpoll": {
                JSONObject poll = find("polls", id);
                for (int i = 0; poll != null && i < poll.optJSONArray("Options").length(); i++) {
                    answer.put(new JSONObject().put("Question", poll.optString("Question"))
                            .put("Option", poll.optJSONArray("Options").optString(i)));
                }
                return answer;
            }
            case "saveopinionpoll":
                if (find("polls", id) != null && find("students", q.get("studentid")) != null) {
                    pollAnswers.add(new String[]{id, q.get("studentid"), q.get("answer")});
                    System.out.println("Opinion poll " + id + " answered by " + q.get("studentid") + ": " + q.get("answer"));
                    answer.put(new JSONObject().put("Status", "Saved"));
                }
                return answer;
            case "savemessagetoprinicipal":
                if (find("students", q.get("studentid")) != null) {
                    messages.add(new String[]{q.get("studentid"), q.get("message")});
                    System.out.println("Message to the principal from " + q.get("studentid") + ": " + q.get("message"));
                    answer.put(new JSONObject().put("Status", "Saved"));
                }
                return answer;
            case "getclasstestdetails":
                return marks("Class Test", id, q.get("studentid"));
            case "getperiodictestdetails":
                return marks("Periodic Test", id, q.get("studentid"));
            case "getfeedetails": {
                JSONObject fee = find("fees", id);
                for (int i = 0; fee != null && i < fee.optJSONArray("heads").length(); i++) {
                    answer.put(copy(fee.optJSONArray("heads").optJSONObject(i), "FeeHead", "Amount"));
                }
                return answer;
            }
            case "getstudentattendance":
                for (JSONObject a : rows("attendance", a -> a.optString("Studentid").equals(id) && a.optString("session").equals(q.get("session")))) {
                    answer.put(copy(a, "AttendanceDate", "Status"));
                }
                return answer;
            case "getstudentmessages":
                for (JSONObject m : rows("messages", m -> m.optString("Studentid").equals(id) && m.optString("session").equals(q.get("session")))) {
                    answer.put(copy(m, "MessageDate", "SentBy", "Message"));
                }
                return answer;
            default:
                throw new IllegalArgumentException("no such method: " + method);
        }
    }

    private JSONObject studentDetails(JSONObject student) throws JSONException {
        LocalDate dob = LocalDate.parse(student.optString("dob"), DATE);
        boolean birthday = dob.getDayOfMonth() == today.getDayOfMonth() && dob.getMonth() == today.getMonth();
        LocalDate due = null;
        int total = 0;
        for (JSONObject fee : rows("fees", f -> f.optString("Studentid").equals(student.optString("id")) && !f.optBoolean("paid"))) {
            LocalDate date = LocalDate.parse(fee.optString("DueDate"), DATE);
            due = due == null || date.isBefore(due) ? date : due;
            for (int i = 0; i < fee.optJSONArray("heads").length(); i++) {
                total += fee.optJSONArray("heads").optJSONObject(i).optInt("Amount");
            }
        }
        JSONArray sessions = data.optJSONArray("sessions");
        String next = "";
        for (int i = 0; i < sessions.length() - 1; i++) {
            if (sessions.optString(i).equals(student.optString("session"))) {
                next = sessions.optString(i + 1);
            }
        }
        return copy(student, "Name", "session", "image", "course_name", "section")
                .put("Birthday", birthday ? "Yes" : "No")
                .put("Feecoming", due != null ? "Yes" : "No")
                .put("DueDate", due != null ? due.format(DATE) : "")
                .put("TotalAmount", String.valueOf(total))
                .put("NewSessionStatus", next.isEmpty() ? "No" : "Yes")
                .put("Nsession", next);
    }

    private JSONArray marks(String type, String id, String studentId) throws JSONException {
        JSONObject test = find("tests", id);
        JSONArray answer = new JSONArray();
        if (test != null && test.optString("TYPE").equals(type) && test.optJSONObject("marks").has(String.valueOf(studentId))) {
            answer.put(copy(test, "SubjectName", "TestDate", "MaxMarks")
                    .put("ObtainedMarks", test.optJSONObject("marks").optString(studentId)));
        }
        return answer;
    }

    private String payNowPage(String id) throws JSONException {
        JSONObject student = find("students", id);
        if (student == null) {
            return "<html><body><h3>Fee Payment</h3><p>No such student.</p></body></html>";
        }
        JSONObject details = studentDetails(student);
        return "<html><body><h3>Fee Payment</h3><p>" + student.optString("Name") + "</p>"
                + (details.optString("Feecoming").equals("Yes")
                        ? "<p>Amount due: " + details.optString("TotalAmount") + " by " + details.optString("DueDate") + "</p>"
                        : "<p>No fee is due.</p>")
                + "<p>Status: Unpaid. Online payment is not available.</p></body></html>";
    }

    private String link(String path) {
        return path.isEmpty() ? "" : root + path;
    }

    private JSONObject find(String table, String id) {
        List<JSONObject> rows = rows(table, r -> r.optString("id").equals(id));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<JSONObject> rows(String table, Predicate<JSONObject> filter) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = data.optJSONArray(table);
        for (int i = 0; i < all.length(); i++) {
            if (filter.test(all.optJSONObject(i))) {
                rows.add(all.optJSONObject(i));
            }
        }
        return rows;
    }

    private static JSONArray one(JSONObject record, String... keys) throws JSONException {
        JSONArray answer = new JSONArray();
        if (record != null) {
            answer.put(copy(record, keys));
        }
        return answer;
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.opt(key));
        }
        return to;
    }
}
