// Stand-in for the app's backend (see StandInServer): membership packages and visit passes
// (list, choose, contract dates, confirm by direct debit; card payments answer unpaid) and the
// pre-exercise questions that follow a membership.
package stubs.server;

import com.google.gson.JsonArray;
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

final class MembershipApi {
    private MembershipApi() {}

    static void register(StandInServer srv) {
        State st = srv.state();

        srv.post("v1/membership/check_customer_as_member", r -> {
            JsonObject cust = st.row("customers", r.i("customer_id"));
            if (cust == null || st.customerIdOf(r.user) != i(cust, "id")) throw fail(403, "Only the account holder can buy memberships.");
            if (b(cust, "is_suspended")) throw fail(422, "Your account is suspended. Please contact the centre.");
            if (J.has(cust, "centre_id") && i(cust, "centre_id") > 0) return o("is_member", 1, "customer_id", i(cust, "id"));
            throw fail(422, "Please choose your centre first.");
        });
        srv.post("v1/membership/get_membership_packages_for_centre_and_student", r -> {
            int sid = r.i("student_id");
            if (sid > 0) st.ownStudent(r.user, sid);
            boolean vp = r.s("for_what").equals("VisitPass");
            JsonArray mps = new JsonArray(), costs = new JsonArray();
            for (JsonObject mp : st.rows("membership_packages")) {
                if (b(mp, "visit_pass") != vp || !b(mp, "is_active")) continue;
                if (r.i("centre_id") > 0 && i(mp, "centre_id") != r.i("centre_id")) continue;
                if (r.i("membership_package_id") > 0 && i(mp, "id") != r.i("membership_package_id")) continue;
                boolean any = false;
                for (JsonObject c : J.list(mp.getAsJsonArray("costs"))) {
                    String type = r.s("payment_type_filter"); // "not_set": a quick-search result, any payment type
                    if (!type.isEmpty() && !type.equals("not_set") && !s(c, "type").equalsIgnoreCase(type)) continue;
                    costs.add(cost(st, mp, c, sid));
                    any = true;
                }
                if (any) mps.add(pkg(st, mp, sid));
            }
            return o("membership_packages", mps, "membership_packages_cost", costs);
        });
        srv.post("v1/membership/set_criteria_for_confirming_membership_package", r -> {
            JsonObject d = J.objOrEmpty(r.body, "data");
            JsonObject mp = st.row("membership_packages", i(d, "membership_package_id") > 0 ? i(d, "membership_package_id") : i(d, "id"));
            if (mp == null) throw fail(404, "Membership package not found.");
            JsonObject stu = st.ownStudent(r.user, r.i("student_id"));
            st.session(r.user).add("membership_to_confirm", o("membership_package_id", i(mp, "id"), "student_id", i(stu, "id"),
                    "centre_id", r.i("centre_id") > 0 ? r.i("centre_id") : i(mp, "centre_id"), "customer_id", i(stu, "customer_id")));
            return o("status", 200);
        });
        srv.get("v1/membership/get_selected_membership_package_to_confirm", r -> {
            JsonObject sel = selection(st, r.user);
            JsonObject mp = st.row("membership_packages", i(sel, "membership_package_id"));
            JsonObject stu = st.row("students", i(sel, "student_id"));
            JsonObject centre = st.row("centres", i(sel, "centre_id"));
            int cid = i(sel, "customer_id");
            JsonArray costs = new JsonArray(), items = new JsonArray();
            for (JsonObject c : J.list(mp.getAsJsonArray("costs"))) {
                costs.add(cost(st, mp, c, i(stu, "id")));
                for (JsonObject p : J.list(c.getAsJsonArray("prices"))) items.add(price(mp, c, p));
            }
            JsonArray own = new JsonArray();
            for (JsonObject m : J.filter(st.t("student_memberships"), m -> i(m, "student_id") == i(stu, "id"))) own.add(membershipView(st, m));
            LocalDate debit = State.nextOn(st.today.plusDays(1), i(st.settings(), "direct_debit_dotw"));
            String code = s(centre, "code").toLowerCase();
            return o("customer", st.customerProfile(cid), "centre", st.centre(centre), "student", st.student(stu), "customer_billing_details", st.cbd(cid),
                    "membership_package", pkg(st, mp, i(stu, "id")), "membership_package_centre", o("id", i(mp, "membership_package_centre_id"),
                            "centre_id", i(mp, "centre_id"), "membership_package_id", i(mp, "id"), "sat_timing_id", 0, "sun_timing_id", 0, "weekday_timing_id", 0,
                            "presale_start_date", "", "is_presale", 0, "is_pre_exercise_question", i(mp, "is_pre_exercise_question"),
                            "contract_prefix", s(mp, "contract_prefix"), "cancel_notice_period", i(mp, "cancel_notice_period"), "is_active", 1),
                    "membership_package_cost", costs, "membership_package_cost_item", items, "student_ds_schedules", a(ClassesApi.dsSchedulesOf(st, cid)),
                    "student_ds_memberships", own, "contract_prefix", s(mp, "contract_prefix"), "current_dd", ClassesApi.totalDirectDebit(st, cid),
                    "debit_date", debit.toString(), "direct_debit_value", J.money(ClassesApi.totalDirectDebit(st, cid)),
                    "ds_debit_dotw", i(st.settings(), "direct_debit_dotw"), "prorata_jf_next_day", 1, "dd_dishonor_fee", s(st.settings(), "dd_dishonor_fee"),
                    "stripe_pk_key", s(st.settings(), "stripe_pk_key"), "centre_terms_and_conditions", st.url("terms/" + code + "/registration.pdf"),
                    "membership_package_ds_pdf", st.url("terms/" + code + "/membership_package_ds.pdf"),
                    "membership_package_upfront_pdf", st.url("terms/" + code + "/membership_package_upfront.pdf"), "is_edit_allowed", true);
        });
        srv.post("v1/membership/get_contract_dates", r -> {
            JsonObject cbd = J.objOrEmpty(r.body, "customer_billing_details");
            JsonObject p = priceItem(st, i(cbd, "membership_package_cost_item_id"));
            if (p != null && !J.has(cbd, "installment")) cbd.addProperty("installment", s(p, "price"));
            return ClassesApi.contractDates(st, cbd, 0);
        });
        srv.post("v1/membership/confirm_membership_package", r -> confirm(st, r.user, J.objOrEmpty(r.body, "customer_billing_details"), false));
        srv.post("v1/membership/confirm_upfront_membership_package", r -> {
            if (!ClassesApi.cardPaid(st, r)) return ClassesApi.unpaid();
            JsonObject res = confirm(st, r.user, J.objOrEmpty(r.body, "customer_billing_details"), true);
            return i(res, "status") >= 300 ? res : o("all_saved", 1, "student_membership_id", i(res, "student_membership_id"));
        });

        // ---- pre-exercise questions ----
        srv.post("v1/membership/check_member_pre_exercise_question", r -> {
            JsonObject stu = st.ownStudent(r.user, r.i("student_id"));
            JsonObject q = preExQuestion(st, i(stu, "id"));
            return o("is_filled", q != null && s(q, "year").equals(String.valueOf(st.today.getYear())));
        });
        srv.post("v1/membership/save_member_pre_exercise_question", r -> {
            JsonObject stu = st.ownStudent(r.user, r.i("student_id"));
            JsonObject q = J.obj(r.body, "pre_ex_q");
            if (q == null) throw fail(422, "The answers are missing.");
            for (int k = 1; k <= 9; k++) if (!q.has("q_" + k)) throw fail(422, "Please answer question " + k + ".");
            if (!J.b(q, "q_8") || !J.b(q, "q_9")) throw fail(422, "Please accept both declarations.");
            JsonObject row = preExQuestion(st, i(stu, "id"));
            if (row == null) row = st.insert("pre_ex_questions", o("student_id", i(stu, "id")));
            for (int k = 1; k <= 9; k++) row.addProperty("q_" + k, J.i(q, "q_" + k));
            row.addProperty("year", J.has(q, "year") ? s(q, "year") : String.valueOf(st.today.getYear()));
            StandInServer.Upload up = r.files.get("doc_file");
            if (up != null && up.data().length > 0) {
                String path = "uploads/pre_exercise/" + i(stu, "id") + "-" + System.currentTimeMillis() + "-" + up.filename().replaceAll("[^A-Za-z0-9._-]", "_");
                st.files.put(path, new State.Stored(up.data(), up.contentType()));
                st.insert("pre_ex_attachments", o("student_id", i(stu, "id"), "filename", up.filename(), "path", path));
            }
            return o("pre_question_saved", 1, "pre_ex_question", row, "pre_ex_attachment", attachments(st, i(stu, "id")));
        });
        srv.delete("v1/customers/{pid}/students/{sid}/question_attachments/{doc}", r -> {
            JsonObject stu = st.ownStudent(r.user, r.pi("sid"));
            JsonObject att = st.row("pre_ex_attachments", r.pi("doc"));
            if (att == null || i(att, "student_id") != i(stu, "id")) throw fail(404, "Attachment not found.");
            st.remove("pre_ex_attachments", att);
            return o("pre_ex_question", preExQuestion(st, i(stu, "id")), "pre_ex_attachment", attachments(st, i(stu, "id")));
        });
    }

