// Stand-in for the app's API server, written for this project from the app's calls; this file holds
// one handler per `action`, each computing its reply from the request and the in-memory Store.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Req;
import stubserver.Store.Comment;
import stubserver.Store.Entry;
import stubserver.Store.Msg;
import stubserver.Store.Notice;
import stubserver.Store.Playlist;
import stubserver.Store.Subscription;
import stubserver.Store.Conversation;
import stubserver.Store.User;

class Actions {
    static final ObjectMapper M = new ObjectMapper();

    private final Store st;
    private final File uploadDir;

    Actions(Store st, File uploadDir) {
        this.st = st;
        this.uploadDir = uploadDir;
    }

    /** Runs the request's action; a JsonNode is sent as JSON with status 200, an ApiError as a Message. */
    JsonNode handle(Req r) throws IOException {
        String action = r.s("action");
        if (action == null) throw new ApiError(400, 0, "Missing action", "Липсва действие");
        User me = null;
        String token = r.s("user_token");
        if (token != null && !token.isEmpty()) {
            me = st.user(st.tokens.get(token));
            if (me == null) throw new ApiError(401, 401, "Unknown user token", "Невалидна сесия, влезте отново");
        }
        switch (action) {
            // account
            case "r_user_login": return login(r);
            case "r_user_logout": return logout(token, need(me));
            case "r_user_status": return status(r, need(me));
            case "c_user_register": return register(r);
            case "c_user_fb_register": return fbRegister(r);
            case "c_user_google_register": return googleRegister(r);
            case "c_avatar_fb": return avatar(need(me), "fb-" + r.s("facebook_id"), r);
            case "c_avatar_gp": return avatar(need(me), "g-" + r.s("google_id"), r);
            case "r_user_password_retrieve": return passwordRetrieve(r);
            // profiles
            case "r_user_info": return userInfo(r, me);
            case "r_user_description": return userDescription(r);
            case "r_user_social_networks": return socialNetworks(r);
            case "s_profiles": return profileHome(r, me);
            case "s_profiles_secondary_menu": return secondaryMenu(r, me);
            case "r_user_items": case "r_user_items_friends": case "r_user_items_private": return userItems(r, me, action);
            case "r_user_favourites": return md5List(r, me, "favourites");
            case "r_user_watch_history": return md5List(r, me, "history");
            case "r_user_watch_later": return watchLater(r, me);
            case "r_user_playlists": return userPlaylists(r, me);
            case "r_user_subscribed": return subscribedUsers(r, me);
            case "r_user_subscriptions": return subscriptionUsers(r, me);
            case "r_user_subscription_items": return subscriptionItems(r, me, target(r, me), "Абонаменти");
            case "r_followed": return followed(r, me);
            // content
            case "s_home": return homeStructure(r);
            case "r_editor_content": return list("Избрано", cards(editorItems(), me, r), r);
            case "s_secondary_header": return homeTabs(r, me);
            case "s_charts": return charts(r);
            case "r_items_top40": return top40(r, me);
            case "s_channels": return channels(r, me);
            case "r_poster_events": return posterEvents(r, me);
            case "s_stream": return structure(r, streamItems().size(), true);
            case "r_items_stream": return list("Поток", cards(streamItems(), me, r), r);
            case "s_search": return structure(r, search(r, me).size(), false);
            case "r_items_search": return list("Търсене: " + r.s("query", ""), search(r, me), r);
            case "r_search_suggestions": return suggestions(r);
            case "r_item_execute": return execute(r, me);
            case "s_item_related": return relatedStructure(r, me);
            case "r_item_related": return list("Свързани", cards(related(entry(r), me, false), me, r), r);
            case "r_items_player_related": return list("Свързани", cards(related(entry(r), me, true), me, r), r);
            case "r_item_playlist_videos": return playlistVideos(r, me);
            case "r_video_categories": return categories(r);
            // user actions
            case "c_item_rate": return rate(r, need(me));
            case "c_add_video_to_favourites": return addFavourite(r, need(me));
            case "c_item_watch_later": return watchLaterAction(r, need(me));
            case "r_item_comments": return comments(r, me);
            case "c_item_comment": return comment(r, need(me));
            case "c_create_playlist": return createPlaylist(r, need(me));
            case "c_add_video_to_collection": return addToPlaylist(r, need(me));
            case "c_playlist_copy_to": return copyPlaylist(r, need(me));
            case "c_subscribe": return subscribe(r, need(me), true);
            case "c_unsubscribe": return subscribe(r, need(me), false);
            case "c_optin_notification_to_user": return optIn(r, need(me));
            case "c_user_subcription_notifications_open": return notificationOpened(r, need(me));
            case "r_user_messages": return threads(r, need(me));
            case "r_user_message_thread": return threadMessages(r, need(me));
            case "c_user_send_message": return sendMessage(r, need(me));
            case "c_user_message_thread_delete": return deleteThread(r, need(me));
            case "r_user_notifications": return notifications(r, need(me));
            case "r_user_app_settings": return settings(r, need(me));
            case "c_user_app_settings": return setSetting(r, need(me));
            case "c_video_upload": return upload(r, need(me));
            default: throw new ApiError(400, 0, "Unknown action " + action, "Непознато действие");
        }
    }

    // ---- replies -------------------------------------------------------------------------------

