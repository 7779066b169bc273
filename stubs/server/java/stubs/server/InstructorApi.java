// Stand-in for the app's backend (see StandInServer): the instructor side - schedule, students in a
// class, attendance (single, bulk, by filters), makeup eligibility, staff search, wait lists,
// stamps/awards, competency assessment, class photos and videos, pathway shape admin.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static stubs.server.J.a;
import static stubs.server.J.b;
import static stubs.server.J.i;
import static stubs.server.J.o;
import static stubs.server.J.s;
import static stubs.server.StandInServer.fail;

final class InstructorApi {
    private InstructorApi() {}

    static void register(StandInServer srv) {
        State st = srv.state();

        srv.get("v1/staffs/{pid}/schedules", r -> {
            JsonObject staff = staff(st, r);
            if (i(staff, "id") != r.pi("pid")) throw fail(403, "This action is unauthorized.");
            JsonArray oldS = new JsonArray(), newS = new JsonArray();
            for (JsonObject h : st.rows("class_headers")) {
                if (!J.arr(h, "staff_profile_ids").toString().matches(".*\\b" + i(staff, "id") + "\\b.*")) continue;
                JsonObject centre = st.row("centres", i(h, "centre_id"));
                for (JsonObject inst : st.instancesOf(i(h, "id"))) {
                    (st.isPast(inst) ? oldS : newS).add(o("class_instance_id", i(inst, "id"), "level", st.name("levels", i(h, "level_id"), "name"),
                            "level_icon", st.url(st.name("levels", i(h, "level_id"), "icon")), "centre", s(centre, "name"),
                            "program", st.name("programs", i(h, "program_id"), "name"), "activity", st.name("activities", i(h, "activity_id"), "name"),
                            "start_time", s(inst, "start_time"), "end_time", s(inst, "end_time"), "date", s(inst, "date"),
                            "address", s(J.obj(centre, "address"), "address_text"), "activity_id", i(h, "activity_id"), "centre_area_id", i(h, "centre_area_id"),
                            "class_header_id", i(h, "id"), "centre_area", st.name("centre_areas", i(h, "centre_area_id"), "area_name"),
                            "booked", st.activeClassesOf(i(inst, "id")).size(), "class_type", s(h, "class_type")));
                }
            }
            return o("old_schedules", oldS, "new_schedules", newS);
        });
        srv.get("v1/classes/{hid}/{iid}", r -> {
            staff(st, r);
            return classView(st, r.pi("hid"), r.pi("iid"));
        });
        srv.post("v1/classes/{iid}/upload_file", r -> {
            JsonObject inst = st.instance(r.pi("iid"));
            if (inst == null) throw fail(404, "Class not found.");
            if (!st.role(r.user).equals("staff")) throw fail(403, "Only staff can upload class photos and videos.");
            StandInServer.Upload up = r.files.get("doc_file");
            if (up == null || up.data().length == 0) throw fail(422, "Please choose a photo or video.");
            String name = up.filename().replaceAll("[^A-Za-z0-9._-]", "_");
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
            if (!List.of("png", "jpg", "jpeg", "gif", "mp4", "mov").contains(ext)) throw fail(422, "Only photos and videos can be uploaded.");
            String path = "uploads/gallery/" + i(inst, "id") + "-" + System.currentTimeMillis() + "-" + name;
            st.files.put(path, new State.Stored(up.data(), up.contentType()));
            int id = 1;
            for (JsonObject x : st.rows("class_instances")) for (JsonObject g : J.list(x.getAsJsonArray("attachment"))) id = Math.max(id, i(g, "id") + 1);
            for (JsonObject g : st.rows("event_photos")) id = Math.max(id, i(g, "id") + 1);
            inst.getAsJsonArray("attachment").add(o("id", id, "filename", up.filename(), "size", String.valueOf(up.data().length), "extension", ext,
                    "path", path, "created_at", st.now(), "uploaded_by", r.userId()));
            return o("class_instance", o("id", i(inst, "id"), "attachment", attachments(st, inst)));
        });
        srv.post("v1/classes/{iid}/delete_file", r -> {
            JsonObject inst = st.instance(r.pi("iid"));
            if (inst == null) throw fail(404, "Class not found.");
            List<Integer> ids = new ArrayList<>();
            for (JsonElement e : J.arr(r.body, "ids")) ids.add(e.getAsInt());
            if (ids.isEmpty()) throw fail(422, "Please choose the files to delete.");
            if (st.role(r.user).equals("staff")) {
                JsonArray att = inst.getAsJsonArray("attachment");
                for (JsonObject g : J.list(att)) if (ids.contains(i(g, "id"))) { att.remove(g); st.files.remove(s(g, "path")); }
            } else {
                JsonObject sess = st.session(r.user);
                if (!sess.has("hidden_gallery")) sess.add("hidden_gallery", new JsonArray());
                for (int id : ids) sess.getAsJsonArray("hidden_gallery").add(id);
            }
            return o("class_instance", o("id", i(inst, "id"), "attachment", attachments(st, inst)));
        });

        // ---- attendance ----
        srv.post("v1/classes/set_attendence", r -> {
            staff(st, r);
            JsonArray done = new JsonArray();
            for (JsonObject it : J.list(J.arr(r.body, "item"))) {
                JsonObject sc = st.row("student_classes", i(it, "id"));
                if (sc == null) throw fail(404, "Student class " + i(it, "id") + " not found.");
                boolean absent = J.b(it, "is_absent");
                sc.addProperty("is_present", J.b(it, "is_present") && !absent ? 1 : 0);
                sc.addProperty("is_absent", absent ? 1 : 0);
                sc.addProperty("absent_note", absent ? s(it, "absent_note") : "");
                if (absent && J.b(it, "is_makeup_eligible")) {
                    st.setMakeupEligible(sc, st.instance(i(sc, "class_instance_id")), true);
                    if (J.has(it, "makeup_start_date")) sc.addProperty("makeup_start_date", s(it, "makeup_start_date"));
                    if (J.has(it, "makeup_end_date")) sc.addProperty("makeup_end_date", s(it, "makeup_end_date"));
                } else {
                    st.setMakeupEligible(sc, st.instance(i(sc, "class_instance_id")), false);
                }
                done.add(st.studentInClass(sc));
            }
            return o("student_class", done);
        });
        srv.post("v1/classes/mark_bulk_attendance_for_members", r -> bulk(st, r, true));
        srv.post("v1/classes/reset_bulk_attendance_for_marked_members", r -> bulk(st, r, false));
        srv.post("v1/classes/update_makeup_eligibility", r -> {
            staff(st, r);
            JsonObject it = J.objOrEmpty(r.body, "item");
            JsonObject sc = st.row("student_classes", i(it, "id"));
            if (sc == null) throw fail(404, "Student class not found.");
            if (!b(sc, "is_absent") && J.b(it, "is_makeup_eligible")) throw fail(422, "Only absent members can be made eligible for a makeup.");
            st.setMakeupEligible(sc, st.instance(i(sc, "class_instance_id")), J.b(it, "is_makeup_eligible"));
            return o("student_class", st.studentInClass(sc));
        });
        srv.get("v1/generic_student_attendance/get_drop_down_for_student_attendance", r -> {
            JsonObject staff = staff(st, r);
            JsonArray centres = new JsonArray(), progs = new JsonArray(), acts = new JsonArray(), lvls = new JsonArray(), staffs = new JsonArray();
            for (JsonObject c : st.activeCentres()) centres.add(J.pick(c, "id", "name", "is_active", "code"));
            for (JsonObject p : st.rows("programs")) progs.add(J.pick(p, "id", "name", "code", "activity_id"));
            for (JsonObject x : st.rows("activities")) acts.add(J.pick(x, "id", "name", "code"));
            for (JsonObject l : st.rows("levels")) lvls.add(st.levelShape(l));
            for (JsonObject sp : st.rows("staffs")) staffs.add(o("id", i(sp, "id"), "name", s(sp, "first_name") + " " + s(sp, "last_name"), "is_active", i(sp, "is_active"),
                    "user_id", i(sp, "user_id"), "centre_id", i(sp, "centre_id")));
            return o("centre_id", i(staff, "centre_id"), "drop_downs", o("centre", centres, "program", progs, "activity", acts, "level", lvls, "staff_profile", staffs));
        });
        srv.post("v1/generic_student_attendance/students", r -> {
            staff(st, r);
            JsonObject f = J.objOrEmpty(r.body, "filters");
            LocalDate day = State.date(s(f, "date_filter"));
            if (day == null) throw fail(422, "Please choose a date.");
            String name = s(f, "student_name_filter").toLowerCase();
            JsonArray out = new JsonArray();
            for (JsonObject h : st.rows("class_headers")) {
                if (J.has(f, "centre_filter") && i(f, "centre_filter") > 0 && i(h, "centre_id") != i(f, "centre_filter")) continue;
                if (i(f, "centre_area_filter") > 0 && i(h, "centre_area_id") != i(f, "centre_area_filter")) continue;
                if (i(f, "activity_filter") > 0 && i(h, "activity_id") != i(f, "activity_filter")) continue;
                if (i(f, "program_filter") > 0 && i(h, "program_id") != i(f, "program_filter")) continue;
                if (i(f, "level_filter") > 0 && i(h, "level_id") != i(f, "level_filter")) continue;
                if (i(f, "staff_filter") > 0 && !J.arr(h, "staff_profile_ids").toString().matches(".*\\b" + i(f, "staff_filter") + "\\b.*")) continue;
                for (JsonObject inst : st.instancesOf(i(h, "id"))) {
                    if (!State.date(s(inst, "date")).equals(day)) continue;
                    if (s(f, "for_what").equals("hide_old_class") && day.equals(st.today)
                            && s(inst, "end_time").compareTo(java.time.LocalTime.now().toString().substring(0, 5)) < 0) continue;
                    for (JsonObject sc : st.activeClassesOf(i(inst, "id"))) {
                        if (J.b(f, "is_attendance_not_mark") && (b(sc, "is_present") || b(sc, "is_absent"))) continue;
                        JsonObject stu = st.row("students", i(sc, "student_id"));
                        if (!name.isEmpty() && !State.studentName(stu).toLowerCase().contains(name)) continue;
                        JsonObject x = st.studentInClass(sc);
                        x.addProperty("student_name", State.studentName(stu));
                        x.addProperty("level_id", i(h, "level_id"));
                        x.addProperty("program_id", i(h, "program_id"));
                        x.addProperty("activity_name", st.name("activities", i(h, "activity_id"), "name"));
                        x.addProperty("program_name", st.name("programs", i(h, "program_id"), "name"));
                        x.addProperty("level_name", st.name("levels", i(h, "level_id"), "name"));
                        x.addProperty("start_time", s(inst, "start_time"));
                        x.addProperty("end_time", s(inst, "end_time"));
                        x.addProperty("class_date", s(inst, "date"));
                        // the app reads Standard / Squad / Creche here: a weekly class is known by its type, a session by its class type
                        x.addProperty("class_type", s(h, "type").equals("Session") ? s(h, "class_type") : s(h, "type"));
                        x.addProperty("centre_id", i(h, "centre_id"));
                        x.addProperty("activity_id", i(h, "activity_id"));
                        x.addProperty("staff_profile_id", J.arr(h, "staff_profile_ids").size() > 0 ? J.arr(h, "staff_profile_ids").get(0).getAsInt() : 0);
                        out.add(x);
                    }
                }
            }
            return o("student_list", out);
        });
        srv.post("v1/generic_student_attendance/save", r -> {
            staff(st, r);
            JsonObject it = J.objOrEmpty(r.body, "item");
            JsonObject sc = st.row("student_classes", i(it, "id"));
            if (sc == null) throw fail(404, "Student class not found.");
            boolean absent = J.b(it, "is_absent");
            sc.addProperty("is_absent", absent ? 1 : 0);
            sc.addProperty("is_present", J.b(it, "is_present") && !absent ? 1 : 0);
            if (!absent) st.setMakeupEligible(sc, st.instance(i(sc, "class_instance_id")), false);
            return o("student_class", st.studentInClass(sc));
        });
        srv.get("v1/search_staff_name", r -> {
            staff(st, r);
            String term = r.q("term").toLowerCase();
            JsonArray out = new JsonArray();
            for (JsonObject sp : st.rows("staffs")) {
                String name = s(sp, "first_name") + " " + s(sp, "last_name");
                if (term.isEmpty() || name.toLowerCase().contains(term) || s(sp, "staff_private_name").toLowerCase().contains(term)) {
                    out.add(o("id", i(sp, "id"), "name", name, "value", name));
                }
            }
            return out;
        });
        srv.get("v1/class_waiting_list/get_all_details_drop_down", r -> {
            JsonObject staff = staff(st, r);
            JsonArray centres = new JsonArray(), progs = new JsonArray(), acts = new JsonArray(), lvls = new JsonArray();
            for (JsonObject c : st.activeCentres()) centres.add(st.centre(c));
            for (JsonObject p : st.rows("programs")) progs.add(J.pick(p, "id", "name", "code", "activity_id", "centre_id"));
            for (JsonObject x : st.rows("activities")) acts.add(J.pick(x, "id", "name", "code"));
            for (JsonObject l : st.rows("levels")) lvls.add(st.levelShape(l));
            return o("default_centre", st.centre(st.row("centres", i(staff, "centre_id"))), "drop_down", o("centre", centres, "program", progs, "activity", acts, "level", lvls));
        });

        // ---- awards and assessments ----
        srv.post("v1/classes/{iid}/award_student", r -> {
            staff(st, r);
            JsonObject inst = st.instance(r.pi("iid"));
            if (inst == null) throw fail(404, "Class not found.");
            List<Integer> stamps = new ArrayList<>();
            for (JsonObject x : J.list(J.arr(r.body, "award"))) if (st.row("stamps", i(x, "id")) != null) stamps.add(i(x, "id"));
            List<Integer> students = new ArrayList<>();
            for (JsonObject x : J.list(J.arr(r.body, "student_details"))) if (J.b(x, "is_selected")) students.add(i(x, "student_id"));
            if (stamps.isEmpty()) throw fail(422, "Please choose at least one stamp.");
            if (students.isEmpty()) throw fail(422, "Please choose at least one member.");
            for (int sid : students) {
                if (st.studentClass(sid, i(inst, "id")) == null) throw fail(422, "Member " + sid + " is not in this class.");
                for (int stamp : stamps) {
                    JsonObject own = J.first(st.t("student_stamps"), y -> i(y, "student_id") == sid && i(y, "stamp_id") == stamp);
                    if (own == null) st.insert("student_stamps", o("student_id", sid, "stamp_id", stamp, "count", 1));
                    else own.addProperty("count", i(own, "count") + 1);
                }
                JsonObject stu = st.row("students", sid);
                JsonObject cust = st.row("customers", i(stu, "customer_id"));
                if (cust != null) st.insert("notifications", o("user_id", i(cust, "user_id"), "type", "award",
                        "content", State.studentName(stu) + " received " + stamps.size() + " new stamp(s).", "is_read", 0));
            }
            return o("awarded", students.size() * stamps.size());
        });
        srv.get("v1/staffs/student_assessments/levels/{lvl}/students/{sid}/programs/{prog}", r -> {
            staff(st, r);
            return assessment(st, r.pi("lvl"), r.pi("sid"), r.pi("prog"));
        });
        srv.post("v1/staffs/student_assessments/students/{sid}/assess", r -> {
            staff(st, r);
            JsonObject comp = J.objOrEmpty(r.body, "competency");
            int value = i(J.obj(r.body, "criteria"), "value");
            if (value < 1 || value > 3) throw fail(422, "Please choose a rating from 1 to 3.");
            JsonObject lvl = st.row("levels", i(comp, "level_id"));
            if (lvl == null || !levelHasCompetency(lvl, i(comp, "id"))) throw fail(422, "The competency does not belong to this level.");
            if (st.row("students", r.pi("sid")) == null) throw fail(404, "Member not found.");
            JsonObject own = J.first(st.t("student_competencies"), x -> i(x, "student_id") == r.pi("sid") && i(x, "competency_id") == i(comp, "id"));
            if (own == null) st.insert("student_competencies", o("student_id", r.pi("sid"), "competency_id", i(comp, "id"), "value", value));
            else own.addProperty("value", value);
            return assessment(st, i(lvl, "id"), r.pi("sid"), i(lvl, "program_id"));
        });

        // ---- pathway admin ----
        srv.post("v1/pathway_shapes", r -> {
            staff(st, r);
            JsonObject d = J.objOrEmpty(r.body, "data");
            JsonObject pos = J.obj(d, "positions");
            if (pos == null || !pos.has("level_coords")) throw fail(422, "The positions are missing.");
            if (st.row("programs", i(d, "program_id")) == null) throw fail(422, "Unknown program.");
            JsonObject shape = FamilyApi.pathwayShape(st, i(d, "program_id"), s(d, "platform"));
            if (shape == null) shape = st.insert("pathway_shapes", o("program_id", i(d, "program_id"), "platform", s(d, "platform")));
            shape.addProperty("device", s(d, "device"));
            shape.add("positions", pos);
            return o("program_id", i(d, "program_id"), "positions", pos.toString());
        });
    }

