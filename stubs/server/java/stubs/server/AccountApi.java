// Stand-in for the app's backend (see StandInServer): the customer's schedule and class details,
// cannot attend / makeups, wait lists, manage bookings (suspend, change class), booking and
// direct-debit summaries, payment history, upcoming and overdue payments, billing details,
// Payrix links and contacting the centre.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import static stubs.server.J.a;
import static stubs.server.J.b;
import static stubs.server.J.i;
import static stubs.server.J.o;
import static stubs.server.J.s;
import static stubs.server.StandInServer.fail;

final class AccountApi {
    private AccountApi() {}

    static void register(StandInServer srv) {
        State st = srv.state();

        // ---- schedule ----
        srv.get("v1/customers/{pid}/schedules", r -> {
            JsonArray oldS = new JsonArray(), newS = new JsonArray();
            for (JsonObject s : st.studentsOf(r.user)) {
                for (JsonObject sc : J.filter(st.t("student_classes"), x -> i(x, "student_id") == i(s, "id") && !b(x, "is_cancelled") && !b(x, "is_suspended"))) {
                    (st.isPast(st.instance(i(sc, "class_instance_id"))) ? oldS : newS).add(st.scheduleEntry(sc));
                }
            }
            return o("old_schedules", oldS, "new_schedules", newS);
        });
        srv.post("v1/customers/{pid}/schedules/cancel_makeup_class", r -> {
            JsonObject sc = ownClass(st, r, i(J.obj(r.body, "schedule"), "id"));
            if (st.isPast(st.instance(i(sc, "class_instance_id")))) throw fail(422, "This class has already taken place.");
            if (!b(sc, "is_makeup") && !s(sc, "booking_type").equals("session")) throw fail(422, "Only makeup classes and sessions can be cancelled here.");
            sc.addProperty("is_cancelled", 1);
            JsonObject orig = st.row("student_classes", i(sc, "makeup_student_class_id"));
            if (orig != null) orig.addProperty("makeup_used", 0);
            JsonObject m = st.row("student_memberships", i(sc, "student_membership_id"));
            if (m != null && s(sc, "paid_with").equals("visit_pass")) m.addProperty("no_of_vp_left", i(m, "no_of_vp_left") + 1);
            return o("cancelled", i(sc, "id"));
        });
        srv.post("v1/customers/{pid}/cannot_attend", r -> {
            JsonObject item = J.objOrEmpty(r.body, "item");
            JsonObject sc = ownClass(st, r, i(item, "id"));
            JsonObject inst = st.instance(i(sc, "class_instance_id"));
            LocalDateTime starts = LocalDateTime.parse(s(inst, "date") + "T" + s(inst, "start_time"));
            if (starts.isBefore(LocalDateTime.now())) throw fail(422, "This class has already started.");
            if (b(sc, "is_absent")) throw fail(422, "This class is already marked as not attending.");
            boolean eligible = s(sc, "booking_type").equals("weekly")
                    && ChronoUnit.HOURS.between(LocalDateTime.now(), starts) >= i(st.settings(), "makeup_notice_hours");
            st.markAbsent(sc, s(item, "absent_note"), eligible);
            if (s(sc, "booking_type").equals("session")) sc.addProperty("is_cancelled", 1);
            return o("student_class", st.studentInClass(sc), "is_makeup_eligible", eligible ? 1 : 0);
        });
        srv.get("v1/classes/{hid}/{iid}/{sid}/class_details", r -> {
            JsonObject h = st.row("class_headers", r.pi("hid"));
            JsonObject inst = st.instance(r.pi("iid"));
            if (h == null || inst == null || i(inst, "class_header_id") != i(h, "id")) throw fail(404, "Class not found.");
            if (!st.role(r.user).equals("staff")) st.ownStudent(r.user, r.pi("sid"));
            JsonObject sc = J.first(st.t("student_classes"), x -> i(x, "student_id") == r.pi("sid") && i(x, "class_instance_id") == i(inst, "id"));
            JsonArray staff = new JsonArray();
            for (JsonElement e : J.arr(h, "staff_profile_ids")) {
                JsonObject sp = st.row("staffs", e.getAsInt());
                staff.add(o("class_staff_id", i(h, "id") * 10 + i(sp, "id"), "staff_id", i(sp, "id"), "name", s(sp, "first_name") + " " + s(sp, "last_name"),
                        "staff_private_name", s(sp, "staff_private_name"), "email", s(sp, "email"), "staff_bio", s(sp, "staff_bio"), "icon", st.url(s(sp, "profile_pic"))));
            }
            JsonObject centre = st.row("centres", i(h, "centre_id"));
            return o("class_instance", o("id", i(inst, "id"), "class_header_id", i(h, "id"), "date", s(inst, "date"), "start_time", s(inst, "start_time"),
                            "end_time", s(inst, "end_time"), "duration", i(h, "duration")),
                    "class_header", o("id", i(h, "id"), "centre", s(centre, "name"), "level", st.name("levels", i(h, "level_id"), "name"),
                            "program", st.name("programs", i(h, "program_id"), "name"), "level_desc", st.name("levels", i(h, "level_id"), "description"),
                            "centre_address", s(J.obj(centre, "address"), "address_text"), "icon", st.url(st.name("levels", i(h, "level_id"), "icon"))),
                    "class_staff", staff, "student_class", sc == null ? null : J.pick(sc, "id", "student_id", "class_instance_id", "class_header_id",
                            "is_absent", "is_present", "is_makeup_eligible", "absent_note"));
        });
        srv.get("v1/students/{sid}/get_makeup_classes", r -> {
            JsonObject stu = st.ownStudent(r.user, r.pi("sid"));
            JsonArray out = new JsonArray();
            for (JsonObject sc : J.filter(st.t("student_classes"), x -> i(x, "student_id") == i(stu, "id") && b(x, "is_absent") && b(x, "is_makeup_eligible")
                    && !b(x, "makeup_used") && !b(x, "is_cancelled"))) {
                JsonObject inst = st.instance(i(sc, "class_instance_id"));
                JsonObject h = st.row("class_headers", i(sc, "class_header_id"));
                JsonArray valid = new JsonArray();
                for (JsonObject opt : makeupOptions(st, stu, sc)) {
                    JsonObject oh = st.row("class_headers", i(opt, "class_header_id"));
                    JsonArray staff = new JsonArray();
                    for (JsonObject x : J.list(st.staffClass(oh))) staff.add(o("user_id", i(x, "user_id"), "staff_profile_id", i(x, "staff_profile_id"), "name", s(x, "name")));
                    valid.add(o("id", i(opt, "id"), "class_header_id", i(oh, "id"), "class_instance_id", i(opt, "id"), "activity_id", i(oh, "activity_id"),
                            "centre_name", st.name("centres", i(oh, "centre_id"), "name"), "program_name", st.name("programs", i(oh, "program_id"), "name"),
                            "activity_name", st.name("activities", i(oh, "activity_id"), "name"), "level_name", st.name("levels", i(oh, "level_id"), "name"),
                            "duration", i(oh, "duration"), "date", s(opt, "date"), "start_time", s(opt, "start_time"), "end_time", s(opt, "end_time"),
                            "level_icon", st.url(st.name("levels", i(oh, "level_id"), "icon")), "allocated_staff", staff, "dotw", i(oh, "dotw"),
                            "day_name", State.dayName(i(oh, "dotw")), "spots_left", st.spotsLeft(opt)));
                }
                out.add(o("original_absent_class", o("absent_student_class", J.pick(sc, "id", "class_header_id", "class_instance_id", "student_id"),
                                "date", s(inst, "date"), "start_time", s(inst, "start_time"), "end_time", s(inst, "end_time"),
                                "level_icon", st.url(st.name("levels", i(h, "level_id"), "icon")), "class_header_id", i(h, "id"),
                                "centre", st.name("centres", i(h, "centre_id"), "name"), "program", st.name("programs", i(h, "program_id"), "name"),
                                "level", st.name("levels", i(h, "level_id"), "name"), "activity", st.name("activities", i(h, "activity_id"), "name"),
                                "dotw", i(h, "dotw"), "day_name", State.dayName(i(h, "dotw"))),
                        "all_valid_class_instances", valid));
            }
            return o("all_eligible_absent_classes", out);
        });
        srv.post("v1/students/{sid}/book_makeup_class", r -> {
            JsonObject stu = st.ownStudent(r.user, r.pi("sid"));
            JsonObject absent = st.row("student_classes", i(J.obj(J.obj(r.body, "absent_class"), "absent_student_class"), "id"));
            if (absent == null || i(absent, "student_id") != i(stu, "id") || !b(absent, "is_absent") || !b(absent, "is_makeup_eligible")) {
                throw fail(422, "This absence is not eligible for a makeup class.");
            }
            if (b(absent, "makeup_used")) throw fail(422, "A makeup class has already been booked for this absence.");
            JsonObject target = st.instance(i(J.obj(r.body, "makeup_class"), "class_instance_id"));
            boolean ok = target != null && makeupOptions(st, stu, absent).stream().anyMatch(x -> i(x, "id") == i(target, "id"));
            if (!ok) throw fail(422, "That class cannot be booked as a makeup (full, outside the makeup period, or already booked).");
            JsonObject mk = st.addStudentClass(i(stu, "id"), target, "makeup", 0);
            mk.addProperty("makeup_student_class_id", i(absent, "id"));
            absent.addProperty("makeup_used", 1);
            return o("makeup_student_class_id", i(mk, "id"));
        });

        // ---- wait lists ----
        srv.post("v1/class_waiting_list/get_all_details", r -> o("waiting_list_classes", waitLists(st, r.user, r.body)));
        srv.post("v1/class_waiting_list/delete_wait_list", r -> {
            JsonObject w = st.row("wait_lists", i(J.obj(r.body, "data"), "id"));
            if (w == null || b(w, "is_deleted")) throw fail(404, "Wait list entry not found.");
            if (!st.role(r.user).equals("staff") && !st.ownsStudent(r.user, i(w, "student_id"))) throw fail(403, "This action is unauthorized.");
            w.addProperty("is_deleted", 1);
            w.addProperty("updated_at", st.now());
            JsonObject q = st.role(r.user).equals("staff") ? o() : o("for_what", r.s("for_what"));
            return o("waiting_list_classes", waitLists(st, r.user, q));
        });

        // ---- manage bookings ----
        srv.get("v1/manage_bookings/get_details", r -> manageDetails(st, r.user));
        srv.post("v1/manage_bookings/get_suspension_data", r -> {
            boolean membership = r.s("actioned").equals("suspend-student-membership");
            JsonObject susp = susp(st);
            JsonObject item = J.objOrEmpty(r.body, "item");
            int days = suspendedDays(st, membership ? "student_memberships" : "student_ds_schedules",
                    membership ? i(item, "id") : i(item, "student_ds_schedule_id"));
            return membership ? o("details", o("details", susp), "suspensions", o("no_of_days", days)) : o("details", susp, "suspensions", o("no_of_days", days));
        });
        srv.post("v1/manage_bookings/suspend_student", r -> {
            boolean membership = r.s("actioned").equals("suspend-student-membership");
            JsonObject item = J.objOrEmpty(r.body, "item");
            JsonObject row = membership ? st.row("student_memberships", i(item, "id")) : st.row("student_ds_schedules", i(item, "student_ds_schedule_id"));
            if (row == null) throw fail(404, "Booking not found.");
            int sid = membership ? i(row, "student_id") : i(row, "student_profile_id");
            st.ownStudent(r.user, sid);
            // The app sends the dates (dd-MM-yyyy), reason and note inside "item"; min/max time are weeks, the yearly cap days.
            LocalDate from = State.date(s(item, "date_from")), to = State.date(s(item, "date_to"));
            JsonObject susp = susp(st);
            if (from == null || to == null) throw fail(422, "Please choose the suspension dates.");
            if (to.isBefore(from)) throw fail(422, "The end date must be after the start date.");
            if (from.isBefore(st.today.plusDays(i(susp, "suspension_notice_period")))) {
                throw fail(422, "Suspensions need " + i(susp, "suspension_notice_period") + " days notice.");
            }
            long days = ChronoUnit.DAYS.between(from, to) + 1;
            if (days < 7L * i(susp, "suspension_min_time")) throw fail(422, "A suspension must be at least " + i(susp, "suspension_min_time") + " weeks.");
            if (days > 7L * i(susp, "suspension_max_time")) throw fail(422, "A suspension cannot be longer than " + i(susp, "suspension_max_time") + " weeks.");
            if (days + suspendedDays(st, membership ? "student_memberships" : "student_ds_schedules", i(row, "id")) > i(susp, "suspension_max_per_year")) {
                throw fail(422, "Suspensions cannot exceed " + i(susp, "suspension_max_per_year") + " days in a year.");
            }
            if (s(item, "reason").isEmpty()) throw fail(422, "Please choose a reason.");
            st.insert("suspensions", o("table", membership ? "student_memberships" : "student_ds_schedules", "row_id", i(row, "id"), "student_id", sid,
                    "date_from", from.toString(), "date_to", to.toString(), "reason", s(item, "reason"), "note", s(item, "note"), "amount", s(item, "amount"), "days", days));
            row.addProperty("is_suspended", !from.isAfter(st.today) ? 1 : 0);
            row.addProperty("suspension_from", from.toString());
            row.addProperty("suspension_to", to.toString());
            if (!membership) {
                for (JsonObject sc : J.filter(st.t("student_classes"), x -> i(x, "student_ds_schedule_id") == i(row, "id") && !b(x, "is_cancelled"))) {
                    LocalDate d = State.date(s(st.instance(i(sc, "class_instance_id")), "date"));
                    if (!d.isBefore(from) && !d.isAfter(to)) sc.addProperty("is_suspended", 1);
                }
            }
            return manageDetails(st, r.user);
        });
        srv.post("v1/manage_bookings/change_student_class", r -> {
            JsonObject d = J.objOrEmpty(r.body, "data");
            JsonObject ds = st.row("student_ds_schedules", i(d, "student_ds_schedule_id") > 0 ? i(d, "student_ds_schedule_id") : i(d, "student_upfront_payment_id"));
            if (ds == null || b(ds, "is_cancelled")) throw fail(404, "Booking not found.");
            st.ownStudent(r.user, i(ds, "student_profile_id"));
            st.session(r.user).add("change_class", o("student_ds_schedule_id", i(ds, "id"), "student_id", i(ds, "student_profile_id"), "old_class_header_id", i(ds, "class_header_id")));
            return o("status", 200);
        });
        srv.post("v1/manage_bookings/classes_to_select", r -> {
            JsonObject cc = changeState(st, r.user);
            JsonObject old = st.row("class_headers", i(cc, "old_class_header_id"));
            int sid = i(cc, "student_id");
            int level = r.i("level_id") > 0 ? r.i("level_id") : i(old, "level_id");
            JsonArray classes = new JsonArray();
            for (JsonObject h : ClassesApi.weeklyHeaders(st)) {
                if (i(h, "id") == i(old, "id") || i(h, "program_id") != i(old, "program_id") || i(h, "level_id") != level || i(h, "squad_parent_class_header_id") > 0) continue;
                if (r.i("centre_id") > 0 && i(h, "centre_id") != r.i("centre_id")) continue;
                classes.add(st.header(h, sid));
            }
            JsonObject lv = st.levelShape(st.row("levels", level));
            JsonObject sl = J.first(st.t("student_levels"), x -> i(x, "student_profile_id") == sid && i(x, "program_id") == i(old, "program_id"));
            lv.addProperty("student_level_id", sl == null ? 0 : i(sl, "id"));
            lv.addProperty("student_profile_id", sid);
            lv.addProperty("centre_id", i(old, "centre_id"));
            lv.addProperty("activity_name", st.name("activities", i(old, "activity_id"), "name"));
            lv.addProperty("initial_skill_value_id", sl == null ? 0 : i(sl, "initial_skill_value_id"));
            return o("student_profile", st.student(st.row("students", sid)), "level", lv, "classes", classes, "old_class", st.header(old, sid));
        });
        srv.post("v1/manage_bookings/change_class_booking", r -> {
            JsonObject cc = changeState(st, r.user);
            JsonObject h = st.row("class_headers", i(J.obj(r.body, "data"), "id"));
            if (h == null) throw fail(404, "Class not found.");
            if (st.enrolled(i(cc, "student_id"), i(h, "id"))) throw fail(422, "The member is already booked into that class.");
            if (st.headerSpotsLeft(h) <= 0) throw fail(422, "That class is full.");
            cc.addProperty("new_class_header_id", i(h, "id"));
            return o("status", 200);
        });
        srv.get("v1/manage_bookings/get_change_class_booking_confirmation_details", r -> {
            JsonObject cc = changeState(st, r.user);
            JsonObject oldH = st.row("class_headers", i(cc, "old_class_header_id")), newH = st.row("class_headers", i(cc, "new_class_header_id"));
            if (newH == null) throw fail(422, "Please choose the new class first.");
            JsonObject ds = st.row("student_ds_schedules", i(cc, "student_ds_schedule_id"));
            JsonObject next = st.nextInstance(i(newH, "id"));
            JsonObject np = ClassesApi.classPriceDd(st, newH, 0);
            return o("old_class", st.header(oldH, i(cc, "student_id")), "new_class", st.header(newH, i(cc, "student_id")),
                    "old_class_price", s(ds, "Installment"), "new_price", np,
                    "customer_old_schedule", a(o("class_header_id", i(oldH, "id"), "Installment", s(ds, "Installment"),
                            "MinimumEffectiveDate", s(ds, "MinimumEffectiveDate"), "actual_start_date", s(ds, "start_date"))),
                    "payment_option", s(ds, "Payment_Option"), "start_date", next == null ? "" : s(next, "date"));
        });
        srv.post("v1/manage_bookings/confirm_class_change_booking", r -> {
            JsonObject cc = changeState(st, r.user);
            JsonObject ds = st.row("student_ds_schedules", i(cc, "student_ds_schedule_id"));
            JsonObject newH = st.row("class_headers", i(cc, "new_class_header_id"));
            if (newH == null) throw fail(422, "Please choose the new class first.");
            LocalDate start = State.date(r.s("start_date"));
            if (start == null || start.isBefore(st.today)) start = State.date(s(st.nextInstance(i(newH, "id")), "date"));
            if (st.headerSpotsLeft(newH) <= 0) throw fail(422, "That class is full.");
            JsonObject stu = st.row("students", i(cc, "student_id"));
            st.unenrolFrom(i(stu, "id"), i(cc, "old_class_header_id"), start);
            for (JsonObject kid : J.filter(st.t("class_headers"), x -> i(x, "squad_parent_class_header_id") == i(cc, "old_class_header_id"))) {
                st.unenrolFrom(i(stu, "id"), i(kid, "id"), start);
            }
            ds.addProperty("class_header_id", i(newH, "id"));
            ds.addProperty("level_id", i(newH, "level_id"));
            ds.addProperty("Installment", J.has(J.obj(r.body, "new_price"), "price") ? J.money(J.d(J.obj(r.body, "new_price"), "price")) : s(newH, "price"));
            st.enrol(stu, newH, ds, start.toString());
            for (JsonObject sq : J.list(J.arr(r.body, "squad_classes"))) {
                JsonObject kid = st.row("class_headers", i(sq, "id"));
                if (kid != null && (J.b(sq, "is_checked") || !sq.has("is_checked")) && st.rootSquad(kid) == st.rootSquad(newH) && i(kid, "id") != i(newH, "id")) {
                    st.enrol(stu, kid, ds, start.toString());
                }
            }
            st.sessions.get(r.userId()).remove("change_class");
            return o("status", 200, "student_ds_schedule_id", i(ds, "id"));
        });

        // ---- summaries and payments ----
        srv.get("v1/customers/{pid}/direct_debit_summary", r -> {
            int cid = st.customerIdOf(r.user);
            JsonArray pays = new JsonArray(), dds = new JsonArray(), upf = new JsonArray(), ddM = new JsonArray(), upM = new JsonArray(), jf = new JsonArray();
            for (JsonObject d : J.filter(st.t("student_ds_schedules"), d -> i(d, "customer_id") == cid && !b(d, "is_cancelled"))) {
                JsonObject h = st.row("class_headers", i(d, "class_header_id"));
                JsonObject x = d.deepCopy();
                x.addProperty("student_id", i(d, "student_profile_id"));
                x.addProperty("name", State.studentName(st.row("students", i(d, "student_profile_id"))));
                x.addProperty("centre", st.name("centres", i(h, "centre_id"), "name"));
                x.addProperty("program", st.name("programs", i(h, "program_id"), "name"));
                x.addProperty("level", st.name("levels", i(h, "level_id"), "name"));
                x.addProperty("activity", st.name("activities", i(h, "activity_id"), "name"));
                x.addProperty("class_time", s(h, "start_time") + " - " + s(h, "end_time"));
                x.addProperty("class_day", State.dayName(i(h, "dotw")));
                x.addProperty("Description", s(x, "level") + " " + s(x, "class_day") + " " + s(h, "start_time"));
                x.addProperty("description", s(x, "Description"));
                x.addProperty("promocode_notes", s(d, "promotion_code").isEmpty() ? "" : "Promotion " + s(d, "promotion_code"));
                if (s(d, "Payment_Option").equals("Upfront")) {
                    JsonObject t = st.row("upfront_terms", i(d, "upfront_term_id"));
                    x.addProperty("installment", s(d, "Installment"));
                    x.addProperty("payment_option", "Upfront");
                    x.addProperty("for_what", "Class");
                    x.addProperty("is_recurring", 0);
                    x.addProperty("term", String.valueOf(i(d, "upfront_term_id")));
                    x.addProperty("term_name", s(t, "name"));
                    if (s(x, "end_date").isEmpty()) x.addProperty("end_date", s(t, "end_date"));
                    upf.add(x);
                } else {
                    dds.add(x);
                }
            }
            JsonObject cust = st.row("customers", cid);
            double weekly = ClassesApi.totalDirectDebit(st, cid);
            if (weekly > 0) pays.add(o("id", cid, "customer_id", cid, "is_active", 1, "is_accepted", 1, "AccountReferenceNo", s(cust, "AccountReferenceNo"),
                    "Description", "Weekly direct debit", "Installment", J.money(weekly), "PaymentFrequency", "Weekly", "Payment_Option", "DirectDebit",
                    "ForWhat", "Class", "created_at", st.now(), "updated_at", st.now()));
            for (JsonObject m : J.filter(st.t("student_memberships"), m -> i(st.row("students", i(m, "student_id")), "customer_id") == cid)) {
                JsonObject v = MembershipApi.membershipView(st, m);
                (s(v, "payment_option").equals("DirectDebit") ? ddM : upM).add(v);
                if (J.d(v, "joining_fee") > 0) jf.add(o("id", i(m, "id"), "student_id", i(m, "student_id"), "centre_id", i(v, "centre_id"),
                        "AccountReferenceNo", s(v, "AccountReferenceNo"), "description", "Joining fee " + s(v, "membership_name"), "installment", s(v, "joining_fee"),
                        "payment_option", s(v, "payment_option"), "for_what", "JoiningFee", "membership_name", s(v, "membership_name"),
                        "student_name", s(v, "student_name"), "centre_name", s(v, "centre_name"), "promotion_code", "", "promocode_notes", "",
                        "start_date", s(v, "start_date"), "end_date", s(v, "end_date"), "facility", a(), "created_at", s(m, "created_at"), "updated_at", s(m, "updated_at")));
            }
            return o("customer_profile", o("first_name", s(cust, "first_name")), "customer_pay_schedules", pays, "student_ds_schedules", dds,
                    "student_enrolment_fee", a(), "active_upfront_enrolments", a(), "active_upfront_classes", upf,
                    "student_direct_debit_memberships", ddM, "student_upfront_memberships", upM, "student_joining_fee", jf);
        });
        srv.get("v1/customers/{pid}/upcoming_payment", r -> {
            int cid = st.customerIdOf(r.user);
            JsonArray out = new JsonArray();
            for (JsonObject d : J.filter(st.t("student_ds_schedules"), d -> i(d, "customer_id") == cid && !b(d, "is_cancelled") && s(d, "Payment_Option").equals("DirectDebit"))) {
                JsonObject h = st.row("class_headers", i(d, "class_header_id"));
                JsonObject stu = st.row("students", i(d, "student_profile_id"));
                String desc = st.name("levels", i(h, "level_id"), "name") + " " + State.dayName(i(h, "dotw")) + " " + s(h, "start_time");
                out.add(o("id", i(d, "id"), "student_id", i(stu, "id"), "centre_id", i(h, "centre_id"), "is_recurring", 1, "AccountReferenceNo", s(d, "AccountReferenceNo"),
                        "installment", s(d, "Installment"), "PaymentFrequency", "Weekly", "payment_option", "DirectDebit", "ForWhat", "Class",
                        "ds_overdue_amount", J.d(d, "ds_overdue_amount"), "ds_overdue_status", i(d, "ds_overdue_status"), "membership_name", desc,
                        "centre_name", st.name("centres", i(h, "centre_id"), "name"), "term", "0", "is_vp", 0, "no_of_vp", 0, "no_of_vp_left", 0,
                        "is_suspended", i(d, "is_suspended"), "is_pending_cancellation", 0, "is_cancelled", 0, "start_date", s(d, "start_date"), "end_date", "",
                        "Description", desc, "created_at", s(d, "created_at"), "updated_at", s(d, "updated_at"), "days_suspended", suspendedDays(st, "student_ds_schedules", i(d, "id")),
                        "allow_customer_to_suspend", 1, "details", susp(st), "student_name", st.student(stu),
                        "scheduled_payments", scheduled(st, J.d(d, "Installment"), desc, 4)));
            }
            for (JsonObject m : J.filter(st.t("student_memberships"), m -> i(st.row("students", i(m, "student_id")), "customer_id") == cid)) {
                JsonObject v = MembershipApi.membershipView(st, m);
                if (!s(v, "payment_option").equals("DirectDebit") || b(v, "is_vp")) continue;
                v.add("details", susp(st));
                v.add("student_name", st.student(st.row("students", i(m, "student_id"))));
                v.add("scheduled_payments", scheduled(st, J.d(v, "installment"), s(v, "membership_name"), 4));
                out.add(v);
            }
            return o("sds", out);
        });
        srv.post("v1/customers/{pid}/search_payment_summary_based_on_filters", r -> {
            int cid = st.customerIdOf(r.user);
            JsonObject f = J.objOrEmpty(r.body, "filters");
            LocalDate from = State.date(s(f, "start_date")), to = State.date(s(f, "end_date"));
            JsonArray hist = new JsonArray(), upfront = new JsonArray();
            for (JsonObject stu : st.studentsOf(r.user)) {
                if (i(f, "student_id") > 0 && i(f, "student_id") != i(stu, "id")) continue;
                JsonArray pays = new JsonArray();
                for (JsonObject p : J.filter(st.t("payments"), p -> i(p, "student_id") == i(stu, "id"))) {
                    LocalDate d = State.date(s(p, "date"));
                    if ((from != null && d.isBefore(from)) || (to != null && d.isAfter(to))) continue;
                    pays.add(o("PaymentDate", s(p, "date") + "T09:00:00", "PaymentAmount", s(p, "amount"), "Description", s(p, "description"),
                            "PaymentErrorCode", s(p, "error"), "PaymentCode", s(p, "code"), "PaymentType", s(p, "type"),
                            "TypeDescription", s(p, "error").isEmpty() ? "Successful" : "Dishonoured"));
                }
                if (pays.size() > 0) hist.add(o("student_name", State.studentName(stu), "GetPaymentHistoryByAccountIdResult", o("Payments", o("Payment", pays))));
                for (JsonObject d : J.filter(st.t("student_ds_schedules"), d -> i(d, "student_profile_id") == i(stu, "id") && s(d, "Payment_Option").equals("Upfront"))) {
                    upfront.add(o("id", i(d, "id"), "customer_id", cid, "studentid", i(stu, "id"), "class_header_id", i(d, "class_header_id"),
                            "description", "Upfront class " + st.name("levels", i(d, "level_id"), "name"), "for_what", "Class", "installment", s(d, "Installment"),
                            "payment_date", s(d, "start_date"), "payment_option", "Upfront", "payment_reference", "UP-" + i(d, "id"), "promotion_code", s(d, "promotion_code"),
                            "ref_no", "UP-" + i(d, "id"), "ext_ref_no", "", "term", String.valueOf(i(d, "upfront_term_id")), "term_name", "", "start_date", s(d, "start_date"),
                            "end_date", s(d, "end_date"), "is_adhoc", 0, "is_approved", 1, "is_cancelled", i(d, "is_cancelled"), "is_processed", 1, "is_recurring", 0,
                            "created_at", s(d, "created_at"), "updated_at", s(d, "updated_at")));
                }
            }
            JsonObject cust = st.row("customers", cid);
            return o("customer", o("name", s(cust, "first_name") + " " + s(cust, "last_name")), "payment_history", hist, "upfront_payment_history", upfront);
        });

        // ---- billing details ----
        srv.get("v1/customers/{pid}/billing_details", r -> {
            int cid = st.customerIdOf(r.user);
            return o("customer_billing_details", st.cbd(cid), "customer_profile", st.customerProfile(cid));
        });
        srv.post("v1/customers/{pid}/billing_details/{part}", r -> {
            int cid = st.customerIdOf(r.user);
            JsonObject in = J.objOrEmpty(r.body, "customer_billing_details");
            JsonObject cbd = J.first(st.t("customer_billing_details"), x -> i(x, "customer_id") == cid);
            if (cbd == null) cbd = st.insert("customer_billing_details", o("customer_id", cid, "is_suspended", 0, "is_cancelled", 0, "ds_overdue_status", 0));
            String key;
            String problem = null;
            switch (r.p("part")) {
                case "personal_information" -> {
                    key = "UpdateClientDetailsResult";
                    if (s(in, "FirstName").trim().isEmpty() || s(in, "LastName").trim().isEmpty()) problem = "FirstName and LastName are required.";
                    else if (!s(in, "DateOfBirth").isEmpty() && State.date(s(in, "DateOfBirth")) == null) problem = "DateOfBirth is not a valid date.";
                    else for (String k : List.of("Title", "FirstName", "LastName", "MiddleName", "Gender", "DateOfBirth")) if (in.has(k)) cbd.addProperty(k, s(in, k));
                }
                case "contact_information" -> {
                    key = s(in, "MobileNumber").isEmpty() ? "UpdateClientEmailAddressResult" : "UpdateClientPhoneNumberResult";
                    if (!s(in, "EmailAddress").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) { key = "UpdateClientEmailAddressResult"; problem = "EmailAddress is not valid."; }
                    else if (!s(in, "MobileNumber").replaceAll("[\\s+]", "").matches("\\d{8,12}")) { key = "UpdateClientPhoneNumberResult"; problem = "MobileNumber must have 8 to 12 digits."; }
                    else for (String k : List.of("EmailAddress", "MobileNumber")) cbd.addProperty(k, s(in, k));
                }
                case "payment_information" -> {
                    key = "AdjustAccountPaymentMethodResult";
                    problem = ClassesApi.billingProblem(in, null);
                    if (problem == null && s(in, "AccountType").equals("CreditCard") && !J.has(in, "cardToken")) {
                        String exp = s(in, "ExpiryDate");
                        LocalDate e = State.date(exp.length() == 7 ? exp + "-01" : exp);
                        if (e == null || e.plusMonths(1).isBefore(st.today)) problem = "ExpiryDate is not valid.";
                    }
                    if (problem == null) {
                        for (String k : List.of("AccountHolder", "AccountType", "ExpiryDate", "CreditCardType", "AccountCountry", "BSB")) if (in.has(k)) cbd.addProperty(k, s(in, k));
                        cbd.addProperty("AccountNo", s(in, "AccountType").equals("BankAccount") ? s(in, "BSB") + s(in, "AccountNo") : mask(s(in, "AccountNo")));
                        if (J.has(in, "cardToken")) cbd.addProperty("card_token", s(in, "cardToken"));
                    }
                }
                case "address_information" -> {
                    key = "UpdateClientAddressResult";
                    if (s(in, "PhysicalAddress").trim().isEmpty() || s(in, "PhysicalPostcode").trim().isEmpty()) problem = "Address and Postcode are required.";
                    else if (!s(in, "PhysicalCountry").isEmpty() && !List.of("Australia", "NewZealand").contains(s(in, "PhysicalCountry"))) problem = "Country must be Australia or NewZealand.";
                    else for (String k : List.of("PhysicalSuburb", "PhysicalCity", "PhysicalState", "PhysicalCountry", "PhysicalAddress", "PhysicalPostcode")) cbd.addProperty(k, s(in, k));
                }
                default -> throw fail(404, "Not found.");
            }
            JsonObject result = problem == null ? o("Status", "Success")
                    : o("Status", "Failed", "ResponseNotes", o("ResponseMessageNote", o("Code", "E422", "Note", problem)));
            return o("response", o(key, result), "customer_billing_details", st.cbd(cid));
        });
        srv.get("v1/overdue_sds/get_all_details", r -> {
            int cid = st.customerIdOf(r.user);
            JsonObject cust = st.row("customers", cid);
            JsonArray over = new JsonArray();
            for (JsonObject d : J.filter(st.t("student_ds_schedules"), d -> i(d, "customer_id") == cid && J.d(d, "ds_overdue_amount") > 0)) {
                JsonObject h = st.row("class_headers", i(d, "class_header_id"));
                JsonObject stu = st.row("students", i(d, "student_profile_id"));
                over.add(o("id", i(d, "id"), "student_id", i(stu, "id"), "centre_id", i(h, "centre_id"), "customer_id", cid, "class_header_id", i(h, "id"), "is_active", 1,
                        "Description", st.name("levels", i(h, "level_id"), "name") + " " + State.dayName(i(h, "dotw")), "AccountReferenceNo", s(d, "AccountReferenceNo"),
                        "ContractPrefix", "RSW", "Installment", s(d, "Installment"), "PaymentFrequency", "Weekly", "Payment_Option", "DirectDebit", "ForWhat", "Class",
                        "ds_overdue_amount", s(d, "ds_overdue_amount"), "ds_overdue_status", i(d, "ds_overdue_status"), "name", State.studentName(stu),
                        "customer_name", s(cust, "first_name") + " " + s(cust, "last_name"), "student_name", State.studentName(stu),
                        "centre_name", st.name("centres", i(h, "centre_id"), "name"), "activity_name", st.name("activities", i(h, "activity_id"), "name"),
                        "program_name", st.name("programs", i(h, "program_id"), "name"), "level_name", st.name("levels", i(h, "level_id"), "name"),
                        "day_of_the_week", State.dayName(i(h, "dotw")), "class_time", s(h, "start_time"), "class_day", State.dayName(i(h, "dotw")),
                        "membership_package_id", null, "membership_package_centre_id", null, "membership_type_id", null, "membership_package_cost_item_id", null,
                        "membership_package_name", "", "membership_type", "", "created_at", s(d, "created_at"), "updated_at", s(d, "updated_at")));
            }
            JsonArray keys = new JsonArray();
            for (JsonObject c : st.activeCentres()) keys.add(o("id", i(c, "id"), "centre_id", i(c, "id"), "publishable_api_key", "", "secret_api_key", ""));
            return o("user", o("id", r.userId(), "user_id", r.userId(), "first_name", s(cust, "first_name"), "last_name", s(cust, "last_name"), "email", s(cust, "email"),
                    "is_customer", 1), "all_stripe_keys", keys, "overdue_amount", over);
        });
        srv.post("v1/overdue_sds/stripe_pay", r -> {
            if (!ClassesApi.cardPaid(st, r)) return ClassesApi.unpaid();
            JsonObject d = st.row("student_ds_schedules", i(J.obj(r.body, "sds_details"), "id"));
            if (d == null || !st.ownsStudent(r.user, i(d, "student_profile_id"))) throw fail(404, "Overdue payment not found.");
            st.insert("payments", o("student_id", i(d, "student_profile_id"), "date", st.today.toString(), "amount", s(d, "ds_overdue_amount"),
                    "description", "Overdue payment", "code", "0", "type", "CreditCard", "error", ""));
            d.addProperty("ds_overdue_amount", "0.00");
            d.addProperty("ds_overdue_status", 0);
            return o("all_saved", 1);
        });
        StandInServer.Handler payrix = r -> StandInServer.Resp.json(404, o("message", "Card payments through Payrix are not set up for this centre."));
        srv.get("v1/billing_details/payrix_rest_url", payrix);
        srv.get("v1/billing_details/generate_business_key", payrix);
        srv.get("v1/billing_details/payrix_key_and_url", payrix);
        srv.post("v1/customers/centre_contact_email/save", r -> {
            JsonObject d = J.objOrEmpty(r.body, "data");
            if (s(d, "content").trim().isEmpty()) throw fail(422, "Please write a message.");
            JsonObject c = st.row("centres", i(d, "centre_id"));
            if (c == null) throw fail(422, "The selected centre is invalid.");
            JsonObject ca = J.first(st.t("centre_activities"), x -> i(x, "centre_id") == i(c, "id") && i(x, "activity_id") == i(d, "activity_id"));
            JsonObject mail = st.insert("centre_contact_emails", o("user_id", r.userId(), "centre_id", i(c, "id"), "activity_id", i(d, "activity_id"),
                    "to", ca == null ? s(c, "contact_email") : s(ca, "contact_email"), "content", s(d, "content")));
            return o("id", i(mail, "id"), "sent_to", s(mail, "to"));
        });
    }

