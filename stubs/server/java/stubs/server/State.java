// Stand-in for the app's backend (see StandInServer): the in-memory state, loaded from
// seed.json with its day offsets turned into dates around today, and the record shapes the app
// reads (centre, class header, class instance, student, billing details, schedule entry, ...).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubs.server.J.a;
import static stubs.server.J.b;
import static stubs.server.J.i;
import static stubs.server.J.o;
import static stubs.server.J.s;

public final class State {
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A stored (uploaded) file served at its path. */
    public record Stored(byte[] data, String contentType) {}

    /** All tables: users, customers, students, class_headers, class_instances, student_classes, ... */
    public final JsonObject db;
    public final LocalDate today = LocalDate.now();
    final Map<String, Integer> tokens = new HashMap<>();
    /** Per-user selections the app reads back later (membership to confirm, class change). */
    final Map<Integer, JsonObject> sessions = new HashMap<>();
    final Map<String, Stored> files = new HashMap<>();
    /** Card payments (Stripe) are unreachable: this processor refuses every card token; only a test may put its own in place. */
    public volatile java.util.function.Predicate<String> cardProcessor = token -> false;
    String baseUrl = "";

    State() {
        try (InputStream in = State.class.getClassLoader().getResourceAsStream("stubs/server/seed.json")) {
            if (in == null) throw new IllegalStateException("missing resource stubs/server/seed.json");
            db = J.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        materialise();
    }

    // ---- tables ------------------------------------------------------------------------------

    public JsonArray t(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    public JsonObject row(String table, int id) {
        return J.first(t(table), r -> i(r, "id") == id);
    }

    public List<JsonObject> rows(String table) {
        return J.list(t(table));
    }

    JsonObject insert(String table, JsonObject r) {
        int max = 0;
        for (JsonObject x : rows(table)) max = Math.max(max, i(x, "id"));
        if (!J.has(r, "id")) r.addProperty("id", max + 1);
        if (!r.has("created_at")) r.addProperty("created_at", now());
        r.addProperty("updated_at", now());
        t(table).add(r);
        return r;
    }

    void remove(String table, JsonObject r) {
        t(table).remove(r);
    }

    JsonObject settings() {
        return db.getAsJsonObject("settings");
    }

    String now() {
        return LocalDateTime.now().format(STAMP);
    }

    String day(int offset) {
        return today.plusDays(offset).format(YMD);
    }

    static LocalDate date(String ymd) {
        try {
            return LocalDate.parse(ymd.length() > 10 ? ymd.substring(0, 10) : ymd, YMD);
        } catch (RuntimeException e) {
            try {
                return LocalDate.parse(ymd.length() > 10 ? ymd.substring(0, 10) : ymd, DMY);
            } catch (RuntimeException e2) {
                return null;
            }
        }
    }

    String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : baseUrl + path;
    }

    // ---- seed to state -----------------------------------------------------------------------

    private void materialise() {
        for (JsonObject f : rows("flash_messages")) f.addProperty("date", day(i(f, "date_offset")));
        for (JsonObject n : rows("notifications")) {
            String ts = LocalDateTime.now().plusDays(i(n, "created_offset")).format(STAMP);
            n.addProperty("created_at", ts);
            n.addProperty("updated_at", ts);
        }
        for (JsonObject m : rows("messages")) m.addProperty("created_at", LocalDateTime.now().plusDays(i(m, "created_offset")).format(STAMP));
        for (JsonObject st : rows("students")) {
            st.addProperty("dob", today.minusYears(i(st, "dob_years_ago")).minusDays(40).format(YMD));
            for (JsonObject f : J.list(st.getAsJsonArray("profile_files"))) {
                f.addProperty("student_profile_id", i(st, "id"));
                f.addProperty("valid_from", day(i(f, "valid_from_offset")));
                f.addProperty("valid_to", day(i(f, "valid_to_offset")));
            }
        }
        for (JsonObject p : rows("promotions")) {
            p.addProperty("start_date", day(i(p, "start_offset")));
            p.addProperty("end_date", day(i(p, "end_offset")));
        }
        for (JsonObject u : rows("upfront_terms")) {
            u.addProperty("start_date", day(i(u, "start_offset")));
            u.addProperty("end_date", day(i(u, "end_offset")));
            u.addProperty("formatted", s(u, "name") + ": " + fmtShort(s(u, "start_date")) + " - " + fmtShort(s(u, "end_date"))); // the app bolds up to ":"
        }
        for (JsonObject w : rows("workout_plans")) w.addProperty("planned_start_date", day(i(w, "planned_start_offset")));
        // class instances: every weekday match of each header in the window around today
        int back = i(settings(), "days_back"), ahead = i(settings(), "days_ahead");
        for (JsonObject h : rows("class_headers")) {
            h.addProperty("duration", minutes(s(h, "start_time"), s(h, "end_time")));
            LocalDate first = nextOn(today, i(h, "dotw"));
            int seq = 0;
            for (LocalDate d = today.minusDays(back); !d.isAfter(today.plusDays(ahead)); d = d.plusDays(1)) {
                if (d.getDayOfWeek().getValue() % 7 != i(h, "dotw")) continue;
                int week = (int) Math.floorDiv(ChronoUnit.DAYS.between(first, d), 7);
                t("class_instances").add(o("id", i(h, "id") * 1000 + (++seq), "class_header_id", i(h, "id"), "date", d.format(YMD),
                        "start_time", s(h, "start_time"), "end_time", s(h, "end_time"), "week", week, "attachment", a()));
            }
        }
        for (JsonObject e : rows("enrolments")) {
            JsonObject h = row("class_headers", i(e, "class_header_id"));
            JsonObject st = row("students", i(e, "student_id"));
            JsonObject ds = newDsSchedule(st, h, s(e, "payment_option"), s(e, "installment"), day(i(e, "start_offset")));
            ds.addProperty("ds_overdue_amount", s(e, "ds_overdue_amount"));
            ds.addProperty("ds_overdue_status", i(e, "ds_overdue_status"));
            enrol(st, h, ds, day(i(e, "start_offset")));
        }
        for (JsonObject ab : rows("absences")) {
            JsonObject inst = instanceAt(i(ab, "class_header_id"), i(ab, "week"));
            JsonObject sc = studentClass(i(ab, "student_id"), i(inst, "id"));
            markAbsent(sc, s(ab, "absent_note"), b(ab, "is_makeup_eligible"));
        }
        for (JsonObject sb : rows("session_bookings")) {
            JsonObject inst = instanceAt(i(sb, "class_header_id"), i(sb, "week"));
            addStudentClass(i(sb, "student_id"), inst, "session", 0);
        }
        for (JsonObject w : rows("wait_lists")) {
            if (J.has(w, "week")) w.addProperty("class_instance_id", i(instanceAt(i(w, "class_header_id"), i(w, "week")), "id"));
            w.addProperty("date", today.format(YMD));
            w.addProperty("is_deleted", 0);
            w.addProperty("customer_id", i(row("students", i(w, "student_id")), "customer_id"));
        }
        for (JsonObject g : rows("gallery")) {
            JsonObject item = o("id", i(g, "id"), "filename", s(g, "filename"), "size", s(g, "size"), "extension", s(g, "extension"),
                    "path", s(g, "path"), "created_at", LocalDateTime.now().plusWeeks(i(g, "week")).format(STAMP));
            if (i(g, "class_header_id") > 0) instanceAt(i(g, "class_header_id"), i(g, "week")).getAsJsonArray("attachment").add(item);
            else t("event_photos").add(item);
        }
        for (JsonObject m : rows("student_memberships")) {
            m.addProperty("start_date", day(i(m, "start_offset")));
            m.addProperty("end_date", J.has(m, "end_offset") ? day(i(m, "end_offset")) : "");
        }
        for (JsonObject p : rows("payments")) p.addProperty("date", today.minusWeeks(i(p, "weeks_ago")).format(YMD));
        for (JsonObject wp : rows("workout_plans")) buildWorkout(wp);
    }

    static LocalDate nextOn(LocalDate from, int dotw) {
        LocalDate d = from;
        while (d.getDayOfWeek().getValue() % 7 != dotw) d = d.plusDays(1);
        return d;
    }

    static int minutes(String from, String to) {
        try {
            String[] a = from.split(":"), b = to.split(":");
            return Integer.parseInt(b[0]) * 60 + Integer.parseInt(b[1]) - Integer.parseInt(a[0]) * 60 - Integer.parseInt(a[1]);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String fmtShort(String ymd) {
        LocalDate d = date(ymd);
        return d == null ? ymd : d.format(DateTimeFormatter.ofPattern("d MMM yyyy", java.util.Locale.ENGLISH));
    }

    static String dayName(int dotw) {
        return DayOfWeek.of(dotw == 0 ? 7 : dotw).getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH);
    }

    private void buildWorkout(JsonObject wp) {
        JsonArray days = new JsonArray();
        int detailId = i(wp, "id") * 1000, sectionId = i(wp, "id") * 100, dayId = i(wp, "id") * 10;
        for (JsonObject d : J.list(wp.getAsJsonArray("days"))) {
            JsonArray sections = new JsonArray();
            int order = 0;
            for (JsonObject sec : J.list(d.getAsJsonArray("sections"))) {
                JsonArray details = new JsonArray();
                int sort = 0, sid = ++sectionId;
                for (JsonObject x : J.list(sec.getAsJsonArray("details"))) {
                    int did = ++detailId;
                    JsonArray sets = new JsonArray();
                    for (int n = 1; n <= Math.max(1, i(x, "sets")); n++) {
                        sets.add(o("id", did * 10 + n, "workout_detail_id", did, "set_no", n, "reps", i(x, "reps"), "weight", i(x, "weight"),
                                "rpe", 0, "rest_seconds", 60, "completion_status", 0, "time", i(x, "time"), "time_mins", i(x, "time") / 60,
                                "actual_reps_done", 0, "actual_weight_done", 0, "actual_time_done", 0));
                    }
                    JsonObject wd = x.deepCopy();
                    wd.addProperty("id", did);
                    wd.addProperty("workout_id", i(wp, "id"));
                    wd.addProperty("workout_section_id", sid);
                    wd.addProperty("internal_exercise_id", i(x, "exercise_id"));
                    wd.addProperty("external_exercise_id", 0);
                    wd.addProperty("exercise_completion_percent", 0);
                    wd.addProperty("sort_order", ++sort);
                    wd.addProperty("is_superset_to_next", 0);
                    wd.addProperty("gif_url", url("images/exercises/" + i(x, "exercise_id") + ".gif"));
                    wd.addProperty("notes", "");
                    wd.addProperty("apparatus_group_name", s(x, "apparatus_name"));
                    wd.addProperty("utility_name", "");
                    wd.add("external_exercises", o("id", i(x, "exercise_id"), "exercise_name", s(x, "exercise_name"), "instructions",
                            "Keep a steady tempo and full range of motion.", "primary_muscle", s(x, "sub_category"), "secondary_muscle", "",
                            "equipment", s(x, "apparatus_name"), "category", s(x, "category"), "image_gif", "images/exercises/" + i(x, "exercise_id") + ".gif",
                            "youtube_url", "", "keywords", s(x, "category"), "training_type", s(x, "category"), "type", "internal", "is_distancebased", false));
                    wd.add("workout_exercise_set_details", sets);
                    details.add(wd);
                }
                sections.add(o("id", sid, "workout_id", i(wp, "id"), "section_name", s(sec, "section_name"), "section_order", String.valueOf(++order),
                        "section_text", s(sec, "section_text"), "workout_details", details));
            }
            days.add(o("id", ++dayId, "workout_id", i(wp, "id"), "notes", s(d, "notes"), "actual_start_time", "", "actual_end_time", "",
                    "completion_status", 0, "day_completion_percent", 0, "day_number", i(d, "day_number"), "workout_sections", sections));
        }
        wp.remove("days");
        wp.add("workout_days", days);
        wp.addProperty("student_name", studentName(row("students", i(wp, "student_id"))));
        wp.addProperty("other_owner_name", "");
        wp.addProperty("created_at", now());
        wp.addProperty("updated_at", now());
    }

    // ---- users and sessions ------------------------------------------------------------------

    String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, i(user, "id"));
        return token;
    }

