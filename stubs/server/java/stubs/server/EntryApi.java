// Stand-in for the app's backend (see StandInServer): start and entry endpoints (app info, modules,
// theme, terms, centres, reference data, login, register, password reset, users/{id}, flash
// messages, FCM registration) and the account/profile calls of the entry jobs.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static stubs.server.J.a;
import static stubs.server.J.b;
import static stubs.server.J.i;
import static stubs.server.J.o;
import static stubs.server.J.s;
import static stubs.server.StandInServer.fail;

final class EntryApi {
    private EntryApi() {}

    static void register(StandInServer srv) {
        State st = srv.state();
        JsonObject cfg = st.settings();

        srv.openGet("register/get_android_app_info", r -> a(s(cfg, "server_version"), s(cfg, "store_url"), s(cfg, "country_code"),
                st.url(s(J.first(st.t("configurations"), c -> s(c, "code").equals("privacy-policy-link")), "value"))));
        srv.openGet("get_active_modules", r -> st.t("active_modules"));
        srv.openGet("theme/get_all_details", r -> o("light_logo_path", st.url(s(cfg, "light_logo_path"))));
        srv.openPost("register/terms_and_conditions", r -> {
            JsonObject c = st.row("centres", r.i("centre_id"));
            String code = c == null ? "general" : s(c, "code").toLowerCase();
            return o("registration_pdf", st.url("terms/" + code + "/registration.pdf"), "onboarding_document_pdf", st.url("terms/" + code + "/onboarding.pdf"));
        });
        srv.openGet("register/get_all_centres", r -> centres(st));
        srv.openGet("v1/terms_and_conditions", r -> {
            JsonArray all = new JsonArray();
            for (JsonObject c : st.activeCentres()) {
                JsonObject t = o("id", i(c, "id"), "centre_id", i(c, "id"));
                for (String k : List.of("registration", "ds_booking_payment", "stripe_payment", "upfront_payment", "membership_package_ds",
                        "membership_package_upfront", "onboarding_document", "facility_booking", "session_booking")) {
                    t.addProperty(k + "_pdf", st.url("terms/" + s(c, "code").toLowerCase() + "/" + k + ".pdf"));
                    t.addProperty(k + "_doc", k.replace('_', ' ') + ".pdf");
                }
                all.add(t);
            }
            return o("terms_and_conditions", all);
        });

        // ---- sign in / sign up ----
        srv.openPost("login", r -> {
            JsonObject u = st.userByEmail(r.s("email"));
            if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(r.s("password"))) {
                throw new StandInServer.ApiError(401, o("error", "These credentials do not match our records."));
            }
            return st.loginSuccess(u, b(u, "is_active") ? st.issueToken(u) : "");
        });
        StandInServer.Handler social = r -> o("status", 401, "message",
                "Signing in with " + (r.s("service").isEmpty() ? "this service" : r.s("service")) + " is not available on this server.");
        srv.openPost("social_login", social);
        srv.openPost("social_login/handle_user_if_not_exist", social);
        srv.openPost("register", r -> {
            JsonObject errors = new JsonObject();
            String name = r.s("name").trim(), email = r.s("email").trim(), pw = r.s("password");
            if (name.isEmpty()) errors.add("name", a("The name field is required."));
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add("email", a("The email must be a valid email address."));
            else if (st.userByEmail(email) != null) errors.add("email", a("The email has already been taken."));
            if (pw.length() < 8) errors.add("password", a("The password must be at least 8 characters."));
            else if (!pw.equals(r.s("c_password"))) errors.add("password", a("The password confirmation does not match."));
            JsonObject centre = st.row("centres", r.i("centre_id"));
            if (!r.s("centre_id").isEmpty() && (centre == null || !b(centre, "is_active"))) errors.add("centre_id", a("The selected centre is invalid."));
            if (errors.size() > 0) throw new StandInServer.ApiError(422, o("error", errors));
            String[] parts = name.split("\\s+", 2);
            JsonObject cust = st.insert("customers", o("first_name", parts[0], "last_name", parts.length > 1 ? parts[1] : "", "nickname", "",
                    "email", email, "dob", r.s("dob"), "mobile", "", "gender_id", null, "centre_id", centre == null ? null : i(centre, "id"),
                    "is_mobile_verified", 0, "is_email_verified", 0, "is_suspended", 0, "is_deleted", 0, "profile_pic", "", "stripe_customer_id", "",
                    "AccountReferenceNo", "", "ExternalAccountReferenceNo", "", "address", o("address1", "", "address2", "", "address3", "", "city", "",
                            "state", "", "country", "", "postal_code", "", "address_text", "")));
            JsonObject u = st.insert("users", o("email", email, "password", pw, "name", name, "role", "customer", "profile_id", i(cust, "id"), "is_active", 1));
            cust.addProperty("user_id", i(u, "id"));
            return st.loginSuccess(u, st.issueToken(u));
        });
        srv.openPost("password/email", r -> {
            JsonObject u = st.userByEmail(r.s("email"));
            if (r.s("email").trim().isEmpty()) throw fail(422, "The email field is required.");
            if (u == null) throw fail(422, "We can't find a user with that e-mail address.");
            st.insert("password_resets", o("email", s(u, "email"), "user_id", i(u, "id")));
            return o("message", "We have e-mailed your password reset link!");
        });