    static JsonObject preExQuestion(State st, int studentId) {
        return J.first(st.t("pre_ex_questions"), q -> i(q, "student_id") == studentId);
    }

    static JsonArray attachments(State st, int studentId) {
        JsonArray out = new JsonArray();
        for (JsonObject x : J.filter(st.t("pre_ex_attachments"), x -> i(x, "student_id") == studentId)) {
            out.add(o("p_attach_id", i(x, "id"), "filename", s(x, "filename"), "path", st.url(s(x, "path"))));
        }
        return out;
    }

    static JsonObject selection(State st, JsonObject user) {
        JsonObject sel = J.obj(st.session(user), "membership_to_confirm");
        if (sel == null) throw fail(422, "Please choose a membership package first.");
        return sel;
    }

    static JsonObject pkg(State st, JsonObject mp, int studentId) {
        JsonArray prices = new JsonArray();
        for (JsonObject c : J.list(mp.getAsJsonArray("costs"))) for (JsonObject p : J.list(c.getAsJsonArray("prices"))) prices.add(price(mp, c, p));
        return o("id", i(mp, "id"), "centre_id", i(mp, "centre_id"), "membership_category_id", i(mp, "membership_category_id"),
                "membership_package_centre_id", i(mp, "membership_package_centre_id"), "name", s(mp, "name"), "description", s(mp, "description"),
                "icon", st.url(s(mp, "icon")), "is_active", i(mp, "is_active"), "is_already_purchased", purchased(st, studentId, i(mp, "id")) ? 1 : 0,
                "facility", facilities(mp), "prices", prices);
    }