    JsonObject userForToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        JsonObject u = id == null ? null : row("users", id);
        return u != null && b(u, "is_active") ? u : null;
    }

    JsonObject userByEmail(String email) {
        return J.first(t("users"), u -> s(u, "email").equalsIgnoreCase(email.trim()));
    }

    JsonObject session(JsonObject user) {
        return sessions.computeIfAbsent(i(user, "id"), k -> new JsonObject());
    }

    String role(JsonObject u) {
        return s(u, "role");
    }

    static String profileTable(String role) {
        return switch (role) {
            case "staff" -> "staffs";
            case "student" -> "students";
            case "relative" -> "relatives";
            default -> "customers";
        };
    }

    JsonObject profile(JsonObject u) {
        return row(profileTable(role(u)), i(u, "profile_id"));
    }

    /** The customer account a user acts for (the customer, a relative's or student's customer). */
    int customerIdOf(JsonObject u) {
        JsonObject p = profile(u);
        return switch (role(u)) {
            case "customer" -> i(p, "id");
            case "staff" -> 0;
            default -> i(p, "customer_id");
        };
    }

    int centreIdOf(JsonObject u) {
        JsonObject p = role(u).equals("customer") || role(u).equals("staff") ? profile(u) : row("customers", customerIdOf(u));
        return i(p, "centre_id");
    }

    /** The students a user may see: a customer's or relative's family, or the student themself. */
    List<JsonObject> studentsOf(JsonObject u) {
        if (role(u).equals("student")) return List.of(profile(u));
        int cid = customerIdOf(u);
        return J.filter(t("students"), s -> i(s, "customer_id") == cid && !b(s, "is_deleted"));
    }

    boolean ownsStudent(JsonObject u, int studentId) {
        if (role(u).equals("staff")) return true;
        for (JsonObject s : studentsOf(u)) if (i(s, "id") == studentId) return true;
        return false;
    }

    JsonObject ownStudent(JsonObject u, int studentId) {
        if (!ownsStudent(u, studentId) || row("students", studentId) == null) throw StandInServer.fail(404, "Member not found.");
        return row("students", studentId);
    }

    JsonObject loginSuccess(JsonObject u, String token) {
        JsonObject p = profile(u);
        String r = role(u);
        JsonObject user = o("id", i(u, "id"), "name", s(u, "name"), "email", s(u, "email"),
                "is_customer", r.equals("customer") ? 1 : 0, "is_staff", r.equals("staff") ? 1 : 0, "is_sa", 0, "is_admin", 0,
                "is_relative", r.equals("relative") ? 1 : 0, "is_student", r.equals("student") ? 1 : 0, "is_active", i(u, "is_active"));
        JsonObject profile = o("id", i(p, "id"), "user_id", i(u, "id"), "customer_id", customerIdOf(u) == 0 ? null : customerIdOf(u),
                "centre_id", centreIdOf(u) == 0 ? null : centreIdOf(u), "first_name", s(p, "first_name"), "last_name", s(p, "last_name"),
                "email", s(p, "email"), "profile_pic", url(s(p, "profile_pic")));
        return o("success", o("token", token, "user", user, "profile", profile));
    }

    public String loginSummary() {
        StringBuilder sb = new StringBuilder();
        for (JsonObject u : rows("users")) {
            if (s(u, "password").isEmpty()) continue;
            sb.append(s(u, "role")).append(' ').append(s(u, "email")).append(" / ").append(s(u, "password"))
                    .append(b(u, "is_active") ? "" : " (deactivated)").append("; ");
        }
        JsonObject c = J.first(t("centres"), x -> b(x, "is_active"));
        return sb + "centre code " + s(c, "code");
    }

    // ---- names -------------------------------------------------------------------------------

    String name(String table, int id, String key) {
        return s(row(table, id), key);
    }

    static String studentName(JsonObject st) {
        return (s(st, "first_name") + " " + s(st, "last_name")).trim();
    }

    String staffNames(JsonObject h) {
        List<String> n = new ArrayList<>();
        for (JsonElement e : J.arr(h, "staff_profile_ids")) n.add(s(row("staffs", e.getAsInt()), "staff_private_name"));
        return String.join(", ", n);
    }

    // ---- shapes ------------------------------------------------------------------------------

    JsonObject centre(JsonObject c) {
        JsonObject r = J.pick(c, "id", "is_active", "name", "code", "phone_no", "email_from", "contact_email", "color", "timezone", "address_id", "address");
        r.addProperty("logo", url(s(c, "logo")));
        r.addProperty("centre_pic", url(s(c, "logo")));
        JsonArray progs = new JsonArray();
        for (JsonObject p : J.filter(t("programs"), p -> i(p, "centre_id") == i(c, "id"))) progs.add(J.pick(p, "id", "code", "name", "description"));
        r.add("programs", progs);
        return r;
    }

    List<JsonObject> activeCentres() {
        return J.filter(t("centres"), c -> b(c, "is_active"));
    }

    JsonObject level(int id) {
        return row("levels", id);
    }

    JsonObject levelShape(JsonObject l) {
        JsonObject r = J.pick(l, "id", "program_id", "activity_id", "code", "name", "description", "color", "sort_order");
        r.addProperty("icon", url(s(l, "icon")));
        r.addProperty("is_active", 1);
        r.addProperty("level_id", i(l, "id"));
        return r;
    }

    List<JsonObject> instancesOf(int headerId) {
        return J.filter(t("class_instances"), x -> i(x, "class_header_id") == headerId);
    }

    JsonObject instance(int id) {
        return row("class_instances", id);
    }

    JsonObject instanceAt(int headerId, int week) {
        return J.first(t("class_instances"), x -> i(x, "class_header_id") == headerId && i(x, "week") == week);
    }

    /** The next instance of a header on or after today. */
    JsonObject nextInstance(int headerId) {
        return J.first(t("class_instances"), x -> i(x, "class_header_id") == headerId && !date(s(x, "date")).isBefore(today));
    }

    boolean isPast(JsonObject inst) {
        return date(s(inst, "date")).isBefore(today);
    }

    List<JsonObject> activeClassesOf(int instanceId) {
        return J.filter(t("student_classes"), x -> i(x, "class_instance_id") == instanceId && !b(x, "is_cancelled") && !b(x, "is_suspended"));
    }

    int spotsLeft(JsonObject inst) {
        JsonObject h = row("class_headers", i(inst, "class_header_id"));
        int used = 0;
        for (JsonObject sc : activeClassesOf(i(inst, "id"))) if (!b(sc, "is_absent")) used++;
        return Math.max(0, i(h, "max_students") - used);
    }

    /** Free spots across the coming instances of a weekly class (the smallest). */
    int headerSpotsLeft(JsonObject h) {
        int min = i(h, "max_students");
        for (JsonObject inst : instancesOf(i(h, "id"))) if (!isPast(inst)) min = Math.min(min, spotsLeft(inst));
        return min;
    }

    JsonArray staffClass(JsonObject h) {
        JsonArray r = new JsonArray();
        int n = 0;
        for (JsonElement e : J.arr(h, "staff_profile_ids")) {
            JsonObject st = row("staffs", e.getAsInt());
            r.add(o("id", i(h, "id") * 10 + (++n), "staff_profile_id", i(st, "id"), "first_name", s(st, "first_name"),
                    "staff_private_name", s(st, "staff_private_name"), "user_id", i(st, "user_id"), "name", s(st, "first_name") + " " + s(st, "last_name")));
        }
        return r;
    }

    boolean enrolled(int studentId, int headerId) {
        return J.first(t("student_ds_schedules"), d -> i(d, "student_profile_id") == studentId && i(d, "class_header_id") == headerId
                && !b(d, "is_cancelled")) != null;
    }

    /** A weekly class header, seen for a student (0 = none). */
    JsonObject header(JsonObject h, int studentId) {
        JsonObject next = nextInstance(i(h, "id"));
        int spots = headerSpotsLeft(h);
        boolean booked = studentId > 0 && enrolled(studentId, i(h, "id"));
        JsonObject wl = studentId > 0 ? J.first(t("wait_lists"), w -> i(w, "student_id") == studentId && i(w, "class_header_id") == i(h, "id")
                && !J.has(w, "class_instance_id") && !b(w, "is_deleted")) : null;
        int total = J.filter(t("wait_lists"), w -> i(w, "class_header_id") == i(h, "id") && !J.has(w, "class_instance_id") && !b(w, "is_deleted")).size();
        JsonObject r = o("id", i(h, "id"), "centre_id", i(h, "centre_id"), "centre_area_id", i(h, "centre_area_id"), "activity_id", i(h, "activity_id"),
                "program_id", i(h, "program_id"), "level_id", i(h, "level_id"), "centre_program_id", i(h, "program_id"),
                "program", name("programs", i(h, "program_id"), "name"), "centre", name("centres", i(h, "centre_id"), "name"),
                "centre_area", name("centre_areas", i(h, "centre_area_id"), "area_name"), "level", name("levels", i(h, "level_id"), "name"),
                "activity", name("activities", i(h, "activity_id"), "name"), "icon", url(name("levels", i(h, "level_id"), "icon")),
                "dotw", i(h, "dotw"), "day_name", dayName(i(h, "dotw")), "start_date", next == null ? "" : s(next, "date"),
                "start_time", s(h, "start_time"), "end_time", s(h, "end_time"), "duration", i(h, "duration"),
                "max_students", i(h, "max_students"), "extra_student_allowance", 0, "no_of_weeks", 0, "spots_left", spots,
                "is_deleted", 0, "is_draft", 0, "is_active", 1, "is_visible", 1, "already_booked", booked ? 1 : 0,
                "type", s(h, "type"), "is_parent_squad", i(h, "is_parent_squad"), "squad_parent_class_header_id", i(h, "squad_parent_class_header_id"),
                "holiday_program_parent_class_header_id", 0, "is_parent_holiday_program", 0,
                "squad_total_classes", s(h, "type").equals("Squad") ? J.filter(t("class_headers"), x -> i(x, "id") == rootSquad(h)
                        || i(x, "squad_parent_class_header_id") == rootSquad(h)).size() : 0,
                "staff_class", staffClass(h), "all_terms_booked", booked ? 1 : 0, "book_btn", !booked && spots > 0 ? 1 : 0,
                "upfront", 1, "total_wait_list", total, "wait_list_btn", !booked && spots == 0 && wl == null ? 1 : 0,
                "student_upfront_schedule", upfrontSchedules(h, studentId));
        if (wl != null) r.add("wait_list", waitList(wl));
        return r;
    }

    int rootSquad(JsonObject h) {
        return i(h, "squad_parent_class_header_id") > 0 ? i(h, "squad_parent_class_header_id") : i(h, "id");
    }

    /** The upfront terms [studentId] has bought for class [h]. */
    JsonArray upfrontSchedules(JsonObject h, int studentId) {
        JsonArray r = new JsonArray();
        for (JsonObject u : J.filter(t("upfront_terms"), u -> i(u, "centre_id") == i(h, "centre_id") && i(u, "activity_id") == i(h, "activity_id")
                && J.first(t("student_ds_schedules"), d -> i(d, "student_id") == studentId && i(d, "class_header_id") == i(h, "id")
                        && i(d, "upfront_term_id") == i(u, "id") && !b(d, "is_cancelled")) != null)) {
            r.add(o("id", i(u, "id"), "term", String.valueOf(i(u, "id")), "formatted", s(u, "formatted")));
        }
        return r;
    }

    /** One class instance (session or weekly), seen for a student (0 = none). */
    JsonObject classInstance(JsonObject inst, int studentId) {
        JsonObject h = row("class_headers", i(inst, "class_header_id"));
        LocalDate d = date(s(inst, "date"));
        JsonObject sc = studentId > 0 ? studentClass(studentId, i(inst, "id")) : null;
        JsonArray wls = new JsonArray();
        for (JsonObject w : J.filter(t("wait_lists"), w -> i(w, "class_instance_id") == i(inst, "id") && !b(w, "is_deleted"))) wls.add(waitList(w));
        JsonArray prices = new JsonArray();
        for (JsonObject p : J.filter(t("session_prices"), p -> i(p, "class_header_id") == i(h, "id"))) {
            JsonObject mt = membershipType(i(p, "membership_type_id"));
            prices.add(o("id", i(h, "id") * 100 + i(p, "membership_type_id"), "class_header_id", i(h, "id"), "class_price_setup_id", 1,
                    "membership_type_id", i(p, "membership_type_id"), "membership_name", s(mt, "membership_type_name"),
                    "class_price", s(p, "class_price"), "need_approval", 0));
        }
        int spots = spotsLeft(inst);
        return o("id", i(inst, "id"), "class_instance_id", i(inst, "id"), "class_header_id", i(h, "id"), "centre_id", i(h, "centre_id"),
                "centre_area_id", i(h, "centre_area_id"), "program_id", i(h, "program_id"), "activity_id", i(h, "activity_id"), "level_id", i(h, "level_id"),
                "level", name("levels", i(h, "level_id"), "name"), "level_description", name("levels", i(h, "level_id"), "description"),
                "centre", name("centres", i(h, "centre_id"), "name"), "program", name("programs", i(h, "program_id"), "name"),
                "activity", name("activities", i(h, "activity_id"), "name"), "area_name", name("centre_areas", i(h, "centre_area_id"), "area_name"),
                "address", s(J.obj(row("centres", i(h, "centre_id")), "address"), "address_text"),
                "class_date", d.format(DMY), "date", s(inst, "date"), "start_time", s(inst, "start_time"), "end_time", s(inst, "end_time"),
                "duration", i(h, "duration"), "dotw", i(h, "dotw"), "class_type", s(h, "class_type"), "type", s(h, "class_type"),
                "makeup_student_class_id", sc == null ? 0 : i(sc, "makeup_student_class_id"), "is_present", sc == null ? 0 : i(sc, "is_present"),
                "is_absent", sc == null ? 0 : i(sc, "is_absent"), "is_makeup", sc == null ? 0 : i(sc, "is_makeup"),
                "is_makeup_eligible", sc == null ? 0 : i(sc, "is_makeup_eligible"), "allow_session_waitlist", i(h, "allow_session_waitlist"),
                "allow_session_waitlist_by_paying", i(h, "allow_session_waitlist_by_paying"), "old_class_date", "", "can_cancel", sc != null && !isPast(inst) ? 1 : 0,
                "old_class", isPast(inst) ? 1 : 0, "spots_left", spots, "all_remaining_spots", spots, "total_spot", i(h, "max_students"),
                "pending_waitlist_badge", wls.size(), "max_students", i(h, "max_students"), "extra_cost_for_member", "0.00", "extra_cost_for_vp", "0.00",
                "price", s(h, "price"), "staff_class", staffClass(h), "staff_private_name", staffNames(h), "wait_list", wls,
                "membership_type_prices", prices, "is_booked", sc != null && !b(sc, "is_cancelled") ? 1 : 0);
    }

    JsonObject membershipType(int typeId) {
        for (JsonObject mp : rows("membership_packages"))
            for (JsonObject c : J.list(mp.getAsJsonArray("costs")))
                for (JsonObject p : J.list(c.getAsJsonArray("prices"))) if (i(p, "membership_type_id") == typeId) return p;
        return new JsonObject();
    }

    /** A member (student) profile. */
    JsonObject student(JsonObject st) {
        JsonObject r = st.deepCopy();
        r.remove("dob_years_ago");
        r.addProperty("profile_pic", url(s(st, "profile_pic")));
        LocalDate dob = date(s(st, "dob"));
        r.addProperty("age", dob == null ? 0 : (int) ChronoUnit.YEARS.between(dob, today));
        r.addProperty("name", studentName(st));
        JsonArray files = new JsonArray();
        for (JsonObject f : J.list(st.getAsJsonArray("profile_files"))) {
            JsonObject c = f.deepCopy();
            c.addProperty("path", url(s(f, "path")));
            files.add(c);
        }
        r.add("profile_files", files);
        return r;
    }

    JsonObject cbd(int customerId) {
        JsonObject c = J.first(t("customer_billing_details"), x -> i(x, "customer_id") == customerId);
        return c == null ? null : c.deepCopy();
    }

    /** A customer's profile. */
    JsonObject customerProfile(int customerId) {
        JsonObject c = row("customers", customerId);
        if (c == null) return new JsonObject();
        JsonObject r = c.deepCopy();
        r.addProperty("profile_pic", url(s(c, "profile_pic")));
        return r;
    }

    JsonObject studentClass(int studentId, int instanceId) {
        return J.first(t("student_classes"), x -> i(x, "student_id") == studentId && i(x, "class_instance_id") == instanceId && !b(x, "is_cancelled"));
    }

    JsonObject addStudentClass(int studentId, JsonObject inst, String kind, int dsId) {
        return insert("student_classes", o("student_id", studentId, "class_header_id", i(inst, "class_header_id"), "class_instance_id", i(inst, "id"),
                "is_present", 0, "is_absent", 0, "absent_note", "", "is_makeup", kind.equals("makeup") ? 1 : 0, "is_makeup_eligible", 0,
                "makeup_start_date", "", "makeup_end_date", "", "makeup_student_class_id", 0, "is_cancelled", 0, "is_suspended", 0,
                "booking_type", kind, "student_ds_schedule_id", dsId));
    }

    void markAbsent(JsonObject sc, String note, boolean makeupEligible) {
        JsonObject inst = instance(i(sc, "class_instance_id"));
        sc.addProperty("is_absent", 1);
        sc.addProperty("is_present", 0);
        sc.addProperty("absent_note", note);
        setMakeupEligible(sc, inst, makeupEligible);
    }

    void setMakeupEligible(JsonObject sc, JsonObject inst, boolean eligible) {
        sc.addProperty("is_makeup_eligible", eligible ? 1 : 0);
        LocalDate d = date(s(inst, "date"));
        sc.addProperty("makeup_start_date", eligible ? d.minusDays(14).format(YMD) : "");
        sc.addProperty("makeup_end_date", eligible ? d.plusDays(28).format(YMD) : "");
    }

    JsonObject newDsSchedule(JsonObject st, JsonObject h, String option, String installment, String startDate) {
        return insert("student_ds_schedules", o("student_profile_id", i(st, "id"), "student_id", i(st, "id"), "customer_id", i(st, "customer_id"),
                "class_header_id", i(h, "id"), "centre_id", i(h, "centre_id"), "program_id", i(h, "program_id"), "activity_id", i(h, "activity_id"),
                "level_id", i(h, "level_id"), "Payment_Option", option, "Installment", installment, "PaymentFrequency", option.equals("Upfront") ? "OneOff" : "Weekly",
                "MinimumEffectiveDate", startDate, "start_date", startDate, "end_date", "", "is_active", 1, "is_accepted", 1,
                "AccountReferenceNo", s(row("customers", i(st, "customer_id")), "AccountReferenceNo"), "ForWhat", "Class",
                "ds_overdue_amount", "0.00", "ds_overdue_status", 0, "is_suspended", 0, "is_pending_cancellation", 0, "is_cancelled", 0,
                "days_suspended", 0, "promotion_code", "", "upfront_term_id", 0));
    }

    /** Books a student into every instance of a weekly class from startDate on (and its squad children). */
    void enrol(JsonObject st, JsonObject h, JsonObject ds, String startDate) {
        LocalDate from = date(startDate);
        LocalDate to = J.has(ds, "end_date") ? date(s(ds, "end_date")) : null;
        for (JsonObject inst : instancesOf(i(h, "id"))) {
            LocalDate d = date(s(inst, "date"));
            if (d.isBefore(from) || (to != null && d.isAfter(to))) continue;
            if (studentClass(i(st, "id"), i(inst, "id")) == null) addStudentClass(i(st, "id"), inst, "weekly", i(ds, "id"));
        }
    }

    void unenrolFrom(int studentId, int headerId, LocalDate from) {
        for (JsonObject sc : J.filter(t("student_classes"), x -> i(x, "student_id") == studentId && i(x, "class_header_id") == headerId
                && !b(x, "is_cancelled") && s(x, "booking_type").equals("weekly"))) {
            if (!date(s(instance(i(sc, "class_instance_id")), "date")).isBefore(from)) sc.addProperty("is_cancelled", 1);
        }
    }

    /** A wait-list entry. */
    JsonObject waitList(JsonObject w) {
        JsonObject h = row("class_headers", i(w, "class_header_id"));
        JsonObject st = row("students", i(w, "student_id"));
        JsonObject inst = J.has(w, "class_instance_id") ? instance(i(w, "class_instance_id")) : nextInstance(i(h, "id"));
        int spots = inst == null ? 0 : spotsLeft(inst);
        int rank = 1;
        for (JsonObject x : rows("wait_lists")) {
            if (x == w) break;
            if (i(x, "class_header_id") == i(w, "class_header_id") && i(x, "class_instance_id") == i(w, "class_instance_id") && !b(x, "is_deleted")) rank++;
        }
        JsonObject cust = row("customers", i(st, "customer_id"));
        return o("id", i(w, "id"), "customer_id", i(st, "customer_id"), "student_id", i(st, "id"), "class_header_id", i(h, "id"),
                "class_instance_id", J.has(w, "class_instance_id") ? i(w, "class_instance_id") : null, "student_name", studentName(st),
                "member_name", studentName(st), "customer_name", (s(cust, "first_name") + " " + s(cust, "last_name")).trim(),
                "centre_name", name("centres", i(h, "centre_id"), "name"), "centre_area_name", name("centre_areas", i(h, "centre_area_id"), "area_name"),
                "activity_name", name("activities", i(h, "activity_id"), "name"), "program_name", name("programs", i(h, "program_id"), "name"),
                "level_name", name("levels", i(h, "level_id"), "name"), "added_by", s(w, "added_by"),
                "date", inst == null ? s(w, "date") : s(inst, "date"), "deleted_at", b(w, "is_deleted") ? s(w, "updated_at") : null,
                "dotw", i(h, "dotw"), "day", dayName(i(h, "dotw")), "start_time", s(h, "start_time"), "end_time", s(h, "end_time"),
                "allow_book_start_time", "", "allow_book_end_time", "", "system_notes", s(w, "system_notes"), "rank", rank,
                "max_students", i(h, "max_students"), "used_spots", i(h, "max_students") - spots, "available_spots", spots,
                "mail_sent_count", 0, "is_slot_booked", 0, "is_deleted", i(w, "is_deleted"), "centre_id", i(h, "centre_id"),
                "program_id", i(h, "program_id"), "activity_id", i(h, "activity_id"), "level_id", i(h, "level_id"));
    }

    /** A schedule entry of the customer side. */
    JsonObject scheduleEntry(JsonObject sc) {
        JsonObject inst = instance(i(sc, "class_instance_id"));
        JsonObject h = row("class_headers", i(sc, "class_header_id"));
        JsonObject st = row("students", i(sc, "student_id"));
        JsonObject orig = i(sc, "makeup_student_class_id") > 0 ? row("student_classes", i(sc, "makeup_student_class_id")) : null;
        return o("id", i(sc, "id"), "class_header_id", i(h, "id"), "class_instance_id", i(inst, "id"), "centre_area_id", i(h, "centre_area_id"),
                "program_id", i(h, "program_id"), "activity_id", i(h, "activity_id"), "level_id", i(h, "level_id"), "student_profile_id", i(st, "id"),
                "level", name("levels", i(h, "level_id"), "name"), "centre", name("centres", i(h, "centre_id"), "name"),
                "centre_area", name("centre_areas", i(h, "centre_area_id"), "area_name"), "program", name("programs", i(h, "program_id"), "name"),
                "activity", name("activities", i(h, "activity_id"), "name"), "student_name", studentName(st),
                "address", s(J.obj(row("centres", i(h, "centre_id")), "address"), "address_text"),
                "class_type", s(h, "type").equals("Session") ? s(h, "class_type") : s(h, "type"),
                "makeup_student_class_id", i(sc, "makeup_student_class_id"), "is_present", i(sc, "is_present"), "is_absent", i(sc, "is_absent"),
                "is_makeup", i(sc, "is_makeup"), "is_makeup_eligible", i(sc, "is_makeup_eligible"),
                "old_class_date", orig == null ? "" : s(instance(i(orig, "class_instance_id")), "date"),
                "can_cancel", !isPast(inst) ? 1 : 0,
                "level_photo", url(name("levels", i(h, "level_id"), "icon")), "time", s(inst, "start_time"), "start_time", s(inst, "start_time"),
                "end_time", s(inst, "end_time"), "duration", i(h, "duration"), "date", s(inst, "date"), "is_suspended", i(sc, "is_suspended"));
    }

    /** A student in a class (instructor side). */
    JsonObject studentInClass(JsonObject sc) {
        JsonObject st = row("students", i(sc, "student_id"));
        JsonObject inst = instance(i(sc, "class_instance_id"));
        List<JsonObject> all = J.filter(t("student_classes"), x -> i(x, "student_id") == i(st, "id") && i(x, "class_header_id") == i(sc, "class_header_id")
                && !b(x, "is_cancelled"));
        String first = "", last = "";
        for (JsonObject x : all) {
            String d = s(instance(i(x, "class_instance_id")), "date");
            if (first.isEmpty() || d.compareTo(first) < 0) first = d;
            if (d.compareTo(last) > 0) last = d;
        }
        JsonObject ds = row("student_ds_schedules", i(sc, "student_ds_schedule_id"));
        return o("id", i(sc, "id"), "student_id", i(st, "id"), "icon", url(s(st, "profile_pic")), "student_name", studentName(st), "name", studentName(st),
                "age", i(student(st), "age"), "gender", name("genders", i(st, "gender_id"), "name"), "class_header_id", i(sc, "class_header_id"),
                "class_instance_id", i(inst, "id"), "first_class", s(inst, "date").equals(first) ? 1 : 0, "last_class", s(inst, "date").equals(last) ? 1 : 0,
                "is_present", i(sc, "is_present"), "is_absent", i(sc, "is_absent"), "is_medical_condition", i(st, "is_medical_condition"),
                "is_treatment_plan", i(st, "is_treatment_plan"), "medical_note", s(st, "medical_note"), "treatment_note", s(st, "treatment_note"),
                "absent_note", s(sc, "absent_note"), "makeup_start_date", s(sc, "makeup_start_date"), "makeup_end_date", s(sc, "makeup_end_date"),
                "ds_overdue_status", ds == null ? 0 : i(ds, "ds_overdue_status"), "is_suspended", i(sc, "is_suspended"), "is_cancelled", i(sc, "is_cancelled"),
                "is_pending_cancellation", 0, "is_upfront", ds != null && s(ds, "Payment_Option").equals("Upfront") ? 1 : 0,
                "is_photo_consent", i(st, "is_photo_consent"), "is_makeup", i(sc, "is_makeup"), "is_makeup_eligible", i(sc, "is_makeup_eligible"));
    }

    JsonElement orNull(JsonObject o) {
        return o == null ? JsonNull.INSTANCE : o;
    }
}
