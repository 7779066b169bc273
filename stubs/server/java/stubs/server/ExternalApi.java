// Stand-in for the hosts the app calls at fixed https addresses (see StandInServer): the centre
// directory (centrecode.centres.example /api/code, /api/centrename), the postcode finder
// (www.centres.example /find_centre/process.php) and Wexer's on-demand API (stage.api.wexer.com).
// Centres come from the seed; org_url is the backend stand-in's own base URL.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubs.server.J.i;
import static stubs.server.J.o;
import static stubs.server.J.s;
import static stubs.server.StandInServer.fail;

final class ExternalApi {
    private ExternalApi() {}

    static void register(StandInServer srv) {
        State st = srv.state();
        srv.ext("GET", "api/code/{code}", r -> {
            JsonObject c = J.first(st.t("centres"), x -> J.b(x, "is_active") && s(x, "code").equalsIgnoreCase(r.p("code").trim()));
            return c == null ? o() : site(st, c); // an unknown code: a site without an organization
        });
        srv.ext("GET", "api/centrename/{name}", r -> {
            String name = r.p("name").replace('_', ' ').trim().toLowerCase();
            JsonArray out = new JsonArray();
            for (JsonObject c : st.activeCentres()) if (!name.isEmpty() && s(c, "name").toLowerCase().contains(name)) out.add(site(st, c));
            return out;
        });
        srv.ext("POST", "find_centre/process.php", r -> {
            String pc = r.s("centre_postcode").replace('_', ' ').trim();
            int wanted = J.toInt(pc.replaceAll("\\D", ""));
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject c : st.activeCentres()) {
                String cpc = s(J.obj(c, "address"), "postal_code");
                if (!pc.isEmpty() && (cpc.equalsIgnoreCase(pc) || Math.abs(J.toInt(cpc) - wanted) <= 200)) near.add(c);
            }
            near.sort(Comparator.comparingInt(c -> Math.abs(J.toInt(s(J.obj(c, "address"), "postal_code")) - wanted)));
            JsonArray out = new JsonArray();
            for (JsonObject c : near) out.add(site(st, c));
            return out.size() == 0 ? o("success", false, "message", "No centres near " + pc + ".")
                    : o("success", true, "result", out.toString());
        });

        // Wexer on-demand: checks the Basic token and tenant the backend hands out.
        srv.ext("GET", "staff/v2/ondemandclasses/{tag}/{user}", r -> {
            checkWexer(st, r);
            JsonObject c = J.first(st.t("wexer_classes"), x -> s(x, "tag").equals(r.p("tag")));
            if (c == null) throw fail(404, "Class not found.");
            return o("results", o("tag", s(c, "tag"), "name", s(c, "name"), "streamingUrl", st.url("media/wexer/" + s(c, "tag") + ".mp4"),
                    "userHash", r.p("user")));
        });
        srv.ext("POST", "api/v1/events/ondemand/playback", r -> {
            checkWexer(st, r);
            JsonArray events = StandInServer.arrayBody(r);
            if (events.size() == 0) throw fail(400, "No events.");
            for (JsonObject e : J.list(events)) st.insert("wexer_playback", e.deepCopy());
            return o("accepted", events.size());
        });
    }

    static void checkWexer(State st, StandInServer.Req r) {
        String auth = String.valueOf(r.headers.getFirst("Authorization"));
        String tenant = String.valueOf(r.headers.getFirst("TenantID"));
        if (!auth.equals("Basic " + s(st.settings(), "wexer_base_token")) || !tenant.equals(s(st.settings(), "wexer_tenant_id"))) {
            throw new StandInServer.ApiError(401, o("message", "Invalid credentials."));
        }
    }

    static JsonObject site(State st, JsonObject c) {
        JsonObject org = st.db.getAsJsonObject("organization");
        return o("centre_code", s(c, "code"), "centre_name", s(c, "name"), "centre_postcode", s(J.obj(c, "address"), "postal_code"),
                "organization", o("org_id", i(org, "org_id"), "org_code", s(org, "org_code"), "org_name", s(org, "org_name"), "org_url", st.baseUrl));
    }
}
