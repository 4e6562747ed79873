/*
 * Stand-in for the school's server behind Constants1.BASE_URL, which cannot be had here. It serves
 * the routes of APIInterface under /mobileapi/ on 127.0.0.1, from the seed data in seed.json beside
 * it, and keeps every change in memory. It sends no SMS: the forgot-password OTP is printed on its
 * console, and the payment site that payment_link names is not rebuilt.
 * Run alone: SchoolServer PORT (0 takes any free port).
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldaro.utils.Constants1;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import fi.iki.elonen.NanoHTTPD;

public class SchoolServer extends NanoHTTPD {
    private static final String PREFIX = "/mobileapi/";
    private static final String UPLOADS = "public/uploads/assignments/";
    /** Routes that answer without a login token. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("user/login", "parent/login",
            "user/forgost_pass_st1", "user/forgost_pass_st2", "user/forgost_pass_st3"));

    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final Path uploads = Files.createTempDirectory("school-uploads");
    /** Login token -> the staff or student record it was issued for. */
    private final Map<String, JsonObject> tokens = new HashMap<>();
    /** "std|div|yyyy-MM-dd" of each marked day -> the ids of the absent students. */
    private final Map<String, Set<String>> absent = new HashMap<>();
    private final List<JsonObject> announcements = new ArrayList<>();
    private final List<JsonObject> homework = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    /** "flag|user_id" -> the OTP sent, and the accounts whose OTP was verified. */
    private final Map<String, String> otps = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private String lastOtp;
    private int nextId = 1;

    public SchoolServer(int port) throws IOException {
        super("127.0.0.1", port);
        seed = JsonParser.parseReader(new InputStreamReader(
                SchoolServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        SchoolServer server = new SchoolServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("School server stand-in listening at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort() + PREFIX;
    }

    /** The OTP most recently "sent", as printed on the console. */
    public synchronized String lastOtp() {
        return lastOtp;
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        if (!session.getUri().startsWith(PREFIX)) return json(Response.Status.NOT_FOUND, fail("Not found"));
        String route = session.getUri().substring(PREFIX.length());
        try {
            if (route.startsWith(UPLOADS)) {
                Path file = uploads.resolve(Paths.get(route.substring(UPLOADS.length())).getFileName());
                if (!Files.isRegularFile(file)) return json(Response.Status.NOT_FOUND, fail("File not found"));
                byte[] bytes = Files.readAllBytes(file);
                return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                        new java.io.ByteArrayInputStream(bytes), bytes.length);
            }
            Map<String, String> files = new HashMap<>();
            JsonObject in = new JsonObject();
            if (session.getMethod() == Method.POST) {
                session.parseBody(files);
                // NanoHTTPD keeps a multipart part that has a content type, as "data" has, in a file.
                String data = files.containsKey("data") ? new String(Files.readAllBytes(Paths.get(files.get("data"))),
                        StandardCharsets.UTF_8) : session.getParms().get("data");
                JsonObject body = parseData(data);
                if (body == null || !Constants1.API_KEY.equals(str(body, "API_ACCESS_KEY")))
                    return json(Response.Status.OK, fail("Invalid API access key"));
                if (body.has("data") && body.get("data").isJsonObject()) in = body.getAsJsonObject("data");
            }
            JsonObject user = tokens.get(session.getHeaders().get("authorization"));
            if (user == null && !OPEN.contains(route))
                return json(Response.Status.OK, fail("Invalid token, please login again"));
            return json(Response.Status.OK, handle(route, in, user, files, session.getParms()));
        } catch (Exception e) {
            return json(Response.Status.OK, fail("Bad request: " + e.getMessage()));
        }
    }

    /** The "data" field as JSON; a multipart part sent through Gson arrives as a JSON string of it. */
    private static JsonObject parseData(String raw) {
        if (raw == null) return null;
        JsonElement e = JsonParser.parseString(raw);
        if (e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private JsonObject handle(String route, JsonObject in, JsonObject user, Map<String, String> files,
                              Map<String, String> form) throws IOException, ParseException {
        switch (route) {
            case "user/login": {
                JsonObject staff = find("staff", "username", str(in, "username"));
                if (staff == null || !str(staff, "password").equals(str(in, "password")))
                    return fail("Invalid User ID or Password");
                return loggedIn(staff, "user_id", "full_name", "std", "div");
            }
            case "parent/login": {
                JsonObject student = find("students", "gr_no", str(in, "gr_no"));
                if (student == null || !str(student, "mobile_no").equals(str(in, "mobile_no")))
                    return fail("Invalid GR No or Mobile No");
                return loggedIn(student, "student_id", "student_name", "gr_no", "std", "div");
            }
            case "std_div": {
                JsonObject d = new JsonObject();
                d.add("standard_data", seed.get("standards"));
                d.add("div_data", seed.get("divisions"));
                return ok("Standards and divisions", d);
            }
            case "student": {
                JsonArray rows = new JsonArray();
                for (JsonObject s : classStudents(str(in, "std"), str(in, "div")))
                    rows.add(copy(s, "student_id", "student_name"));
                return ok("Student list", rows);
            }
            case "classAttList": {
                Set<String> marked = absent.get(classDay(str(in, "std"), str(in, "div"), str(in, "att_date")));
                JsonArray rows = new JsonArray();
                for (JsonObject s : classStudents(str(in, "std"), str(in, "div"))) {
                    JsonObject row = copy(s, "student_id", "student_name");
                    row.addProperty("student_roll_no", str(s, "roll_no"));
                    if (marked != null) row.addProperty("is_present", marked.contains(str(s, "student_id")) ? "0" : "1");
                    rows.add(row);
                }
                JsonObject d = new JsonObject();
                d.add("stud_list", rows);
                return ok("Class attendance", d);
            }
            case "attendance/create": {
                if (!isTeacher(user, in)) return fail("Invalid teacher");
                Set<String> listed = ids(str(in, "stud_list")), ids = new HashSet<>();
                for (JsonObject s : classStudents(str(in, "std"), str(in, "div")))
                    if (listed.contains(str(s, "student_id"))) ids.add(str(s, "student_id"));
                absent.put(classDay(str(in, "std"), str(in, "div"), str(in, "att_date")), ids);
                return ok("Attendance submitted successfully", null);
            }
            case "parent/attendance": {
                JsonObject student = find("students", "student_id", str(in, "student_id"));
                if (student == null) return fail("Student not found");
                Calendar day = Calendar.getInstance();
                day.setTime(DAY.parse(date(str(in, "start_date"))));
                Date end = DAY.parse(date(str(in, "end_date")));
                JsonArray rows = new JsonArray();
                for (; !day.getTime().after(end); day.add(Calendar.DATE, 1)) {
                    String date = DAY.format(day.getTime());
                    Set<String> marked = absent.get(classDay(str(student, "std"), str(student, "div"), date));
                    JsonObject row = new JsonObject();
                    row.addProperty("date", date);
                    row.addProperty("day", new SimpleDateFormat("EEE", Locale.US).format(day.getTime()).toUpperCase(Locale.US));
                    row.addProperty("is_marked", marked == null ? 0 : 1);
                    row.addProperty("is_present", marked == null || marked.contains(str(student, "student_id")) ? 0 : 1);
                    rows.add(row);
                }
                JsonObject d = new JsonObject();
                d.add("attendance", rows);
                return ok("Attendance", d);
            }
            case "createAnnouncement": {
                if (!isTeacher(user, in)) return fail("Invalid teacher");
                if (blank(str(in, "title")) || blank(str(in, "details"))) return fail("Please enter both the details");
                JsonObject row = new JsonObject();
                row.addProperty("an_id", "" + nextId++);
                row.addProperty("an_is_deleted", "0");
                row.addProperty("an_date", DAY.format(new Date()));
                row.addProperty("an_std", str(in, "std"));
                row.addProperty("an_div", str(in, "div"));
                row.addProperty("an_title", str(in, "title"));
                row.addProperty("an_details", str(in, "details"));
                row.addProperty("an_user_id", str(in, "teacher_id"));
                row.addProperty("an_created_at", now());
                row.addProperty("standard_name", stdName(str(in, "std")));
                row.addProperty("div_name", divName(str(in, "div")));
                announcements.add(0, row);
                return ok("Announcement added successfully", null);
            }
            case "announcementList": {
                JsonArray rows = new JsonArray();
                for (JsonObject a : announcements) if (str(a, "an_user_id").equals(str(in, "user_id"))) rows.add(a);
                return ok("Announcements", rows);
            }
            case "deleteAnnouncement":
                return remove(announcements, "an_id", str(in, "an_id"), "an_user_id", str(in, "teacher_id"), "Announcement");
            case "parent/announcement": {
                JsonArray rows = new JsonArray();
                for (JsonObject a : announcements) {
                    if (!forClass(a, "an_std", "an_div", str(in, "std"), str(in, "div"))) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("title", str(a, "an_title"));
                    row.addProperty("details", str(a, "an_details"));
                    row.addProperty("ann_date", str(a, "an_date"));
                    row.addProperty("created_by", name("staff", "user_id", str(a, "an_user_id"), "full_name"));
                    rows.add(row);
                }
                return rows.size() == 0 ? fail("No Announcement Available") : ok("Announcements", rows);
            }
            case "assignment/create":
            case "assignment/no_img_create": {
                if (!isTeacher(user, in)) return fail("Invalid teacher");
                if (stdName(str(in, "std")) == null
                        || divName(str(in, "div")) == null
                        || blank(str(in, "subject")) || blank(str(in, "notes")))
                    return fail("Please Select Standard, Division and Subject and enter the Home Work");
                String id = "" + nextId++;
                String photo = "no_image.jpg";
                if (route.equals("assignment/create")) {
                    if (files.get("image") == null) return fail("Please attach a file");
                    photo = id + "_" + Paths.get(form.get("image")).getFileName();
                    Files.copy(Paths.get(files.get("image")), uploads.resolve(photo));
                }
                JsonObject row = new JsonObject();
                row.addProperty("am_id", id);
                row.addProperty("am_delete", "0");
                row.addProperty("am_date", date(str(in, "cdate")));
                row.addProperty("am_subject", str(in, "subject"));
                row.addProperty("am_std", str(in, "std"));
                row.addProperty("am_div", str(in, "div"));
                row.addProperty("am_notes", str(in, "notes"));
                row.addProperty("am_photo", photo);
                row.addProperty("am_created_by", str(in, "teacher_id"));
                row.addProperty("am_created_at", now());
                row.addProperty("standard_name", stdName(str(in, "std")));
                row.addProperty("div_name", divName(str(in, "div")));
                homework.add(0, row);
                return ok("Home Work added successfully", null);
            }
            case "assignment/show_all": {
                JsonArray rows = new JsonArray();
                for (JsonObject h : homework) if (str(h, "am_created_by").equals(str(in, "teacher_id"))) rows.add(h);
                return ok("Home Work", rows);
            }
            case "assignment/delete":
                return remove(homework, "am_id", str(in, "id"), "am_created_by", str(in, "teacher_id"), "Home Work");
            case "parent/assignment": {
                JsonArray rows = new JsonArray();
                for (JsonObject h : homework) if (forClass(h, "am_std", "am_div", str(in, "std"), str(in, "div"))) rows.add(h);
                return ok("Home Work", rows);
            }
            case "sendStudentSms": {
                if (!isTeacher(user, in)) return fail("Invalid teacher");
                if (blank(str(in, "sms_content"))) return fail("Please enter Message");
                Set<String> listed = ids(str(in, "stud_list"));
                int sent = 0;
                for (JsonObject s : classStudents(str(in, "std"), str(in, "div"))) {
                    if (!listed.contains(str(s, "student_id"))) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("student_id", str(s, "student_id"));
                    row.addProperty("msg_content", str(in, "sms_content"));
                    row.addProperty("sent_by", str(user, "full_name"));
                    row.addProperty("sent_date", now());
                    messages.add(0, row);
                    sent++;
                }
                return sent == 0 ? fail("Please Select Student") : ok("Message sent to " + sent + " parent(s)", null);
            }
            case "parent/message": {
                JsonArray rows = new JsonArray();
                for (JsonObject m : messages) if (str(m, "student_id").equals(str(in, "student_id"))) rows.add(m);
                return rows.size() == 0 ? fail("No Message Available") : ok("Messages", rows);
            }
            case "parent/feesOutstanding": {
                JsonObject fees = find("fees", "student_id", str(in, "student_id"));
                if (fees == null) return fail("Fees details not found");
                BigDecimal total = new BigDecimal(str(fees, "total")), paid = new BigDecimal(str(fees, "paid"));
                JsonObject row = new JsonObject();
                row.addProperty("total_fees", total.setScale(2).toPlainString());
                row.addProperty("paid_fees", paid.setScale(2).toPlainString());
                row.addProperty("balance_fees", total.subtract(paid).setScale(2).toPlainString());
                JsonArray rows = new JsonArray();
                rows.add(row);
                JsonObject reply = ok("Fees details", rows);
                reply.addProperty("payment_link", seed.get("payment_site").getAsString() + "?student_id=" + str(in, "student_id"));
                return reply;
            }
            case "parent/result": {
                JsonObject student = find("students", "gr_no", str(in, "gr_no"));
                if (student == null || !seed.getAsJsonArray("report_cards").contains(student.get("student_id")))
                    return fail("Report Card is not available yet");
                JsonObject reply = ok("Report Card", null);
                reply.addProperty("result_url", baseUrl() + "public/uploads/results/" + str(student, "gr_no") + ".pdf");
                return reply;
            }
            case "user/reset_password": {
                JsonObject account = account(str(in, "flag"), str(in, "user_id"));
                if (account == null || account != user) return fail("Invalid user");
                if (!str(account, secretKey(in)).equals(str(in, "old_value")))
                    return fail(isStaff(in) ? "Old Password is incorrect" : "Current Mobile No is incorrect");
                return setSecret(account, in);
            }
            case "user/forgost_pass_st1": {
                JsonObject account = isStaff(in) ? find("staff", "username", str(in, "username"))
                        : find("students", "gr_no", str(in, "username"));
                if (account == null) return fail(isStaff(in) ? "Invalid Staff ID/ User ID" : "Invalid GR No.");
                String id = str(account, isStaff(in) ? "user_id" : "student_id");
                lastOtp = String.format("%06d", random.nextInt(1000000));
                String key = str(in, "flag") + "|" + id;
                otps.put(key, lastOtp);
                verified.remove(key);
                System.out.println("SMS to " + str(account, isStaff(in) ? "mobile" : "mobile_no") + ": your OTP is " + lastOtp);
                JsonObject reply = ok("OTP has been sent to your registered mobile number. Please enter it below.", null);
                reply.addProperty("user_id", id);
                return reply;
            }
            case "user/forgost_pass_st2": {
                String key = str(in, "flag") + "|" + str(in, "userid");
                if (otps.get(key) == null || !otps.get(key).equals(str(in, "otp"))) return fail("Invalid OTP");
                otps.remove(key);
                verified.add(key);
                return ok("OTP verified", null);
            }
            case "user/forgost_pass_st3": {
                JsonObject account = account(str(in, "flag"), str(in, "user_id"));
                String key = str(in, "flag") + "|" + str(in, "user_id");
                if (account == null || !verified.contains(key)) return fail("Please verify the OTP first");
                JsonObject reply = setSecret(account, in);
                if (reply.get("status").getAsBoolean()) verified.remove(key);
                return reply;
            }
            default:
                return fail("Unknown route " + route);
        }
    }

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    static {
        DAY.setLenient(false);
    }

    /** A yyyy-MM-dd date, checked. */
    private static String date(String value) throws ParseException {
        return DAY.format(DAY.parse(value));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Set<String> ids(String list) {
        Set<String> ids = new HashSet<>();
        for (String id : (list == null ? "" : list).split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        return ids;
    }

    private static boolean isStaff(JsonObject in) {
        return "staff".equalsIgnoreCase(str(in, "flag"));
    }

    /** Staff change their password, parents their mobile no. */
    private static String secretKey(JsonObject in) {
        return isStaff(in) ? "password" : "mobile_no";
    }

    private JsonObject account(String flag, String id) {
        return "staff".equalsIgnoreCase(flag) ? find("staff", "user_id", id) : find("students", "student_id", id);
    }

    private JsonObject setSecret(JsonObject account, JsonObject in) {
        if (blank(str(in, "new_value")) || !str(in, "new_value").equals(str(in, "cnew_value")))
            return fail("New value and Confirm value should be same");
        account.addProperty(secretKey(in), str(in, "new_value"));
        return ok(isStaff(in) ? "Password changed successfully" : "Mobile No changed successfully", null);
    }

    /** The token's holder is the staff member named by teacher_id. */
    private static boolean isTeacher(JsonObject user, JsonObject in) {
        return user != null && user.has("username") && str(user, "user_id").equals(str(in, "teacher_id"));
    }

    /** The login data: the given keys, the names of the account's class, and a new token. */
    private JsonObject loggedIn(JsonObject account, String... keys) {
        JsonObject d = copy(account, keys);
        d.addProperty("std_name", stdName(str(account, "std")));
        d.addProperty("div_name", divName(str(account, "div")));
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, account);
        d.addProperty("token", token);
        return ok("Login successful", d);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(list))
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private String name(String list, String key, String id, String nameKey) {
        return str(find(list, key, id), nameKey);
    }

    private String stdName(String id) {
        return name("standards", "standard_id", id, "standard_name");
    }

    private String divName(String id) {
        return name("divisions", "div_id", id, "div_name");
    }

    /** The key of one class's day in the absent map; the date is checked. */
    private static String classDay(String std, String div, String date) throws ParseException {
        return std + "|" + div + "|" + date(date);
    }

    private List<JsonObject> classStudents(String std, String div) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("students")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "std").equals(std) && str(s, "div").equals(div)) list.add(s);
        }
        return list;
    }

    /** A row for the class, or for all standards or divisions ("0"). */
    private static boolean forClass(JsonObject row, String stdKey, String divKey, String std, String div) {
        return (str(row, stdKey).equals(std) || "0".equals(str(row, stdKey)))
                && (str(row, divKey).equals(div) || "0".equals(str(row, divKey)));
    }

    private JsonObject remove(List<JsonObject> rows, String idKey, String id, String ownerKey, String owner, String what)
            throws IOException {
        for (JsonObject row : rows) {
            if (str(row, idKey).equals(id) && str(row, ownerKey).equals(owner)) {
                rows.remove(row);
                if (row.has("am_photo")) Files.deleteIfExists(uploads.resolve(str(row, "am_photo")));
                return ok(what + " deleted successfully", null);
            }
        }
        return fail(what + " not found");
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) to.add(key, from.get(key));
        return to;
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject reply = fail(message);
        reply.addProperty("status", true);
        if (data != null) reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", false);
        reply.addProperty("message", message);
        return reply;
    }

    private Response json(Response.Status status, JsonObject body) {
        return newFixedLengthResponse(status, "application/json", gson.toJson(body));
    }
}