    static JsonArray facilities(JsonObject mp) {
        JsonArray out = new JsonArray();
        for (JsonObject f : J.list(mp.getAsJsonArray("facility"))) {
            JsonObject x = f.deepCopy();
            x.addProperty("membership_package_centre_id", i(mp, "membership_package_centre_id"));
            out.add(x);
        }
        return out;
    }

    static JsonObject cost(State st, JsonObject mp, JsonObject c, int studentId) {
        JsonObject susp = st.settings().getAsJsonObject("suspension");
        JsonArray prices = new JsonArray();
        for (JsonObject p : J.list(c.getAsJsonArray("prices"))) prices.add(price(mp, c, p));
        return o("id", i(c, "id"), "centre_id", i(mp, "centre_id"), "membership_package_id", i(mp, "id"), "membership_package_centre_id", i(mp, "membership_package_centre_id"),
                "gl_code_id", 1, "membership_package_name", s(mp, "name"), "membership_package_description", s(mp, "description"), "name", s(c, "name"),
                "suspension_fee_one_off", s(susp, "suspension_fee_one_off"), "suspension_fee_per_week", s(susp, "suspension_fee_per_week"),
                "suspension_gl_code_id", i(susp, "suspension_gl_code_id"), "suspension_max_time", i(susp, "suspension_max_time"),
                "suspension_min_time", i(susp, "suspension_min_time"), "suspension_notice_period", i(susp, "suspension_notice_period"),
                "type", s(c, "type"), "term", String.valueOf(i(c, "term")), "no_of_vp", i(c, "no_of_vp"), "vp_expiry_in_months", i(c, "vp_expiry_in_months"),
                "contract_prefix", s(mp, "contract_prefix"), "cancel_notice_period", i(mp, "cancel_notice_period"), "is_gst_included", 1, "is_active", 1,
                "is_already_purchased", purchased(st, studentId, i(mp, "id")) ? 1 : 0, "is_presale", 0, "presale_start_date", "",
                "facility", facilities(mp), "prices", prices, "timezone", a(o("dotw", 1, "start_time", "05:00", "end_time", "22:00")));
    }