    static JsonObject staff(State st, StandInServer.Req r) {
        if (!st.role(r.user).equals("staff")) throw fail(403, "This action is only for staff.");
        return st.profile(r.user);
    }

    static JsonArray attachments(State st, JsonObject inst) {
        JsonArray out = new JsonArray();
        for (JsonObject g : J.list(inst.getAsJsonArray("attachment"))) out.add(FamilyApi.galleryItem(st, g));
        return out;
    }

    static JsonObject classView(State st, int headerId, int instanceId) {
        JsonObject h = st.row("class_headers", headerId);
        JsonObject inst = st.instance(instanceId);
        if (h == null || inst == null || i(inst, "class_header_id") != headerId) throw fail(404, "Class not found.");
        JsonArray scs = new JsonArray();
        for (JsonObject sc : st.activeClassesOf(instanceId)) scs.add(st.studentInClass(sc));
        JsonArray stamps = new JsonArray();
        for (JsonObject x : J.filter(st.t("stamps"), x -> i(x, "activity_id") == i(h, "activity_id"))) stamps.add(FamilyApi.stamp(st, x, 0));
        return o("student_class", scs, "class_header", o("id", headerId, "level_id", i(h, "level_id"), "program_id", i(h, "program_id"),
                        "activity_id", i(h, "activity_id"), "icon", st.url(st.name("levels", i(h, "level_id"), "icon"))),
                "class_instance", o("id", instanceId, "date", s(inst, "date"), "attachment", attachments(st, inst)),
                "stamp_category", st.t("stamp_categories"), "stamp_list", stamps);
    }