        // ---- the signed-in user ----
        srv.get("v1/users/{id}", r -> {
            if (r.pi("id") != r.userId()) throw fail(403, "This action is unauthorized.");
            return o("data", userData(st, r.user));
        });
        srv.post("v1/users/{id}/registerFCM", r -> {
            if (r.pi("id") != r.userId()) throw fail(403, "This action is unauthorized.");
            if (r.s("fcm").isEmpty()) throw fail(422, "The fcm field is required.");
            r.user.addProperty("fcm", r.s("fcm"));
            return o("user_id", r.userId(), "fcm", r.s("fcm"));
        });
        srv.post("v1/users/delete", r -> {
            if (r.i("user_id") != r.userId()) return o("status", 403, "error", "You can only delete your own account.");
            r.user.addProperty("is_active", 0);
            r.user.addProperty("is_deleted", 1);
            st.tokens.values().removeIf(id -> id == r.userId());
            return o("status", 200, "message", "Your account has been deleted.");
        });
        srv.get("v1/flash_messages/{id}", r -> {
            String role = st.role(r.user);
            int centre = st.centreIdOf(r.user);
            JsonArray out = new JsonArray();
            for (JsonObject f : st.rows("flash_messages")) {
                boolean forRole = role.equals("staff") ? b(f, "is_staff") : role.equals("student") ? b(f, "is_student") : b(f, "is_customer");
                boolean forCentre = b(f, "is_all_centres") || List.of(s(f, "selected_centre_ids").split(",")).contains(String.valueOf(centre));
                boolean read = J.first(st.t("flash_reads"), x -> i(x, "user_id") == r.userId() && i(x, "system_message_id") == i(f, "id")) != null;
                if (b(f, "is_active") && forRole && forCentre && !read) out.add(f);
            }
            return out;
        });
        srv.post("v1/flash_messages/read_system_message", r -> {
            if (st.row("flash_messages", r.i("system_message_id")) == null) throw fail(404, "Message not found.");
            st.insert("flash_reads", o("user_id", r.userId(), "system_message_id", r.i("system_message_id")));
            return o("system_message_id", r.i("system_message_id"), "is_read", 1);
        });