    static String mask(String card) {
        String digits = card.replaceAll("\\D", "");
        return digits.length() <= 4 ? digits : "XXXXXXXXXXXX" + digits.substring(digits.length() - 4);
    }

    static JsonObject ownClass(State st, StandInServer.Req r, int studentClassId) {
        JsonObject sc = st.row("student_classes", studentClassId);
        if (sc == null || b(sc, "is_cancelled") || !st.ownsStudent(r.user, i(sc, "student_id"))) throw fail(404, "Class booking not found.");
        return sc;
    }

    /** Future instances of the same program and level, inside the makeup period, with a free spot, not booked. */
    static List<JsonObject> makeupOptions(State st, JsonObject stu, JsonObject absent) {
        JsonObject h = st.row("class_headers", i(absent, "class_header_id"));
        LocalDate from = State.date(s(absent, "makeup_start_date")), to = State.date(s(absent, "makeup_end_date"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject oh : ClassesApi.weeklyHeaders(st)) {
            if (i(oh, "program_id") != i(h, "program_id") || i(oh, "level_id") != i(h, "level_id")) continue;
            for (JsonObject inst : st.instancesOf(i(oh, "id"))) {
                LocalDate d = State.date(s(inst, "date"));
                if (st.isPast(inst) || d.isBefore(from) || d.isAfter(to) || i(inst, "id") == i(absent, "class_instance_id")) continue;
                if (st.spotsLeft(inst) <= 0 || st.studentClass(i(stu, "id"), i(inst, "id")) != null) continue;
                out.add(inst);
            }
        }
        return out;
    }

    static JsonArray waitLists(State st, JsonObject user, JsonObject body) {
        boolean staff = st.role(user).equals("staff");
        boolean sessions = s(body, "for_what").equals("session");
        JsonObject f = J.objOrEmpty(body, "filters");
        JsonArray out = new JsonArray();
        for (JsonObject w : st.rows("wait_lists")) {
            if (b(w, "is_deleted")) continue;
            JsonObject h = st.row("class_headers", i(w, "class_header_id"));
            if (staff) {
                if (J.has(f, "centre") && i(f, "centre") > 0 && i(h, "centre_id") != i(f, "centre")) continue;
                if (J.has(f, "activity") && i(f, "activity") > 0 && i(h, "activity_id") != i(f, "activity")) continue;
                if (J.has(f, "program") && i(f, "program") > 0 && i(h, "program_id") != i(f, "program")) continue;
                if (J.has(f, "level") && i(f, "level") > 0 && i(h, "level_id") != i(f, "level")) continue;
            } else {
                if (!st.ownsStudent(user, i(w, "student_id")) || J.has(w, "class_instance_id") != sessions) continue;
                if (J.has(w, "class_instance_id") && st.isPast(st.instance(i(w, "class_instance_id")))) continue;
            }
            out.add(st.waitList(w));
        }
        return out;
    }

    static JsonObject susp(State st) {
        return st.settings().getAsJsonObject("suspension").deepCopy();
    }

    static int suspendedDays(State st, String table, int rowId) {
        int days = 0;
        for (JsonObject x : J.filter(st.t("suspensions"), x -> s(x, "table").equals(table) && i(x, "row_id") == rowId)) days += i(x, "days");
        return days;
    }

    static JsonObject changeState(State st, JsonObject user) {
        JsonObject cc = J.obj(st.session(user), "change_class");
        if (cc == null) throw fail(422, "Please choose the booking to change first.");
        return cc;
    }

    static JsonArray scheduled(State st, double amount, String desc, int count) {
        JsonArray out = new JsonArray();
        LocalDate d = State.nextOn(st.today.plusDays(1), i(st.settings(), "direct_debit_dotw"));
        for (int k = 0; k < count; k++) out.add(o("amount", amount, "description", desc, "date", d.plusWeeks(k) + "T00:00:00"));
        return out;
    }

    static JsonObject manageDetails(State st, JsonObject user) {
        int cid = st.customerIdOf(user);
        JsonArray ds = new JsonArray(), mem = new JsonArray();
        for (JsonObject d : J.filter(st.t("student_ds_schedules"), d -> i(d, "customer_id") == cid && !b(d, "is_cancelled"))) {
            JsonObject h = st.row("class_headers", i(d, "class_header_id"));
            JsonObject stu = st.row("students", i(d, "student_profile_id"));
            ds.add(o("student_ds_schedule_id", i(d, "id"), "id", i(d, "id"), "student_profile_id", i(stu, "id"), "class_header_id", i(h, "id"), "centre_id", i(h, "centre_id"),
                    "program_id", i(h, "program_id"), "activity_id", i(h, "activity_id"), "level_id", i(h, "level_id"), "student_name", State.studentName(stu),
                    "centre_name", st.name("centres", i(h, "centre_id"), "name"), "centre_area", st.name("centre_areas", i(h, "centre_area_id"), "area_name"),
                    "activity_name", st.name("activities", i(h, "activity_id"), "name"), "program_name", st.name("programs", i(h, "program_id"), "name"),
                    "level_name", st.name("levels", i(h, "level_id"), "name"), "class_header_type", s(h, "type"), "AccountReferenceNo", s(d, "AccountReferenceNo"),
                    "payment_amount", s(d, "Installment"), "payment_frequency", s(d, "PaymentFrequency"), "student_ds_schedule_payment_option", s(d, "Payment_Option"),
                    "ds_overdue_amount", s(d, "ds_overdue_amount"), "ds_overdue_status", i(d, "ds_overdue_status"), "is_suspended", i(d, "is_suspended"),
                    "is_pending_cancellation", 0, "is_cancelled", 0, "class_header_start_time", s(h, "start_time"), "class_header_end_time", s(h, "end_time"),
                    "day_name", State.dayName(i(h, "dotw")), "created_at", s(d, "created_at"), "updated_at", s(d, "updated_at"),
                    "days_suspended", suspendedDays(st, "student_ds_schedules", i(d, "id")), "allow_customer_to_suspend", s(d, "Payment_Option").equals("DirectDebit") ? 1 : 0,
                    "allow_customer_to_move_class", 1, "suspension_from", s(d, "suspension_from"), "suspension_to", s(d, "suspension_to"), "details", susp(st)));
        }
        for (JsonObject m : J.filter(st.t("student_memberships"), m -> i(st.row("students", i(m, "student_id")), "customer_id") == cid)) {
            JsonObject v = MembershipApi.membershipView(st, m);
            if (!s(v, "payment_option").equals("DirectDebit")) continue;
            v.addProperty("days_suspended", suspendedDays(st, "student_memberships", i(m, "id")));
            v.addProperty("allow_customer_to_suspend", b(v, "is_vp") ? 0 : 1);
            v.add("details", susp(st));
            mem.add(v);
        }
        return o("student_active_ds_schedules", ds, "student_direct_debit_memberships", mem, "drop_down", o("suspension_reason",
                J.a(J.filter(st.t("suspension_reasons"), x -> b(x, "is_visible_customer")))));
    }
}
