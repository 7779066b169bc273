// Stand-in for the app's backend (see StandInServer): booking weekly classes (programs, levels,
// level questions, class list, prices, contract dates, booking, wait list), group fitness /
// PT / creche sessions, the class calendar and quick search.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import static stubs.server.J.a;
import static stubs.server.J.b;
import static stubs.server.J.i;
import static stubs.server.J.o;
import static stubs.server.J.s;
import static stubs.server.StandInServer.fail;

final class ClassesApi {
    private ClassesApi() {}

    /** Sessions further ahead than this are listed as not yet open for booking. */
    static final int BOOKING_WINDOW_DAYS = 14;

    static void register(StandInServer srv) {
        State st = srv.state();

        // ---- members, levels and level questions ----
        srv.get("v1/book_weekly_class/get_all_details", r -> {
            JsonArray members = memberList(st, r.user);
            boolean any = false;
            for (JsonObject m : J.list(members)) any |= J.arr(J.list(m.getAsJsonArray("student_level")).get(0), "student_levels").size() > 0;
            return o("is_has_student_level", any, "member_list", members);
        });
        srv.get("v1/customers/{pid}/student_bookings", r -> {
            JsonArray levels = new JsonArray();
            for (JsonObject s : st.studentsOf(r.user)) for (JsonElement sl : levelsOf(st, i(s, "id"))) levels.add(sl);
            JsonArray act = new JsonArray(), prog = new JsonArray(), skill = new JsonArray(), map = new JsonArray(), lv = new JsonArray();
            int centre = st.centreIdOf(r.user);
            for (JsonObject ca : J.filter(st.t("centre_activities"), c -> i(c, "centre_id") == centre)) {
                JsonObject a = st.row("activities", i(ca, "activity_id"));
                if (!b(a, "is_group_fitness")) act.add(o("activity_id", i(a, "id"), "centre_id", centre, "activity_name", s(a, "name")));
            }
            for (JsonObject p : J.filter(st.t("programs"), p -> i(p, "centre_id") == centre)) prog.add(J.pick(p, "id", "activity_id", "centre_id", "name"));
            for (JsonObject k : st.rows("initial_skill_levels")) {
                skill.add(k);
                // skill n places the member at the n-th level of its program
                JsonObject l = J.first(st.t("levels"), x -> i(x, "program_id") == i(k, "program_id") && i(x, "sort_order") == i(k, "id"));
                if (l != null) map.add(o("activity_id", i(k, "activity_id"), "initial_skill_value_id", i(k, "id"), "level_id", i(l, "id"),
                        "program_id", i(k, "program_id"), "age_from", i(l, "age_from"), "age_to", i(l, "age_to")));
            }
            for (JsonObject l : st.rows("levels")) lv.add(st.levelShape(l));
            return o("member_list", memberList(st, r.user), "student_level", levels,
                    "drop_down", o("activity", act, "program", prog, "initial_skill_value", skill, "get_level", map, "level", lv));
        });
        srv.post("v1/student_levels/delete", r -> {
            JsonObject item = J.objOrEmpty(r.body, "item");
            int id = J.has(item, "student_level_id") ? i(item, "student_level_id") : i(item, "id");
            JsonObject sl = st.row("student_levels", id);
            if (sl == null || !st.ownsStudent(r.user, i(sl, "student_profile_id"))) throw fail(404, "Program not found.");
            for (JsonObject d : J.filter(st.t("student_ds_schedules"), d -> i(d, "student_profile_id") == i(sl, "student_profile_id")
                    && i(d, "program_id") == i(sl, "program_id") && !b(d, "is_cancelled"))) {
                throw fail(422, "The member is booked into a class of this program and it cannot be removed.");
            }
            st.remove("student_levels", sl);
            return o("deleted", id);
        });
        srv.post("v1/book_weekly_class/get_activity_and_program", r -> {
            int age = r.i("age"), centre = r.i("centre_id");
            JsonArray out = new JsonArray();
            for (JsonObject p : J.filter(st.t("programs"), p -> i(p, "centre_id") == centre && age >= i(p, "age_from") && age <= i(p, "age_to"))) {
                JsonObject a = st.row("activities", i(p, "activity_id"));
                if (b(a, "is_group_fitness")) continue;
                out.add(o("id", i(p, "id"), "age_from", s(p, "age_from"), "age_to", s(p, "age_to"), "centre_activity_program", s(a, "name") + " - " + s(p, "name"),
                        "activity_id", i(a, "id"), "activity_name", s(a, "name"), "program_id", i(p, "id"), "program_name", s(p, "name")));
            }
            return out;
        });
        srv.post("v1/student_levels/assessments_from_program", r -> {
            JsonObject d = J.objOrEmpty(r.body, "data");
            int program = i(d, "program"), age = i(d, "age");
            List<JsonObject> qs = J.filter(st.t("level_questions"), q -> i(q, "program_id") == program && age >= i(q, "age_from") && age <= i(q, "age_to"));
            JsonObject first = null;
            for (JsonObject q : qs) {
                boolean referenced = J.first(st.t("level_questions"), x -> i(x, "answer_yes_question_id") == i(q, "id") || i(x, "answer_no_question_id") == i(q, "id")) != null;
                if (!referenced) { first = q; break; }
            }
            if (first != null) return o("level_assessment", first);
            JsonObject lvl = levelForAge(st, program, age);
            return o("level_assessment", lvl == null ? null : levelAnswer(st, lvl, age));
        });
        srv.post("v1/book_weekly_class/get_assessment_based_on_answer", r -> {
            JsonObject d = J.objOrEmpty(r.body, "data");
            JsonObject q = st.row("level_questions", i(J.obj(r.body, "question"), "id"));
            if (q == null) throw fail(422, "Unknown question.");
            boolean yes = i(d, "question_answer_yes") == 1;
            int nextQ = i(q, yes ? "answer_yes_question_id" : "answer_no_question_id");
            int level = i(q, yes ? "answer_yes_level" : "answer_no_level");
            JsonObject next = nextQ > 0 ? st.row("level_questions", nextQ) : null;
            JsonObject lvl = next == null && level > 0 ? st.row("levels", level) : null;
            return o("next_question", next, "answer_level", lvl == null ? null : levelAnswer(st, lvl, i(d, "age")));
        });
        srv.post("v1/student_levels", r -> {
            JsonObject body = J.objOrEmpty(r.body, "data");
            JsonObject d = body.has("0") ? J.objOrEmpty(body, "0") : body; // the member screen sends {data:{"0":{...}}}
            int sid = i(d, "student_profile_id"), program = J.has(d, "program") ? i(d, "program") : i(d, "program_id");
            int skill = i(d, "initial_skill_value_id");
            st.ownStudent(r.user, sid);
            JsonObject lvl = J.first(st.t("levels"), l -> i(l, "program_id") == program
                    && (r.s("level").isEmpty() ? i(l, "sort_order") == Math.max(1, skill) : s(l, "name").equalsIgnoreCase(r.s("level"))));
            if (lvl == null) throw fail(422, "The level " + r.s("level") + " does not belong to this program.");
            JsonObject sl = J.first(st.t("student_levels"), x -> i(x, "student_profile_id") == sid && i(x, "program_id") == program);
            if (sl == null) sl = st.insert("student_levels", o("student_profile_id", sid, "centre_id", i(d, "centre_id"), "program_id", program,
                    "activity_id", i(lvl, "activity_id"), "initial_skill_value_id", skill > 0 ? skill : i(lvl, "sort_order"), "is_active", 1));
            sl.addProperty("level_id", i(lvl, "id"));
            JsonArray levels = a(levelsOf(st, sid));
            return o("centre_program", levels, "student_level", levels);
        });

        // ---- weekly class list and booking details ----
        srv.get("v1/classes", r -> {
            int sid = r.qi("student_id");
            if (sid > 0) st.ownStudent(r.user, sid);
            st.session(r.user).addProperty("booking_student_id", sid);
            JsonArray out = new JsonArray();
            for (JsonObject h : weeklyHeaders(st)) {
                if (r.qi("centre_id") > 0 && i(h, "centre_id") != r.qi("centre_id")) continue;
                if (r.qi("program_id") > 0 && i(h, "program_id") != r.qi("program_id")) continue;
                if (r.qi("level_id") > 0 && i(h, "level_id") != r.qi("level_id")) continue;
                if (i(h, "squad_parent_class_header_id") > 0) continue; // child squads come with their parent
                out.add(st.header(h, sid));
            }
            return o("classes", out);
        });
        srv.get("v1/bookings", r -> {
            int sid = r.qi("student_id");
            JsonObject stu = st.ownStudent(r.user, sid);
            st.session(r.user).addProperty("booking_student_id", sid);
            JsonObject h = st.row("class_headers", r.qi("class_header_id"));
            if (h == null) throw fail(404, "Class not found.");
            int cid = i(stu, "customer_id");
            JsonArray upcoming = new JsonArray();
            for (JsonObject inst : st.instancesOf(i(h, "id"))) if (!st.isPast(inst)) upcoming.add(J.pick(inst, "id", "date", "start_time"));
            JsonObject next = st.nextInstance(i(h, "id"));
            JsonObject cp = classPriceDd(st, h, cid);
            JsonArray upfront = new JsonArray();
            for (JsonObject t : J.filter(st.t("upfront_terms"), t -> i(t, "centre_id") == i(h, "centre_id") && i(t, "activity_id") == i(h, "activity_id"))) {
                upfront.add(classPriceUpfront(st, h, t));
            }
            JsonObject ca = J.first(st.t("centre_activities"), c -> i(c, "centre_id") == i(h, "centre_id") && i(c, "activity_id") == i(h, "activity_id"));
            JsonObject centre = st.row("centres", i(h, "centre_id"));
            JsonObject out = o("future_class_instance", next == null ? null : J.pick(next, "id", "date", "start_time"),
                    "class_instances", upcoming, "all_classes", upcoming, "total_direct_debit", totalDirectDebit(st, cid) + J.d(cp, "total_after_discount"),
                    "customer_billing_details", st.cbd(cid), "drop_down", o("direct_debit_minimum_term", st.t("direct_debit_terms")),
                    "membership_details", o("id", i(h, "id"), "proram_id", i(h, "program_id"), "recurrence", "Weekly", "amount", J.d(cp, "price")),
                    "class_price_direct_debit", cp, "class_price_upfront", upfront,
                    "student_ds_schedules", a(dsSchedulesOf(st, cid)), "student_ds_memberships", a(), "student_recurring_enrolment_fee", a(),
                    "class_upfront_terms", upfrontTerms(st, h, cid), "is_member_booked_in_future_term_for_class", st.enrolled(sid, i(h, "id")),
                    "stripe_customer_id", s(st.row("customers", cid), "stripe_customer_id"), "stripe_pk_key", "",
                    "dd_dishonor_fee", s(st.settings(), "dd_dishonor_fee"), "contract_prefix", s(ca, "ds_contract_prefix"),
                    "terms_and_conditions_ds", st.url("terms/" + s(centre, "code").toLowerCase() + "/ds_booking_payment.pdf"),
                    "centre_terms_and_conditions", st.url("terms/" + s(centre, "code").toLowerCase() + "/registration.pdf"),
                    "is_edit_allowed", true, "terms_and_conditions_upfront", st.url("terms/" + s(centre, "code").toLowerCase() + "/upfront_payment.pdf"),
                    "centre_activity_config", ca);
            JsonObject disc = discountFor(st, h, cid);
            if (disc != null) out.add("discount", disc);
            return out;
        });
        srv.get("v1/bookings/get_direct_debit_class_price_for_term", r -> {
            JsonObject stu = st.ownStudent(r.user, r.qi("student_id"));
            JsonObject h = st.row("class_headers", r.qi("class_header_id"));
            if (h == null) throw fail(404, "Class not found.");
            JsonObject cp = classPriceDd(st, h, i(stu, "customer_id"));
            cp.addProperty("term", String.valueOf(r.qi("term")));
            JsonObject out = o("total_direct_debit", totalDirectDebit(st, i(stu, "customer_id")) + J.d(cp, "total_after_discount"), "class_price_direct_debit", cp);
            JsonObject disc = discountFor(st, h, i(stu, "customer_id"));
            if (disc != null) out.add("discount", disc);
            return out;
        });
        srv.post("v1/classes/get_child_squad_classes_on_parent_squad", r -> {
            JsonObject h = st.row("class_headers", i(J.obj(r.body, "class_header"), "id"));
            if (h == null) throw fail(404, "Class not found.");
            int root = st.rootSquad(h);
            JsonArray kids = new JsonArray();
            for (JsonObject x : J.filter(st.t("class_headers"), x -> i(x, "id") == root || i(x, "squad_parent_class_header_id") == root)) kids.add(st.header(x, 0));
            return o("parent_squad", st.header(st.row("class_headers", root), 0), "child_squad_classes", kids);
        });
        srv.post("v1/booking_class/apply_promotional_code", r -> {
            String code = r.s("promotion_code").trim();
            JsonObject p = J.first(st.t("promotions"), x -> s(x, "actual_code").equalsIgnoreCase(code));
            LocalDate today = st.today;
            if (code.isEmpty()) throw fail(422, "Please enter a promotion code.");
            if (p == null || !b(p, "status") || today.isBefore(State.date(s(p, "start_date"))) || today.isAfter(State.date(s(p, "end_date")))) {
                throw fail(422, "The promotion code " + code.toUpperCase() + " is not valid.");
            }
            int pkg = i(J.obj(r.body, "membership_package"), "id");
            boolean fits = pkg > 0 ? i(p, "membership_package_id") == pkg
                    : (i(p, "program_id") == 0 || i(p, "program_id") == r.i("program_id")) && (i(p, "activity_id") == 0 || i(p, "activity_id") == r.i("activity_id"));
            if (!fits || (i(p, "centre_id") > 0 && r.i("centre_id") > 0 && i(p, "centre_id") != r.i("centre_id"))) {
                throw fail(422, "The promotion code " + code.toUpperCase() + " does not apply to this booking.");
            }
            String pt = s(p, "payment_type");
            if (!pt.equals("All") && !r.s("payment_options").isEmpty() && !pt.equalsIgnoreCase(r.s("payment_options"))) {
                throw fail(422, "The promotion code " + code.toUpperCase() + " is only for " + pt + " payments.");
            }
            int used = J.filter(st.t("promotion_uses"), u -> s(u, "code").equalsIgnoreCase(code) && i(u, "customer_id") == st.customerIdOf(r.user)).size();
            if (used >= i(p, "max_use_per_user")) throw fail(422, "You have already used the promotion code " + code.toUpperCase() + ".");
            return p;
        });
        srv.post("v1/bookings/get_contract_dates", r -> contractDates(st, J.objOrEmpty(r.body, "customer_billing_details"), 0));
        srv.post("v1/bookings/check_remaining_spots_for_selected_class_header", r -> {
            JsonObject h = st.row("class_headers", r.i("class_header_id"));
            if (h == null) throw fail(404, "Class not found.");
            JsonObject t = st.row("upfront_terms", r.i("term_id"));
            JsonObject ch = st.header(h, st.session(r.user).has("booking_student_id") ? i(st.session(r.user), "booking_student_id") : 0);
            if (t != null) {
                int min = i(h, "max_students");
                for (JsonObject inst : termInstances(st, h, s(t, "start_date"), s(t, "end_date"))) min = Math.min(min, st.spotsLeft(inst));
                ch.addProperty("spots_left", min);
            }
            return ch;
        });
        srv.post("v1/bookings/get_weeks_based_on_term", r -> {
            JsonObject h = st.row("class_headers", r.i("class_header_id"));
            if (h == null) throw fail(404, "Class not found.");
            JsonObject t = st.row("upfront_terms", r.i("selected_upfront_term_id"));
            String from = r.s("original_start_date"), to = J.has(r.body, "original_end_date") ? r.s("original_end_date") : t != null ? s(t, "end_date") : "";
            if (State.date(from) == null) throw fail(422, "The start date is not valid.");
            JsonArray out = new JsonArray();
            for (JsonObject inst : termInstances(st, h, from, to)) out.add(J.pick(inst, "id", "date", "start_time"));
            return o("class_instances", out, "instances_count", out.size());
        });
        srv.post("v1/classes/{hid}/book", r -> bookWeekly(st, r.user, r.body, r.pi("hid"), false));
        srv.post("v1/class_upfront_stripe_pay", r -> {
            if (!cardPaid(st, r)) return unpaid();
            JsonObject body = r.body.deepCopy();
            JsonObject res = bookWeekly(st, r.user, body, r.i("class_header_id"), true);
            return i(res, "status") >= 300 ? res : o("all_saved", 1, "booking", res.get("booking"));
        });
        srv.post("v1/classes/update_wait_list", r -> {
            int sid = i(st.session(r.user), "booking_student_id");
            if (J.has(r.body, "student_id")) sid = r.i("student_id");
            JsonObject stu = st.ownStudent(r.user, sid);
            JsonObject h = st.row("class_headers", r.i("class_header_id"));
            if (h == null) throw fail(404, "Class not found.");
            if (st.enrolled(sid, i(h, "id"))) throw fail(422, State.studentName(stu) + " is already booked into this class.");
            final int fsid = sid;
            if (J.first(st.t("wait_lists"), w -> i(w, "student_id") == fsid && i(w, "class_header_id") == i(h, "id") && !J.has(w, "class_instance_id")
                    && !b(w, "is_deleted")) != null) throw fail(422, State.studentName(stu) + " is already on the wait list for this class.");
            JsonObject w = st.insert("wait_lists", o("student_id", sid, "class_header_id", i(h, "id"), "customer_id", i(stu, "customer_id"),
                    "added_by", s(r.user, "name"), "system_notes", "Added from the app", "date", st.today.toString(), "is_deleted", 0));
            return o("wait_list", st.waitList(w));
        });

        // ---- sessions (group fitness, PT, creche, appointments) ----
        srv.get("v1/group_fitness/get_student_level_details", r -> o("currency_symbol", s(st.settings(), "currency_symbol"),
                "drop_down", sessionDropdowns(st, sessionHeaders(st, new JsonObject()))));
        srv.post("v1/group_fitness/get_dropdown_based_on_filter", r -> {
            JsonObject dd = sessionDropdowns(st, sessionHeaders(st, J.objOrEmpty(r.body, "filters")));
            dd.add("program", dd.remove("program_list"));
            return o("drop_down", dd);
        });
        srv.post("v1/group_fitness/get_staff_dropdown_based_on_centre_and_type", r -> {
            JsonArray out = new JsonArray();
            List<Integer> seen = new ArrayList<>();
            for (JsonObject h : sessionHeaders(st, J.objOrEmpty(r.body, "filters"))) {
                for (JsonElement e : J.arr(h, "staff_profile_ids")) {
                    if (seen.contains(e.getAsInt())) continue;
                    seen.add(e.getAsInt());
                    JsonObject sp = st.row("staffs", e.getAsInt());
                    out.add(o("id", i(sp, "id"), "staff_private_name", s(sp, "staff_private_name"), "first_name", s(sp, "first_name")));
                }
            }
            return out;
        });
        srv.post("v1/group_fitness/get_group_fitness_class", r -> {
            JsonObject f = J.objOrEmpty(r.body, "filters");
            LocalDate from = State.date(r.s("start_date")), to = State.date(r.s("end_date"));
            String fromTime = r.s("start_time"), toTime = r.s("end_time");
            int page = J.has(r.body, "page") ? r.i("page") : -1;
            JsonArray grouped = new JsonArray(), closed = new JsonArray();
            List<JsonObject> matches = new ArrayList<>();
            for (JsonObject h : sessionHeaders(st, f)) {
                if (r.i("class_header_id") > 0 && i(h, "id") != r.i("class_header_id")) continue;
                if (J.has(f, "dotw_filter") && i(f, "dotw_filter") >= 0 && i(h, "dotw") != i(f, "dotw_filter")) continue;
                if (J.has(f, "duration")) { // "45-60": from 45 to 60 minutes; "60": up to 60
                    String[] dur = s(f, "duration").split("-");
                    if (i(h, "duration") < (dur.length > 1 ? J.toInt(dur[0]) : 0) || i(h, "duration") > J.toInt(dur[dur.length - 1])) continue;
                }
                for (JsonObject inst : st.instancesOf(i(h, "id"))) {
                    LocalDate d = State.date(s(inst, "date"));
                    if (st.isPast(inst) || (from != null && d.isBefore(from)) || (to != null && d.isAfter(to))) continue;
                    if (!fromTime.isEmpty() && s(inst, "start_time").compareTo(fromTime) < 0 && (from == null || d.equals(from))) continue;
                    if (!toTime.isEmpty() && s(inst, "start_time").compareTo(toTime) > 0 && (to == null || d.equals(to))) continue;
                    if (d.equals(st.today) && LocalTime.parse(s(inst, "start_time")).isBefore(LocalTime.now())) continue;
                    if (J.has(f, "is_spot_available_filter") && i(f, "is_spot_available_filter") == 0 && st.spotsLeft(inst) == 0) continue;
                    matches.add(inst);
                }
            }
            matches.sort((x, y) -> (s(x, "date") + s(x, "start_time")).compareTo(s(y, "date") + s(y, "start_time")));
            int size = 10, start = page < 0 ? 0 : page * size, end = page < 0 ? matches.size() : Math.min(matches.size(), start + size);
            for (int k = start; k < end; k++) {
                JsonObject inst = matches.get(k);
                boolean open = !State.date(s(inst, "date")).isAfter(st.today.plusDays(BOOKING_WINDOW_DAYS));
                (open ? grouped : closed).add(st.classInstance(inst, 0));
            }
            return o("grouped_classes", grouped, "unbookable_classes", closed);
        });
        srv.post("v1/group_fitness/check_student_booked_for_class", r -> {
            JsonObject stu = st.ownStudent(r.user, r.i("student_id"));
            JsonObject inst = st.instance(r.i("class_instance_id"));
            if (inst == null) throw fail(404, "Session not found.");
            if (st.studentClass(i(stu, "id"), i(inst, "id")) != null) {
                return StandInServer.Resp.json(422, o("status", 422, "errors", a(State.studentName(stu) + " is already booked into this session.")));
            }
            JsonObject h = st.row("class_headers", i(inst, "class_header_id"));
            JsonObject prog = st.row("programs", i(h, "program_id"));
            int age = i(st.student(stu), "age");
            if (age < i(prog, "age_from") || age > i(prog, "age_to")) {
                return StandInServer.Resp.json(422, o("status", 422, "errors", a(State.studentName(stu) + " is not in the age range of " + s(prog, "name")
                        + " (" + i(prog, "age_from") + "-" + i(prog, "age_to") + ").")));
            }
            return o("status", 200, "can_book", true);
        });
        srv.post("v1/group_fitness/check_existing_student_membership", r -> {
            JsonObject stu = st.ownStudent(r.user, r.i("student_id"));
            JsonObject inst = st.instance(r.i("class_instance_id"));
            if (inst == null) throw fail(404, "Session not found.");
            JsonObject h = st.row("class_headers", i(inst, "class_header_id"));
            JsonArray ms = new JsonArray();
            boolean unlimited = false;
            for (JsonObject m : MembershipApi.activeMemberships(st, i(stu, "id"))) {
                JsonObject view = MembershipApi.membershipView(st, m);
                if (!MembershipApi.covers(st, m, i(h, "program_id"))) continue;
                if (b(view, "is_vp") && i(view, "no_of_vp_left") <= 0) continue;
                ms.add(view);
                unlimited |= !b(view, "is_vp");
            }
            boolean free = unlimited || sessionPrice(st, h, i(stu, "id")) == 0;
            return o("creche_discount", s(h, "class_type").equals("Creche") && ms.size() > 0 ? o("class_price", J.money(J.d(h, "price") / 2)) : null,
                    "proceed_without_payment", free ? 1 : 0, "stripe_key", "", "student_active_membership", ms);
        });
        srv.post("v1/group_fitness/add_member_to_session_wait_list", r -> {
            JsonObject stu = st.ownStudent(r.user, r.i("student_id"));
            JsonObject inst = st.instance(r.i("class_instance_id"));
            if (inst == null) throw fail(404, "Session not found.");
            JsonObject h = st.row("class_headers", i(inst, "class_header_id"));
            if (!b(h, "allow_session_waitlist")) throw fail(422, "This session has no wait list.");
            if (st.studentClass(i(stu, "id"), i(inst, "id")) != null) throw fail(422, State.studentName(stu) + " is already booked into this session.");
            if (J.first(st.t("wait_lists"), w -> i(w, "student_id") == i(stu, "id") && i(w, "class_instance_id") == i(inst, "id") && !b(w, "is_deleted")) != null) {
                throw fail(422, State.studentName(stu) + " is already on the wait list for this session.");
            }
            JsonObject w = st.insert("wait_lists", o("student_id", i(stu, "id"), "class_header_id", i(h, "id"), "class_instance_id", i(inst, "id"),
                    "customer_id", i(stu, "customer_id"), "added_by", s(r.user, "name"), "system_notes", "Session wait list", "date", s(inst, "date"),
                    "is_deleted", 0, "session_price", r.s("session_price"), "membership_type_id", r.i("membership_type_id")));
            return o("status", 200, "wait_list", st.waitList(w));
        });
        srv.post("v1/group_fitness/confirm_booking", r -> bookSession(st, r.user, r.body, false));
        srv.post("v1/group_fitness/class_upfront_stripe_pay", r -> cardPaid(st, r) ? bookSession(st, r.user, r.body, true) : unpaid());

        // ---- calendar and quick search ----
        srv.post("v1/class_calendar/getAllClassInstanceBasedOnFilters", r -> {
            JsonObject f = J.objOrEmpty(r.body, "filters");
            LocalDate from = State.date(s(f, "start_date")), to = State.date(s(f, "end_date"));
            JsonArray out = new JsonArray();
            for (JsonObject h : st.rows("class_headers")) {
                if (J.has(f, "centre_filter") && i(f, "centre_filter") > 0 && i(h, "centre_id") != i(f, "centre_filter")) continue;
                if (!inFilter(f, "program_filter", i(h, "program_id")) || !inFilter(f, "activity_filter", i(h, "activity_id"))
                        || !inFilter(f, "level_filter", i(h, "level_id"))) continue;
                for (JsonObject inst : st.instancesOf(i(h, "id"))) {
                    LocalDate d = State.date(s(inst, "date"));
                    if ((from != null && d.isBefore(from)) || (to != null && d.isAfter(to))) continue;
                    if (b(f, "spots_available") && st.spotsLeft(inst) == 0) continue;
                    JsonObject ci = st.classInstance(inst, 0);
                    out.add(o("id", i(inst, "id"), "centre", i(h, "centre_id"), "centre_area_id", i(h, "centre_area_id"), "activity_id", i(h, "activity_id"),
                            "program_id", i(h, "program_id"), "level_id", i(h, "level_id"), "class_header_id", i(h, "id"), "class_instance_id", i(inst, "id"),
                            "makeup_student_class_id", 0, "title", s(ci, "level") + " - " + s(ci, "program"), "level", s(ci, "level"),
                            "level_description", s(ci, "level_description"), "area_name", s(ci, "area_name"), "program", s(ci, "program"),
                            "activity", s(ci, "activity"), "staff_private_name", s(ci, "staff_private_name"), "start_date", s(ci, "class_date"),
                            "start_time", s(inst, "start_time"), "end_time", s(inst, "end_time"), "duration", i(h, "duration"), "dotw", i(h, "dotw"),
                            "class_type", s(h, "class_type"), "color", s(st.row("levels", i(h, "level_id")), "color"),
                            "is_session", s(h, "type").equals("Session") ? 1 : 0, "is_present", 0, "is_absent", 0, "is_makeup", 0, "is_makeup_eligible", 0,
                            "can_cancel", 0, "old_class_date", "", "total_spot", i(h, "max_students"), "spots_left", st.spotsLeft(inst),
                            "max_students", i(h, "max_students"), "old_class", st.isPast(inst) ? 1 : 0));
                }
            }
            return o("full_calendar_compatible", out);
        });
        srv.post("v1/quick_search", r -> {
            String q = r.s("text_search").trim().toLowerCase();
            int centre = i(J.obj(r.body, "filters"), "centre_filter_search");
            JsonArray mem = new JsonArray(), vp = new JsonArray(), act = new JsonArray(), prog = new JsonArray(), lvl = new JsonArray();
            for (JsonObject m : st.rows("membership_packages")) {
                if ((centre > 0 && i(m, "centre_id") != centre) || !matches(q, m)) continue;
                (b(m, "visit_pass") ? vp : mem).add(o("id", i(m, "id"), "centre_id", i(m, "centre_id"), "membership_package_id", i(m, "id"),
                        "name", s(m, "name"), "description", s(m, "description"), "icon", st.url(s(m, "icon"))));
            }
            for (JsonObject ca : st.rows("centre_activities")) {
                JsonObject x = st.row("activities", i(ca, "activity_id"));
                if ((centre > 0 && i(ca, "centre_id") != centre) || !matches(q, x)) continue;
                act.add(o("id", i(ca, "id"), "activity_id", i(x, "id"), "centre_id", i(ca, "centre_id"), "name", s(x, "name"),
                        "description", s(x, "description"), "icon", st.url(s(x, "icon"))));
            }
            for (JsonObject p : st.rows("programs")) {
                if ((centre > 0 && i(p, "centre_id") != centre) || !matches(q, p)) continue;
                prog.add(o("id", i(p, "id"), "activity_id", i(p, "activity_id"), "program_id", i(p, "id"), "centre_id", i(p, "centre_id"),
                        "name", s(p, "name"), "description", s(p, "description"), "activity_name", st.name("activities", i(p, "activity_id"), "name"),
                        "age_from", i(p, "age_from"), "age_to", i(p, "age_to"), "icon", st.url(s(p, "icon"))));
            }
            for (JsonObject l : st.rows("levels")) {
                JsonObject p = st.row("programs", i(l, "program_id"));
                if ((centre > 0 && i(p, "centre_id") != centre) || !matches(q, l)) continue;
                lvl.add(st.levelShape(l));
            }
            return o("membership", mem, "visit_pass", vp, "activity", act, "program", prog, "level", lvl);
        });
    }

