// Stand-in for the app's HTTP server: its in-memory store. Each table is a JSON array of records
// seeded from the data file standin/<table>.json on the classpath (an empty table when there is no
// such file); handlers read and change the records in place.
package com.norridor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    /** The last id given out per table and field (see nextId). */
    private final Map<String, Long> issuedIds = new HashMap<>();

    /** The records of a table, loaded from its data file on first use. */
    public synchronized JsonArray table(String name) {
        JsonArray table = tables.get(name);
        if (table == null) {
            table = load(name);
            tables.put(name, table);
        }
        return table;
    }

    /** The first record whose field equals value, or null. */
    public synchronized JsonObject findOne(String table, String field, String value) {
        List<JsonObject> found = findAll(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every record whose field equals value, in table order. */
    public synchronized List<JsonObject> findAll(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        if (value == null) {
            return found;
        }
        for (JsonElement element : table(table)) {
            JsonObject record = element.getAsJsonObject();
            if (record.has(field) && !record.get(field).isJsonNull()
                    && value.equals(record.get(field).getAsString())) {
                found.add(record);
            }
        }
        return found;
    }

    public synchronized void add(String table, JsonObject record) {
        table(table).add(record);
    }

    /**
     * One more than the largest numeric value of field in the table, as a string; like an
     * auto-increment, an id once given out is not given again after its record is removed.
     */
    public synchronized String nextId(String table, String field) {
        String key = table + "." + field;
        long max = issuedIds.containsKey(key) ? issuedIds.get(key) : 0;
        for (JsonElement element : table(table)) {
            JsonObject record = element.getAsJsonObject();
            if (record.has(field)) {
                try {
                    max = Math.max(max, Long.parseLong(record.get(field).getAsString()));
                } catch (NumberFormatException e) {
                    // ids that are not numbers do not take part
                }
            }
        }
        issuedIds.put(key, max + 1);
        return String.valueOf(max + 1);
    }

    /** Random text of the given length from the given characters. */
    public synchronized String randomText(String characters, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(characters.charAt(random.nextInt(characters.length())));
        }
        return text.toString();
    }

    /** Makes a new 6-digit SMS code for the phone; it replaces any earlier one. */
    public synchronized String newSmsCode(String phone) {
        String code = randomText("0123456789", 6);
        smsCodes.put(phone, code);
        return code;
    }

    /** The last SMS code sent to the phone, or null if none was sent. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True when code is the last code sent to the phone. */
    public synchronized boolean isSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        return sent != null && sent.equals(code);
    }

    private static JsonArray load(String name) {
        InputStream in = Store.class.getResourceAsStream("/standin/" + name + ".json");
        if (in == null) {
            return new JsonArray();
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data file standin/" + name + ".json", e);
        }
    }
}