    static ObjectNode obj(Object... kv) {
        ObjectNode o = M.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.set((String) kv[i], v instanceof JsonNode ? (JsonNode) v : M.valueToTree(v));
        }
        return o;
    }

    static ObjectNode msg(int code, String text, String textBg, Object... extra) {
        ObjectNode o = obj("message_code", code, "message_text", text, "message_text_bg", textBg,
                "message_type", "info", "ts", Store.now());
        if (extra.length > 1) o.setAll(obj(extra));
        return o;
    }

    static ObjectNode wrap(String type, ObjectNode data) {
        return data == null ? obj("type", type) : obj("type", type, "data", data);
    }

    /** A page of `all` as a list envelope; `page` counts from 1, `limit` defaults to the data file's page size. */
    ObjectNode list(String title, List<ObjectNode> all, Req r) {
        return list(title, all, r, limit(r));
    }

    /** As above with a page of `limit` items. */
    ObjectNode list(String title, List<ObjectNode> all, Req r, int limit) {
        int from = (Math.max(1, r.i("page", 1)) - 1) * limit;
        ArrayNode items = M.createArrayNode();
        for (int i = from; i < Math.min(all.size(), from + limit); i++) items.add(all.get(i));
        return obj("title", title, "items_total_count", all.size(), "items_start_from", from,
                "items_per_page", limit, "items_can_delete", 0, "items", items);
    }

    private int limit(Req r) {
        int limit = r.i("limit", st.pageSize);
        return limit > 0 ? limit : st.pageSize;
    }

    private static User need(User me) {
        if (me == null) throw new ApiError(401, 401, "Login required", "Трябва да влезете в профила си");
        return me;
    }

    private User target(Req r, User me) {
        String name = r.s("username");
        User u = name == null || name.isEmpty() ? me : st.user(name);
        if (u == null) throw new ApiError(404, 0, "No such user", "Няма такъв потребител");
        return u;
    }

    private Entry entry(Req r) {
        Entry e = st.entry(r.s("item_md5") != null ? r.s("item_md5") : r.s("video_md5"));
        if (e == null) throw new ApiError(404, 0, "No such item", "Няма такова съдържание");
        return e;
    }

    private boolean visible(Entry e, User me) {
        if (e.access == 0 || (me != null && me.username.equalsIgnoreCase(e.uploader))) return true;
        return e.access == 1 && me != null && st.isSubscribedToUser(me.username, st.user(e.uploader));
    }

    // ---- item rendering ------------------------------------------------------------------------

    static String img(Req r, String key, int w, int h) {
        return r.base + "/media/img/" + key.replaceAll("[^A-Za-z0-9_-]", "") + "_" + w + "x" + h + ".png";
    }

    static ObjectNode thumbs(Req r, String key) {
        return obj("big", img(r, key, 480, 270), "medium", img(r, key, 320, 180), "square", img(r, key, 180, 180));
    }

    static ObjectNode avatar(Req r, User u) {
        if (u == null) return null;
        if (u.avatarImage != null) return obj("small", u.avatarImage, "medium", u.avatarImage);
        return obj("small", img(r, "u-" + u.id, 40, 40), "medium", img(r, "u-" + u.id, 100, 100));
    }

    private ObjectNode shortItem(Entry e, User me, Req r) {
        User up = st.user(e.uploader);
        return obj("type", e.kind, "mdkey", e.md5, "title", e.title, "thumbnails", thumbs(r, e.md5),
                "uploader", e.uploader, "uploader_displayname", up == null ? e.uploader : up.displayName,
                "uploader_avatar", avatar(r, up), "iexclusive", e.exclusive, "is_exclusive", e.exclusive,
                "exclusive_text", e.exclusive == 1 ? "Ексклузивно" : "", "exclusive_color", e.exclusive == 1 ? "#E91E63" : "",
                "currentuser_issubscribed", me != null && st.isSubscribedToUser(me.username, up) ? 1 : 0,
                "subscription_object_id", up == null ? 0 : up.id, "subscription_type", 0,
                "subscribedto_cnt", up == null ? 0 : st.subscriberCount(up),
                "views", e.views, "views_today", e.views / 100, "votes_positive", e.likes, "votes_negative", e.dislikes,
                "date", e.date);
    }

    private ObjectNode extended(Entry e, User me, Req r) {
        ObjectNode o = shortItem(e, me, r);
        long comments = st.comments.stream().filter(c -> c.item.equals(e.md5)).count();
        Map<String, String> cats = new LinkedHashMap<>();
        if (st.categories.containsKey(e.category)) cats.put(st.categories.get(e.category), String.valueOf(e.category));
        o.setAll(obj("redirect_url", r.base + "/" + e.kind + ":" + e.md5, "description", e.description,
                "optin_notification_status", me != null && me.optIns.contains(e.uploader.toLowerCase(Locale.ROOT)) ? 1 : 0,
                "allow_voting", 1, "allow_comments", 1, "allow_sharing", e.access == 0 ? 1 : 0,
                "parent", e.parent16, "parent_18", e.parent18,
                "user_vote_value", me == null ? 0 : me.votes.getOrDefault(e.md5, 0),
                "tags", e.tags, "comments_count", String.valueOf(comments), "fb_shares_cnt", 0, "categories", cats));
        return o;
    }

    ObjectNode video(Entry e, User me, Req r) {
        ObjectNode o = extended(e, me, r);
        String url = r.base + "/media/video/" + e.md5 + "/video.mp4";
        Map<String, String> resolutions = new LinkedHashMap<>();
        resolutions.put("240", url + "?q=240");
        resolutions.put("360", url);
        Entry next = related(e, me, true).stream().findFirst().orElse(null);
        o.setAll(obj("id", e.id, "duration", e.duration, "is_embedded", 0,
                "in_favourites", me != null && me.favourites.containsKey(e.md5) ? 1 : 0,
                "filetype", "mp4", "fallback_filetype", "mp4", "default_video", url, "resolutions", resolutions,
                "representations", obj("dash", null), "advert_path", r.base + "/media/vast.xml",
                "subtitles_id", e.subtitles.isEmpty() ? 0 : e.id,
                "subtitles_path", e.subtitles.isEmpty() ? "" : r.base + "/media/subs/" + e.md5 + ".json",
                "continuous_clip", next == null ? null : obj("mdkey", next.md5, "title", next.title),
                "is_official", st.subscriberCount(st.user(e.uploader)) > 1 ? 1 : 0));
        return o;
    }

    /** An entry as a list card: full video fields, or an article/quiz card. */
    ObjectNode card(Entry e, User me, Req r) {
        return wrap(e.kind, e.kind.equals("video") ? video(e, me, r) : shortItem(e, me, r));
    }

    List<ObjectNode> cards(List<Entry> entries, User me, Req r) {
        List<ObjectNode> out = new ArrayList<>();
        for (Entry e : entries) out.add(card(e, me, r));
        return out;
    }

    ObjectNode userItem(User u, User me, Req r) {
        Map<String, String> badges = new LinkedHashMap<>();
        if (st.subscriberCount(u) > 1) badges.put("popular", "Популярен");
        return obj("type", "user", "id", u.id, "uploader", u.username, "uploader_displayname", u.displayName,
                "uploader_avatar", avatar(r, u),
                "optin_notification_status", me != null && me.optIns.contains(u.username.toLowerCase(Locale.ROOT)) ? 1 : 0,
                "currentuser_issubscribed", me != null && st.isSubscribedToUser(me.username, u) ? 1 : 0,
                "badges", badges, "items_count", st.publicItemsOf(u.username).size(),
                "subscriptions_count", st.subscriberCount(u), "subscription_type", 0,
                "banner", img(r, "banner-" + u.id, 720, 200));
    }

    ObjectNode playlistItem(Playlist p, User me, Req r) {
        User owner = st.user(p.owner);
        String first = p.videos.isEmpty() ? "pl-" + p.id : p.videos.get(0);
        return obj("type", "playlist", "id", p.id, "mdkey", first, "title", p.name, "thumbnails", thumbs(r, first),
                "uploader", p.owner, "uploader_displayname", owner == null ? p.owner : owner.displayName,
                "uploader_avatar", avatar(r, owner), "items_count", p.videos.size(),
                "currentuser_issubscribed", me != null && st.subscription(me.username, 3, p.id) != null ? 1 : 0,
                "subscription_type", 3, "subscription_object_id", p.id, "views", 0, "date", p.date);
    }

    static ObjectNode block(String title, String controller, Map<String, String> params, String iconType, int order) {
        return obj("title", title, "api_controller", controller, "api_params", params == null ? new LinkedHashMap<>() : params,
                "structure_controller", "", "structure_params", new LinkedHashMap<>(), "view_type", "normal",
                "structure_type", "listing", "icon_type", iconType, "order", order, "new_items", 0);
    }

    /** A structure slider: a block without the block-only keys. */
    static ObjectNode slider(ObjectNode block) {
        block.remove("order");
        block.remove("new_items");
        return wrap("slider", block);
    }

    static Map<String, String> params(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static <T> void sort(List<T> l, String order, Function<T, String> title, Function<T, Long> date,
                                 Function<T, Long> duration, Function<T, Long> likes) {
        switch (order == null ? "" : order) {
            case "date": l.sort(Comparator.comparing(date).reversed()); break;
            case "time": l.sort(Comparator.comparing(duration).reversed()); break;
            case "name": l.sort(Comparator.comparing(t -> title.apply(t).toLowerCase(Locale.ROOT))); break;
            case "rate": l.sort(Comparator.comparing(likes).reversed()); break;
            default: break;
        }
    }

    private static void sortEntries(List<Entry> l, String order) {
        sort(l, order, e -> e.title, e -> e.date, e -> e.duration, e -> e.likes);
    }

    // ---- account -------------------------------------------------------------------------------

    private JsonNode login(Req r) {
        User u = st.user(r.s("username"));
        if (u == null) throw new ApiError(400, 13, "Wrong username", "Грешно потребителско име");
        if (!u.password.equals(r.s("password"))) throw new ApiError(400, 11, "Wrong password", "Грешна парола");
        link(u, r);
        return msg(0, "Logged in", "Влязохте успешно", "user_token", st.newToken(u));
    }

    /** Ties the Facebook or Google id that a social login or registration sends to the account. */
    private void link(User u, Req r) {
        String fb = r.s("facebook_id"), g = r.s("google_id");
        if (r.i("from_fb", 0) == 1 && fb != null && !fb.isEmpty()) {
            for (User o : st.users) if (fb.equals(o.facebookId)) o.facebookId = null;
            u.facebookId = fb;
            if (r.s("facebook_profile_image") != null) u.profileImage = r.s("facebook_profile_image");
        }
        if (r.i("from_google", 0) == 1 && g != null && !g.isEmpty()) {
            for (User o : st.users) if (g.equals(o.googleId)) o.googleId = null;
            u.googleId = g;
            if (r.s("google_profile_image") != null) u.profileImage = r.s("google_profile_image");
        }
    }

    private JsonNode status(Req r, User me) {
        String push = r.s("push_token");
        if (push != null && !push.isEmpty()) me.pushToken = push;
        me.lastLogin = Store.now();
        return msg(0, "OK", "OK");
    }

    private JsonNode register(Req r) {
        String name = r.s("username", "").trim(), email = r.s("email", "").trim(), pass = r.s("password", "");
        if (!name.matches("[A-Za-z0-9_.-]{3,20}")) throw new ApiError(400, 13, "Invalid username", "Невалидно потребителско име");
        if (st.user(name) != null) throw new ApiError(400, 14, "Username taken", "Потребителското име е заето");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, 15, "Invalid e-mail", "Невалиден e-mail");
        if (st.userByEmail(email) != null) throw new ApiError(400, 16, "E-mail already registered", "Този e-mail вече е регистриран");
        if (pass.equalsIgnoreCase(name)) throw new ApiError(400, 19, "Password same as username", "Паролата съвпада с потребителското име");
        if (pass.length() < 6) throw new ApiError(400, 20, "Password too weak", "Паролата е твърде кратка");
        int sex = r.i("sex", 0);
        if (sex != 1 && sex != 2) throw new ApiError(400, 21, "Invalid sex", "Изберете пол");
        long birthday = r.l("birthday", 0);
        if (birthday == 0 || birthday > Store.now()) throw new ApiError(400, 22, "Invalid birthday", "Невалидна рождена дата");
        if (r.i("terms", 0) != 1) throw new ApiError(400, 18, "Terms not accepted", "Приемете общите условия");
        if (!st.captcha.equalsIgnoreCase(r.s("captcha", "").trim())) throw new ApiError(400, 17, "Wrong code", "Грешен код от картинката");
        User u = new User();
        u.id = st.users.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
        u.username = name;
        u.displayName = name;
        u.password = pass;
        u.email = email;
        u.sex = sex;
        u.age = (int) ((Store.now() - birthday) / (365L * 24 * 3600));
        u.registered = Store.now();
        st.users.add(u);
        link(u, r);
        return msg(0, "Registered", "Регистрацията е успешна", "user_token", st.newToken(u));
    }

    private JsonNode fbRegister(Req r) {
        String fbId = r.s("facebook_id"), email = r.s("facebook_email");
        if (fbId == null || fbId.isEmpty()) throw new ApiError(400, 0, "Missing Facebook id", "Липсва Facebook профил");
        for (User u : st.users) {
            if (fbId.equals(u.facebookId)) {
                return msg(114, "Logged in", "Влязохте с Facebook", "user_token", st.newToken(u), "username", u.username, "from_fb", 1);
            }
        }
        User byEmail = st.userByEmail(email);
        if (byEmail != null) {
            return msg(115, "Log in to link your Facebook profile", "Влезте с паролата си, за да свържете Facebook профила",
                    "username", byEmail.username, "from_fb", 1);
        }
        if (email == null || email.isEmpty()) {
            return msg(116, "Register to continue", "Регистрирайте се, за да продължите", "from_fb", 1);
        }
        User u = new User();
        u.id = st.users.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
        String base = email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')).replaceAll("[^A-Za-z0-9_]", "");
        u.username = base.isEmpty() ? "user" + u.id : base;
        while (st.user(u.username) != null) u.username = u.username + u.id;
        u.displayName = u.username;
        u.password = UUID.randomUUID().toString();
        u.email = email;
        u.facebookId = fbId;
        u.registered = Store.now();
        st.users.add(u);
        return msg(124, "Account created", "Създадохме профил за вас", "user_token", st.newToken(u), "username", u.username, "from_fb", 1);
    }

    private JsonNode googleRegister(Req r) {
        String gId = r.s("google_id");
        if (gId == null || gId.isEmpty()) throw new ApiError(400, 0, "Missing Google id", "Липсва Google профил");
        for (User u : st.users) {
            if (gId.equals(u.googleId)) {
                return msg(120, "Logged in", "Влязохте с Google", "user_token", st.newToken(u), "username", u.username, "from_google", 1);
            }
        }
        User byEmail = st.userByEmail(r.s("google_email"));
        if (byEmail != null) {
            return msg(121, "Log in to link your Google profile", "Влезте с паролата си, за да свържете Google профила",
                    "username", byEmail.username, "from_google", 1);
        }
        return msg(122, "Log in or register to link your Google profile", "Влезте или се регистрирайте, за да свържете Google профила",
                "from_google", 1);
    }

    private JsonNode logout(String token, User me) {
        st.tokens.remove(token);
        return msg(0, "Logged out", "Излязохте от профила си");
    }

    /** c_avatar_fb / c_avatar_gp: the profile picture becomes the social one (the image sent at sign-up, else a generated one). */
    private JsonNode avatar(User me, String key, Req r) {
        me.avatarImage = me.profileImage != null ? me.profileImage : img(r, key, 100, 100);
        return msg(0, "Avatar updated", "Снимката е обновена");
    }

    private JsonNode passwordRetrieve(Req r) {
        if (!st.captcha.equalsIgnoreCase(r.s("captcha", "").trim())) throw new ApiError(400, 17, "Wrong code", "Грешен код от картинката");
        User u = st.user(r.s("username"));
        if (u == null || !u.email.equalsIgnoreCase(r.s("email", "").trim())) {
            throw new ApiError(400, 35, "Username and e-mail do not match", "Потребителското име и e-mail не съвпадат");
        }
        return msg(0, "Instructions were sent to " + u.email, "Изпратихме инструкции на " + u.email);
    }

    // ---- profiles ------------------------------------------------------------------------------

    private int unreadMessages(User u) {
        int n = 0;
        for (Conversation t : st.threads) {
            if (isIn(t, u) && !t.deletedFor.contains(u.username)) {
                for (Msg m : t.msgs) if (!m.read && !m.from.equalsIgnoreCase(u.username)) n++;
            }
        }
        return n;
    }

    private JsonNode userInfo(Req r, User me) {
        User u = target(r, me);
        boolean own = me != null && me.id == u.id;
        ObjectNode o = userItem(u, me, r);
        int unreadNotices = own ? (int) st.notices.stream().filter(n -> n.user.equalsIgnoreCase(u.username) && !n.read).count() : 0;
        o.setAll(obj("age", u.age, "online", st.tokens.containsValue(u.username) ? 1 : 0, "sex", u.sex, "city", u.city,
                "registered_date", u.registered, "last_login", u.lastLogin,
                "visit_last_24h", Store.now() - u.lastLogin < 24 * 3600 ? "1" : "0",
                "private_messages", own ? unreadMessages(u) : 0, "notice_messages", unreadNotices,
                "own_profile", own ? 1 : 0, "is_uploader", st.publicItemsOf(u.username).isEmpty() ? 0 : 1));
        ArrayNode items = M.createArrayNode().add(wrap("user", o));
        return obj("title", u.displayName, "items_total_count", 1, "items", items);
    }

    private JsonNode userDescription(Req r) {
        User u = target(r, null);
        ObjectNode d = obj("type", "user_description", "description", u.description, "username", u.username,
                "description_full", u.descriptionFull);
        return obj("title", u.displayName, "items_total_count", 1, "items", M.createArrayNode().add(wrap("user_description", d)));
    }

    private JsonNode socialNetworks(Req r) {
        User u = target(r, null);
        List<ObjectNode> out = new ArrayList<>();
        for (int i = 0; i < u.social.size(); i++) {
            String[] s = u.social.get(i);
            out.add(wrap("user_scn_object", obj("scn_order", i + 1, "scn_type", s[0], "scn_value", s[1], "scn_link", s[2])));
        }
        return list("Социални мрежи", out, r);
    }

    private JsonNode profileHome(Req r, User me) {
        User u = target(r, me);
        boolean own = me != null && me.id == u.id;
        List<ObjectNode> blocks = new ArrayList<>();
        if (!st.publicItemsOf(u.username).isEmpty()) {
            blocks.add(block("Видеа", "r_user_items", params("username", u.username, "item_type", "1"), "clip", 1));
            blocks.add(block("Плейлисти", "r_user_playlists", params("username", u.username), "playlist", 2));
            blocks.add(block("Абонирани", "r_user_subscribed", params("username", u.username), "subscribers", 3));
        } else if (own) {
            blocks.add(block("История", "r_user_watch_history", params(), "history", 1));
            blocks.add(block("Любими", "r_user_favourites", params(), "favourites", 2));
            blocks.add(block("Плейлисти", "r_user_playlists", params("username", u.username), "playlist", 3));
        } else {
            blocks.add(block("Плейлисти", "r_user_playlists", params("username", u.username), "playlist", 1));
            blocks.add(block("Любими", "r_user_favourites", params("username", u.username), "favourites", 2));
            blocks.add(block("Абонаменти", "r_user_subscription_items", params("username", u.username), "subscribers", 3));
        }
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode b : blocks) out.add(wrap("block", b));
        return list(u.displayName, out, r);
    }

    private JsonNode secondaryMenu(Req r, User me) {
        User u = target(r, me);
        boolean own = me != null && me.id == u.id;
        List<ObjectNode> out = new ArrayList<>();
        out.add(wrap("block", block("Любими", "r_user_favourites", params("username", u.username), "favourites", 1)));
        out.add(wrap("block", block("Абонаменти", "r_user_subscriptions", params("username", u.username), "subscribers", 2)));
        out.add(wrap("block", block("Абонирани", "r_user_subscribed", params("username", u.username), "subscribers", 3)));
        if (st.publicItemsOf(u.username).stream().anyMatch(e -> !e.kind.equals("video"))) {
            out.add(wrap("block", block("Статии", "r_user_items", params("username", u.username, "item_type", "2"), "article", 4)));
        }
        if (own) out.add(wrap("block", block("История", "r_user_watch_history", params(), "history", 5)));
        return list(u.displayName, out, r);
    }

    /** r_user_items: public items (item_type 1 = videos, 2 = articles and quizzes); the _friends/_private twins: the owner's own. */
    private JsonNode userItems(Req r, User me, String action) {
        User u = target(r, me);
        int access = action.equals("r_user_items") ? 0 : action.equals("r_user_items_friends") ? 1 : 2;
        boolean own = me != null && me.id == u.id;
        String type = r.s("item_type", "");
        List<Entry> out = new ArrayList<>();
        for (Entry e : st.entries) {
            if (!e.uploader.equalsIgnoreCase(u.username) || e.access != access || e.md5.equals(r.s("item_md5"))) continue;
            if (access != 0 && !own) continue;
            if (type.equals("1") && !e.kind.equals("video")) continue;
            if (type.equals("2") && e.kind.equals("video")) continue;
            out.add(e);
        }
        out.sort((a, b) -> Long.compare(b.date, a.date));
        sortEntries(out, r.s("order"));
        return list(u.displayName, cards(out, me, r), r);
    }

    /** Favourites or watch history, newest first (or in the order asked for). */
    private JsonNode md5List(Req r, User me, String which) {
        User u = which.equals("history") ? me : (r.s("username") == null && me == null ? null : target(r, me));
        if (u == null) return list(which.equals("history") ? "История" : "Любими", new ArrayList<>(), r);
        Map<String, Long> m = which.equals("history") ? u.history : u.favourites;
        List<Entry> out = entriesNewestFirst(m, me);
        if (!"date".equals(r.s("order"))) sortEntries(out, r.s("order"));
        return list(which.equals("history") ? "История" : "Любими", cards(out, me, r), r);
    }

    private List<Entry> entriesNewestFirst(Map<String, Long> m, User me) {
        List<Map.Entry<String, Long>> l = new ArrayList<>(m.entrySet());
        l.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Entry> out = new ArrayList<>();
        for (Map.Entry<String, Long> x : l) {
            Entry e = st.entry(x.getKey());
            if (e != null && visible(e, me)) out.add(e);
        }
        return out;
    }

    private JsonNode watchLater(Req r, User me) {
        List<Entry> out;
        if (me != null) {
            out = entriesNewestFirst(me.watchLater, me);
        } else {
            out = new ArrayList<>();
            for (String md5 : r.list("item_md5s")) {
                Entry e = st.entry(md5);
                if (e != null && visible(e, null) && !out.contains(e)) out.add(e);
            }
        }
        return list("Гледай по-късно", cards(out, me, r), r);
    }

    private JsonNode userPlaylists(Req r, User me) {
        User u = target(r, me);
        List<Playlist> pls = new ArrayList<>();
        for (Playlist p : st.playlists) if (p.owner.equalsIgnoreCase(u.username)) pls.add(p);
        pls.sort((a, b) -> Long.compare(b.date, a.date));
        if ("count".equals(r.s("order"))) pls.sort((a, b) -> b.videos.size() - a.videos.size());
        else sort(pls, r.s("order"), p -> p.name, p -> p.date, p -> 0L, p -> 0L);
        List<ObjectNode> out = new ArrayList<>();
        for (Playlist p : pls) out.add(wrap("playlist", playlistItem(p, me, r)));
        return list("Плейлисти", out, r);
    }

    /** Users subscribed to `username`. */
    private JsonNode subscribedUsers(Req r, User me) {
        User u = target(r, me);
        List<ObjectNode> out = new ArrayList<>();
        for (Subscription s : st.subscriptions) {
            User f = st.user(s.user);
            if (s.type == 0 && s.objectId == u.id && f != null) out.add(wrap("user", userItem(f, me, r)));
        }
        return list("Абонирани", out, r);
    }

    /** Users that `username` is subscribed to. */
    private JsonNode subscriptionUsers(Req r, User me) {
        User u = target(r, me);
        List<ObjectNode> out = new ArrayList<>();
        for (Subscription s : st.subscriptions) {
            User to = s.type == 0 && s.user.equalsIgnoreCase(u.username) ? st.userById(s.objectId) : null;
            if (to != null) out.add(wrap("user", userItem(to, me, r)));
        }
        return list("Абонаменти", out, r);
    }

    /** New items of the users and playlists that `u` is subscribed to, newest first. */
    private List<Entry> subscribedEntries(User u, User me) {
        Set<Entry> out = new LinkedHashSet<>();
        for (Subscription s : st.subscriptions) {
            if (!s.user.equalsIgnoreCase(u.username)) continue;
            if (s.type == 0) {
                User to = st.userById(s.objectId);
                if (to != null) out.addAll(st.publicItemsOf(to.username));
            } else if (s.type == 3 && st.playlist(s.objectId) != null) {
                for (String md5 : st.playlist(s.objectId).videos) if (st.entry(md5) != null) out.add(st.entry(md5));
            }
        }
        List<Entry> l = new ArrayList<>();
        for (Entry e : out) if (visible(e, me)) l.add(e);
        l.sort((a, b) -> Long.compare(b.date, a.date));
        return l;
    }

    private JsonNode subscriptionItems(Req r, User me, User u, String title) {
        return list(title, cards(subscribedEntries(u, me), me, r), r);
    }

    private JsonNode followed(Req r, User me) {
        if (me == null) return list("Абонаменти", new ArrayList<>(), r);
        JsonNode out = subscriptionItems(r, me, me, "Абонаменти");
        if (r.i("page", 1) <= 1) me.followedSeen = Store.now();
        return out;
    }

    // ---- content -------------------------------------------------------------------------------

    private List<Entry> publicEntries() {
        List<Entry> out = new ArrayList<>();
        for (Entry e : st.entries) if (e.access == 0) out.add(e);
        return out;
    }

    private List<Entry> editorItems() {
        List<Entry> out = publicEntries();
        out.sort((a, b) -> Long.compare(b.likes * 1000 / Math.max(1, b.views), a.likes * 1000 / Math.max(1, a.views)));
        return out;
    }

    private List<Entry> streamItems() {
        List<Entry> out = publicEntries();
        out.sort((a, b) -> Long.compare(b.date, a.date));
        return out;
    }

    /** Number of content items on page `page` of a list of `total`. */
    private int pageCount(Req r, int total) {
        int limit = limit(r);
        int from = (Math.max(1, r.i("page", 1)) - 1) * limit;
        return Math.max(0, Math.min(limit, total - from));
    }

    /** A layout page: one itemholder per content item of the same page, plus sliders and a banner on page 1. */
    private JsonNode structure(Req r, int total, boolean withSliders) {
        int n = pageCount(r, total);
        List<ObjectNode> out = new ArrayList<>();
        boolean first = r.i("page", 1) <= 1;
        if (first && withSliders && n > 0) {
            ObjectNode top = block("Топ 40", "r_items_top40", params(), "chart", 1);
            top.put("structure_type", "chart");
            out.add(slider(top));
        }
        for (int i = 0; i < n; i++) {
            out.add(wrap("itemholder", null));
            if (first && i == 1) out.add(wrap("banner", obj("url", r.versionBase("v5") + "/?action=r_banner&bntype=high&app_token=")));
        }
        if (first && withSliders && n > 0) {
            ObjectNode posters = block("Популярни канали", "r_poster_events", params(), "", 2);
            posters.put("view_type", "square");
            out.add(slider(posters));
        }
        ObjectNode o = obj("title", "layout", "items_total_count", out.size(), "items", out);
        return o;
    }

    private JsonNode homeStructure(Req r) {
        return structure(r, editorItems().size(), true);
    }

    private JsonNode homeTabs(Req r, User me) {
        List<ObjectNode> out = new ArrayList<>();
        ObjectNode stream = block("Поток", "r_items_stream", params(), "", 1);
        stream.put("structure_controller", "s_stream");
        out.add(wrap("block", stream));
        if (me != null) {
            ObjectNode f = block("Абонаменти", "r_followed", params(), "subscribers", 2);
            f.put("new_items", (int) subscribedEntries(me, me).stream().filter(e -> e.date > me.followedSeen).count());
            out.add(wrap("block", f));
        }
        out.add(wrap("block", block("Гледай по-късно", "r_user_watch_later", params(), "history", 3)));
        return list("Начало", out, r);
    }

    private JsonNode charts(Req r) {
        List<ObjectNode> out = new ArrayList<>();
        boolean music = "top40music".equals(r.s("ch_screen"));
        if (!music) out.add(chartBlock("Топ 40", params(), 1));
        for (Map.Entry<Integer, String> c : st.categories.entrySet()) {
            if (music && !st.musicCategories.contains(c.getKey())) continue;
            if (publicEntries().stream().noneMatch(e -> e.category == c.getKey())) continue;
            String id = String.valueOf(c.getKey());
            out.add(chartBlock("Топ 40: " + c.getValue(), params("category", id), out.size() + 1));
            if (music) out.add(chartBlock("Нови: " + c.getValue(), params("category", id, "order", "date"), out.size() + 1));
        }
        return list(music ? "Музика" : "Класации", out, r);
    }

    private static ObjectNode chartBlock(String title, Map<String, String> params, int order) {
        ObjectNode b = block(title, "r_items_top40", params, "chart", order);
        b.put("structure_type", "chart");
        return wrap("block", b);
    }

    /** Public videos by views (or by date with order=date), optionally of one category, with their chart position. */
    private JsonNode top40(Req r, User me) {
        List<Entry> out = new ArrayList<>();
        String cat = r.s("category");
        for (Entry e : publicEntries()) {
            if (e.kind.equals("video") && (cat == null || String.valueOf(e.category).equals(cat))) out.add(e);
        }
        out.sort((a, b) -> Long.compare(b.views, a.views));
        sortEntries(out, r.s("order"));
        if (out.size() > 40) out = out.subList(0, 40);
        List<ObjectNode> nodes = cards(out, me, r);
        for (int i = 0; i < nodes.size(); i++) ((ObjectNode) nodes.get(i).get("data")).put("position", String.valueOf(i + 1));
        String title = cat == null ? "Топ 40" : "Топ 40: " + st.categories.getOrDefault(Integer.parseInt(cat), cat);
        // A chart is one list of up to 40: the app's full chart screen asks for page 1 alone.
        return list(title, nodes, r, r.s("limit") == null ? 40 : limit(r));
    }

    private List<User> channelUsers() {
        List<User> out = new ArrayList<>();
        for (User u : st.users) if (!st.publicItemsOf(u.username).isEmpty()) out.add(u);
        out.sort((a, b) -> st.subscriberCount(b) - st.subscriberCount(a));
        return out;
    }

    private JsonNode channels(Req r, User me) {
        List<ObjectNode> out = new ArrayList<>();
        List<User> chans = channelUsers();
        if (me != null) {
            if (st.subscriptions.stream().anyMatch(s -> s.user.equalsIgnoreCase(me.username))) {
                out.add(wrap("block", block("Моите абонаменти", "r_followed", params(), "subscribers", 0)));
            }
            chans.sort((a, b) -> Boolean.compare(st.isSubscribedToUser(me.username, b), st.isSubscribedToUser(me.username, a)));
        }
        for (User u : chans) out.add(wrap("block", block(u.displayName, "r_user_items", params("username", u.username), "", out.size() + 1)));
        return list("Канали", out, r);
    }

    private JsonNode posterEvents(Req r, User me) {
        List<ObjectNode> out = new ArrayList<>();
        for (User u : channelUsers()) {
            out.add(wrap("link", obj("type", "video", "title", u.displayName, "mdkey", u.username,
                    "thumbnails", thumbs(r, "poster-" + u.id), "api_controller", "r_user_items",
                    "api_params", params("username", u.username, "item_type", "1"), "url", "",
                    "views", 0, "date", u.registered)));
        }
        return list("Популярни канали", out, r);
    }

    /** r_items_search: items, users and playlists matching `query`, filtered by `type`, ordered by `order`. */
    private List<ObjectNode> search(Req r, User me) {
        String q = r.s("query", "").trim().toLowerCase(Locale.ROOT);
        String type = r.s("type", "");
        class Hit {
            final ObjectNode node; final String title; final long date, duration, likes, views; final int score;
            Hit(ObjectNode node, String title, long date, long duration, long likes, long views, boolean inTitle) {
                this.node = node; this.title = title; this.date = date; this.duration = duration;
                this.likes = likes; this.views = views; this.score = inTitle ? 1 : 0;
            }
        }
        List<Hit> hits = new ArrayList<>();
        for (Entry e : publicEntries()) {
            if (!type.isEmpty() && !type.equals(e.kind)) continue;
            User up = st.user(e.uploader);
            String text = (e.title + " " + e.description + " " + String.join(" ", e.tags) + " " + e.uploader + " "
                    + (up == null ? "" : up.displayName)).toLowerCase(Locale.ROOT);
            if (text.contains(q)) hits.add(new Hit(card(e, me, r), e.title, e.date, e.duration, e.likes, e.views,
                    e.title.toLowerCase(Locale.ROOT).contains(q)));
        }
        if (type.isEmpty() || type.equals("user")) {
            for (User u : st.users) {
                if ((u.username + " " + u.displayName).toLowerCase(Locale.ROOT).contains(q)) {
                    hits.add(new Hit(wrap("user", userItem(u, me, r)), u.displayName, u.registered, 0, st.subscriberCount(u),
                            st.subscriberCount(u), true));
                }
            }
        }
        if (type.isEmpty() || type.equals("playlist")) {
            for (Playlist p : st.playlists) {
                if (p.name.toLowerCase(Locale.ROOT).contains(q)) {
                    hits.add(new Hit(wrap("playlist", playlistItem(p, me, r)), p.name, p.date, 0, 0, 0, true));
                }
            }
        }
        hits.sort((a, b) -> a.score != b.score ? b.score - a.score : Long.compare(b.views, a.views));
        sort(hits, r.s("order"), h -> h.title, h -> h.date, h -> h.duration, h -> h.likes);
        List<ObjectNode> out = new ArrayList<>();
        for (Hit h : hits) out.add(h.node);
        return out;
    }

    private JsonNode suggestions(Req r) {
        String q = r.s("query", "").trim().toLowerCase(Locale.ROOT);
        Set<String> out = new LinkedHashSet<>();
        List<String> titles = new ArrayList<>();
        for (Entry e : publicEntries()) titles.add(e.title);
        for (Playlist p : st.playlists) titles.add(p.name);
        for (User u : st.users) titles.add(u.username);
        for (String t : titles) {
            String lower = t.toLowerCase(Locale.ROOT);
            boolean match = !q.isEmpty() && lower.startsWith(q);
            for (String word : lower.split("[^\\p{L}\\p{N}]+")) match |= !q.isEmpty() && word.startsWith(q);
            if (match && out.size() < 10) out.add(t);
        }
        ObjectNode s = obj("type", "suggestions", "suggestions", new ArrayList<>(out));
        return obj("title", r.s("query", ""), "items_total_count", 1, "items", M.createArrayNode().add(wrap("suggestions", s)));
    }

    private JsonNode execute(Req r, User me) {
        Entry e = entry(r);
        if (!visible(e, me)) throw new ApiError(403, 0, "This item is private", "Това съдържание е лично");
        e.views++;
        ObjectNode data;
        if (e.kind.equals("video")) {
            if (me != null) {
                me.history.remove(e.md5);
                me.history.put(e.md5, Store.now());
            }
            data = video(e, me, r);
        } else {
            data = extended(e, me, r);
            data.put("url", r.base + "/media/article/" + e.md5 + ".html");
            data.put("is_official", 0);
        }
        return obj("title", e.title, "items_total_count", 1, "items", M.createArrayNode().add(wrap(e.kind, data)));
    }

    /** Items sharing the uploader, category or tags of `e`, best match first. */
    private List<Entry> related(Entry e, User me, boolean videosOnly) {
        List<Entry> out = new ArrayList<>();
        Map<Entry, Integer> score = new LinkedHashMap<>();
        for (Entry o : publicEntries()) {
            if (o == e || (videosOnly && !o.kind.equals("video"))) continue;
            int s = (o.uploader.equalsIgnoreCase(e.uploader) ? 2 : 0) + (o.category == e.category ? 2 : 0);
            for (String t : o.tags) if (e.tags.contains(t)) s++;
            if (s > 0) {
                score.put(o, s);
                out.add(o);
            }
        }
        out.sort((a, b) -> score.get(a).equals(score.get(b)) ? Long.compare(b.views, a.views) : score.get(b) - score.get(a));
        return videosOnly && out.size() > 10 ? out.subList(0, 10) : out;
    }

    private JsonNode relatedStructure(Req r, User me) {
        Entry e = entry(r);
        List<ObjectNode> out = new ArrayList<>();
        User up = st.user(e.uploader);
        if (up != null && st.publicItemsOf(up.username).stream().anyMatch(o -> o != e)) {
            out.add(slider(block("Още от " + up.displayName, "r_user_items", params("username", up.username, "item_md5", e.md5), "clip", 1)));
        }
        for (int i = 0; i < related(e, me, false).size(); i++) out.add(wrap("itemholder", null));
        return obj("title", "layout", "items_total_count", out.size(), "items", out);
    }

    /** r_item_playlist_videos: without `page`, the page holding item_md5; items_current_video_position counts from 1. */
    private JsonNode playlistVideos(Req r, User me) {
        Playlist p = st.playlist(r.l("id", 0));
        if (p == null) throw new ApiError(404, 0, "No such playlist", "Няма такъв плейлист");
        int limit = limit(r);
        int pos = p.videos.indexOf(r.s("item_md5"));
        int page = r.s("page") != null ? Math.max(1, r.i("page", 1)) : pos < 0 ? 1 : pos / limit + 1;
        List<ObjectNode> all = new ArrayList<>();
        for (String md5 : p.videos) {
            Entry e = st.entry(md5);
            if (e != null) all.add(wrap("video", video(e, me, r)));
        }
        ArrayNode items = M.createArrayNode();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) items.add(all.get(i));
        User owner = st.user(p.owner);
        return obj("title", p.name, "items_total_count", all.size(), "items_start_from", (page - 1) * limit,
                "items_per_page", limit, "items", items, "items_type", "video", "items_current_video_position", pos + 1,
                "name", p.name, "owner", owner == null ? p.owner : owner.displayName, "page", page);
    }

    private JsonNode categories(Req r) {
        List<ObjectNode> out = new ArrayList<>();
        for (Map.Entry<Integer, String> c : st.categories.entrySet()) {
            out.add(wrap("category", obj("type", "category", "id", c.getKey(), "name", c.getValue())));
        }
        return list("Категории", out, r);
    }

    // ---- user actions --------------------------------------------------------------------------

    private JsonNode rate(Req r, User me) {
        Entry e = entry(r);
        int vote = r.i("vote", 0);
        if (vote != 1 && vote != -1) throw new ApiError(400, 29, "Invalid vote", "Невалиден глас");
        if (me.votes.containsKey(e.md5)) throw new ApiError(400, 30, "Already voted", "Вече сте гласували");
        me.votes.put(e.md5, vote);
        if (vote == 1) e.likes++; else e.dislikes++;
        return msg(0, "Thank you for voting", "Благодарим за гласа");
    }

    private JsonNode addFavourite(Req r, User me) {
        Entry e = entry(r);
        if (me.favourites.containsKey(e.md5)) return msg(0, "Already in favourites", "Вече е в любими");
        me.favourites.put(e.md5, Store.now());
        return msg(0, "Added to favourites", "Добавено в любими");
    }

    private JsonNode watchLaterAction(Req r, User me) {
        Entry e = entry(r);
        if (r.i("add", 1) == 1) {
            me.watchLater.remove(e.md5);
            me.watchLater.put(e.md5, Store.now());
            return msg(0, "Added to watch later", "Добавено в гледай по-късно");
        }
        me.watchLater.remove(e.md5);
        return msg(0, "Removed from watch later", "Премахнато от гледай по-късно");
    }

    private ObjectNode commentNode(Comment c, Req r) {
        List<ObjectNode> replies = new ArrayList<>();
        for (Comment x : st.comments) if (x.parentId == c.id) replies.add(commentNode(x, r));
        return wrap("comment", obj("type", "comment", "id", c.id, "parent_id", c.parentId, "author", c.author,
                "author_avatars", avatar(r, st.user(c.author)), "body", c.body, "date", c.date, "rating", c.rating,
                "replies_count", replies.size(), "replies", replies));
    }

    private JsonNode comments(Req r, User me) {
        Entry e = entry(r);
        List<Comment> top = new ArrayList<>();
        for (Comment c : st.comments) if (c.item.equals(e.md5) && c.parentId == 0) top.add(c);
        String order = r.s("order", "date");
        // Comments of the same second keep the order they were written in (ids grow).
        Comparator<Comment> oldestFirst = Comparator.<Comment>comparingLong(c -> c.date).thenComparingLong(c -> c.id);
        if (order.equals("reversed")) top.sort(oldestFirst);
        else if (order.equals("popular")) top.sort(Comparator.<Comment>comparingInt(c -> -c.rating).thenComparing(oldestFirst.reversed()));
        else top.sort(oldestFirst.reversed());
        List<ObjectNode> out = new ArrayList<>();
        for (Comment c : top) out.add(commentNode(c, r));
        ObjectNode l = list("Коментари", out, r);
        l.set("logged_user_avatar", M.valueToTree(avatar(r, me)));
        return l;
    }

    private JsonNode comment(Req r, User me) {
        Entry e = entry(r);
        String body = r.s("comment", "").trim();
        if (body.isEmpty()) throw new ApiError(400, 31, "Empty comment", "Коментарът е празен");
        long parentId = r.l("parent_id", 0), parent = 0;
        if (parentId != 0) {
            Comment p = st.comments.stream().filter(c -> c.id == parentId && c.item.equals(e.md5)).findFirst()
                    .orElseThrow(() -> new ApiError(404, 31, "No such comment", "Няма такъв коментар"));
            while (p.parentId != 0) {
                long up = p.parentId;
                p = st.comments.stream().filter(c -> c.id == up).findFirst().orElseThrow();
            }
            parent = p.id;
        }
        Comment c = st.addComment(e.md5, me.username, body, parent, Store.now());
        if (!e.uploader.equalsIgnoreCase(me.username)) {
            st.addNotice(e.uploader, me.username, me.username + " коментира „" + e.title + "“", c.date);
        }
        return msg(0, "Comment added", "Коментарът е добавен", "comment_id", c.id);
    }

    private Playlist ownPlaylist(User me, long id) {
        Playlist p = st.playlist(id);
        if (p == null) throw new ApiError(404, 0, "No such playlist", "Няма такъв плейлист");
        if (!p.owner.equalsIgnoreCase(me.username)) throw new ApiError(403, 0, "Not your playlist", "Плейлистът не е ваш");
        return p;
    }

    private JsonNode createPlaylist(Req r, User me) {
        String name = r.s("playlist_name", "").trim();
        if (name.isEmpty()) throw new ApiError(400, 0, "Empty playlist name", "Въведете име на плейлиста");
        Playlist p = new Playlist();
        p.id = st.newId();
        p.name = name;
        p.owner = me.username;
        p.date = Store.now();
        st.playlists.add(p);
        return obj("title", name, "items_total_count", 1, "items", M.createArrayNode().add(obj("id", p.id)));
    }

    private JsonNode addToPlaylist(Req r, User me) {
        Entry e = entry(r);
        Playlist p = ownPlaylist(me, r.l("collection", 0));
        if (p.videos.contains(e.md5)) return msg(0, "Already in the playlist", "Вече е в плейлиста");
        p.videos.add(e.md5);
        return msg(0, "Added to " + p.name, "Добавено в " + p.name);
    }

    private JsonNode copyPlaylist(Req r, User me) {
        Playlist from = st.playlist(r.l("context_id", 0));
        if (from == null) throw new ApiError(404, 0, "No such playlist", "Няма такъв плейлист");
        Playlist to = ownPlaylist(me, r.l("playlist_id", 0));
        for (String md5 : from.videos) if (!to.videos.contains(md5)) to.videos.add(md5);
        return msg(0, "Playlist saved", "Плейлистът е запазен");
    }

    private JsonNode subscribe(Req r, User me, boolean on) {
        int type = r.i("subscription_type", 0);
        long id = r.l("object_id", 0);
        User to = type == 0 ? st.userById(id) : null;
        if (type == 0 && to == null) throw new ApiError(404, 0, "No such user", "Няма такъв потребител");
        if (type == 3 && st.playlist(id) == null) throw new ApiError(404, 0, "No such playlist", "Няма такъв плейлист");
        if (to != null && to.id == me.id) throw new ApiError(400, 0, "You cannot subscribe to yourself", "Не можете да се абонирате за себе си");
        Subscription s = st.subscription(me.username, type, id);
        if (on) {
            if (s == null) {
                s = new Subscription();
                s.user = me.username;
                s.type = type;
                s.objectId = id;
                s.date = Store.now();
                st.subscriptions.add(s);
                if (to != null) st.addNotice(to.username, me.username, me.username + " се абонира за вас", s.date);
            }
            return msg(71, "Subscribed", "Абонирахте се успешно");
        }
        if (s != null) st.subscriptions.remove(s);
        if (to != null) me.optIns.remove(to.username.toLowerCase(Locale.ROOT));
        return msg(72, "Unsubscribed", "Абонаментът е прекратен");
    }

    private JsonNode optIn(Req r, User me) {
        String name = r.s("username");
        if (name == null && r.s("video_md5") != null) name = entry(r).uploader;
        User u = st.user(name);
        if (u == null) throw new ApiError(404, 0, "No such user", "Няма такъв потребител");
        boolean on = r.i("act", 1) > 0;
        if (on) me.optIns.add(u.username.toLowerCase(Locale.ROOT));
        else me.optIns.remove(u.username.toLowerCase(Locale.ROOT));
        return msg(0, on ? "Notifications on" : "Notifications off", on ? "Известията за " + u.displayName + " са включени"
                : "Известията за " + u.displayName + " са изключени",
                "text", "Profile", "text_bg", "Профил", "callback_controller", "r_user_info");
    }

    private JsonNode notificationOpened(Req r, User me) {
        Entry e = entry(r);
        for (Notice n : st.notices) if (n.user.equalsIgnoreCase(me.username) && n.body.contains(e.title)) n.read = true;
        return msg(0, "OK", "OK");
    }

    private static boolean isIn(Conversation t, User u) {
        return t.a.equalsIgnoreCase(u.username) || t.b.equalsIgnoreCase(u.username);
    }

    private JsonNode threads(Req r, User me) {
        String filter = r.s("filter", "");
        List<Conversation> l = new ArrayList<>();
        for (Conversation t : st.threads) if (isIn(t, me) && !t.deletedFor.contains(me.username) && !t.msgs.isEmpty()) l.add(t);
        l.sort((a, b) -> Long.compare(b.msgs.get(b.msgs.size() - 1).date, a.msgs.get(a.msgs.size() - 1).date));
        List<ObjectNode> out = new ArrayList<>();
        for (Conversation t : l) {
            User other = st.user(t.a.equalsIgnoreCase(me.username) ? t.b : t.a);
            Msg last = t.msgs.get(t.msgs.size() - 1);
            long unread = t.msgs.stream().filter(m -> !m.read && !m.from.equalsIgnoreCase(me.username)).count();
            if (filter.equals("unread") && unread == 0 || filter.equals("read") && unread > 0) continue;
            String title = t.msgs.get(0).body;
            out.add(wrap("message_thread", obj("type", "message_thread", "id", t.id,
                    "interlocutor_username", other == null ? "" : other.username, "interlocutor_avatar", avatar(r, other),
                    "title", title.length() > 40 ? title.substring(0, 40) + "…" : title, "last_date", last.date,
                    "new_messages_count", unread, "is_favourite", 0, "is_replied", last.from.equalsIgnoreCase(me.username) ? 1 : 0)));
        }
        return list("Съобщения", out, r);
    }

    private Conversation ownThread(User me, long id) {
        for (Conversation t : st.threads) if (t.id == id && isIn(t, me) && !t.deletedFor.contains(me.username)) return t;
        throw new ApiError(404, 0, "No such conversation", "Няма такъв разговор");
    }

    /** Messages of a thread, newest first; reading them marks them read. */
    private JsonNode threadMessages(Req r, User me) {
        Conversation t = ownThread(me, r.l("message_thread", 0));
        List<ObjectNode> out = new ArrayList<>();
        for (int i = t.msgs.size() - 1; i >= 0; i--) {
            Msg m = t.msgs.get(i);
            out.add(wrap("message", obj("type", "message", "id", m.id, "body", m.body, "date", m.date, "sender", m.from,
                    "sender_avatar", avatar(r, st.user(m.from)))));
        }
        JsonNode page = list(t.a.equalsIgnoreCase(me.username) ? t.b : t.a, out, r);
        for (Msg m : t.msgs) if (!m.from.equalsIgnoreCase(me.username)) m.read = true;
        return page;
    }

    private JsonNode sendMessage(Req r, User me) {
        User to = st.user(r.s("recipient"));
        if (to == null) throw new ApiError(404, 0, "No such user", "Няма такъв потребител");
        String body = r.s("body", "").trim();
        if (body.isEmpty()) throw new ApiError(400, 0, "Empty message", "Съобщението е празно");
        Msg m = st.addMessage(me.username, to.username, body, Store.now());
        return msg(0, "Message sent", "Съобщението е изпратено", "message_id", m.id);
    }

    private JsonNode deleteThread(Req r, User me) {
        Conversation t = ownThread(me, r.l("message_thread_id", 0));
        t.deletedFor.add(me.username);
        return msg(0, "Conversation deleted", "Разговорът е изтрит");
    }

    private JsonNode notifications(Req r, User me) {
        List<Notice> l = new ArrayList<>();
        for (Notice n : st.notices) if (n.user.equalsIgnoreCase(me.username)) l.add(n);
        l.sort((a, b) -> Long.compare(b.date, a.date));
        List<ObjectNode> out = new ArrayList<>();
        for (Notice n : l) {
            out.add(wrap("notification", obj("type", "notification", "body", n.body, "date", n.date,
                    "sender", n.sender, "sender_avatar", avatar(r, st.user(n.sender)))));
        }
        JsonNode page = list("Известия", out, r);
        for (Notice n : l) n.read = true;
        return page;
    }

    private JsonNode settings(Req r, User me) {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode d : st.settingDefs) {
            int id = d.path("id").asInt();
            out.add(wrap("option", obj("type", "option", "id", id, "name", d.path("name").asText(),
                    "description", d.path("description").asText(), "value", me.settings.getOrDefault(id, d.path("value").asInt()))));
        }
        return list("Настройки", out, r);
    }

    private JsonNode setSetting(Req r, User me) {
        int id = r.i("id", -1), value = r.i("value", -1);
        boolean known = false;
        for (JsonNode d : st.settingDefs) known |= d.path("id").asInt() == id;
        if (!known) throw new ApiError(400, 0, "No such setting", "Няма такава настройка");
        if (value != 0 && value != 1) throw new ApiError(400, 0, "Invalid value", "Невалидна стойност");
        me.settings.put(id, value);
        return msg(0, "Saved", "Настройката е запазена");
    }

    /** c_video_upload (multipart): stores the file and lists it under its uploader. */
    private JsonNode upload(Req r, User me) throws IOException {
        ApiServer.Part file = r.files.get("file");
        if (file == null || file.data.length == 0) throw new ApiError(400, 42, "No file", "Липсва файл");
        String name = file.filename == null ? "" : file.filename.toLowerCase(Locale.ROOT);
        boolean isVideo = (file.contentType != null && file.contentType.startsWith("video/"))
                || name.matches(".*\\.(mp4|m4v|mov|3gp|webm|mkv|avi)");
        if (!isVideo) throw new ApiError(400, 47, "Not a video file", "Файлът не е видео");
        String title = r.s("title", "").trim();
        if (title.isEmpty()) throw new ApiError(400, 45, "Missing title", "Въведете заглавие");
        Entry e = new Entry();
        e.md5 = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        e.kind = "video";
        e.id = (int) st.newId();
        e.title = title;
        e.description = r.s("description", "");
        e.uploader = me.username;
        e.date = Store.now();
        e.duration = 1;
        e.parent16 = "1".equals(r.s("pa")) ? 1 : 0;
        e.access = Math.max(0, Math.min(2, r.i("private", 0)));
        // cats is the chosen category ids joined with ","; an entry keeps the first.
        String firstCategory = r.s("cats", "").split(",")[0].trim();
        e.category = firstCategory.matches("\\d+") ? Integer.parseInt(firstCategory) : 0;
        for (String t : r.s("keywords", "").split("[,\\s]+")) if (!t.isEmpty()) e.tags.add(t);
        uploadDir.mkdirs();
        e.file = new File(uploadDir, e.md5 + ".mp4");
        Files.write(e.file.toPath(), file.data);
        st.entries.add(e);
        return msg(0, "Video uploaded", "Видеото е качено");
    }
}
