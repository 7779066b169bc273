// Stand-in for the app's backend (see StandInServer): small JSON helpers the handlers share.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class J {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private J() {}

    /** Builds an object from key/value pairs; values go through Gson (JsonElement kept as is). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonArray a(Object... items) {
        JsonArray a = new JsonArray();
        for (Object it : items) a.add(el(it));
        return a;
    }

    static JsonArray a(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement it : items) a.add(it);
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return GSON.toJsonTree(v);
    }

    static JsonElement parse(String s) {
        try {
            return JsonParser.parseString(s);
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE;
        }
    }

    static JsonObject obj(JsonElement o, String k) {
        if (o == null || !o.isJsonObject()) return null;
        JsonElement e = o.getAsJsonObject().get(k);
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            JsonElement p = parse(e.getAsString()); // a JSON object sent as a string (pre_ex_q, positions)
            if (p.isJsonObject()) return p.getAsJsonObject();
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonObject objOrEmpty(JsonElement o, String k) {
        JsonObject r = obj(o, k);
        return r == null ? new JsonObject() : r;
    }

    /** Array, or the values of an object keyed "0","1",... as the app sends position maps. */
    static JsonArray arr(JsonElement o, String k) {
        JsonElement e = o != null && o.isJsonObject() ? o.getAsJsonObject().get(k) : null;
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        JsonArray r = new JsonArray();
        if (e.isJsonObject()) for (var en : e.getAsJsonObject().entrySet()) r.add(en.getValue());
        else r.add(e);
        return r;
    }

    static String s(JsonElement o, String k) {
        if (o == null || !o.isJsonObject()) return "";
        JsonElement e = o.getAsJsonObject().get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean has(JsonElement o, String k) {
        return o != null && o.isJsonObject() && o.getAsJsonObject().has(k) && !o.getAsJsonObject().get(k).isJsonNull()
                && !s(o, k).isEmpty();
    }

    static int i(JsonElement o, String k) {
        return toInt(s(o, k));
    }

    static int toInt(String v) {
        try {
            return (int) Math.round(Double.parseDouble(v.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double d(JsonElement o, String k) {
        try {
            return Double.parseDouble(s(o, k).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Lenient flag: true, 1, "1", "true". */
    static boolean b(JsonElement o, String k) {
        String v = s(o, k);
        return v.equals("1") || v.equalsIgnoreCase("true") || v.equals("1.0");
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> r = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (e.isJsonObject()) r.add(e.getAsJsonObject());
        return r;
    }

    static List<JsonObject> filter(JsonArray a, Predicate<JsonObject> p) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : list(a)) if (p.test(o)) r.add(o);
        return r;
    }

    static JsonObject first(JsonArray a, Predicate<JsonObject> p) {
        for (JsonObject o : list(a)) if (p.test(o)) return o;
        return null;
    }

    /** Copies the given keys of src (those present) into a new object. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject r = new JsonObject();
        if (src == null) return r;
        for (String k : keys) if (src.has(k)) r.add(k, src.get(k));
        return r;
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }
}