    static boolean matches(String q, JsonObject x) {
        return q.isEmpty() || s(x, "name").toLowerCase().contains(q) || s(x, "description").toLowerCase().contains(q);
    }

    static boolean inFilter(JsonObject f, String key, int value) {
        JsonArray ids = J.arr(f, key);
        boolean any = false; // 0 stands for "All" (the old session screen sends [0])
        for (JsonElement e : ids) {
            int id = J.toInt(e.isJsonPrimitive() ? e.getAsString() : "");
            if (id == value) return true;
            any |= id > 0;
        }
        return !any;
    }

    static JsonObject unpaid() {
        return o("status", 402, "all_saved", 0, "errors", a("The card payment could not be processed. The card was not charged."));
    }

    /** Card payments go to Stripe, which is out of reach: unpaid unless a test put its own processor in place. */
    static boolean cardPaid(State st, StandInServer.Req r) {
        return st.cardProcessor.test(r.s("stripeToken"));
    }

    static JsonArray memberList(State st, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject s : st.studentsOf(user)) {
            JsonObject m = J.pick(st.student(s), "first_name", "last_name", "profile_pic", "dob", "id", "user_id", "email", "mobile", "nickname",
                    "gender_id", "is_interpreter_required", "preferred_language_id", "age");
            m.addProperty("name", s(s, "first_name"));
            m.add("student_level", a(o("student_levels", a(levelsOf(st, i(s, "id"))))));
            out.add(m);
        }
        return out;
    }

    static List<JsonElement> levelsOf(State st, int studentId) {
        List<JsonElement> out = new ArrayList<>();
        JsonObject stu = st.row("students", studentId);
        for (JsonObject sl : J.filter(st.t("student_levels"), x -> i(x, "student_profile_id") == studentId)) {
            JsonObject r = sl.deepCopy();
            r.addProperty("student_level_id", i(sl, "id"));
            r.addProperty("age", i(st.student(stu), "age"));
            r.addProperty("level_name", st.name("levels", i(sl, "level_id"), "name"));
            r.addProperty("activity_name", st.name("activities", i(sl, "activity_id"), "name"));
            r.addProperty("program_name", st.name("programs", i(sl, "program_id"), "name"));
            out.add(r);
        }
        return out;
    }

    static JsonObject levelForAge(State st, int program, int age) {
        return J.first(st.t("levels"), l -> i(l, "program_id") == program && age >= i(l, "age_from") && age <= i(l, "age_to"));
    }

    static JsonObject levelAnswer(State st, JsonObject l, int age) {
        JsonObject r = st.levelShape(l);
        r.addProperty("age", age);
        return r;
    }

    static List<JsonObject> weeklyHeaders(State st) {
        return J.filter(st.t("class_headers"), h -> !s(h, "type").equals("Session"));
    }

    static JsonObject classPriceDd(State st, JsonObject h, int customerId) {
        double price = J.d(h, "price");
        JsonObject disc = discountFor(st, h, customerId);
        double after = disc == null ? price : price * (1 - J.d(disc, "value") / 100);
        return o("id", i(h, "id"), "centre_id", i(h, "centre_id"), "proram_id", i(h, "program_id"), "activity_id", i(h, "activity_id"),
                "class_header_id", i(h, "id"), "name", st.name("levels", i(h, "level_id"), "name") + " weekly", "description", "Weekly direct debit",
                "duration", 1, "type", "DirectDebit", "term", "0", "price", J.money(price), "is_gst_included", 1, "total_after_discount", J.money(after));
    }

    static List<JsonObject> termInstances(State st, JsonObject h, String from, String to) {
        LocalDate f = State.date(from), t = to == null || to.isEmpty() ? null : State.date(to);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject inst : st.instancesOf(i(h, "id"))) {
            LocalDate d = State.date(s(inst, "date"));
            if (st.isPast(inst) || (f != null && d.isBefore(f)) || (t != null && d.isAfter(t))) continue;
            out.add(inst);
        }
        return out;
    }

    static JsonObject classPriceUpfront(State st, JsonObject h, JsonObject term) {
        int weeks = termInstances(st, h, s(term, "start_date"), s(term, "end_date")).size();
        return o("id", i(term, "id"), "centre_id", i(h, "centre_id"), "proram_id", i(h, "program_id"), "activity_id", i(h, "activity_id"),
                "class_header_id", i(h, "id"), "name", s(term, "name"), "description", weeks + " lessons", "duration", weeks, "type", "Upfront",
                "term", String.valueOf(i(term, "id")), "price", J.money(J.d(h, "price") * weeks), "is_gst_included", 1,
                "total_after_discount", J.money(J.d(h, "price") * weeks));
    }

    static JsonArray upfrontTerms(State st, JsonObject h, int customerId) {
        JsonArray out = new JsonArray();
        for (JsonObject t : J.filter(st.t("upfront_terms"), t -> i(t, "centre_id") == i(h, "centre_id") && i(t, "activity_id") == i(h, "activity_id"))) {
            JsonObject c = t.deepCopy();
            c.addProperty("customer_id", customerId);
            out.add(c);
        }
        return out;
    }

    /** The sibling discount applies when another member of the family already has a class of the program. */
    static JsonObject discountFor(State st, JsonObject h, int customerId) {
        JsonObject d = J.first(st.t("discounts"), x -> i(x, "programId") == i(h, "program_id") && b(x, "status"));
        if (d == null) return null;
        return dsSchedulesOf(st, customerId).stream().anyMatch(x -> i(x, "program_id") == i(h, "program_id")) ? d : null;
    }

    static List<JsonElement> dsSchedulesOf(State st, int customerId) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject d : J.filter(st.t("student_ds_schedules"), d -> i(d, "customer_id") == customerId && !b(d, "is_cancelled"))) {
            JsonObject h = st.row("class_headers", i(d, "class_header_id"));
            JsonObject r = d.deepCopy();
            r.addProperty("student_id", i(d, "student_profile_id"));
            r.addProperty("program", st.name("programs", i(h, "program_id"), "name"));
            r.addProperty("name", State.studentName(st.row("students", i(d, "student_profile_id"))));
            r.addProperty("Description", st.name("levels", i(h, "level_id"), "name") + " " + State.dayName(i(h, "dotw")) + " " + s(h, "start_time"));
            out.add(r);
        }
        return out;
    }

    static double totalDirectDebit(State st, int customerId) {
        double sum = 0;
        for (JsonElement e : dsSchedulesOf(st, customerId)) if (s(e, "Payment_Option").equals("DirectDebit")) sum += J.d(e, "Installment");
        return sum;
    }

    static JsonObject contractDates(State st, JsonObject cbd, int extraDays) {
        LocalDate start = State.date(s(cbd, "start_date"));
        if (start == null) start = st.today.plusDays(1 + extraDays);
        JsonObject promo = J.obj(cbd, "promotional_code");
        JsonObject pc = promo == null ? null : J.obj(promo, "promo_code");
        int free = pc == null ? 0 : i(pc, "free_period");
        double original = promo != null && J.has(promo, "old_weekly") ? J.d(promo, "old_weekly") : J.d(cbd, "installment");
        LocalDate paid = start.plusWeeks(free);
        LocalDate debit = State.nextOn(paid, i(st.settings(), "direct_debit_dotw"));
        return o("free_period", free, "original_amt", original, "trial_cost", pc == null ? 0 : J.d(pc, "cost"),
                "start_date", start.toString(), "advance_payment_date", debit.toString(), "one_off_trial_debit_date", start.toString(),
                "start_date_original_amt", paid.toString(), "status", 200);
    }

    /** Saves the billing details a booking or purchase carries onto the customer. */
    static void saveBilling(State st, int customerId, JsonObject out) {
        if (out == null || out.size() == 0) return;
        JsonObject cbd = J.first(st.t("customer_billing_details"), x -> i(x, "customer_id") == customerId);
        if (cbd == null) cbd = st.insert("customer_billing_details", o("customer_id", customerId, "is_suspended", 0, "is_cancelled", 0, "ds_overdue_status", 0));
        for (String k : List.of("Title", "FirstName", "MiddleName", "LastName", "Gender", "DateOfBirth", "AccountHolder", "AccountType", "AccountCountry",
                "CreditCardType", "ExpiryDate", "PhysicalAddress", "PhysicalSuburb", "PhysicalCity", "PhysicalState", "PhysicalCountry", "PhysicalPostcode",
                "EmailAddress", "MobileNumber")) {
            if (J.has(out, k)) cbd.addProperty(k, s(out, k));
        }
        if (J.has(out, "AccountNo")) cbd.addProperty("AccountNo", s(out, "AccountType").equals("CreditCard")
                ? AccountApi.mask(s(out, "AccountNo")) : s(out, "BSB") + s(out, "AccountNo"));
        if (J.has(out, "BSB")) cbd.addProperty("BSB", s(out, "BSB"));
        if (J.has(out, "cardToken")) cbd.addProperty("card_token", s(out, "cardToken"));
    }

    /** Checks direct-debit details: a bank account needs a 6-digit BSB and an account number. */
    static String billingProblem(JsonObject out, JsonObject stored) {
        JsonObject x = out != null && J.has(out, "AccountType") ? out : stored;
        if (x == null) return "Please enter your billing details.";
        if (s(x, "AccountType").equals("BankAccount")) {
            String bsb = J.has(out, "BSB") ? s(out, "BSB") : s(stored, "BSB");
            String acc = J.has(out, "AccountNo") ? s(out, "AccountNo") : s(stored, "AccountNo");
            if (!bsb.replaceAll("\\D", "").matches("\\d{6}")) return "Code: 0. Message: Input Validation Error - BSB must be 6 digits.";
            if (!acc.replaceAll("\\D", "").matches("\\d{4,14}")) return "Code: 0. Message: Input Validation Error - Account number is not valid.";
        } else if (s(x, "AccountType").equals("CreditCard") && !J.has(x, "cardToken") && !J.has(stored, "card_token") && !J.has(x, "AccountNo")) {
            return "Please add a credit card.";
        }
        return null;
    }

    /** POST v1/classes/{id}/book (and the card path): books a weekly class for a member. */
    static JsonObject bookWeekly(State st, JsonObject user, JsonObject body, int headerId, boolean paidByCard) {
        JsonObject stu = st.ownStudent(user, J.i(body, "student_id"));
        JsonObject h = st.row("class_headers", headerId);
        if (h == null) return err(404, "Class not found.");
        JsonObject cbdOut = J.obj(body, "customer_billing_details");
        String option = cbdOut == null ? "DirectDebit" : s(cbdOut, "payment_options").isEmpty() ? "DirectDebit" : s(cbdOut, "payment_options");
        if (st.enrolled(i(stu, "id"), headerId)) return err(422, State.studentName(stu) + " is already booked into this class.");
        String startStr = J.has(body, "start_date") ? s(body, "start_date") : s(cbdOut, "start_date");
        LocalDate start = State.date(startStr);
        if (start == null || start.isBefore(st.today)) start = State.date(s(st.nextInstance(headerId), "date"));
        String endStr = cbdOut == null ? "" : s(cbdOut, "end_date");
        JsonObject term = cbdOut == null ? null : J.obj(cbdOut, "upfront_term");
        if (option.equals("Upfront") && endStr.isEmpty() && term != null) endStr = s(term, "end_date");
        List<JsonObject> insts = termInstances(st, h, start.toString(), option.equals("Upfront") ? endStr : "");
        if (insts.isEmpty()) return err(422, "There are no classes left to book from " + start + ".");
        for (JsonObject inst : insts) if (st.spotsLeft(inst) <= 0) return err(422, "This class is full on " + s(inst, "date") + ". Please join the wait list.");
        int cid = i(stu, "customer_id");
        if (option.equals("DirectDebit")) {
            String problem = billingProblem(cbdOut, st.cbd(cid));
            if (problem != null) return err(422, problem);
        } else if (!paidByCard && J.d(cbdOut, "upfront_amount") > 0) {
            return err(402, "An upfront booking of $" + s(cbdOut, "upfront_amount") + " needs a card payment.");
        }
        saveBilling(st, cid, cbdOut);
        JsonObject cp = classPriceDd(st, h, cid);
        String installment = option.equals("Upfront") ? (cbdOut == null ? "0.00" : J.money(J.d(cbdOut, "upfront_amount") > 0 ? J.d(cbdOut, "upfront_amount")
                : J.d(body, "total_price_to_pay"))) : s(cp, "total_after_discount");
        JsonObject promo = cbdOut == null ? null : J.obj(cbdOut, "promotional_code");
        if (promo != null && J.has(promo, "new_weekly") && option.equals("DirectDebit")) installment = J.money(J.d(promo, "new_weekly"));
        JsonObject ds = st.newDsSchedule(stu, h, option, installment, start.toString());
        ds.addProperty("end_date", option.equals("Upfront") ? endStr : "");
        if (term != null) ds.addProperty("upfront_term_id", i(term, "id"));
        if (promo != null) {
            ds.addProperty("promotion_code", s(promo, "promotion_code"));
            st.insert("promotion_uses", o("code", s(promo, "promotion_code"), "customer_id", cid, "student_id", i(stu, "id")));
        }
        st.enrol(stu, h, ds, start.toString());
        List<Integer> squads = new ArrayList<>();
        if (cbdOut != null) for (JsonObject sq : J.list(J.arr(cbdOut, "selected_squad_classes"))) squads.add(i(sq, "id"));
        for (int sq : squads) {
            JsonObject child = st.row("class_headers", sq);
            if (child != null && st.rootSquad(child) == st.rootSquad(h) && sq != headerId) st.enrol(stu, child, ds, start.toString());
        }
        for (JsonObject w : J.filter(st.t("wait_lists"), w -> i(w, "student_id") == i(stu, "id") && i(w, "class_header_id") == headerId && !b(w, "is_deleted"))) {
            w.addProperty("is_deleted", 1);
            w.addProperty("is_slot_booked", 1);
        }
        JsonObject studentLevel = J.first(st.t("student_levels"), x -> i(x, "student_profile_id") == i(stu, "id") && i(x, "program_id") == i(h, "program_id"));
        if (studentLevel == null) st.insert("student_levels", o("student_profile_id", i(stu, "id"), "centre_id", i(h, "centre_id"), "program_id", i(h, "program_id"),
                "activity_id", i(h, "activity_id"), "initial_skill_value_id", 0, "level_id", i(h, "level_id"), "is_active", 1));
        return o("status", 200, "booking", o("student_ds_schedule_id", i(ds, "id"), "class_header_id", headerId, "student_id", i(stu, "id"),
                "payment_option", option, "start_date", start.toString(), "classes_booked", insts.size()), "response", o("PostCustomerAccountResult", a()));
    }

    static JsonObject err(int status, String message) {
        return o("status", status, "errors", a(message));
    }

    /** Sessions: group fitness, PT, creche, appointments (class headers of type Session), filtered. */
    static List<JsonObject> sessionHeaders(State st, JsonObject f) {
        List<String> types = new ArrayList<>();
        for (JsonElement e : J.arr(f, "class_type_filter")) types.add(norm(e.getAsString()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : st.rows("class_headers")) {
            if (!s(h, "type").equals("Session")) continue;
            if (!types.isEmpty() && !types.contains(norm(s(h, "class_type")))) continue;
            if (J.has(f, "centre_filter") && i(f, "centre_filter") > 0 && i(h, "centre_id") != i(f, "centre_filter")) continue;
            if (J.has(f, "program_filter") && i(f, "program_filter") > 0 && i(h, "program_id") != i(f, "program_filter")) continue;
            if (J.has(f, "activity_filter") && i(f, "activity_filter") > 0 && i(h, "activity_id") != i(f, "activity_filter")) continue;
            if (!inFilter(f, "level_filter", i(h, "level_id"))) continue;
            if (J.has(f, "staff_filter") && i(f, "staff_filter") > 0 && !J.arr(h, "staff_profile_ids").toString().matches(".*\\b" + i(f, "staff_filter") + "\\b.*")) continue;
            if (J.has(f, "category_name") && !st.name("activities", i(h, "activity_id"), "name").equalsIgnoreCase(s(f, "category_name"))) continue;
            out.add(h);
        }
        return out;
    }

    static String norm(String type) {
        return type.toLowerCase().replaceAll("[^a-z]", "");
    }

    static JsonObject sessionDropdowns(State st, List<JsonObject> headers) {
        JsonArray progs = new JsonArray(), acts = new JsonArray(), lvls = new JsonArray();
        List<Integer> seenP = new ArrayList<>(), seenA = new ArrayList<>(), seenL = new ArrayList<>();
        for (JsonObject h : headers) {
            if (!seenP.contains(i(h, "program_id"))) {
                seenP.add(i(h, "program_id"));
                progs.add(J.pick(st.row("programs", i(h, "program_id")), "id", "activity_id", "name", "code"));
            }
            if (!seenA.contains(i(h, "activity_id"))) {
                seenA.add(i(h, "activity_id"));
                acts.add(J.pick(st.row("activities", i(h, "activity_id")), "id", "name", "code", "is_group_fitness"));
            }
            if (!seenL.contains(i(h, "level_id"))) {
                seenL.add(i(h, "level_id"));
                lvls.add(J.pick(st.row("levels", i(h, "level_id")), "id", "name", "activity_id", "program_id"));
            }
        }
        return o("program_list", progs, "activity", acts, "level", lvls);
    }

    /** A member's price for a session: its price for a membership type the member holds, else the class's price. */
    static double sessionPrice(State st, JsonObject h, int studentId) {
        double price = J.d(h, "price");
        for (JsonObject m : MembershipApi.activeMemberships(st, studentId)) {
            int type = i(MembershipApi.membershipView(st, m), "membership_type_id");
            for (JsonObject p : J.filter(st.t("session_prices"), p -> i(p, "class_header_id") == i(h, "id") && i(p, "membership_type_id") == type)) {
                price = Math.min(price, J.d(p, "class_price"));
            }
        }
        return price;
    }

    /** POST v1/group_fitness/confirm_booking (and the card path): books one session. */
    static JsonObject bookSession(State st, JsonObject user, JsonObject body, boolean paidByCard) {
        JsonObject stu = st.ownStudent(user, J.i(body, "student_id"));
        JsonObject inst = st.instance(i(J.obj(body, "class_instance"), "id"));
        if (inst == null) return err(404, "Session not found.");
        JsonObject h = st.row("class_headers", i(inst, "class_header_id"));
        if (st.isPast(inst)) return err(422, "This session has already started.");
        if (State.date(s(inst, "date")).isAfter(st.today.plusDays(BOOKING_WINDOW_DAYS))) return err(422, "Bookings for this session are not open yet.");
        if (st.studentClass(i(stu, "id"), i(inst, "id")) != null) return err(422, State.studentName(stu) + " is already booked into this session.");
        if (st.spotsLeft(inst) <= 0) return err(422, "This session is full." + (b(h, "allow_session_waitlist") ? " You can join the wait list." : ""));
        JsonObject cbdOut = J.objOrEmpty(body, "customer_billing_details");
        int supId = i(J.obj(cbdOut, "sup"), "id");
        JsonObject membership = supId > 0 ? st.row("student_memberships", supId) : null;
        if (membership != null && i(membership, "student_id") != i(stu, "id")) return err(422, "That membership belongs to another member.");
        boolean payWithVp = J.b(body, "pay_with_vp");
        if (payWithVp) {
            if (membership == null) return err(422, "Please choose a visit pass.");
            if (i(membership, "no_of_vp_left") <= 0) return err(422, "There are no visits left on this pass.");
            membership.addProperty("no_of_vp_left", i(membership, "no_of_vp_left") - 1);
        } else if (!paidByCard) {
            java.util.function.Predicate<JsonObject> coversSession = m -> MembershipApi.covers(st, m, i(h, "program_id"))
                    && !b(MembershipApi.membershipView(st, m), "is_vp");
            if (supId == 0) { // no visit pass chosen: the member's own membership that covers the session, if any
                membership = MembershipApi.activeMemberships(st, i(stu, "id")).stream().filter(coversSession).findFirst().orElse(null);
            }
            boolean covered = membership != null && coversSession.test(membership);
            double price = sessionPrice(st, h, i(stu, "id"));
            boolean free = J.b(body, "proceed_without_payment") && (covered || price == 0);
            if (!covered && !free) return err(402, "This session costs $" + J.money(price) + " and needs a card payment.");
        }
        JsonObject sc = st.addStudentClass(i(stu, "id"), inst, "session", 0);
        sc.addProperty("paid_with", payWithVp ? "visit_pass" : paidByCard ? "card" : membership != null ? "membership" : "free");
        sc.addProperty("student_membership_id", membership == null ? supId : i(membership, "id"));
        for (JsonObject w : J.filter(st.t("wait_lists"), w -> i(w, "student_id") == i(stu, "id") && i(w, "class_instance_id") == i(inst, "id") && !b(w, "is_deleted"))) {
            w.addProperty("is_deleted", 1);
            w.addProperty("is_slot_booked", 1);
        }
        return o("status", 200, "all_saved", 1, "student_class_id", i(sc, "id"));
    }
}
