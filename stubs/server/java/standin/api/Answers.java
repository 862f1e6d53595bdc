/*
 * The answers of the stand-in of the maker's web API (see ApiStandIn): each endpoint's JSON, in the shape the app's
 * parsers read, computed from the data set (stubs/server/data/*.json) and the request's parameters. What users save
 * (collections, favourites, followed categories, uploads) is kept here, in memory, per user id.
 */
package standin.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

final class Answers {
    static final String HOST = "https://cookbookapp.in";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject app, foods;
    private final JsonArray categories, articles, diets, stories;
    private final JsonObject articleWidget;
    private final Map<String, JsonObject> recipes = new LinkedHashMap<>();
    private final String version;
    private final Map<String, User> users = new HashMap<>();
    private final List<String> reports = new ArrayList<>();

    private static final class User {
        String email;
        final Map<String, String[]> collections = new LinkedHashMap<>(); // code -> {added_time, csv}
        final Set<String> favourites = new LinkedHashSet<>();
        final Map<String, Boolean> follows = new LinkedHashMap<>();
        final Map<String, Integer> uploads = new LinkedHashMap<>(); // "type/recipeid/file" -> bytes
    }

    Answers(Path dir) throws IOException {
        CRC32 crc = new CRC32();
        JsonObject r = read(dir.resolve("recipes.json"), crc);
        app = read(dir.resolve("app.json"), crc);
        JsonObject a = read(dir.resolve("articles.json"), crc);
        diets = read(dir.resolve("diets.json"), crc).getAsJsonArray("diets");
        stories = read(dir.resolve("stories.json"), crc).getAsJsonArray("stories");
        foods = read(dir.resolve("foods.json"), crc);
        categories = r.getAsJsonArray("categories");
        for (JsonElement e : r.getAsJsonArray("recipes")) recipes.put(str(e, "id"), e.getAsJsonObject());
        articles = a.getAsJsonArray("articles");
        articleWidget = a.getAsJsonObject("widget");
        version = Long.toHexString(crc.getValue());
    }

