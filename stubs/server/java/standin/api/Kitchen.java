/*
 * The text work of the stand-in of the maker's web API (see ApiStandIn), standing in for its AI services and its
 * servings scaler: reading foods and quantities out of a meal typed in plain words (food-api.example/getFood), building a
 * markdown recipe from the AI transformer's query (lily.ria.rocks genesisAPI.php), scaling ingredient quantities; also
 * small PNG images for every image URL, and a multipart form reader for the photo uploads.
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.api.Answers.obj;
import static standin.api.Answers.str;

final class Kitchen {
    private static final Pattern QTY = Pattern.compile("^\\s*(\\d+\\s+\\d+/\\d+|\\d+/\\d+|\\d+(?:\\.\\d+)?|[½¼¾⅓⅔])");
    private static final List<String> NUMBER_WORDS = Arrays.asList("zero", "one", "two", "three", "four", "five", "six",
            "seven", "eight", "nine", "ten", "eleven", "twelve");
    private static final Set<String> MEAL_TYPES = new LinkedHashSet<>(Arrays.asList("breakfast", "lunch", "dinner"));

    private Kitchen() {
    }

    // ---- servings scaler ----

    static String scaleLine(String line, double factor) {
        Matcher m = QTY.matcher(line);
        if (!m.find()) return line;
        return line.substring(0, m.start(1)) + formatQuantity(quantity(m.group(1)) * factor) + line.substring(m.end(1));
    }

    static double quantity(String q) {
        switch (q) {
            case "½": return 0.5;
            case "¼": return 0.25;
            case "¾": return 0.75;
            case "⅓": return 1 / 3.0;
            case "⅔": return 2 / 3.0;
            default: break;
        }
        String[] parts = q.trim().split("\\s+");
        double v = 0;
        for (String p : parts) {
            int slash = p.indexOf('/');
            v += slash < 0 ? Double.parseDouble(p) : Double.parseDouble(p.substring(0, slash)) / Double.parseDouble(p.substring(slash + 1));
        }
        return v;
    }

    /** 1.5 -> "1 1/2", 0.125 -> "1/8", 2.4 -> "2.4". */
    static String formatQuantity(double v) {
        String[] names = {"", "1/8", "1/4", "1/3", "3/8", "1/2", "5/8", "2/3", "3/4", "7/8", ""};
        double[] fractions = {0, 0.125, 0.25, 1 / 3.0, 0.375, 0.5, 0.625, 2 / 3.0, 0.75, 0.875, 1};
        long whole = (long) Math.floor(v);
        for (int i = 0; i < fractions.length; i++) {
            if (Math.abs(v - whole - fractions[i]) < 0.01) {
                long w = i == fractions.length - 1 ? whole + 1 : whole;
                if (names[i].isEmpty()) return String.valueOf(w);
                return w == 0 ? names[i] : w + " " + names[i];
            }
        }
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    // ---- AI calorie counter: foods and their numbers read out of plain words ----

    static JsonObject food(String q, JsonArray table) {
        String text = q.toLowerCase(Locale.ROOT);
        String mealType = null;
        for (String t : MEAL_TYPES) if (text.matches("(?s).*\\b" + t + "\\b.*")) { mealType = t; break; }
        JsonArray foods = new JsonArray(), numbers = new JsonArray(), mealTypes = new JsonArray(), packet = new JsonArray();
        Set<String> inPacket = new LinkedHashSet<>();
        for (String part : text.split("\\s*(?:,|;|\\+|&|\\band\\b|\\bwith\\b|\\bplus\\b)\\s*")) {
            List<String> words = new ArrayList<>();
            for (String w : part.replaceAll("[^\\p{L}0-9/.]+", " ").trim().split(" ")) if (!w.isEmpty()) words.add(w);
            if (words.isEmpty()) continue;
            int number = 1;
            String first = words.get(0);
            if (first.matches("\\d+(\\.\\d+)?|\\d+/\\d+")) number = Math.max(1, (int) Math.round(quantity(first)));
            else if (NUMBER_WORDS.contains(first)) number = Math.max(1, NUMBER_WORDS.indexOf(first));
            List<String> singular = new ArrayList<>();
            for (String w : words) singular.add(singular(w));
            JsonObject best = null;
            int bestLength = 0;
            for (JsonElement e : table) {
                List<String> name = Arrays.asList(str(e, "name").split(" "));
                if (name.size() > bestLength && java.util.Collections.indexOfSubList(singular, name) >= 0) {
                    best = e.getAsJsonObject();
                    bestLength = name.size();
                }
            }
            if (best == null) continue;
            String name = str(best, "name");
            foods.add(name);
            numbers.add(obj("number", number));
            if (mealType != null) mealTypes.add(mealType);
            if (inPacket.add(name)) packet.add(packetEntry(best, inPacket.size()));
        }
        return obj("Q", q, "Packet", packet, "EsseResponse", obj("food", foods, "mealType", mealTypes, "qtyFood", numbers));
    }

    private static JsonObject packetEntry(JsonObject f, int id) {
        String name = str(f, "name");
        JsonObject serve = obj("Energy", obj("amount", f.get("cal"), "unit", "KCAL"),
                "Carbohydrate, by difference", obj("amount", f.get("carb"), "unit", "G"),
                "Protein", obj("amount", f.get("protein"), "unit", "G"),
                "Total lipid (fat)", obj("amount", f.get("fat"), "unit", "G"));
        return obj("uniqueName", name, "food-id", "food-" + id, "image-url", "https://food-api.example/images/" + name.replace(' ', '-') + ".png",
                "foodData", obj("serving", str(f, "serving"), "foodServe", serve));
    }

    static String singular(String w) {
        if (w.length() > 4 && w.endsWith("ies")) return w.substring(0, w.length() - 3) + "y";
        if (w.length() > 4 && (w.endsWith("oes") || w.endsWith("ches") || w.endsWith("shes"))) return w.substring(0, w.length() - 2);
        if (w.length() > 3 && w.endsWith("s") && !w.endsWith("ss")) return w.substring(0, w.length() - 1);
        return w;
    }

    // ---- AI recipe transformer: "Substitute - <items>" or "Modify as - <diets>", then the recipe ----

    private static final String[] LABELS = {"Recipe details:", "Ingredients:", "Directions:", "Serves:"};

    static String transform(String query, JsonObject kitchen) {
        JsonObject substitutes = kitchen.getAsJsonObject("substitutes"), diets = kitchen.getAsJsonObject("diets");
        int detailsAt = query.indexOf(LABELS[0]);
        String head = (detailsAt >= 0 ? query.substring(0, detailsAt) : query).trim();
        Matcher m = Pattern.compile("(?s)^(Substitute|Modify as)\\s*-\\s*(.*)$").matcher(head);
        String mode = m.matches() ? m.group(1) : "", wish = m.matches() ? m.group(2).trim() : head;
        String name = section(query, LABELS[0]);
        if (name.isEmpty()) name = detailsAt >= 0 ? "Recipe" : capitalize(String.join(" ", Arrays.asList(head.split("\\s+")).subList(0, Math.min(6, head.split("\\s+").length))));
        List<String> ingredients = lines(section(query, LABELS[1])), directions = lines(section(query, LABELS[2]));
        String serves = section(query, LABELS[3]);
        List<String> wishes = new ArrayList<>();
        for (String w : wish.split("[,\\n]")) if (!w.isBlank()) wishes.add(w.trim());

        Map<String, String> swaps = new LinkedHashMap<>(); // food word -> its substitute
        List<String> changes = new ArrayList<>();
        List<String> newIngredients = new ArrayList<>();
        for (String line : ingredients) {
            String lower = line.toLowerCase(Locale.ROOT), out = line;
            if (mode.equals("Substitute")) {
                boolean picked = false;
                for (String w : wishes) {
                    String lw = w.toLowerCase(Locale.ROOT);
                    if (lower.contains(lw) || lw.contains(lower)) picked = true;
                }
                if (picked) {
                    for (String key : substitutes.keySet())
                        if (hasWord(lower, key)) {
                            out = replaceWord(out, key, substitutes.get(key).getAsString());
                            swaps.put(key, substitutes.get(key).getAsString());
                        }
                    if (out.equals(line)) out = line + " (or a substitute you have at hand)";
                }
            } else if (mode.equals("Modify as")) {
                for (String w : wishes) {
                    JsonElement avoid = diets.get(w.toLowerCase(Locale.ROOT));
                    if (avoid == null) continue;
                    for (JsonElement k : avoid.getAsJsonArray()) {
                        String key = k.getAsString();
                        if (hasWord(out.toLowerCase(Locale.ROOT), key)) {
                            out = replaceWord(out, key, substitutes.get(key).getAsString());
                            swaps.put(key, substitutes.get(key).getAsString());
                        }
                    }
                }
            }
            if (!out.equals(line)) changes.add(line + " → " + out);
            newIngredients.add(out);
        }
        String suffix = mode.equals("Substitute") ? " (swapped)" : mode.equals("Modify as") && !wishes.isEmpty() ? " (" + String.join(", ", wishes) + ")" : "";
        StringBuilder md = new StringBuilder("**Name**: \"").append(name).append(suffix).append("\"\n\n");
        if (!serves.isEmpty()) md.append("**Serves**: ").append(serves).append("\n\n");
        md.append("**Ingredients**:\n");
        for (String i : newIngredients) md.append("- ").append(i).append('\n');
        md.append("\n**Directions**:\n");
        int n = 0;
        for (String d : directions) {
            for (Map.Entry<String, String> s : swaps.entrySet()) d = replaceWord(d, s.getKey(), s.getValue());
            md.append(++n).append(". ").append(d).append('\n');
        }
        md.append("\n**Changes**:\n");
        if (changes.isEmpty()) md.append("- None needed: nothing in the recipe conflicts with ").append(wish.isEmpty() ? "the request" : wish).append(".\n");
        for (String c : changes) md.append("- ").append(c).append('\n');
        return md.toString();
    }

    /** The text after a label, up to the next label. */
    private static String section(String query, String label) {
        int at = query.indexOf(label);
        if (at < 0) return "";
        int from = at + label.length(), to = query.length();
        for (String l : LABELS) {
            int next = query.indexOf(l, from);
            if (next >= 0 && next < to) to = next;
        }
        return query.substring(from, to).trim();
    }

    /** A JSON array of lines (how the app stores ingredients and directions), else one line per line or comma. */
    private static List<String> lines(String text) {
        List<String> out = new ArrayList<>();
        if (text.isEmpty() || text.equals("null")) return out;
        if (text.startsWith("[")) {
            try {
                for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) out.add(e.getAsString().trim());
                return out;
            } catch (RuntimeException notJson) {
                // plain text below
            }
        }
        for (String l : text.split(text.contains("\n") ? "\n" : ",\\s*")) if (!l.isBlank()) out.add(l.trim());
        return out;
    }

    private static boolean hasWord(String text, String word) {
        return Pattern.compile("(?i)\\b" + Pattern.quote(word) + "(e?s)?\\b").matcher(text).find();
    }

    private static String replaceWord(String text, String word, String by) {
        return Pattern.compile("(?i)\\b" + Pattern.quote(word) + "(e?s)?\\b").matcher(text).replaceAll(Matcher.quoteReplacement(by));
    }

    private static String capitalize(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    // ---- small helpers ----

    static int intOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** "1 hr 15 mins" -> 75. */
    static int minutes(String s) {
        Matcher h = Pattern.compile("(\\d+)\\s*h").matcher(s), m = Pattern.compile("(\\d+)\\s*m").matcher(s);
        return (h.find() ? Integer.parseInt(h.group(1)) * 60 : 0) + (m.find() ? Integer.parseInt(m.group(1)) : 0);
    }

    /** A 48x48 PNG whose colours come from the seed (the URL), so each image differs and stays the same. */
    static byte[] png(String seed) {
        int h = seed.hashCode(), a = 0xff000000 | (h & 0xffffff), b = 0xff000000 | ((h >>> 8) ^ 0xa0a0a0) & 0xffffff;
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, (x + y) % 16 < 8 ? a : b);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Reads a multipart/form-data body into its text fields and its files (by file name). */
    static void multipart(byte[] body, String contentType, Map<String, String> fields, Map<String, byte[]> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        String all = new String(body, StandardCharsets.ISO_8859_1), delimiter = "--" + bm.group(1);
        for (String part : all.split(Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"").matcher(headers), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (file.find()) files.put(file.group(1).isEmpty() ? name.group(1) : file.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            else fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}
