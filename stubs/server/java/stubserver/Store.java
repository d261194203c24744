// Stand-in for the app's server: its state, held in memory and seeded from stubs/server/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    /** Keys of an order record that are server bookkeeping, never sent to the app. */
    static final Set<String> ORDER_INTERNAL = Set.of("school", "worker", "mode", "robAt", "ago", "voiceSeconds");

    static final class Blob {
        final byte[] bytes;
        final String type;

        Blob(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    final Gson gson = new Gson();
    final Random random = new SecureRandom();

    final Map<String, JsonObject> workers = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final List<JsonObject> schools = new ArrayList<>();
    final List<JsonObject> addons = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> evaluations = new ArrayList<>();
    final List<JsonObject> referrals = new ArrayList<>();
    final List<JsonObject> payments = new ArrayList<>();
    final List<JsonObject> withdrawals = new ArrayList<>();
    final List<JsonObject> expressCompanies = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, JsonObject> pages = new HashMap<>();
    final Map<String, Blob> files = new HashMap<>();
    JsonObject version;
    byte[] welcome;

    /** Last SMS code issued per mobile. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** Captcha text last drawn per appid. */
    final Map<String, String> captchas = new HashMap<>();
    /** Failed password logins per username since its last good login. */
    final Map<String, Integer> loginFails = new HashMap<>();
    /** One-time login codes handed out and not yet used. */
    final Set<String> loginCodes = new HashSet<>();
    /** Every token issued -> worker _id. Only the worker's "token" field is still valid. */
    final Map<String, String> tokens = new HashMap<>();
    /** Last socket position per worker _id. */
    final Map<String, JsonObject> positions = new HashMap<>();

    private int sequence = 1000;

    Store(Path seedFile) throws IOException {
        JsonObject seed;
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        long now = System.currentTimeMillis();
        version = seed.getAsJsonObject("version");
        for (JsonElement e : seed.getAsJsonArray("workers")) {
            JsonObject w = e.getAsJsonObject();
            dated(w, now, "ago", "createDate");
            if (!w.has("exams")) {
                w.add("exams", new JsonArray());
            }
            if (!w.has("appoint")) {
                w.add("appoint", new JsonObject());
            }
            if (!w.has("isCourier")) {
                w.addProperty("isCourier", false);
            }
            workers.put(w.get("_id").getAsString(), w);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            dated(o, now, "ago", "createDate");
            if (o.has("worker") && !o.has("robAt")) {
                o.addProperty("robAt", o.get("createDate").getAsLong() + 5 * 60000L);
            }
            orders.put(o.get("_id").getAsString(), o);
        }
        copy(seed, "schools", schools);
        copy(seed, "addons", addons);
        copy(seed, "expressCompanies", expressCompanies);
        copy(seed, "messages", messages);
        copy(seed, "evaluations", evaluations);
        copy(seed, "referrals", referrals);
        copy(seed, "payments", payments);
        copy(seed, "withdrawals", withdrawals);
        for (JsonObject m : messages) {
            dated(m, now, "ago", "pubDate");
        }
        for (JsonObject v : evaluations) {
            dated(v, now, "ago", "createDate");
            dated(v, now, "orderAgo", "orderCreateDate");
        }
        for (JsonObject list : concat(referrals, payments, withdrawals)) {
            dated(list, now, "ago", "createDate");
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pages").entrySet()) {
            pages.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        Color[] colours = {new Color(70, 130, 180), new Color(60, 150, 110), new Color(170, 110, 60)};
        int n = 0;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
            files.put(e.getKey(), new Blob(Media.picture(e.getValue().getAsString(), 240, 160,
                    colours[n++ % colours.length]), "image/png"));
        }
        welcome = Media.welcome();
        // New ids count on from the seed's highest, so that none lands on a seeded record.
        Matcher seeded = Pattern.compile("\"_id\":\"[^\"]*-(\\d+)\"").matcher(seed.toString());
        while (seeded.find()) {
            sequence = Math.max(sequence, Integer.parseInt(seeded.group(1)));
        }
    }

    private static void copy(JsonObject seed, String key, List<JsonObject> into) {
        JsonArray array = seed.getAsJsonArray(key);
        if (array != null) {
            for (JsonElement e : array) {
                into.add(e.getAsJsonObject());
            }
        }
    }

    @SafeVarargs
    private static List<JsonObject> concat(List<JsonObject>... lists) {
        List<JsonObject> all = new ArrayList<>();
        for (List<JsonObject> l : lists) {
            all.addAll(l);
        }
        return all;
    }

    /** Turns a seed age in minutes into a time stamp (ms) under the given key. */
    private static void dated(JsonObject o, long now, String agoKey, String dateKey) {
        if (o.has(agoKey) && !o.has(dateKey)) {
            o.addProperty(dateKey, now - o.get(agoKey).getAsLong() * 60000L);
        }
        if (!o.has(dateKey)) {
            o.addProperty(dateKey, now);
        }
    }

    String newId(String prefix) {
        return prefix + "-" + (++sequence);
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String randomHex(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    JsonObject workerByMobile(String mobile) {
        for (JsonObject w : workers.values()) {
            if (w.get("mobile").getAsString().equals(mobile)) {
                return w;
            }
        }
        return null;
    }

    JsonObject school(String id) {
        for (JsonObject s : schools) {
            if (s.get("_id").getAsString().equals(id)) {
                return s;
            }
        }
        return null;
    }

    JsonObject addon(String id) {
        for (JsonObject a : addons) {
            if (a.get("_id").getAsString().equals(id)) {
                return a;
            }
        }
        return null;
    }

    JsonObject expressCompany(String idOrName) {
        for (JsonObject c : expressCompanies) {
            if (c.get("_id").getAsString().equals(idOrName) || c.get("name").getAsString().equals(idOrName)) {
                return c;
            }
        }
        return null;
    }

    /** The order as the app sees it: the stored record without the server's bookkeeping keys. */
    JsonObject orderView(JsonObject o) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!ORDER_INTERNAL.contains(e.getKey())) {
                v.add(e.getKey(), e.getValue());
            }
        }
        return v;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> toMap(JsonObject o) {
        return o == null ? null : gson.fromJson(o, Map.class);
    }
}