    private static JsonObject read(Path f, CRC32 crc) throws IOException {
        crc.update(Files.readAllBytes(f));
        try (Reader in = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** One answer: status, content type, body. */
    static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer json(JsonElement e) {
            return json(200, e);
        }

        static Answer json(int status, JsonElement e) {
            return new Answer(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Answer text(int status, String s) {
            return new Answer(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Answer html(String s) {
            return new Answer(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Answer error(int status, String why) {
            return json(status, obj("error", why));
        }
    }

    synchronized Answer answer(ApiStandIn.Req r) {
        switch (r.host + r.path) {
            case "cookbookapp.in/RIA/grid.php":
            case "premium.example/app/grid.php":
                return grid(r);
            case "cookbookapp.in/RIA/nolanApi.php":
                return nolan(r);
            case "cookbookapp.in/RIA/loopydata.php":
                return homeArticles();
            case "cookbookapp.in/RIA/report.php":
                return report(r);
            case "cookbookapp.in/RIA/stories.php":
                return stories(r);
            case "cookbookrecipes.in/secure.php":
                return Answer.text(200, "OK");
            case "test.cookbookrecipes.in/testing/image_processor_aws.php":
            case "test.cookbookrecipes.in/testing/recipe_image/recipe_image.php":
                return r.method.equals("POST") ? upload(r) : Answer.error(405, "POST a multipart form");
            case "api.example/home-page-insertion-console/grid-new-api.php":
                return gridNew(lang(r));
            case "api.example/diet-plan-console/get-diet-plans-api.php":
            case "recipes-api.example/diet-plan-console/get-diet-plans-api.php":
                return dietList();
            case "api.example/whats-in-my-fridge-keywords.php":
                return fridgeKeywords();
            case "recipes.example/api/keto.php":
                return plans(r, "keto");
            case "recipes.example/api/comments.php":
                return recipes.containsKey(r.p("code", "")) ? Answer.json(obj("count", "0", "comments", new JsonArray()))
                        : Answer.error(404, "unknown recipe");
            case "service.example/user-deletion-api.php":
                return r.method.equals("POST") ? deleteUser(r) : Answer.error(405, "POST name and email");
            case "food-api.example/getFood":
                return Answer.json(Kitchen.food(r.p("q", ""), foods.getAsJsonArray("foods")));
            case "lily.ria.rocks/today/experiments/R10/genesisAPI.php":
                return r.method.equals("POST") ? transformer(r) : Answer.error(405, "POST details");
            case "articles.example/feed.php":
                return "widget".equals(r.p("feed")) || r.has("widget") ? widgetArticle(r) : articleFeed(r);
            default:
                break;
        }
        if (r.host.equals("plans.example") && r.path.matches("/api/\\w+\\.php"))
            return plans(r, r.path.substring(5, r.path.length() - 4));
        if (r.path.endsWith("/RIA/frames/recipe-scaler.php")) return scaler(r); // any host: the app's setting names it
        if (r.path.matches("(?i).*\\.(png|jpe?g|webp|gif)")) return new Answer(200, "image/png", Kitchen.png(r.host + r.path));
        return Answer.error(404, "no such endpoint: " + r.host + r.path);
    }

    // ---- cookbookapp.in/RIA/grid.php ----

    private Answer grid(ApiStandIn.Req r) {
        String lang = lang(r), page = r.p("page", "");
        switch (r.p("type", "")) {
            case "home":
                return Answer.json(home(lang));
            case "onboard":
                return Answer.json(obj("home", obj("topChips", arr(obj("name", group(lang, "dishes"), "children", categoryChildren(lang, false))))));
            case "recipes":
                return recipesAnswer(page, "1".equals(r.p("forks")), lang);
            case "category": {
                JsonObject c = category(page);
                JsonArray list = new JsonArray();
                if (c != null) for (String code : codesOf(page)) list.add(recipe(code, lang));
                JsonObject o = obj("category", page, "name", c == null ? "" : tr(c.get("name"), lang), "recipes", list);
                return Answer.json(o);
            }
            case "search": {
                String q = r.p("q", page).toLowerCase(Locale.ROOT);
                JsonArray list = new JsonArray();
                for (JsonObject rec : recipes.values())
                    if (!q.isEmpty() && (tr(rec.get("name"), lang) + " " + tr(rec.get("name"), "en") + " " + rec.get("ingredients"))
                            .toLowerCase(Locale.ROOT).contains(q)) list.add(recipe(str(rec, "id"), lang));
                return Answer.json(obj("query", q, "recipes", list));
            }
            case "adcheck": {
                JsonObject ads = app.getAsJsonObject("ads").deepCopy();
                if ("1".equals(r.p("data")) || "1".equals(r.p("rads"))) // payers and ad-free buyers get no ads
                    for (String k : ads.keySet()) if (str(ads, k).equals("true")) ads.addProperty(k, "false");
                return Answer.json(obj("ads", ads, "popinAd", app.get("popinAd"), "festivalSplash", app.get("festivalSplash")));
            }
            case "isLang":
                return Answer.json(obj("onboarding", app.get("onboarding"), "indtroductory", app.get("indtroductory"),
                        "premiumIds", app.get("premiumIds"), "premiumIdsIntroductory", app.get("premiumIdsIntroductory"),
                        "languages", app.get("languages")));
            case "popinadCategory":
                return Answer.json(obj("popinAd2", obj("isVisible", "false", "image", "", "category", page)));
            case "getFavourite":
                return Answer.json(obj("recipeCodes", strings(user(r).favourites)));
            case "setFavourite": {
                if (page.isEmpty()) return Answer.error(400, "page (recipe code) missing");
                User u = user(r);
                boolean fav = "1".equals(r.p("favstatus"));
                if (fav) u.favourites.add(page);
                else u.favourites.remove(page);
                return Answer.json(obj("success", true, "code", page, "favstatus", fav ? 1 : 0));
            }
            case "attr": {
                JsonObject rec = recipes.get(page);
                if (rec == null) return Answer.error(404, "unknown recipe");
                JsonObject c = category(str(rec, "cat"));
                String name = tr(c.get("name"), lang);
                return Answer.json(obj("attr", obj("title", group(lang, "dishes"), "name", name,
                        "desc", codesOf(str(c, "category")).size() + " recipes", "deeplink", str(c, "category"))));
            }
            default:
                return Answer.error(404, "unknown type");
        }
    }

    private JsonObject home(String lang) {
        JsonArray dbnames = new JsonArray(), heroes = new JsonArray(), chips = new JsonArray(), banners = new JsonArray(),
                category = new JsonArray(), recipelist = new JsonArray();
        for (JsonElement e : categories) {
            String db = str(e, "category"), name = tr(e.getAsJsonObject().get("name"), lang);
            List<String> codes = codesOf(db);
            dbnames.add(db);
            heroes.add(obj("name", name, "category", db, "img", image(codes.get(0)), "displayflag", "true", "premiumflag", "all"));
            // a top chip's premium flag: the category's "chipflag" (premium: shown to payers only; nonpremium: to free users only)
            chips.add(obj("name", name, "category", db, "displayflag", "", "premiumflag", str(e, "chipflag").isEmpty() ? "all" : str(e, "chipflag")));
            banners.add(obj("name", name, "category", db, "img", image(codes.get(codes.size() - 1)), "displayflag", "true", "premiumflag", "all"));
            category.add(obj("category", db, "name", name, "recipes", String.join(",", codes)));
            codes.forEach(recipelist::add);
        }
        JsonObject home = obj("categories", dbnames, "scategories", new JsonArray(), "startSuper", "3", "heroes", heroes,
                "topChips", chips, "banners", banners,
                "categoryList", arr(obj("deeplink", "explore", "name", group(lang, "explore"), "premiumflag", "all", "children", categoryChildren(lang, true))),
                "bannerList", arr(obj("deeplink", "featured", "name", group(lang, "featured"), "premiumflag", "all", "children", categoryChildren(lang, true))),
                "dockedbanners", new JsonArray());
        return obj("version", version + "-" + lang, "home", home, "category", category, "scategory", new JsonArray(), "recipelist", recipelist);
    }

    private Answer gridNew(String lang) {
        return Answer.json(obj("categoryList", arr(obj("deeplink", "featured", "name", group(lang, "featured"), "premiumflag", "all",
                "children", categoryChildren(lang, true))), "bannerList", new JsonArray(), "heroes", new JsonArray()));
    }

    private JsonArray categoryChildren(String lang, boolean full) {
        JsonArray children = new JsonArray();
        for (JsonElement e : categories) {
            String db = str(e, "category");
            List<String> codes = codesOf(db);
            JsonObject c = obj("name", tr(e.getAsJsonObject().get("name"), lang), "category", db);
            if (full) {
                c.addProperty("images", image(codes.get(0)));
                c.addProperty("recipeCount", String.valueOf(codes.size()));
                c.addProperty("displayflag", "true");
                c.addProperty("premiumflag", "all");
            }
            children.add(c);
        }
        return children;
    }

    private Answer recipesAnswer(String page, boolean forks, String lang) {
        JsonArray list = new JsonArray();
        for (String code : page.split(",")) {
            code = code.trim();
            String base = code.replaceFirst("-fork$", "");
            if (!recipes.containsKey(base)) continue;
            JsonObject o = recipe(base, lang);
            if (forks) { // an import of the recipe: its own code and the page it came from
                o.addProperty("id", code);
                o.addProperty("url", "http://foodsite.example/recipe/" + base);
            }
            list.add(o);
        }
        return Answer.json(obj("recipes", list));
    }

    /** A recipe as grid.php sends it: ingredients and directions are JSON arrays of lines. */
    private JsonObject recipe(String code, String lang) {
        JsonObject r = recipes.get(code);
        return obj("id", code, "name", tr(r.get("name"), lang), "ingredients", r.get("ingredients").deepCopy(),
                "directions", r.get("directions").deepCopy(), "img", image(code), "duration", str(r, "duration"),
                "serves", str(r, "serves"), "calorie", r.get("calorie").deepCopy());
    }

    // ---- cookbookapp.in/RIA/nolanApi.php: collections, follows, onboarding images ----

    private Answer nolan(ApiStandIn.Req r) {
        if (r.has("onboarding")) return new Answer(200, "image/png", Kitchen.png("onboarding-" + r.p("onboarding")));
        User u = user(r);
        if (r.has("getCollections")) {
            JsonArray list = new JsonArray();
            u.collections.forEach((code, v) -> {
                JsonObject rec = recipes.get(code.replaceFirst("-fork$", ""));
                list.add(obj("code", code, "name", rec == null ? code : tr(rec.get("name"), "en"),
                        "img", rec == null ? "" : image(str(rec, "id")), "added_time", v[0], "collections", v[1]));
            });
            return Answer.json(obj("collections", list));
        }
        if (r.has("followCat")) {
            String cat = r.p("category", "");
            if (cat.isEmpty()) return Answer.error(400, "category missing");
            boolean follow = Boolean.parseBoolean(r.p("follow", r.p("followCat")));
            if (follow) u.follows.put(cat, true);
            else u.follows.remove(cat);
            return Answer.json(obj("success", true, "category", cat, "follow", follow, "following", strings(u.follows.keySet())));
        }
        if (r.has("code")) {
            String code = r.p("code", "");
            String csv = r.p("collections", "").trim();
            if (code.isEmpty()) return Answer.error(400, "code missing");
            if (csv.isEmpty()) u.collections.remove(code);
            else u.collections.put(code, new String[]{r.p("added_time", String.valueOf(System.currentTimeMillis())), csv});
            return Answer.json(obj("success", true, "code", code, "collections", strings(csv.isEmpty() ? List.of() : List.of(csv.split(",")))));
        }
        return Answer.error(400, "nolanApi.php needs code, getCollections, followCat or onboarding");
    }

    // ---- articles ----

    private Answer homeArticles() {
        JsonArray list = new JsonArray();
        for (JsonElement e : articles)
            list.add(obj("url", "https://reader.example/app/play/readingRoom.html?id=" + str(e, "id"),
                    "heading", str(e, "title"), "img", articleImage(e)));
        return Answer.json(obj("articles", list));
    }

    /** app_article_url: a page (page=1.., num per page) of [{Author,id,Title,img[],decsription[]}]. */
    private Answer articleFeed(ApiStandIn.Req r) {
        int num = Math.max(1, Kitchen.intOr(r.p("num"), 60)), page = Math.max(1, Kitchen.intOr(r.p("page"), 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * num; i < Math.min(articles.size(), page * num); i++) {
            JsonElement e = articles.get(i);
            list.add(obj("Author", str(e, "author"), "id", e.getAsJsonObject().get("id").getAsInt(), "Title", str(e, "title"),
                    "img", arr(articleImage(e)), "decsription", arr(str(e, "desc"))));
        }
        return Answer.json(list);
    }

    /** widget_article_url: one article, the one asked for by id, else the article of the day. */
    private Answer widgetArticle(ApiStandIn.Req r) {
        int id = Kitchen.intOr(r.p("id"), -1);
        JsonElement pick = articles.get(LocalDate.now().getDayOfYear() % articles.size());
        for (JsonElement e : articles) if (e.getAsJsonObject().get("id").getAsInt() == id) pick = e;
        JsonObject o = obj("heading", str(pick, "title"), "url", str(pick, "id"), "img", articleImage(pick));
        for (String k : articleWidget.keySet()) o.add(k, articleWidget.get(k));
        return Answer.json(o);
    }

    private Answer report(ApiStandIn.Req r) {
        String code = r.p("code", "");
        JsonObject rec = recipes.get(code);
        if (rec == null) return Answer.error(404, "unknown recipe");
        reports.add(code);
        return Answer.html("<html><body><h3>Report a problem</h3><p>" + tr(rec.get("name"), lang(r))
                + "</p><p>Reports received for this recipe: " + reports.stream().filter(code::equals).count() + "</p></body></html>");
    }

    // ---- stories (api.ApiClient: GET cookbookapp.in/RIA/stories.php?data=&type=story&pkg=&lang=) ----

    private Answer stories(ApiStandIn.Req r) {
        String want = r.p("data", r.p("dietData", "")).toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray(), all = new JsonArray();
        for (JsonElement e : stories) {
            JsonObject s = e.getAsJsonObject(), o = obj("id", s.get("id"), "name", str(s, "name"), "title", str(s, "title"),
                    "iconUrl", image("story-" + str(s, "name")), "cornerImageUrl", image("story-corner-" + str(s, "name")),
                    "borderColor", str(s, "borderColor"));
            JsonArray pages = new JsonArray();
            for (JsonElement p : s.getAsJsonArray("pages")) {
                String img = str(p, "image");
                pages.add(obj("topImageUrl", image(img + "-top"), "bottomImageUrl", image(img + "-bottom"),
                        "backgroundColor", str(p, "backgroundColor"), "textColor", str(p, "textColor"),
                        "texts", p.getAsJsonObject().get("texts").deepCopy()));
            }
            o.add("pages", pages);
            all.add(o);
            String name = str(s, "name").toLowerCase(Locale.ROOT);
            if (!want.isEmpty() && (name.contains(want) || want.contains(name) || want.equals(str(s, "id")))) list.add(o);
        }
        return Answer.json(obj("home", obj("stories", list.size() > 0 ? list : all)));
    }

    // ---- diet plans ----

    private Answer dietList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : diets) {
            JsonObject d = e.getAsJsonObject();
            String firstMeal = str(d.getAsJsonArray("days").get(0).getAsJsonObject().getAsJsonArray("meals").get(0), "code");
            list.add(obj("name", str(d, "name"), "app", str(d, "app"), "img", image(firstMeal), "desc", str(d, "desc"),
                    "description", str(d, "description"), "quote", str(d, "quote"), "breakfast", str(d, "breakfast"),
                    "goals", d.get("goals").deepCopy()));
        }
        return Answer.json(obj("home", obj("diets", list)));
    }

    /** plans.example/api/<api>.php?g=&f=veg|nonveg&appname=: "you" is the plan asked for, "all" every plan. */
    private Answer plans(ApiStandIn.Req r, String api) {
        boolean vegOnly = "veg".equals(r.p("f"));
        String appName = r.p("appname", "");
        JsonArray all = new JsonArray(), you = new JsonArray();
        JsonObject mine = null;
        for (JsonElement e : diets) {
            JsonObject d = e.getAsJsonObject(), plan = plan(d, vegOnly);
            all.add(plan);
            if (mine == null && (str(d, "api").equals(api) || str(d, "app").equals(appName))) mine = plan;
        }
        you.add(mine != null ? mine : all.get(0));
        return Answer.json(obj("plans", obj("all", all, "you", you)));
    }

    private JsonObject plan(JsonObject d, boolean vegOnly) {
        JsonArray days = new JsonArray();
        int n = 0;
        for (JsonElement de : d.getAsJsonArray("days")) {
            JsonArray meals = new JsonArray();
            int cal = 0, carb = 0, fat = 0, prot = 0, m = 0;
            for (JsonElement me : de.getAsJsonObject().getAsJsonArray("meals")) {
                JsonObject rec = recipes.get(str(me, "code"));
                if (rec == null || (vegOnly && !rec.get("veg").getAsBoolean())) continue;
                JsonObject c = rec.getAsJsonObject("calorie");
                int rc = c.get("cal").getAsInt(), rcarb = c.get("carb").getAsInt(), rfat = c.get("fat").getAsInt(), rprot = c.get("protein").getAsInt();
                cal += rc;
                carb += rcarb;
                fat += rfat;
                prot += rprot;
                String code = str(rec, "id");
                meals.add(obj("_id", str(d, "api") + "-" + (n + 1) + "-" + (++m), "title", str(me, "slot"), "name", tr(rec.get("name"), "en"),
                        "code", code, "img", thumb(code), "serves", str(rec, "serves"), "duration", Kitchen.minutes(str(rec, "duration")),
                        "desc", rec.getAsJsonArray("directions").get(0).getAsString(), "video", "", "loop", 1,
                        "nutrition", obj("cal", String.valueOf(rc), "carb", String.valueOf(rcarb), "fat", String.valueOf(rfat),
                                "prot", String.valueOf(rprot), "sug", "0")));
            }
            if (meals.size() == 0) continue;
            n++;
            // the day card's image names the day's first recipe (http://media.foodsite.example/<code>-m.jpg, as
            // RecipeSubsetAdapter reads the code back); "you" cards read the day's totals as totalCal and totalCarb
            days.add(obj("_id", str(d, "api") + "-" + n, "title", str(de, "title"), "desc", str(de, "desc"),
                    "image", "http://media.foodsite.example/" + str(meals.get(0), "code") + "-m.jpg", "isHero", n == 1, "listed", true, "loop", meals.size(),
                    "cal", String.valueOf(cal), "carb", String.valueOf(carb), "fat", String.valueOf(fat), "prot", String.valueOf(prot),
                    "totalCal", String.valueOf(cal), "totalCarb", String.valueOf(carb),
                    "exercises", meals));
        }
        return obj("name", str(d, "name"), "cat", str(d, "cat"), "app", str(d, "app"), "days", days);
    }

    // ---- AI stand-ins, scaler, uploads, deletion ----

    private Answer transformer(ApiStandIn.Req r) {
        String details = r.p("details", new String(r.body, StandardCharsets.UTF_8)), query = details;
        try {
            JsonObject d = JsonParser.parseString(details).getAsJsonObject();
            query = d.getAsJsonObject("PARAMS").get("query").getAsString();
        } catch (RuntimeException notJson) {
            // a plain query
        }
        if (query.isBlank()) return Answer.error(400, "details.PARAMS.query missing");
        return Answer.text(200, Kitchen.transform(query, foods));
    }

    /** ?adjust=<servings>&code=<recipe>: the recipe's ingredient lines, quantities scaled to the servings asked for. */
    private Answer scaler(ApiStandIn.Req r) {
        JsonObject rec = recipes.get(r.p("code", ""));
        int adjust = Kitchen.intOr(r.p("adjust"), 0);
        if (rec == null) return Answer.error(404, "unknown recipe");
        if (adjust <= 0) return Answer.error(400, "adjust must be a number of servings");
        double factor = adjust / rec.get("serves").getAsDouble();
        JsonArray lines = new JsonArray();
        for (JsonElement e : rec.getAsJsonArray("ingredients")) lines.add(Kitchen.scaleLine(e.getAsString(), factor));
        return Answer.json(obj("code", str(rec, "id"), "serves", String.valueOf(adjust), "ingredients", lines));
    }

    private Answer upload(ApiStandIn.Req r) {
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        Kitchen.multipart(r.body, r.contentType, fields, files);
        if (files.isEmpty()) return Answer.error(400, "no file in the form");
        String type = fields.getOrDefault("type", "imgupload"), recipeId = fields.getOrDefault("recipeid", "");
        User u = users.computeIfAbsent("user:" + fields.getOrDefault("userid", ""), k -> new User());
        JsonArray stored = new JsonArray();
        files.forEach((name, bytes) -> {
            u.uploads.put(type + "/" + recipeId + "/" + name, bytes.length);
            stored.add(obj("file", name, "bytes", bytes.length));
        });
        return Answer.json(obj("status", "success", "type", type, "recipeid", recipeId, "stored", stored));
    }

    private Answer deleteUser(ApiStandIn.Req r) {
        String email = r.p("email", "");
        if (email.isEmpty()) return Answer.error(400, "email missing");
        int before = users.size();
        users.values().removeIf(u -> email.equals(u.email));
        return Answer.json(obj("status", "success", "email", email, "deletedUsers", before - users.size()));
    }

    private Answer fridgeKeywords() {
        JsonArray list = new JsonArray();
        for (JsonElement e : foods.getAsJsonArray("foods")) list.add(str(e, "name"));
        return Answer.json(list);
    }

    // ---- helpers ----

    private User user(ApiStandIn.Req r) {
        User u = users.computeIfAbsent(r.user(), k -> new User());
        String email = r.p("email");
        if (email != null && !email.isEmpty() && !email.equals("null")) u.email = email;
        return u;
    }

    private String lang(ApiStandIn.Req r) {
        String l = r.p("lang", "en");
        for (JsonElement e : app.getAsJsonArray("languages")) if (str(e, "code").equals(l)) return l;
        return "en";
    }

    private String group(String lang, String key) {
        JsonObject g = app.getAsJsonObject("groups");
        return str(g.has(lang) ? g.get(lang) : g.get("en"), key);
    }

    private JsonObject category(String db) {
        for (JsonElement e : categories) if (str(e, "category").equals(db)) return e.getAsJsonObject();
        return null;
    }

    private List<String> codesOf(String db) {
        List<String> codes = new ArrayList<>();
        for (JsonObject r : recipes.values()) if (str(r, "cat").equals(db)) codes.add(str(r, "id"));
        return codes;
    }

    /** Recipe images: the code sits between the last '/' and the last '-', as MarkDownActivity reads it back. */
    static String image(String code) {
        return HOST + "/RIA/images/" + code + "-l.jpg";
    }

    /** Diet meal thumbnails: http://images.example/<code>-m.jpg, as DietRecipeAdapter reads the code back. */
    private static String thumb(String code) {
        return "http://images.example/" + code + "-m.jpg";
    }

    private static String articleImage(JsonElement a) {
        return image("article-" + str(a, "id"));
    }

    static String tr(JsonElement e, String lang) {
        if (e == null || e.isJsonNull()) return "";
        if (!e.isJsonObject()) return e.getAsString();
        JsonObject o = e.getAsJsonObject();
        return o.has(lang) ? o.get(lang).getAsString() : o.get("en").getAsString();
    }

    static String str(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static JsonArray strings(Iterable<String> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o));
        return a;
    }

    /** A JSON object from name, value pairs; values are JSON elements, strings, numbers or booleans. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }
}