    static JsonObject bulk(State st, StandInServer.Req r, boolean mark) {
        staff(st, r);
        int iid = r.i("class_instance_id");
        String what = r.s("for_what");
        if (!List.of("present", "absent", "reset_present", "reset_absent").contains(what)) throw fail(422, "Unknown bulk action " + what + ".");
        for (JsonObject sc : st.activeClassesOf(iid)) {
            boolean marked = b(sc, "is_present") || b(sc, "is_absent");
            if (mark && !marked) {
                sc.addProperty("is_present", what.equals("present") ? 1 : 0);
                sc.addProperty("is_absent", what.equals("absent") ? 1 : 0);
            } else if (!mark && ((what.equals("reset_present") && b(sc, "is_present")) || (what.equals("reset_absent") && b(sc, "is_absent")))) {
                sc.addProperty("is_present", 0);
                sc.addProperty("is_absent", 0);
                sc.addProperty("absent_note", "");
                st.setMakeupEligible(sc, st.instance(iid), false);
            }
        }
        return classView(st, r.i("class_header_id"), iid);
    }

    static boolean levelHasCompetency(JsonObject lvl, int id) {
        for (JsonObject c : J.list(lvl.getAsJsonArray("competencies"))) {
            if (i(c, "id") == id) return true;
            for (JsonObject k : J.list(c.getAsJsonArray("child_competencies"))) if (i(k, "id") == id) return true;
        }
        return false;
    }

    static JsonObject assessment(State st, int levelId, int studentId, int programId) {
        JsonObject lvl = st.row("levels", levelId);
        JsonObject stu = st.row("students", studentId);
        if (lvl == null || stu == null || i(lvl, "program_id") != programId) throw fail(404, "Assessment not found.");
        JsonObject full = st.student(stu);
        return o("competencies", FamilyApi.competencies(st, lvl, studentId),
                "assessment_info", o("activity", st.name("activities", i(lvl, "activity_id"), "name"), "level", s(lvl, "name"),
                        "program", st.name("programs", programId, "name")),
                "student_info", J.pick(full, "first_name", "last_name", "age", "gender_id", "profile_pic", "is_medical_condition", "is_treatment_plan",
                        "medical_note", "treatment_note"));
    }
}
