// Stand-in for the app's backend (see StandInServer): members (students) and their documents,
// relatives, the class gallery, messenger, notifications, awards, pathways and level
// information, ActiveFit workouts and the backend side of Wexer on-demand classes.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubs.server.J.a;
import static stubs.server.J.b;
import static stubs.server.J.i;
import static stubs.server.J.o;
import static stubs.server.J.s;
import static stubs.server.StandInServer.fail;

final class FamilyApi {
    private FamilyApi() {}

    static final List<String> STUDENT_FIELDS = List.of("first_name", "last_name", "nickname", "email", "mobile", "dob", "gender_id", "relation_id",
            "is_interpreter_required", "preferred_language_id", "emergency_name", "emergency_mobile", "is_photo_consent", "is_medical_condition", "medical_note",
            "is_treatment_plan", "treatment_note", "disability_id", "disability_note", "is_additional_support", "additional_support_note", "is_learning_support",
            "learning_support_note", "is_ndis_funded", "covid_passport_exempt", "covid_passport_validated", "case_manager", "medicare_number");

    static void register(StandInServer srv) {
        State st = srv.state();

        // ---- members ----
        srv.get("v1/customers/{pid}/students", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : st.studentsOf(r.user)) out.add(st.student(s));
            int cid = st.customerIdOf(r.user);
            return StandInServer.Resp.json(200, o("students", out, "customer_billing_details", cid == 0 ? null : st.cbd(cid)))
                    .header("Set-Cookie", "standin_session=" + r.token + "; Path=/; HttpOnly");
        });
        srv.post("v1/students", r -> {
            JsonObject d = J.objOrEmpty(r.body, "data");
            List<String> missing = new ArrayList<>();
            for (String k : List.of("first_name", "last_name", "dob")) if (s(d, k).trim().isEmpty()) missing.add("The " + k.replace('_', ' ') + " field is required.");
            if (!missing.isEmpty()) throw new StandInServer.ApiError(422, o("status", 422, "errors", J.el(missing)));
            LocalDate dob = State.date(s(d, "dob"));
            if (dob == null || dob.isAfter(st.today)) throw fail(422, "The date of birth is not valid.");
            int cid = st.customerIdOf(r.user);
            if (cid == 0 || !st.role(r.user).equals("customer")) throw fail(403, "Only the account holder can add members.");
            JsonObject stu = o("customer_id", cid, "user_id", null, "profile_pic", "", "is_email_verified", 0, "profile_files", a());
            for (String k : STUDENT_FIELDS) stu.add(k, d.has(k) ? d.get(k) : J.el(""));
            stu.addProperty("dob", dob.toString());
            st.insert("students", stu);
            return o("student", st.student(stu));
        });
        srv.post("v1/students/{id}/delete", r -> {
            JsonObject stu = st.ownStudent(r.user, r.pi("id"));
            boolean booked = J.first(st.t("student_classes"), x -> i(x, "student_id") == i(stu, "id") && !b(x, "is_cancelled")
                    && !st.isPast(st.instance(i(x, "class_instance_id")))) != null;
            if (booked) throw fail(422, State.studentName(stu) + " has upcoming classes and cannot be removed.");
            stu.addProperty("is_deleted", 1);
            return o("deleted", i(stu, "id"));
        });
        srv.get("v1/students/{id}", r -> studentProfile(st, st.ownStudent(r.user, r.pi("id"))));
        srv.post("v1/students/{id}", r -> {
            JsonObject stu = st.ownStudent(r.user, r.pi("id"));
            JsonObject d = J.objOrEmpty(r.body, "data");
            if (s(d, "first_name").trim().isEmpty() || s(d, "last_name").trim().isEmpty()) throw fail(422, "The first and last name are required.");
            if (J.has(d, "dob") && State.date(s(d, "dob")) == null) throw fail(422, "The date of birth is not valid.");
            for (String k : STUDENT_FIELDS) if (d.has(k)) stu.add(k, d.get(k));
            return o("profile", st.student(stu));
        });
        srv.post("v1/students/{id}/verify_email", r -> {
            JsonObject stu = J.first(st.t("students"), x -> i(x, "user_id") == r.pi("id") || i(x, "id") == r.pi("id"));
            if (stu == null || !st.ownsStudent(r.user, i(stu, "id"))) throw fail(404, "Member not found.");
            if (s(stu, "email").isEmpty()) throw fail(422, "The member has no e-mail address.");
            st.insert("email_verifications", o("student_id", i(stu, "id"), "email", s(stu, "email")));
            return o("message", "A verification link has been sent to " + s(stu, "email") + ".");
        });
        srv.post("v1/students/{id}/update_avatar", r -> {
            JsonObject stu = st.ownStudent(r.user, r.pi("id"));
            StandInServer.Upload up = r.files.values().stream().findFirst().orElse(null);
            if (up == null || up.data().length == 0) throw fail(422, "The picture is missing.");
            String path = "uploads/avatars/student-" + i(stu, "id") + "-" + System.currentTimeMillis() + ".png";
            st.files.put(path, new State.Stored(up.data(), up.contentType()));
            stu.addProperty("profile_pic", path);
            return o("profile", st.student(stu));
        });
        srv.get("v1/programs/{id}/levels", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject l : J.filter(st.t("levels"), l -> i(l, "program_id") == r.pi("id"))) out.add(st.levelShape(l));
            return o("level", out.size() > 0 ? out.get(0) : null, "levels", out);
        });
        srv.post("v1/student_documents/add", r -> {
            JsonObject stu = st.ownStudent(r.user, r.i("student_profile_id"));
            StandInServer.Upload up = r.files.get("doc_file");
            if (up == null || up.data().length == 0) throw fail(422, "Please choose a file.");
            if (st.row("document_categories", r.i("document_category_id")) == null) throw fail(422, "Please choose a document category.");
            String problem = validity(r.s("valid_from"), r.s("valid_to"));
            if (problem != null) throw fail(422, problem);
            String name = up.filename().replaceAll("[^A-Za-z0-9._-]", "_");
            String path = "uploads/documents/" + i(stu, "id") + "-" + System.currentTimeMillis() + "-" + name;
            st.files.put(path, new State.Stored(up.data(), up.contentType()));
            JsonArray files = stu.getAsJsonArray("profile_files");
            int id = 1;
            for (JsonObject x : st.rows("students")) for (JsonObject f : J.list(x.getAsJsonArray("profile_files"))) id = Math.max(id, i(f, "id") + 1);
            files.add(o("id", id, "attachment_id", id, "document_category_id", r.i("document_category_id"), "student_profile_id", i(stu, "id"),
                    "filename", up.filename(), "extension", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "", "path", path,
                    "size", String.valueOf(up.data().length), "valid_from", r.s("valid_from"), "valid_to", r.s("valid_to")));
            return studentProfile(st, stu);
        });
        srv.post("v1/student_documents/edit", r -> {
            JsonObject d = J.objOrEmpty(r.body, "data");
            JsonObject[] doc = document(st, r.user, i(d, "student_profile_id"), i(d, "id"));
            String problem = validity(s(d, "valid_from"), s(d, "valid_to"));
            if (problem != null) throw fail(422, problem);
            if (st.row("document_categories", i(d, "document_category_id")) == null) throw fail(422, "Please choose a document category.");
            for (String k : List.of("document_category_id", "valid_from", "valid_to", "filename")) if (J.has(d, k)) doc[1].add(k, d.get(k));
            return studentProfile(st, doc[0]);
        });
        srv.post("v1/student_documents/delete", r -> {
            JsonObject d = J.objOrEmpty(r.body, "student_document");
            JsonObject[] doc = document(st, r.user, i(d, "student_profile_id"), i(d, "id"));
            doc[0].getAsJsonArray("profile_files").remove(doc[1]);
            st.files.remove(s(doc[1], "path"));
            return studentProfile(st, doc[0]);
        });

        // ---- relatives ----
        srv.get("v1/customers/{pid}/relatives", r -> relatives(st, st.customerIdOf(r.user)));
        srv.post("v1/customers/{pid}/add_relative", r -> {
            int cid = ownCustomer(st, r);
            JsonObject d = J.objOrEmpty(r.body, "data");
            List<String> errors = new ArrayList<>();
            if (s(d, "first_name").trim().isEmpty()) errors.add("The first name is required.");
            if (s(d, "last_name").trim().isEmpty()) errors.add("The last name is required.");
            if (!s(d, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add("The e-mail address is not valid.");
            if (st.row("relative_relations", i(d, "relation_id")) == null) errors.add("Please choose the relation.");
            JsonObject existing = J.has(d, "id") ? st.row("relatives", i(d, "id")) : null;
            if (existing != null && i(existing, "customer_id") != cid) errors.add("Relative not found.");
            JsonObject other = st.userByEmail(s(d, "email"));
            if (other != null && (existing == null || i(other, "id") != i(existing, "user_id"))) errors.add("The e-mail address is already in use.");
            if (!errors.isEmpty()) return StandInServer.Resp.json(422, o("add_relative_errors", J.el(errors)));
            if (existing == null) {
                JsonObject u = st.insert("users", o("email", s(d, "email"), "password", "", "name", s(d, "first_name") + " " + s(d, "last_name"),
                        "role", "relative", "is_active", 1));
                existing = st.insert("relatives", o("customer_id", cid, "user_id", i(u, "id"), "is_active", 1));
                u.addProperty("profile_id", i(existing, "id"));
            }
            for (String k : List.of("relation_id", "first_name", "last_name", "email", "mobile")) existing.addProperty(k, s(d, k));
            JsonObject u = st.row("users", i(existing, "user_id"));
            u.addProperty("email", s(d, "email"));
            u.addProperty("name", s(d, "first_name") + " " + s(d, "last_name"));
            return o("profile", o("all_relatives", relatives(st, cid)));
        });
        srv.post("v1/customers/{pid}/change_relative_status", r -> {
            int cid = ownCustomer(st, r);
            JsonObject rel = J.first(st.t("relatives"), x -> i(x, "user_id") == i(J.obj(r.body, "relative"), "user_id") && i(x, "customer_id") == cid);
            if (rel == null) throw fail(404, "Relative not found.");
            int active = J.b(J.obj(r.body, "relative"), "is_active") ? 1 : 0;
            rel.addProperty("is_active", active);
            st.row("users", i(rel, "user_id")).addProperty("is_active", active);
            if (active == 0) st.tokens.values().removeIf(id -> id == i(rel, "user_id"));
            return o("relative", rel);
        });
        srv.post("v1/customers/{pid}/delete_relative", r -> {
            int cid = ownCustomer(st, r);
            JsonObject d = J.objOrEmpty(r.body, "relative_data");
            JsonObject rel = J.first(st.t("relatives"), x -> (i(x, "id") == i(d, "id") || i(x, "user_id") == i(d, "user_id")) && i(x, "customer_id") == cid);
            if (rel == null) throw fail(404, "Relative not found.");
            st.remove("relatives", rel);
            JsonObject u = st.row("users", i(rel, "user_id"));
            if (u != null) st.remove("users", u);
            st.tokens.values().removeIf(id -> id == i(rel, "user_id"));
            return o("profile", o("all_relatives", relatives(st, cid)));
        });

        // ---- gallery (customer side) ----
        srv.get("v1/my_gallery/gallery", r -> {
            JsonArray cls = new JsonArray();
            List<Integer> hidden = hiddenGallery(st, r.user);
            List<Integer> seen = new ArrayList<>();
            for (JsonObject s : st.studentsOf(r.user)) {
                for (JsonObject sc : J.filter(st.t("student_classes"), x -> i(x, "student_id") == i(s, "id") && !b(x, "is_cancelled"))) {
                    for (JsonObject g : J.list(st.instance(i(sc, "class_instance_id")).getAsJsonArray("attachment"))) {
                        if (hidden.contains(i(g, "id")) || seen.contains(i(g, "id"))) continue;
                        seen.add(i(g, "id"));
                        cls.add(galleryItem(st, g));
                    }
                }
            }
            JsonArray events = new JsonArray();
            for (JsonObject g : st.rows("event_photos")) if (!hidden.contains(i(g, "id"))) events.add(galleryItem(st, g));
            return o("class_photos", cls, "event_photos", events);
        });

        // ---- notifications ----
        srv.get("v1/notifications", r -> notifications(st, r.userId()));
        srv.post("v1/notifications/read_notification_item", r -> {
            JsonObject n = st.row("notifications", i(J.obj(r.body, "item"), "id"));
            if (n == null || i(n, "user_id") != r.userId()) throw fail(404, "Notification not found.");
            n.addProperty("is_read", i(J.obj(r.body, "item"), "is_read") == 0 ? 0 : 1);
            n.addProperty("updated_at", st.now());
            return notifications(st, r.userId());
        });
        srv.post("v1/notifications/read_all_notifications", r -> {
            for (JsonObject n : J.filter(st.t("notifications"), n -> i(n, "user_id") == r.userId())) n.addProperty("is_read", 1);
            return notifications(st, r.userId());
        });
        srv.post("v1/customers/{pid}/delete_notification", r -> {
            JsonObject n = st.row("notifications", J.has(r.body, "id") ? r.i("id") : i(J.obj(r.body, "item"), "id"));
            if (n == null || i(n, "user_id") != r.userId()) throw fail(404, "Notification not found.");
            st.remove("notifications", n);
            return notifications(st, r.userId());
        });

        // ---- messenger ----
        srv.get("v1/messenger/get_message_list_for_user", r -> {
            int me = r.userId();
            int centre = st.centreIdOf(r.user);
            JsonArray contacts = new JsonArray();
            boolean staff = st.role(r.user).equals("staff");
            for (JsonObject u : st.rows("users")) {
                if (i(u, "id") == me || !b(u, "is_active") || s(u, "password").isEmpty()) continue;
                boolean isStaff = s(u, "role").equals("staff");
                if (staff == isStaff || (!staff && st.centreIdOf(u) != centre)) continue;
                JsonObject p = st.profile(u);
                contacts.add(o("id", i(p, "id"), "user_id", i(u, "id"), "first_name", s(p, "first_name"), "last_name", s(p, "last_name"),
                        "nickname", s(p, "nickname"), "dob", s(p, "dob"), "email", s(u, "email"), "mobile", s(p, "mobile"), "is_active", 1,
                        "centre_id", st.centreIdOf(u), "profile_pic", st.url(s(p, "profile_pic"))));
            }
            JsonArray chats = new JsonArray();
            for (JsonObject t : J.filter(st.t("message_threads"), t -> i(t, "sender_user_id") == me || i(t, "receiver_user_id") == me)) {
                int other = i(t, "sender_user_id") == me ? i(t, "receiver_user_id") : i(t, "sender_user_id");
                JsonObject ou = st.row("users", other);
                JsonObject c = st.row("centres", i(t, "centre_id"));
                List<JsonObject> msgs = J.filter(st.t("messages"), m -> i(m, "message_participant_id") == i(t, "id"));
                String last = msgs.isEmpty() ? s(t, "created_at") : s(msgs.get(msgs.size() - 1), "created_at");
                String name = ou == null ? s(c, "name") : s(ou, "name");
                chats.add(o("id", i(t, "id"), "user_id", other, "centre_id", i(t, "centre_id"), "user_name", name,
                        "sender_name", name, "centre_name", s(c, "name"),
                        "receiver_user_id", String.valueOf(i(t, "receiver_user_id")), "sender_user_id", String.valueOf(i(t, "sender_user_id")),
                        "updated_at", last, "centre_pic", st.url(s(c, "logo")), "profile_pic", ou == null ? "" : st.url(s(st.profile(ou), "profile_pic")),
                        "unread", J.filter(st.t("messages"), m -> i(m, "message_participant_id") == i(t, "id") && i(m, "user_id") != me && !b(m, "is_read")).size()));
            }
            JsonArray centres = new JsonArray();
            for (JsonObject c : st.activeCentres()) if (staff || i(c, "id") == centre) centres.add(st.centre(c));
            return o("contact_list", contacts, "recent_chats", chats, "centre_list", centres);
        });
        srv.post("v1/messenger/add_message_to_thread_for_user", r -> {
            int me = r.userId(), to = i(J.obj(r.body, "receiver_user"), "user_id");
            if (st.row("users", to) == null || to == me) throw fail(422, "Please choose who to send the message to.");
            JsonObject t = thread(st, J.obj(r.body, "message_participant"), x -> (i(x, "sender_user_id") == me && i(x, "receiver_user_id") == to)
                    || (i(x, "sender_user_id") == to && i(x, "receiver_user_id") == me));
            if (t == null) t = st.insert("message_threads", o("sender_user_id", me, "receiver_user_id", to, "centre_id", st.centreIdOf(r.user)));
            return postMessage(st, r, t);
        });
        srv.post("v1/messenger/add_message_to_thread_for_centre", r -> {
            int me = r.userId(), centre = i(J.obj(r.body, "receiver_centre"), "id");
            if (st.row("centres", centre) == null) throw fail(422, "Please choose the centre.");
            JsonObject t = thread(st, J.obj(r.body, "message_participant"), x -> i(x, "sender_user_id") == me && i(x, "receiver_user_id") == 0 && i(x, "centre_id") == centre);
            if (t == null) t = st.insert("message_threads", o("sender_user_id", me, "receiver_user_id", 0, "centre_id", centre));
            return postMessage(st, r, t);
        });
        srv.post("v1/messenger/fetch_message_for_thread", r -> {
            JsonObject t = st.row("message_threads", r.i("message_participant_id"));
            int me = r.userId();
            if (t == null || (i(t, "sender_user_id") != me && i(t, "receiver_user_id") != me)) throw fail(404, "Conversation not found.");
            JsonArray out = new JsonArray();
            for (JsonObject m : J.filter(st.t("messages"), m -> i(m, "message_participant_id") == i(t, "id"))) {
                JsonObject x = J.pick(m, "id", "user_id", "message_participant_id", "is_read", "content", "created_at");
                String c = s(m, "created_at"); // the app reads "date" as dd-MM-yyyy HH:mm:ss
                x.addProperty("date", c.length() < 19 ? c : c.substring(8, 10) + "-" + c.substring(5, 7) + "-" + c.substring(0, 4) + c.substring(10, 19));
                out.add(x);
                if (i(m, "user_id") != me) m.addProperty("is_read", 1);
            }
            return o("message_content", out);
        });

        // ---- awards and pathways ----
        srv.get("v1/students/{sid}/awards", r -> {
            JsonObject stu = st.ownStudent(r.user, r.pi("sid"));
            JsonArray out = new JsonArray();
            for (JsonObject act : st.rows("activities")) {
                List<JsonObject> stamps = J.filter(st.t("stamps"), x -> i(x, "activity_id") == i(act, "id"));
                if (stamps.isEmpty()) continue;
                JsonArray cats = new JsonArray();
                for (JsonObject c : st.rows("stamp_categories")) {
                    JsonArray list = new JsonArray();
                    for (JsonObject x : stamps) if (i(x, "category") == i(c, "id")) list.add(stamp(st, x, i(stu, "id")));
                    if (list.size() > 0) cats.add(o("category", s(c, "name"), "stamps", list));
                }
                out.add(o("id", i(act, "id"), "code", s(act, "code"), "name", s(act, "name"), "description", s(act, "description"), "icon", st.url(s(act, "icon")),
                        "categories", cats));
            }
            return o("student_activities", out);
        });
        srv.get("v1/students/{sid}/student_progression", r -> {
            JsonObject stu = st.ownStudent(r.user, r.pi("sid"));
            JsonArray out = new JsonArray();
            for (JsonObject sl : J.filter(st.t("student_levels"), x -> i(x, "student_profile_id") == i(stu, "id"))) {
                JsonObject cur = st.row("levels", i(sl, "level_id"));
                JsonArray levels = new JsonArray();
                for (JsonObject l : J.filter(st.t("levels"), l -> i(l, "program_id") == i(sl, "program_id"))) {
                    JsonObject next = st.row("levels", i(l, "next_level_id"));
                    levels.add(o("level_id", i(l, "id"), "next_level_id", i(l, "next_level_id"),
                            "level", progress(st, l, cur, i(stu, "id")), "next_level", next == null ? null : progress(st, next, cur, i(stu, "id"))));
                }
                out.add(o("program_id", i(sl, "program_id"), "program", st.name("programs", i(sl, "program_id"), "name"), "activity_id", i(sl, "activity_id"),
                        "activity", st.name("activities", i(sl, "activity_id"), "name"), "current_level_id", i(cur, "id"), "levels", levels));
            }
            return o("student_progression", out);
        });
        srv.get("v1/student_progressions/get_level_information", r -> {
            JsonObject l = st.row("levels", r.qi("level[id]"));
            if (l == null) throw fail(404, "Level not found.");
            return o("level", levelInfo(st, l, 0));
        });
        srv.get("v1/pathway_shapes", r -> {
            JsonObject shape = pathwayShape(st, r.qi("program_id"), r.q("platform"));
            return shape == null ? new StandInServer.Resp(200, new byte[0], "application/json")
                    : o("program_id", i(shape, "program_id"), "positions", J.obj(shape, "positions").toString());
        });
        srv.get("v1/pathways/programs/{id}", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject l : J.filter(st.t("levels"), l -> i(l, "program_id") == r.pi("id"))) out.add(o("level_id", i(l, "id"), "next_level_id", i(l, "next_level_id")));
            return out;
        });

        // ---- workouts ----
        srv.post("v1/workout/plans", r -> {
            JsonObject stu = st.ownStudent(r.user, r.i("student_id"));
            JsonArray out = new JsonArray();
            for (JsonObject wp : J.filter(st.t("workout_plans"), w -> i(w, "student_id") == i(stu, "id") && i(w, "status") == 1)) out.add(planView(st, wp, 1));
            return o("workout_plans_for_student", out);
        });
        srv.post("v1/workout/check_workout_plan", r -> {
            JsonObject stu = st.ownStudent(r.user, r.i("student_id"));
            return o("has_workout_plan", J.first(st.t("workout_plans"), w -> i(w, "student_id") == i(stu, "id") && i(w, "status") == 1) != null);
        });
        srv.post("v1/workout/delete_robot_plan", r -> {
            JsonObject wp = plan(st, r.user, r.i("workout_plan_id"));
            wp.addProperty("status", 0);
            return o("success", true, "reason", "The plan " + s(wp, "workout_name") + " was deleted.");
        });
        srv.get("v1/workout/fetch_workout_week_details_for_student", r -> {
            JsonObject wp = plan(st, r.user, r.qi("workout_plan_id"));
            JsonArray copyFrom = new JsonArray();
            for (JsonObject d : J.list(wp.getAsJsonArray("workout_days"))) if (J.has(d, "actual_end_time")) copyFrom.add(i(d, "day_number"));
            boolean started = false;
            for (JsonObject d : J.list(wp.getAsJsonArray("workout_days"))) started |= J.has(d, "actual_start_time");
            return o("workout_plan", planView(st, wp, 1), "is_workout_started", started ? 1 : 0, "copy_from_days", copyFrom);
        });
        StandInServer.Handler dayView = r -> {
            JsonObject wp = plan(st, r.user, J.has(r.body, "workout_plan_id") ? r.i("workout_plan_id") : r.qi("workout_plan_id"));
            int day = J.has(r.body, "day") ? r.i("day") : r.qi("day");
            if (day(wp, day) == null) return o("success", false, "reason", "The plan has no day " + day + ".");
            return o("success", true, "reason", "", "workout_plan", planView(st, wp, day));
        };
        srv.get("v1/workout/change_day_view_progression", dayView);
        srv.post("v1/workout/fetch_workout_day_details_for_student", dayView);
        srv.get("v1/workout/download_workout_plan", r -> {
            JsonObject wp = plan(st, r.user, r.qi("workout_plan_id"));
            JsonObject d = day(wp, r.qi("day"));
            if (d == null) throw fail(404, "Day not found.");
            StandInServer.Resp pdf = new StandInServer.Resp(200, Media.pdf(s(wp, "workout_name") + " - day " + r.qi("day")), "application/pdf");
            return pdf.header("Content-Disposition", "attachment; filename=\"workout-" + i(wp, "id") + "-day-" + r.qi("day") + ".pdf\"");
        });
        srv.post("v1/workout/start_workout_out_for_day", r -> {
            JsonObject wp = plan(st, r.user, r.i("workout_plan_id"));
            JsonObject d = day(wp, r.i("day"));
            if (d == null) return o("success", false, "reason", "The plan has no day " + r.i("day") + ".");
            d.addProperty("actual_start_time", r.s("actual_start_time").isEmpty() ? st.now() : r.s("actual_start_time"));
            return o("success", true, "reason", "");
        });
        srv.post("v1/workout/mark_day_as_complete", r -> {
            JsonObject wp = plan(st, r.user, r.i("workout_plan_id"));
            JsonObject d = day(wp, r.i("day"));
            if (d == null) return o("success", false, "reason", "The plan has no day " + r.i("day") + ".");
            d.addProperty("actual_end_time", r.s("actual_end_time").isEmpty() ? st.now() : r.s("actual_end_time"));
            d.addProperty("completion_status", 1);
            return o("success", true, "reason", "");
        });
        srv.post("v1/workout/save_workout_records", r -> {
            JsonObject sent = J.objOrEmpty(r.body, "workout_plan");
            JsonObject wp = plan(st, r.user, i(sent, "id"));
            int saved = 0;
            List<JsonObject> sentDays = J.list(J.arr(sent, "workout_days"));
            if (J.obj(sent, "workout_day") != null) sentDays.add(J.obj(sent, "workout_day"));
            for (JsonObject sd : sentDays) {
                JsonObject d = day(wp, i(sd, "day_number"));
                if (d == null) continue;
                int total = 0, done = 0;
                double rpeSum = 0;
                int rpeN = 0, distance = 0;
                for (JsonObject sec : J.list(d.getAsJsonArray("workout_sections"))) {
                    for (JsonObject wd : J.list(sec.getAsJsonArray("workout_details"))) {
                        for (JsonObject set : J.list(wd.getAsJsonArray("workout_exercise_set_details"))) {
                            total++;
                            JsonObject in = findSet(sd, i(set, "id"));
                            if (in != null) {
                                for (var e : in.entrySet()) if (e.getKey().startsWith("actual_") || e.getKey().equals("completion_status")) set.add(e.getKey(), e.getValue());
                                saved++;
                            }
                            if (i(set, "completion_status") == 1) {
                                done++;
                                if (i(set, "actual_rpe_done") > 0) { rpeSum += i(set, "actual_rpe_done"); rpeN++; }
                                distance += i(set, "actual_distance_s_done");
                            }
                        }
                    }
                }
                d.addProperty("day_completion_percent", total == 0 ? 0 : done * 100 / total);
                if (J.has(sd, "actual_start_time")) d.addProperty("actual_start_time", s(sd, "actual_start_time"));
                if (done > 0) st.insert("workout_history", o("workout_plan_id", i(wp, "id"), "day", i(d, "day_number"), "date", st.today.toString(),
                        "rpe", rpeN == 0 ? 0 : (int) Math.round(rpeSum / rpeN), "distance", distance));
            }
            if (saved == 0) return o("success", false, "reason", "Nothing to save.");
            return o("success", true, "reason", "");
        });
        srv.post("v1/workout/get_charts_data", r -> {
            JsonObject wp = plan(st, r.user, r.i("workout_plan_id"));
            LocalDate from = lenientDate(r.s("filter_start_date")), to = lenientDate(r.s("filter_end_date"));
            Map<String, Integer> rpe = new TreeMap<>(), dist = new TreeMap<>();
            int sum = 0;
            String min = "", max = "";
            for (JsonObject h : J.filter(st.t("workout_history"), h -> i(h, "workout_plan_id") == i(wp, "id"))) {
                LocalDate d = State.date(s(h, "date"));
                if ((from != null && d.isBefore(from)) || (to != null && d.isAfter(to))) continue;
                rpe.merge(s(h, "date"), i(h, "rpe"), Math::max);
                dist.merge(s(h, "date"), i(h, "distance"), Integer::sum);
                sum += i(h, "distance");
                if (min.isEmpty() || s(h, "date").compareTo(min) < 0) min = s(h, "date");
                if (s(h, "date").compareTo(max) > 0) max = s(h, "date");
            }
            return o("previous_workout_history", o("max_date", max, "min_date", min, "distance_sum", sum, "rpe_query", J.el(rpe), "distance_query", J.el(dist)),
                    "last_session_date", max);
        });

        // ---- Wexer (backend side) ----
        srv.post("v1/check_user_has_wexer_facility_access", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : st.studentsOf(r.user)) {
                for (JsonObject m : MembershipApi.activeMemberships(st, i(s, "id"))) {
                    JsonObject mp = st.row("membership_packages", i(m, "membership_package_id"));
                    if (J.first(mp.getAsJsonArray("facility"), f -> b(f, "is_wexer")) == null) continue;
                    JsonObject c = J.first(mp.getAsJsonArray("costs"), x -> i(x, "id") == i(m, "membership_package_cost_id"));
                    out.add(MembershipApi.cost(st, mp, c, i(s, "id")));
                }
            }
            return o("wexer_membership_packages", out);
        });
        srv.get("v1/get_wexer_on_demand_classes", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : st.rows("wexer_classes")) {
                JsonObject x = c.deepCopy();
                x.addProperty("imageLink", st.url(s(c, "imageLink")));
                x.addProperty("trailerLink", st.url(s(c, "trailerLink")));
                out.add(x);
            }
            return o("results", out, "wexer_base_token", s(st.settings(), "wexer_base_token"), "wexer_tenant_id", s(st.settings(), "wexer_tenant_id"));
        });
        srv.post("v1/get_demand_classes_information_based_on_filters", r -> {
            int uid = r.userId();
            String what = r.s("for_what");
            JsonArray out = new JsonArray();
            for (JsonObject h : J.filter(st.t("wexer_history"), h -> i(h, "user_id") == uid)) {
                if (what.equals("favourite") && !b(h, "is_favourite")) continue;
                if (what.equals("history") && !b(h, "is_history")) continue;
                out.add(J.pick(h, "id", "user_id", "tag_id", "is_favourite", "is_history"));
            }
            return out;
        });
        srv.post("v1/save_demand_classes_information", r -> {
            JsonObject d = J.objOrEmpty(r.body, "data");
            String tag = s(d, "tag_id");
            if (J.first(st.t("wexer_classes"), c -> s(c, "tag").equals(tag)) == null) throw fail(422, "Unknown class.");
            int uid = r.userId();
            JsonObject h = J.first(st.t("wexer_history"), x -> i(x, "user_id") == uid && s(x, "tag_id").equals(tag));
            if (h == null) h = st.insert("wexer_history", o("user_id", uid, "tag_id", tag, "is_favourite", 0, "is_history", 0));
            if (r.s("for_what").equals("favourite")) h.addProperty("is_favourite", J.i(d, "is_favourite"));
            else {
                h.addProperty("is_history", 1);
                st.insert("wexer_sessions", o("user_id", uid, "tag_id", tag, "session_start", s(d, "session_start"), "session_end", s(d, "session_end"),
                        "session_duration", s(d, "session_duration")));
            }
            return o("message", "success", "id", i(h, "id"));
        });
    }

    static LocalDate lenientDate(String s) {
        LocalDate d = State.date(s);
        if (d != null || s.isEmpty()) return d;
        for (String p : List.of("MMM d, yyyy h:mm:ss a", "MMM d, yyyy, h:mm:ss a", "EEE MMM dd HH:mm:ss zzz yyyy")) {
            try {
                return java.time.LocalDateTime.parse(s.replace('\u202f', ' '), java.time.format.DateTimeFormatter.ofPattern(p, java.util.Locale.ENGLISH)).toLocalDate();
            } catch (RuntimeException e) {
                try {
                    return java.time.ZonedDateTime.parse(s, java.time.format.DateTimeFormatter.ofPattern(p, java.util.Locale.ENGLISH)).toLocalDate();
                } catch (RuntimeException ignored) {
                    // next pattern
                }
            }
        }
        return null;
    }

    static JsonObject studentProfile(State st, JsonObject stu) {
        return o("profile", st.student(stu), "drop_down", o("document_category", st.t("document_categories"), "disability", st.t("disabilities")),
                "pre_ex_question", MembershipApi.preExQuestion(st, i(stu, "id")), "pre_ex_attachment", MembershipApi.attachments(st, i(stu, "id")));
    }

    static String validity(String from, String to) {
        LocalDate f = State.date(from), t = State.date(to);
        if (!from.isEmpty() && f == null) return "The valid from date is not valid.";
        if (!to.isEmpty() && t == null) return "The valid to date is not valid.";
        if (f != null && t != null && t.isBefore(f)) return "The valid to date must be after the valid from date.";
        return null;
    }

    static JsonObject[] document(State st, JsonObject user, int studentId, int docId) {
        for (JsonObject stu : st.studentsOf(user)) {
            if (studentId > 0 && i(stu, "id") != studentId) continue;
            for (JsonObject f : J.list(stu.getAsJsonArray("profile_files"))) if (i(f, "id") == docId) return new JsonObject[]{stu, f};
        }
        throw fail(404, "Document not found.");
    }

    static int ownCustomer(State st, StandInServer.Req r) {
        if (!st.role(r.user).equals("customer") || st.customerIdOf(r.user) != r.pi("pid")) throw fail(403, "Only the account holder can manage relatives.");
        return r.pi("pid");
    }

    static JsonArray relatives(State st, int customerId) {
        JsonArray out = new JsonArray();
        for (JsonObject x : J.filter(st.t("relatives"), x -> i(x, "customer_id") == customerId)) out.add(x);
        return out;
    }

    static List<Integer> hiddenGallery(State st, JsonObject user) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : J.arr(st.session(user), "hidden_gallery")) out.add(e.getAsInt());
        return out;
    }

    static JsonObject galleryItem(State st, JsonObject g) {
        JsonObject x = g.deepCopy();
        x.addProperty("path", st.url(s(g, "path")));
        return x;
    }

    static JsonArray notifications(State st, int userId) {
        JsonArray out = new JsonArray();
        List<JsonObject> list = J.filter(st.t("notifications"), n -> i(n, "user_id") == userId);
        list.sort((x, y) -> s(y, "created_at").compareTo(s(x, "created_at")));
        for (JsonObject n : list) out.add(J.pick(n, "id", "user_id", "type", "content", "is_read", "created_at", "updated_at"));
        return out;
    }

    static JsonObject thread(State st, JsonObject participant, java.util.function.Predicate<JsonObject> match) {
        if (participant != null && J.i(participant, "id") > 0) {
            JsonObject t = st.row("message_threads", J.i(participant, "id"));
            if (t != null && match.test(t)) return t;
        }
        return J.first(st.t("message_threads"), match);
    }

    static JsonObject postMessage(State st, StandInServer.Req r, JsonObject t) {
        String body = r.s("body_message").trim();
        if (body.isEmpty()) throw fail(422, "The message is empty.");
        st.insert("messages", o("message_participant_id", i(t, "id"), "user_id", r.userId(), "content", body, "is_read", 0));
        t.addProperty("updated_at", st.now());
        int other = i(t, "sender_user_id") == r.userId() ? i(t, "receiver_user_id") : i(t, "sender_user_id");
        if (other > 0) st.insert("notifications", o("user_id", other, "type", "message", "content", "New message from " + s(r.user, "name") + ": " + body, "is_read", 0));
        return o("message_participant", o("id", i(t, "id"), "sender_user_id", i(t, "sender_user_id"), "receiver_user_id", i(t, "receiver_user_id")));
    }

    static JsonObject stamp(State st, JsonObject x, int studentId) {
        JsonObject own = J.first(st.t("student_stamps"), y -> i(y, "student_id") == studentId && i(y, "stamp_id") == i(x, "id"));
        int count = own == null ? 0 : i(own, "count");
        return o("id", i(x, "id"), "activity_id", i(x, "activity_id"), "category", st.name("stamp_categories", i(x, "category"), "name"),
                "category_id", i(x, "category"), "name", s(x, "name"), "description", s(x, "description"), "count", count, "is_checked", count > 0 ? 1 : 0,
                "icon", st.url(s(x, "icon")));
    }

    static String competencyStatus(State st, int studentId, int competencyId) {
        JsonObject sc = studentId == 0 ? null : J.first(st.t("student_competencies"), x -> i(x, "student_id") == studentId && i(x, "competency_id") == competencyId);
        int v = sc == null ? 0 : i(sc, "value");
        return switch (v) {
            case 3 -> "Achieved";
            case 2 -> "Developing";
            case 1 -> "Introduced";
            default -> "Not started";
        };
    }

    static JsonArray competencies(State st, JsonObject level, int studentId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : J.list(level.getAsJsonArray("competencies"))) {
            JsonArray kids = new JsonArray();
            boolean all = true;
            for (JsonObject k : J.list(c.getAsJsonArray("child_competencies"))) {
                String status = competencyStatus(st, studentId, i(k, "id"));
                all &= status.equals("Achieved");
                kids.add(o("id", i(k, "id"), "name", s(k, "name"), "status", o("name", status), "is_achieved", status.equals("Achieved") ? 1 : 0,
                        "child_competencies", a()));
            }
            out.add(o("id", i(c, "id"), "name", s(c, "name"), "status", o("name", all && kids.size() > 0 ? "Achieved" : "In progress"),
                    "is_achieved", all && kids.size() > 0 ? 1 : 0, "child_competencies", kids));
        }
        return out;
    }

    static JsonObject progress(State st, JsonObject l, JsonObject current, int studentId) {
        JsonObject x = st.levelShape(l);
        x.addProperty("is_progressed", i(l, "sort_order") <= i(current, "sort_order") ? 1 : 0);
        x.add("competencies", competencies(st, l, studentId));
        return x;
    }

    static JsonObject levelInfo(State st, JsonObject l, int studentId) {
        JsonObject x = st.levelShape(l);
        x.add("competencies", competencies(st, l, studentId));
        for (String kind : List.of("skills", "understanding", "knowledge")) {
            JsonArray arr = new JsonArray();
            int n = 0;
            for (JsonElement e : J.arr(l, kind)) arr.add(o("id", i(l, "id") * 100 + (++n), "program_id", i(l, "program_id"), "activity_id", i(l, "activity_id"),
                    "level_id", i(l, "id"), "name", e.getAsString()));
            x.add(kind, arr);
        }
        return x;
    }

    static JsonObject pathwayShape(State st, int programId, String platform) {
        return J.first(st.t("pathway_shapes"), x -> i(x, "program_id") == programId && (platform.isEmpty() || s(x, "platform").equals(platform)));
    }

    static JsonObject plan(State st, JsonObject user, int id) {
        JsonObject wp = st.row("workout_plans", id);
        if (wp == null || i(wp, "status") != 1 || !st.ownsStudent(user, i(wp, "student_id"))) throw fail(404, "Workout plan not found.");
        return wp;
    }

    static JsonObject day(JsonObject wp, int number) {
        return J.first(wp.getAsJsonArray("workout_days"), d -> i(d, "day_number") == number);
    }

    static JsonObject planView(State st, JsonObject wp, int dayNumber) {
        JsonObject x = wp.deepCopy();
        JsonArray items = new JsonArray();
        for (JsonObject d : J.list(wp.getAsJsonArray("workout_days")))
            for (JsonObject sec : J.list(d.getAsJsonArray("workout_sections"))) for (JsonElement wd : sec.getAsJsonArray("workout_details")) items.add(wd);
        x.add("workout_item", items);
        JsonObject d = day(wp, dayNumber);
        x.add("workout_day", d == null ? null : d);
        return x;
    }

    static JsonObject findSet(JsonObject sentDay, int setId) {
        for (JsonObject sec : J.list(J.arr(sentDay, "workout_sections")))
            for (JsonObject wd : J.list(J.arr(sec, "workout_details")))
                for (JsonObject set : J.list(J.arr(wd, "workout_exercise_set_details"))) if (i(set, "id") == setId) return set;
        return null;
    }
}
