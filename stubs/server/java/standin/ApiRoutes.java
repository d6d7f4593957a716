/*
 * Stand-in for the app's HTTP API server, which can't be had: the endpoints. Each answer is
 * computed from the data file (ApiStandIn.data) and the state ApiStandIn keeps; field names follow
 * the app's beans (com.m1905.tv.bean.*, com.m1905.tv.ad.AdBean and the callers' own classes).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static standin.ApiStandIn.BAD_REQUEST;
import static standin.ApiStandIn.CONFLICT;
import static standin.ApiStandIn.NOT_FOUND;
import static standin.ApiStandIn.OK;
import static standin.ApiStandIn.ORDER_PAID;
import static standin.ApiStandIn.PENDING;
import static standin.ApiStandIn.TOKEN_EXPIRED;
import static standin.ApiStandIn.array;
import static standin.ApiStandIn.now;
import static standin.ApiStandIn.str;

final class ApiRoutes {

    static final int PAGE_SIZE = 10;
    static final String[] QUALITIES = {"1080p", "720p", "480p"};

    /** One answer: the envelope's parts, or an HTTP error (httpStatus != 200). */
    static final class Answer {
        int httpStatus = 200;
        int code = OK;
        JsonElement data;
        JsonElement options;
        JsonObject pagination;
        String message;

        static Answer ok(JsonElement data) {
            Answer a = new Answer();
            a.data = data;
            return a;
        }

        static Answer error(int code, String message) {
            Answer a = new Answer();
            a.code = code;
            a.message = message;
            return a;
        }

        static Answer http(int status, String message) {
            Answer a = new Answer();
            a.httpStatus = status;
            a.code = status;
            a.message = message;
            return a;
        }
    }

    private final ApiStandIn s;

    ApiRoutes(ApiStandIn s) {
        this.s = s;
    }

    /** Null for an unknown path. */
    Answer route(String method, String path, Map<String, String> p, Map<String, String> headers) {
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        String token = headers.get("Token-V3");
        ApiStandIn.User user = s.userByToken(token);
        switch (path) {
            // ---- public, GET
            case "config": return get ? config(headers.get("Channel-Key")) : wrongMethod();
            case "ad/getList": return get ? Answer.ok(ads()) : wrongMethod();
            case "tvChannel/getList": return get ? tvChannels() : wrongMethod();
            case "matrix/getListByTVChannel": return get ? feeds(p.get("tv_channel_id")) : wrongMethod();
            case "actor/getDetail": return get ? actorDetail(p.get("id")) : wrongMethod();
            case "film/getDetail": return get ? filmDetail(p) : wrongMethod();
            case "complexCategory/getList": return get ? Answer.ok(copy(array(s.data, "complex_categories"))) : wrongMethod();
            case "film/getList": return get ? filmList(p) : wrongMethod();
            case "film/searchByKeywords": return get ? search(p) : wrongMethod();
            case "topic/getDetail": return get ? topicDetail(p.get("id")) : wrongMethod();
            case "goods/getList": return get ? goodsList() : wrongMethod();
            // ---- public, POST
            case "film/getReady4PlayForChannelModel": return post ? playUrl(p, user) : wrongMethod();
            case "film/uploadPlayingResult": return post ? uploadPlayingResult(p, user) : wrongMethod();
            case "account/getWechatLoginConfig_v3": return post ? wechatConfig() : wrongMethod();
            case "account/checkWechatLoginResult_v3": return post ? wechatResult(p.get("code")) : wrongMethod();
            case "account/sendVCode": return post ? sendVCode(p.get("tel")) : wrongMethod();
            case "account/loginByVCode": return post ? loginByVCode(p.get("tel"), p.get("vcode")) : wrongMethod();
            // ---- the page the WeChat QR code points at (the phone side): opening it scans the code
            case "account/wechatScan": return get ? wechatScan(p.get("code")) : wrongMethod();
            // ---- uploads of the Java family's report services and the network diagnosis: each is
            //      kept, as sent, in ApiStandIn.calls (callsTo(path)); "data" is a file in Base64, "logs" JSON
            case "report/upload": return post ? upload(p, "data") : wrongMethod();
            case "log/upload": return post ? upload(p, "data") : wrongMethod();
            case "file": return post ? upload(p, "data") : wrongMethod();
            case "dataReport/upload": return post ? upload(p, "data") : wrongMethod();
            case "diagnosis/log": return post ? upload(p, "logs") : wrongMethod();
            default:
                break;
        }
        // ---- a valid Token-V3 needed
        boolean known = true;
        boolean needGet = false;
        switch (path) {
            case "user/checkToken_v3":
            case "user/getInfo":
            case "user/singleWatchedLog":
            case "user/singleCollectedFilm":
            case "user/watchedLog/getList":
            case "user/collectedFilm/getList":
                needGet = true;
                break;
            case "user/collectedFilm/add":
            case "user/collectedFilm/cancel":
            case "user/watchedLog/flush":
            case "goods/useActivationKey":
            case "goods/createOrder":
            case "goods/getPaymentResult":
                break;
            default:
                known = false;
        }
        if (!known) return null;
        if (needGet != get || (!needGet && !post)) return wrongMethod();
        if (user == null) return Answer.error(TOKEN_EXPIRED, token == null ? "not logged in" : "token expired");
        switch (path) {
            case "user/checkToken_v3": return Answer.ok(null);
            case "user/getInfo": {
                JsonObject d = new JsonObject();
                d.add("info", userJson(user, token));
                return Answer.ok(d);
            }
            case "user/singleWatchedLog": return singleWatched(user, p.get("film_id"));
            case "user/singleCollectedFilm": return singleCollected(user, p.get("film_id"));
            case "user/watchedLog/getList": return watchedList(user, p);
            case "user/collectedFilm/getList": return collectedList(user, p);
            case "user/collectedFilm/add": return collect(user, p.get("film_ids"), true);
            case "user/collectedFilm/cancel": return collect(user, p.get("film_ids"), false);
            case "user/watchedLog/flush": return flush(user, p.get("film_id"), p.get("watched_duration"));
            case "goods/useActivationKey": return useKey(user, p.get("key"));
            case "goods/createOrder": return createOrder(user, p.get("id"));
            case "goods/getPaymentResult": return paymentResult(user, p.get("code"));
            default: return null;
        }
    }

    /** An upload is taken when it carries its field. */
    private static Answer upload(Map<String, String> p, String field) {
        String v = p.get(field);
        return v == null || v.isEmpty() ? Answer.error(BAD_REQUEST, field + " missing") : Answer.ok(null);
    }

    private static Answer wrongMethod() {
        return Answer.http(405, "method not allowed");
    }

    // ================================================================ config, ads, home

    private Answer config(String channelKey) {
        JsonArray channels = array(s.data, "channels");
        JsonObject channel = channels.size() > 0 ? channels.get(0).getAsJsonObject() : new JsonObject();
        for (JsonElement e : channels) {
            if (channelKey != null && channelKey.equals(str(e.getAsJsonObject(), "key"))) channel = e.getAsJsonObject();
        }
        JsonObject ch = publicCopy(channel);
        ch.remove("key");
        JsonObject config = s.data.has("config") ? s.data.getAsJsonObject("config").deepCopy() : new JsonObject();
        config.addProperty("channel_id", channel.has("id") ? channel.get("id").getAsInt() : 0);
        JsonObject d = new JsonObject();
        d.add("channel", ch);
        d.add("config", config);
        d.add("splashs", copy(array(s.data, "splashs")));
        d.add("cates", copy(array(s.data, "cates")));
        d.add("years", copy(array(s.data, "years")));
        d.add("sorts", copy(array(s.data, "sorts")));
        return Answer.ok(d);
    }

    private JsonArray ads() {
        return copy(array(s.data, "ads"));
    }

    private Answer tvChannels() {
        JsonArray list = new JsonArray();
        for (JsonObject c : s.tvChannels.values()) {
            JsonObject o = publicCopy(c);
            o.remove("feeds");
            list.add(o);
        }
        return Answer.ok(list);
    }

    private Answer feeds(String channelId) {
        Integer id = parseInt(channelId);
        if (id == null) return Answer.error(BAD_REQUEST, "tv_channel_id missing");
        JsonObject channel = s.tvChannels.get(id);
        if (channel == null) return Answer.error(NOT_FOUND, "no tv channel " + channelId);
        JsonArray feeds = new JsonArray();
        for (JsonElement fe : array(channel, "feeds")) {
            JsonObject feed = publicCopy(fe.getAsJsonObject());
            JsonArray items = new JsonArray();
            for (JsonElement ie : array(fe.getAsJsonObject(), "items")) {
                JsonObject block = publicCopy(ie.getAsJsonObject());
                JsonArray configs = new JsonArray();
                for (JsonElement ce : array(ie.getAsJsonObject(), "recommend_configs")) configs.add(feedItem(ce.getAsJsonObject()));
                block.add("recommend_configs", configs);
                items.add(block);
            }
            feed.add("items", items);
            feeds.add(feed);
        }
        return Answer.ok(feeds);
    }

    /** A HomeFeedItemBean: an item naming a film_id gets that film's title, desc, poster and link. */
    private JsonObject feedItem(JsonObject item) {
        JsonObject o = publicCopy(item);
        String filmId = str(item, "film_id");
        o.remove("film_id");
        JsonObject film = filmId == null ? null : s.films.get(filmId);
        if (film != null) {
            if (!o.has("title")) o.addProperty("title", str(film, "name"));
            if (!o.has("desc")) o.addProperty("desc", typeText(film) + " · " + str(film, "produce_year"));
            if (!o.has("poster_url") && film.has("thumb_url")) o.add("poster_url", film.get("thumb_url").deepCopy());
            if (!o.has("redirect_attach_data")) o.addProperty("redirect_attach_data", "mdypd:///movie?film_no=" + filmId);
        }
        if (!o.has("mark_type")) o.addProperty("mark_type", film != null && isVipFilm(film) ? 1 : 0);
        if (!o.has("banner_title_is_shown")) o.addProperty("banner_title_is_shown", 0);
        return o;
    }

    // ================================================================ films, actors, topics

    private Answer filmDetail(Map<String, String> p) {
        String id = p.get("id");
        if (id == null || id.isEmpty()) return Answer.error(BAD_REQUEST, "id missing");
        JsonObject film = s.films.get(id);
        if (film == null) return Answer.error(NOT_FOUND, "no film " + id);
        JsonObject d = new JsonObject();
        d.add("film", publicFilm(film));
        JsonObject options = new JsonObject();
        options.add("starring", actorList(array(film, "_stars")));
        options.add("directs", actorList(array(film, "_directors")));
        if ("1".equals(p.get("with_relatived"))) {
            Set<String> cates = stringSet(array(film, "_cates"));
            List<JsonObject> related = new ArrayList<>();
            for (JsonObject f : s.films.values()) {
                if (f == film || sameName(f, film)) continue;
                for (JsonElement c : array(f, "_cates")) {
                    if (cates.contains(c.getAsString())) {
                        related.add(f);
                        break;
                    }
                }
            }
            related.sort(byHot());
            options.add("relatived_films", filmArray(related.subList(0, Math.min(6, related.size()))));
        }
        if ("1".equals(p.get("with_repeated"))) {
            List<JsonObject> repeated = new ArrayList<>();
            for (JsonObject f : s.films.values()) if (f != film && sameName(f, film)) repeated.add(f);
            repeated.sort(byNewest());
            options.add("repeated_films", filmArray(repeated));
        }
        Answer a = Answer.ok(d);
        a.options = options;
        return a;
    }

    private Answer actorDetail(String idText) {
        Integer id = parseInt(idText);
        if (id == null) return Answer.error(BAD_REQUEST, "id missing");
        JsonObject actor = s.actors.get(id);
        if (actor == null) return Answer.error(NOT_FOUND, "no actor " + idText);
        List<JsonObject> films = new ArrayList<>();
        for (JsonObject f : s.films.values()) {
            if (containsInt(array(f, "_directors"), id) || containsInt(array(f, "_stars"), id)) films.add(f);
        }
        films.sort(byNewest());
        JsonObject d = new JsonObject();
        d.add("actor", publicCopy(actor));
        d.add("films", filmArray(films));
        return Answer.ok(d);
    }

    private Answer topicDetail(String idText) {
        Integer id = parseInt(idText);
        if (id == null) return Answer.error(BAD_REQUEST, "id missing");
        JsonObject topic = s.topics.get(id);
        if (topic == null) return Answer.error(NOT_FOUND, "no topic " + idText);
        List<JsonObject> films = new ArrayList<>();
        for (JsonElement e : array(topic, "_films")) {
            JsonObject f = s.films.get(e.getAsString());
            if (f != null) films.add(f);
        }
        JsonObject d = new JsonObject();
        d.add("topic", publicCopy(topic));
        d.add("films", filmArray(films));
        return Answer.ok(d);
    }

    private Answer filmList(Map<String, String> p) {
        String complex = p.get("complex_cate_id");
        String cate = p.get("cate_id");
        String year = p.get("produce_year");
        String sort = p.get("sort_by");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : s.films.values()) {
            if (complex != null && !stringSet(array(f, "_complex_cates")).contains(complex)) continue;
            if (cate != null && !stringSet(array(f, "_cates")).contains(cate)) continue;
            if (year != null && !year.equals(str(f, "produce_year"))) continue;
            list.add(f);
        }
        if ("new".equals(sort)) list.sort(byNewest());
        else if ("score".equals(sort)) list.sort(Comparator.comparingDouble((JsonObject f) -> parseDouble(str(f, "score"))).reversed());
        else list.sort(byHot());
        return paged(list, p, null);
    }

    private Answer search(Map<String, String> p) {
        String keywords = p.get("keywords");
        String k = keywords == null ? "" : keywords.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        if (!k.isEmpty()) {
            for (JsonObject f : s.films.values()) {
                String name = str(f, "name");
                if (name != null && name.toLowerCase(Locale.ROOT).contains(k)) list.add(f);
            }
        }
        list.sort(byHot());
        return paged(list, p, null);
    }

    // ================================================================ play

    private Answer playUrl(Map<String, String> p, ApiStandIn.User user) {
        String id = p.get("film_id");
        if (id == null || id.isEmpty()) return Answer.error(BAD_REQUEST, "film_id missing");
        JsonObject film = s.films.get(id);
        if (film == null) return Answer.error(NOT_FOUND, "no film " + id);
        boolean full = canWatchFully(film, user);
        JsonObject d = new JsonObject();
        d.addProperty("type", full ? 2 : 1);
        d.addProperty("is_m3u8", 0);
        d.addProperty("preview_url", "/media/" + id + "_preview.mp4");
        d.addProperty("preview_url_free", "/media/" + id + "_preview.mp4");
        JsonObject play = s.data.has("play") ? s.data.getAsJsonObject("play") : new JsonObject();
        int core = film.has("_core_version") ? film.get("_core_version").getAsInt()
                : play.has("core_version") ? play.get("core_version").getAsInt() : 0;
        d.addProperty("core_version", core);
        if (full) {
            Set<String> wanted = new HashSet<>();
            String required = p.get("required_solutions");
            if (required == null || required.trim().isEmpty()) {
                for (String q : QUALITIES) wanted.add(q);
            } else {
                for (String q : required.split(",")) wanted.add(q.trim());
            }
            for (String q : qualities(film)) {
                if (!wanted.contains(q)) continue;
                JsonObject u = new JsonObject();
                u.addProperty("url", "/media/" + id + "_" + q + ".mp4");
                u.addProperty("is_m3u8", 0);
                u.addProperty("is_h265", 0);
                d.add(q, u);
            }
        }
        return Answer.ok(d);
    }

    /** Free films, VIP users, and VIP films inside their free window play fully; else the preview. */
    private boolean canWatchFully(JsonObject film, ApiStandIn.User user) {
        if (!isVipFilm(film)) return true;
        if (user != null && user.isVip()) return true;
        long now = now();
        long from = film.has("free_start_time") ? film.get("free_start_time").getAsLong() : 0;
        long to = film.has("free_end_time") ? film.get("free_end_time").getAsLong() : 0;
        return from > 0 && from <= now && now <= to;
    }

    private List<String> qualities(JsonObject film) {
        List<String> list = new ArrayList<>();
        JsonArray own = array(film, "_solutions");
        JsonArray all = own.size() > 0 ? own : array(s.data.has("play") ? s.data.getAsJsonObject("play") : null, "qualities");
        for (JsonElement e : all) list.add(e.getAsString());
        if (list.isEmpty()) for (String q : QUALITIES) list.add(q);
        return list;
    }

    /** The body of /media/<film>_<quality>.mp4, or null when there is no such file. */
    byte[] media(String name) {
        // The body is one short ASCII line naming the film and quality, not video data, so a
        // player fed these URLs gets no playable stream.
        if (!name.endsWith(".mp4")) return null;
        String base = name.substring(0, name.length() - 4);
        int us = base.lastIndexOf('_');
        if (us < 0) return null;
        String id = base.substring(0, us);
        String q = base.substring(us + 1);
        JsonObject film = s.films.get(id);
        if (film == null || !(q.equals("preview") || qualities(film).contains(q))) return null;
        return ("stand-in media " + id + " " + q + "\n").getBytes(StandardCharsets.US_ASCII);
    }

    private Answer uploadPlayingResult(Map<String, String> p, ApiStandIn.User user) {
        String id = p.get("film_id");
        if (id == null || id.isEmpty()) return Answer.error(BAD_REQUEST, "film_id missing");
        Map<String, String> kept = new java.util.LinkedHashMap<>(p);
        if (user != null) kept.put("user_id", String.valueOf(user.id));
        s.playResults.add(kept);
        return Answer.ok(null);
    }

    // ================================================================ user: history, favourites

    private Answer singleWatched(ApiStandIn.User user, String filmId) {
        if (filmId == null || filmId.isEmpty()) return Answer.error(BAD_REQUEST, "film_id missing");
        if (!s.films.containsKey(filmId)) return Answer.error(NOT_FOUND, "no film " + filmId);
        ApiStandIn.Watch w = user.history.get(filmId);
        JsonObject d = new JsonObject();
        d.addProperty("film_id", filmId);
        d.addProperty("watched_duration", w == null ? 0 : w.watchedDuration);
        d.addProperty("last_watched_at", w == null ? 0 : w.lastWatchedAt);
        return Answer.ok(d);
    }

    private Answer singleCollected(ApiStandIn.User user, String filmId) {
        if (filmId == null || filmId.isEmpty()) return Answer.error(BAD_REQUEST, "film_id missing");
        if (!s.films.containsKey(filmId)) return Answer.error(NOT_FOUND, "no film " + filmId);
        JsonObject d = new JsonObject();
        d.addProperty("film_id", filmId);
        d.addProperty("is_collected", user.favourites.containsKey(filmId) ? 1 : 0);
        return Answer.ok(d);
    }

    private Answer collect(ApiStandIn.User user, String filmIds, boolean add) {
        if (filmIds == null || filmIds.trim().isEmpty()) return Answer.error(BAD_REQUEST, "film_ids missing");
        List<String> ids = new ArrayList<>();
        for (String id : filmIds.split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            if (!s.films.containsKey(id)) return Answer.error(NOT_FOUND, "no film " + id);
            ids.add(id);
        }
        long now = now();
        for (String id : ids) {
            if (add) {
                user.favourites.remove(id);
                user.favourites.put(id, now);
            } else {
                user.favourites.remove(id);
            }
        }
        return Answer.ok(null);
    }

    private Answer flush(ApiStandIn.User user, String filmId, String duration) {
        if (filmId == null || filmId.isEmpty()) return Answer.error(BAD_REQUEST, "film_id missing");
        if (!s.films.containsKey(filmId)) return Answer.error(NOT_FOUND, "no film " + filmId);
        Integer seconds = parseInt(duration);
        if (seconds == null || seconds < 0) return Answer.error(BAD_REQUEST, "watched_duration missing");
        user.history.remove(filmId);
        user.history.put(filmId, new ApiStandIn.Watch(seconds, now()));
        return Answer.ok(null);
    }

    private Answer watchedList(ApiStandIn.User user, Map<String, String> p) {
        List<Map.Entry<String, ApiStandIn.Watch>> entries;
        synchronized (user.history) {
            entries = new ArrayList<>(user.history.entrySet());
        }
        entries.sort((a, b) -> Long.compare(b.getValue().lastWatchedAt, a.getValue().lastWatchedAt));
        List<JsonObject> films = new ArrayList<>();
        for (Map.Entry<String, ApiStandIn.Watch> e : entries) {
            JsonObject f = s.films.get(e.getKey());
            if (f == null) continue;
            JsonObject o = publicFilm(f);
            o.addProperty("watched_duration", e.getValue().watchedDuration);
            o.addProperty("last_watched_at", e.getValue().lastWatchedAt);
            films.add(o);
        }
        return paged(films, p, o -> o);
    }

    private Answer collectedList(ApiStandIn.User user, Map<String, String> p) {
        List<Map.Entry<String, Long>> entries;
        synchronized (user.favourites) {
            entries = new ArrayList<>(user.favourites.entrySet());
        }
        // newest first; among equal times the later-added one first
        List<Map.Entry<String, Long>> reversed = new ArrayList<>();
        for (int i = entries.size() - 1; i >= 0; i--) reversed.add(entries.get(i));
        reversed.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<JsonObject> films = new ArrayList<>();
        for (Map.Entry<String, Long> e : reversed) {
            JsonObject f = s.films.get(e.getKey());
            if (f != null) films.add(publicFilm(f));
        }
        return paged(films, p, o -> o);
    }

    // ================================================================ accounts

    JsonObject userJson(ApiStandIn.User user, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("nickname", user.nickname);
        o.addProperty("account_id", "u" + user.id);
        o.addProperty("tel", user.tel);
        o.addProperty("province", user.province);
        o.addProperty("city", user.city);
        o.addProperty("vip_level", user.isVip() ? 2 : 0);
        o.addProperty("register_by", user.registerBy);
        o.addProperty("token_v3", token);
        o.addProperty("email", user.email);
        o.addProperty("avatar_url", user.avatarUrl);
        o.addProperty("vip_start_time", user.vipStartTime);
        o.addProperty("vip_end_time", user.vipEndTime);
        return o;
    }

    private Answer wechatConfig() {
        String code = s.randomHex(24);
        s.wechatLogins.put(code, new ApiStandIn.WechatLogin(code, now()));
        JsonObject d = new JsonObject();
        d.addProperty("code", code);
        d.addProperty("url", "/v1/account/wechatScan?code=" + code);
        return Answer.ok(d);
    }

    private Answer wechatResult(String code) {
        if (code == null || code.isEmpty()) return Answer.error(BAD_REQUEST, "code missing");
        ApiStandIn.WechatLogin login = s.wechatLogins.get(code);
        if (login == null || login.consumed) return Answer.error(NOT_FOUND, "unknown or used code");
        if (login.scannedBy == null) {
            Answer a = Answer.error(PENDING, "not scanned yet");
            a.data = new JsonObject();
            return a;
        }
        ApiStandIn.User user = s.users.get(login.scannedBy);
        if (user == null) return Answer.error(NOT_FOUND, "user gone");
        login.consumed = true;
        JsonObject d = new JsonObject();
        d.add("user", userJson(user, s.issueToken(user)));
        return Answer.ok(d);
    }

    /** A phone opening the QR code's URL: marks the code scanned by a new WeChat user. */
    private Answer wechatScan(String code) {
        ApiStandIn.WechatLogin login = code == null ? null : s.wechatLogins.get(code);
        if (login == null || login.consumed) return Answer.error(NOT_FOUND, "unknown or used code");
        JsonObject d = new JsonObject();
        // The user id comes from s.markScanned on the first open of a live code, and a repeated
        // open returns the same id. No WeChat account takes part: any plain GET of the URL counts
        // as the scan.
        d.addProperty("user_id", login.scannedBy != null ? login.scannedBy : s.markScanned(code));
        return Answer.ok(d);
    }

    private Answer sendVCode(String tel) {
        if (!validTel(tel)) return Answer.error(BAD_REQUEST, "tel must be 11 digits");
        // The six digits are only kept in s.vcodes under the number. They are neither sent to the
        // phone nor put in the answer, which carries no data.
        s.vcodes.put(tel, s.randomDigits(6));
        return Answer.ok(null);
    }

    private Answer loginByVCode(String tel, String vcode) {
        if (!validTel(tel)) return Answer.error(BAD_REQUEST, "tel must be 11 digits");
        String issued = s.vcodes.get(tel);
        if (issued == null || vcode == null || !issued.equals(vcode.trim())) return Answer.error(BAD_REQUEST, "wrong verification code");
        s.vcodes.remove(tel);
        ApiStandIn.User user = s.userByTel(tel);
        if (user == null) user = s.newUser(tel, 1);
        JsonObject d = new JsonObject();
        d.add("user", userJson(user, s.issueToken(user)));
        return Answer.ok(d);
    }

    private static boolean validTel(String tel) {
        return tel != null && tel.matches("[0-9]{11}");
    }

    // ================================================================ goods, orders, keys

    private Answer goodsList() {
        JsonArray list = new JsonArray();
        for (JsonObject g : s.goods.values()) list.add(publicCopy(g));
        Answer a = Answer.ok(list);
        JsonObject options = new JsonObject();
        options.add("vip_plan", s.data.has("vip_plan") ? s.data.get("vip_plan").deepCopy() : new JsonObject());
        a.options = options;
        return a;
    }

    private Answer createOrder(ApiStandIn.User user, String idText) {
        Integer id = parseInt(idText);
        if (id == null) return Answer.error(BAD_REQUEST, "id missing");
        JsonObject g = s.goods.get(id);
        if (g == null) return Answer.error(NOT_FOUND, "no goods " + idText);
        boolean boughtBefore = false;
        synchronized (s.orders) {
            for (ApiStandIn.Order o : s.orders.values()) if (o.userId == user.id && o.status == ORDER_PAID) boughtBefore = true;
        }
        String first = str(g, "first_price");
        double pay = (!boughtBefore && first != null && !first.isEmpty()) ? parseDouble(first) : parseDouble(str(g, "price_real"));
        double total = parseDouble(str(g, "price_market"));
        int orderId = s.nextOrderId++;
        String sn = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%06d", orderId);
        String code = s.randomHex(20);
        ApiStandIn.Order order = new ApiStandIn.Order(orderId, sn, code, user.id, id,
                g.has("_days") ? g.get("_days").getAsInt() : 0, total, pay, now());
        s.orders.put(code, order);
        JsonObject o = new JsonObject();
        o.addProperty("id", order.id);
        o.addProperty("sn", order.sn);
        o.addProperty("target_id", String.valueOf(order.goodsId));
        o.addProperty("total_amount", order.totalAmount);
        o.addProperty("payment_amount", order.paymentAmount);
        o.addProperty("code", order.code);
        JsonObject d = new JsonObject();
        d.add("order", o);
        return Answer.ok(d);
    }

    private Answer paymentResult(ApiStandIn.User user, String code) {
        if (code == null || code.isEmpty()) return Answer.error(BAD_REQUEST, "code missing");
        ApiStandIn.Order order = s.orders.get(code);
        if (order == null || order.userId != user.id) return Answer.error(NOT_FOUND, "no order " + code);
        JsonObject d = new JsonObject();
        d.addProperty("status", order.status);
        d.addProperty("sn", order.sn);
        d.addProperty("code", order.code);
        return Answer.ok(d);
    }

    private Answer useKey(ApiStandIn.User user, String key) {
        if (key == null || key.trim().isEmpty()) return Answer.error(BAD_REQUEST, "key missing");
        ApiStandIn.ActivationKey k = s.activationKeys.get(key.trim());
        if (k == null) return Answer.error(NOT_FOUND, "unknown key");
        if (k.usedBy != null) return Answer.error(CONFLICT, "key already used");
        k.usedBy = user.id;
        k.usedAt = now();
        ApiStandIn.grantVip(user, k.days);
        JsonObject d = new JsonObject();
        d.addProperty("days", k.days);
        d.addProperty("vip_end_time", user.vipEndTime);
        return Answer.ok(d);
    }

    // ================================================================ helpers

    private interface FilmOut {
        JsonObject apply(JsonObject o);
    }

    /** Pages a list (page from 1, PAGE_SIZE a page). Raw data films are turned public unless out is given. */
    private Answer paged(List<JsonObject> all, Map<String, String> p, FilmOut out) {
        Integer page = parseInt(p.get("page"));
        if (page == null || page < 1) page = 1;
        int total = all.size();
        int pageTotal = (total + PAGE_SIZE - 1) / PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(total, page * PAGE_SIZE); i++) {
            list.add(out != null ? out.apply(all.get(i)) : publicFilm(all.get(i)));
        }
        Answer a = Answer.ok(list);
        JsonObject pg = new JsonObject();
        pg.addProperty("itemTotal", total);
        pg.addProperty("page", page);
        pg.addProperty("pageTotal", pageTotal);
        pg.addProperty("pageSize", PAGE_SIZE);
        a.pagination = pg;
        return a;
    }

    /** A FilmBean: the data without "_" keys, with direct/starring from its cast. */
    private JsonObject publicFilm(JsonObject film) {
        JsonObject o = publicCopy(film);
        if (!o.has("direct")) o.addProperty("direct", names(array(film, "_directors")));
        if (!o.has("starring")) o.addProperty("starring", names(array(film, "_stars")));
        return o;
    }

    private JsonArray filmArray(List<JsonObject> films) {
        JsonArray a = new JsonArray();
        for (JsonObject f : films) a.add(publicFilm(f));
        return a;
    }

    private JsonArray actorList(JsonArray ids) {
        JsonArray a = new JsonArray();
        for (JsonElement e : ids) {
            JsonObject actor = s.actors.get(e.getAsInt());
            if (actor != null) a.add(publicCopy(actor));
        }
        return a;
    }

    private String names(JsonArray ids) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : ids) {
            JsonObject actor = s.actors.get(e.getAsInt());
            if (actor == null) continue;
            if (sb.length() > 0) sb.append(",");
            sb.append(str(actor, "name"));
        }
        return sb.toString();
    }

    private static String typeText(JsonObject film) {
        String t = str(film, "type");
        return t == null ? "" : t.replace(",", " · ");
    }

    private static boolean isVipFilm(JsonObject film) {
        return film.has("is_pay") && film.get("is_pay").getAsInt() == 2;
    }

    private static boolean sameName(JsonObject a, JsonObject b) {
        String na = str(a, "name");
        return na != null && na.equalsIgnoreCase(str(b, "name"));
    }

    private static Comparator<JsonObject> byHot() {
        return Comparator.comparingInt((JsonObject f) -> f.has("_hot") ? f.get("_hot").getAsInt() : 0).reversed();
    }

    private static Comparator<JsonObject> byNewest() {
        return Comparator.comparingLong((JsonObject f) -> f.has("_published") ? f.get("_published").getAsLong() : 0).reversed();
    }

    /** A deep copy without the stand-in's own "_" keys. */
    static JsonObject publicCopy(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        }
        return c;
    }

    private static JsonArray copy(JsonArray a) {
        JsonArray c = new JsonArray();
        for (JsonElement e : a) c.add(e.isJsonObject() ? publicCopy(e.getAsJsonObject()) : e.deepCopy());
        return c;
    }

    private static Set<String> stringSet(JsonArray a) {
        Set<String> set = new HashSet<>();
        for (JsonElement e : a) set.add(e.getAsString());
        return set;
    }

    private static boolean containsInt(JsonArray a, int v) {
        for (JsonElement e : a) if (e.getAsInt() == v) return true;
        return false;
    }

    static Integer parseInt(String text) {
        if (text == null) return null;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double parseDouble(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