        // ---- reference data (answered with or without a token) ----
        srv.openGet("v1/configurations", r -> st.t("configurations"));
        srv.openGet("v1/languages", r -> st.t("languages"));
        srv.openGet("v1/genders", r -> st.t("genders"));
        srv.openGet("v1/relative_relations", r -> st.t("relative_relations"));
        srv.openGet("v1/centres", r -> o("centres", centres(st)));
        srv.openGet("v1/centre_areas", r -> o("centre_areas", st.t("centre_areas")));
        srv.openGet("v1/levels", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject l : st.rows("levels")) out.add(st.levelShape(l));
            return o("level", out);
        });
        srv.openGet("v1/initial_skill_levels", r -> o("initial_skill_value", st.t("initial_skill_levels")));
        srv.openGet("v1/activities", r -> st.t("activities"));
        srv.openGet("v1/centre_activities", r -> st.t("centre_activities"));
        srv.openGet("v1/search_suburb", r -> {
            String term = r.q("term").toLowerCase(), country = r.q("country");
            JsonArray out = new JsonArray();
            for (JsonObject x : st.rows("suburbs")) {
                if (!term.isEmpty() && !(s(x, "name").toLowerCase().contains(term) || s(x, "postcode").startsWith(term))) continue;
                if (!country.isEmpty() && !s(x, "country").equalsIgnoreCase(country)) continue;
                out.add(o("name", s(x, "name"), "postcode", s(x, "postcode"), "state", s(x, "state"),
                        "value", s(x, "name") + ", " + s(x, "state") + " " + s(x, "postcode")));
            }
            return out;
        });
        srv.post("v1/check_advagym_availability", r -> o("is_available", b(st.row("centres", st.centreIdOf(r.user)), "advagym"), "centre_id", st.centreIdOf(r.user)));

        // ---- profile ----
        srv.post("v1/customers/{pid}", r -> updateProfile(st, r, "customers"));
        srv.post("v1/staffs/{pid}", r -> updateProfile(st, r, "staffs"));
        for (String kind : List.of("customers", "staffs")) {
            srv.post("v1/" + kind + "/{pid}/verify_email", r -> {
                JsonObject p = ownProfile(st, r, kind);
                if (b(p, "is_email_verified")) return o("message", "Your e-mail address " + s(p, "email") + " is already verified.");
                st.insert("email_verifications", o("user_id", r.userId(), "email", s(p, "email")));
                return o("message", "A verification link has been sent to " + s(p, "email") + ".");
            });
            srv.post("v1/" + kind + "/{pid}/update_avatar", r -> {
                JsonObject p = ownProfile(st, r, kind);
                StandInServer.Upload up = r.files.get("profile_update");
                if (up == null || up.data().length == 0) throw fail(422, "The profile update field is required.");
                String path = "uploads/avatars/" + kind + "-" + i(p, "id") + "-" + System.currentTimeMillis() + ".png";
                st.files.put(path, new State.Stored(up.data(), up.contentType()));
                p.addProperty("profile_pic", path);
                return o("profile_pic", st.url(path), "profile", p);
            });
        }
        srv.post("v1/customers/{pid}/update_default_centre", r -> {
            JsonObject p = ownProfile(st, r, "customers");
            JsonObject c = st.row("centres", i(J.obj(r.body, "data"), "centre_id"));
            if (c == null || !b(c, "is_active")) throw fail(422, "The selected centre is invalid.");
            p.addProperty("centre_id", i(c, "id"));
            JsonObject login = st.loginSuccess(r.user, r.token).getAsJsonObject("success");
            return o("profile", login.get("profile"), "user", login.get("user"), "centre", st.centre(c));
        });
    }

    static JsonArray centres(State st) {
        JsonArray out = new JsonArray();
        for (JsonObject c : st.activeCentres()) out.add(st.centre(c));
        return out;
    }

    static JsonObject ownProfile(State st, StandInServer.Req r, String table) {
        if (!State.profileTable(st.role(r.user)).equals(table) || i(st.profile(r.user), "id") != r.pi("pid")) {
            throw fail(403, "This action is unauthorized.");
        }
        return st.profile(r.user);
    }

    static JsonObject updateProfile(State st, StandInServer.Req r, String table) {
        JsonObject p = ownProfile(st, r, table);
        JsonObject d = J.obj(r.body, "data");
        if (d == null) throw fail(422, "The data field is required.");
        String email = s(d, "email").trim();
        if (s(d, "first_name").trim().isEmpty()) throw fail(422, "The first name field is required.");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(422, "The email must be a valid email address.");
        JsonObject other = st.userByEmail(email);
        if (other != null && i(other, "id") != r.userId()) throw fail(422, "The email has already been taken.");
        for (String k : List.of("first_name", "last_name", "nickname", "dob", "mobile")) if (d.has(k)) p.addProperty(k, s(d, k));
        if (!email.equalsIgnoreCase(s(p, "email"))) p.addProperty("is_email_verified", 0);
        p.addProperty("email", email);
        r.user.addProperty("email", email);
        p.add("gender_id", d.has("gender_id") && J.has(d, "gender_id") ? d.get("gender_id") : com.google.gson.JsonNull.INSTANCE);
        if (J.has(d, "centre_id")) p.addProperty("centre_id", i(d, "centre_id"));
        for (String k : List.of("is_medical_condition", "medical_note", "is_treatment_plan", "treatment_note")) if (d.has(k)) p.add(k, d.get(k));
        JsonObject addr = J.obj(d, "address");
        if (addr != null) {
            JsonObject a = J.objOrEmpty(p, "address");
            for (String k : List.of("address1", "address2", "address3", "city", "state", "postal_code", "country")) a.addProperty(k, s(addr, k));
            a.addProperty("address_text", String.join(", ", java.util.stream.Stream.of(s(a, "address1"), s(a, "address2"), s(a, "city"),
                    (s(a, "state") + " " + s(a, "postal_code")).trim()).filter(x -> !x.isEmpty()).toList()));
            p.add("address", a);
        }
        r.user.addProperty("name", (s(p, "first_name") + " " + s(p, "last_name")).trim());
        JsonObject out = p.deepCopy();
        out.addProperty("profile_pic", st.url(s(p, "profile_pic")));
        return o("profile", out, "message", "success");
    }

    /** The data object of GET v1/users/{id}. */
    static JsonObject userData(State st, JsonObject u) {
        JsonObject login = st.loginSuccess(u, "").getAsJsonObject("success");
        JsonObject p = st.profile(u).deepCopy();
        p.addProperty("profile_pic", st.url(s(p, "profile_pic")));
        if (!p.has("address")) {
            JsonObject cust = st.row("customers", st.customerIdOf(u));
            p.add("address", cust != null && cust.has("address") ? cust.get("address") : o());
        }
        p.addProperty("centre_id", st.centreIdOf(u) == 0 ? null : st.centreIdOf(u));
        p.addProperty("user_id", i(u, "id"));
        JsonObject billing = new JsonObject();
        int cid = st.customerIdOf(u);
        if (J.first(st.t("student_ds_schedules"), d -> i(d, "customer_id") == cid && !b(d, "is_cancelled")) != null) billing.add("sds", a());
        if (J.first(st.t("student_memberships"), m -> i(st.row("students", i(m, "student_id")), "customer_id") == cid) != null) billing.add("sup", a());
        JsonObject user = login.getAsJsonObject("user");
        return o("user", user, "profile", p, "permissions", st.db.getAsJsonObject("permissions").get(st.role(u)),
                "app-barcode-prefix", s(st.settings(), "barcode_prefix"), "app-barcode-digits", s(st.settings(), "barcode_digits"),
                "customer_billing", billing, "centre", st.row("centres", st.centreIdOf(u)) == null ? null : st.centre(st.row("centres", st.centreIdOf(u))));
    }
}