    static JsonObject price(JsonObject mp, JsonObject c, JsonObject p) {
        JsonObject x = p.deepCopy();
        x.addProperty("centre_id", i(mp, "centre_id"));
        x.addProperty("membership_package_cost_id", i(c, "id"));
        x.addProperty("joining_fee_gl_code_id", 1);
        return x;
    }

    static boolean purchased(State st, int studentId, int packageId) {
        return studentId > 0 && activeMemberships(st, studentId).stream().anyMatch(m -> i(m, "membership_package_id") == packageId);
    }

    /** [package, cost, price] of a price item id. */
    static JsonObject[] locate(State st, int priceItemId) {
        for (JsonObject mp : st.rows("membership_packages"))
            for (JsonObject c : J.list(mp.getAsJsonArray("costs")))
                for (JsonObject p : J.list(c.getAsJsonArray("prices"))) if (i(p, "id") == priceItemId) return new JsonObject[]{mp, c, p};
        return null;
    }

    static JsonObject priceItem(State st, int id) {
        JsonObject[] l = locate(st, id);
        return l == null ? null : l[2];
    }

    static List<JsonObject> activeMemberships(State st, int studentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : J.filter(st.t("student_memberships"), m -> i(m, "student_id") == studentId && !b(m, "is_cancelled"))) {
            LocalDate end = State.date(s(m, "end_date"));
            if (end == null || !end.isBefore(st.today)) out.add(m);
        }
        return out;
    }

    static boolean covers(State st, JsonObject m, int programId) {
        JsonObject mp = st.row("membership_packages", i(m, "membership_package_id"));
        for (JsonObject f : J.list(mp.getAsJsonArray("facility")))
            for (JsonObject p : J.list(J.arr(f, "programs"))) if (i(p, "program_id") == programId && b(f, "is_access")) return true;
        return false;
    }

    /** A member's membership or visit pass as the summaries, manage bookings and sessions read it. */
    static JsonObject membershipView(State st, JsonObject m) {
        JsonObject[] l = locate(st, i(m, "membership_package_cost_item_id"));
        JsonObject mp = l[0], c = l[1], p = l[2];
        JsonObject stu = st.row("students", i(m, "student_id"));
        boolean vp = b(p, "is_vp");
        String desc = s(mp, "name") + " - " + s(p, "name"), fee = J.has(m, "installment") ? s(m, "installment") : s(p, "price");
        return o("id", i(m, "id"), "student_id", i(stu, "id"), "centre_id", i(mp, "centre_id"), "activity_id", 0, "program_id", 0,
                "centre_name", st.name("centres", i(mp, "centre_id"), "name"), "membership_package_id", i(mp, "id"),
                "membership_package_centre_id", i(mp, "membership_package_centre_id"), "membership_package_cost_id", i(c, "id"),
                "membership_package_cost_item_id", i(p, "id"), "membership_type_id", i(p, "membership_type_id"), "membership_package_name", s(mp, "name"),
                "membership_type_name", s(p, "membership_type_name"), "membership_name", s(mp, "name"), "student_name", State.studentName(stu),
                "no_of_vp", i(p, "no_of_vp"), "no_of_vp_left", i(m, "no_of_vp_left"), "is_access", 1, "is_group_fitness", 1, "is_vp", vp ? 1 : 0,
                "facility", facilities(mp), "is_recurring", s(c, "type").equals("DirectDebit") && !vp ? 1 : 0,
                "AccountReferenceNo", s(st.row("customers", i(stu, "customer_id")), "AccountReferenceNo"), "installment", fee,
                "Installment", fee, "PaymentFrequency", s(c, "type").equals("DirectDebit") && !vp ? "Weekly" : "OneOff",
                "payment_option", s(m, "payment_option"), "Payment_Option", s(m, "payment_option"), "ForWhat", vp ? "VisitPass" : "Membership",
                "ds_overdue_amount", "0.00", "ds_overdue_status", 0, "term", String.valueOf(i(c, "term")), "is_suspended", i(m, "is_suspended"),
                "is_pending_cancellation", 0, "is_cancelled", i(m, "is_cancelled"), "start_date", s(m, "start_date"), "end_date", s(m, "end_date"),
                "Description", desc, "description", desc, "joining_fee", s(m, "joining_fee"), "promotion_code", s(m, "promotion_code"), "promocode_notes", "",
                "created_at", s(m, "created_at"), "updated_at", s(m, "updated_at"));
    }

    /** A price after the promotion [code] names: its value off as a "Percentage" or a "Fixed Amount". */
    static double promoted(State st, String code, double price) {
        JsonObject x = J.first(st.t("promotions"), y -> s(y, "actual_code").equalsIgnoreCase(code));
        double off = s(x, "value_type").equals("Percentage") ? price * J.d(x, "value") / 100 : s(x, "value_type").equals("Fixed Amount") ? J.d(x, "value") : 0;
        return Math.max(0, price - off);
    }

    /** Confirms the stored selection as a membership or visit pass for the member. */
    static JsonObject confirm(State st, JsonObject user, JsonObject cbd, boolean paidByCard) {
        JsonObject sel = selection(st, user);
        JsonObject[] l = locate(st, i(cbd, "membership_package_cost_item_id"));
        if (l == null || i(l[0], "id") != i(sel, "membership_package_id")) return ClassesApi.err(422, "Please choose a price option of the selected package.");
        JsonObject mp = l[0], c = l[1], p = l[2];
        int sid = i(sel, "student_id"), cid = i(sel, "customer_id");
        String option = s(cbd, "payment_options").isEmpty() ? s(c, "type") : s(cbd, "payment_options");
        if (!option.equals(s(c, "type"))) return ClassesApi.err(422, "This option is paid by " + s(c, "type") + ".");
        if (!b(p, "is_vp") && purchased(st, sid, i(mp, "id"))) return ClassesApi.err(422, "The member already has the " + s(mp, "name") + " membership.");
        JsonObject promo = J.obj(cbd, "promotional_code");
        double joining = promo != null && J.has(promo, "new_joining_fee") ? J.d(promo, "new_joining_fee") : J.d(p, "joining_fee");
        double total = J.d(p, "price") + joining;
        if (promo != null && J.has(promo, "new_total")) total = J.d(promo, "new_total");
        if (option.equals("DirectDebit")) {
            String problem = ClassesApi.billingProblem(cbd, st.cbd(cid));
            if (problem != null) return ClassesApi.err(422, problem);
        } else if (!paidByCard && total > 0) {
            return ClassesApi.err(402, "An upfront purchase of $" + J.money(total) + " needs a card payment.");
        }
        ClassesApi.saveBilling(st, cid, cbd);
        LocalDate start = State.date(s(cbd, "start_date"));
        if (start == null) start = st.today;
        int months = b(p, "is_vp") ? i(c, "vp_expiry_in_months") : i(c, "term");
        JsonObject m = st.insert("student_memberships", o("student_id", sid, "membership_package_id", i(mp, "id"), "membership_package_cost_id", i(c, "id"),
                "membership_package_cost_item_id", i(p, "id"), "payment_option", option, "no_of_vp_left", i(p, "no_of_vp"), "start_date", start.toString(),
                "installment", J.money(promo == null ? J.d(p, "price") : promoted(st, s(promo, "promotion_code"), J.d(p, "price"))),
                "end_date", months > 0 ? start.plusMonths(months).toString() : "", "joining_fee", J.money(joining), "is_suspended", 0, "is_cancelled", 0,
                "promotion_code", promo == null ? "" : s(promo, "promotion_code"), "need_approval", i(p, "need_approval")));
        if (promo != null) st.insert("promotion_uses", o("code", s(promo, "promotion_code"), "customer_id", cid, "student_id", sid));
        return o("status", 200, "student_membership_id", i(m, "id"), "is_pre_exercise_question", i(mp, "is_pre_exercise_question"));
    }
}
