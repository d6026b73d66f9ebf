// Stand-in for the app's API server, written for this project from the app's calls; this file holds
// its in-memory state, seeded once from data.json (nothing is written back to the file).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Users, items, playlists, comments, subscriptions, messages and notices, with their lookups. */
class Store {

    static class User {
        long id;
        String username, password, email, displayName, city = "", description = "", descriptionFull = "";
        int sex, age;
        long registered, lastLogin;
        String facebookId, googleId, pushToken, profileImage, avatarImage;
        final List<String[]> social = new ArrayList<>(); // type, value, link
        // md5 -> time added, newest last
        final LinkedHashMap<String, Long> favourites = new LinkedHashMap<>();
        final LinkedHashMap<String, Long> watchLater = new LinkedHashMap<>();
        final LinkedHashMap<String, Long> history = new LinkedHashMap<>();
        final Map<String, Integer> votes = new HashMap<>();
        final Map<Integer, Integer> settings = new HashMap<>();
        final Set<String> optIns = new HashSet<>(); // usernames whose new items this user wants pushed
        long followedSeen;
    }

    /** A video, article or quiz. */
    static class Entry {
        String md5, kind, title, description = "", uploader, body = "";
        int id, category, access, parent16, parent18, exclusive;
        long date, duration, views, likes, dislikes;
        List<String> tags = new ArrayList<>();
        List<Map<String, Object>> subtitles = new ArrayList<>();
        File file; // an uploaded video's own file
    }

    static class Playlist {
        long id, date;
        String name, owner;
        final List<String> videos = new ArrayList<>();
    }

    static class Comment {
        long id, parentId, date;
        String item, author, body;
        int rating;
    }

    static class Subscription {
        String user;
        int type;
        long objectId, date;
    }

    static class Conversation {
        long id;
        String a, b;
        final List<Msg> msgs = new ArrayList<>();
        final Set<String> deletedFor = new HashSet<>();
    }

    static class Msg {
        long id, date;
        String from, body;
        boolean read;
    }

    static class Notice {
        long id, date;
        String user, sender, body;
        boolean read;
    }

    final String captcha;
    final int pageSize;
    final List<User> users = new ArrayList<>();
    final List<Entry> entries = new ArrayList<>();
    final List<Playlist> playlists = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Subscription> subscriptions = new ArrayList<>();
    final List<Conversation> threads = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<Integer, String> categories = new LinkedHashMap<>();
    final Set<Integer> musicCategories = new HashSet<>();
    final JsonNode settingDefs;
    final Map<String, String> tokens = new HashMap<>();
    private long nextId = 1000;

    Store(File dataFile) throws IOException {
        JsonNode d = new ObjectMapper().readTree(dataFile);
        captcha = d.path("captcha").asText();
        pageSize = d.path("page_size").asInt(10);
        settingDefs = d.path("settings");
        for (JsonNode c : d.path("categories")) {
            categories.put(c.path("id").asInt(), c.path("name").asText());
            if (c.path("music").asBoolean()) musicCategories.add(c.path("id").asInt());
        }
        for (JsonNode n : d.path("users")) {
            User u = new User();
            u.id = n.path("id").asLong();
            u.username = n.path("username").asText();
            u.password = n.path("password").asText();
            u.email = n.path("email").asText();
            u.displayName = n.path("display_name").asText(u.username);
            u.sex = n.path("sex").asInt();
            u.age = n.path("age").asInt();
            u.city = n.path("city").asText();
            u.registered = n.path("registered").asLong();
            u.lastLogin = u.registered;
            u.facebookId = n.path("facebook_id").asText(null);
            u.googleId = n.path("google_id").asText(null);
            u.description = n.path("description").asText();
            u.descriptionFull = n.path("description_full").asText();
            for (JsonNode s : n.path("social")) {
                u.social.add(new String[] {s.path("type").asText(), s.path("value").asText(), s.path("link").asText()});
            }
            users.add(u);
        }
        for (JsonNode n : d.path("videos")) entries.add(entry(n, "video"));
        for (JsonNode n : d.path("articles")) entries.add(entry(n, n.path("type").asText("article")));
        for (JsonNode n : d.path("playlists")) {
            Playlist p = new Playlist();
            p.id = n.path("id").asLong();
            p.name = n.path("name").asText();
            p.owner = n.path("owner").asText();
            p.date = n.path("date").asLong();
            for (JsonNode v : n.path("videos")) p.videos.add(v.asText());
            playlists.add(p);
        }
        for (JsonNode n : d.path("comments")) {
            Comment c = addComment(n.path("item").asText(), n.path("author").asText(), n.path("body").asText(), 0, n.path("date").asLong());
            c.rating = n.path("rating").asInt();
            for (JsonNode r : n.path("replies")) {
                addComment(c.item, r.path("author").asText(), r.path("body").asText(), c.id, r.path("date").asLong());
            }
        }
        for (JsonNode n : d.path("subscriptions")) {
            Subscription s = new Subscription();
            s.user = n.path("user").asText();
            s.type = n.path("type").asInt();
            s.objectId = s.type == 0 ? user(n.path("to").asText()).id : n.path("playlist").asLong();
            s.date = n.path("date").asLong();
            subscriptions.add(s);
        }
        seedMd5s(d.path("favourites"), "favourites");
        seedMd5s(d.path("watch_later"), "watch_later");
        seedMd5s(d.path("history"), "history");
        for (JsonNode n : d.path("messages")) {
            Msg m = addMessage(n.path("from").asText(), n.path("to").asText(), n.path("body").asText(), n.path("date").asLong());
            m.read = n.path("read").asBoolean(true);
        }
        for (JsonNode n : d.path("notifications")) {
            addNotice(n.path("user").asText(), n.path("sender").asText(), n.path("body").asText(), n.path("date").asLong());
        }
    }

    private Entry entry(JsonNode n, String kind) {
        Entry e = new Entry();
        e.md5 = n.path("md5").asText();
        e.kind = kind;
        e.id = n.path("id").asInt(entries.size() + 100);
        e.title = n.path("title").asText();
        e.uploader = n.path("uploader").asText();
        e.category = n.path("category").asInt();
        e.description = n.path("description").asText();
        e.body = n.path("body").asText();
        e.duration = n.path("duration").asLong();
        e.views = n.path("views").asLong();
        e.likes = n.path("likes").asLong();
        e.dislikes = n.path("dislikes").asLong();
        e.date = n.path("date").asLong();
        e.access = n.path("access").asInt();
        e.parent16 = n.path("parent").asInt();
        e.parent18 = n.path("parent_18").asInt();
        e.exclusive = n.path("exclusive").asInt();
        for (JsonNode t : n.path("tags")) e.tags.add(t.asText());
        for (JsonNode s : n.path("subtitles")) {
            Map<String, Object> cue = new LinkedHashMap<>();
            cue.put("f", s.path("f").asInt());
            cue.put("t", s.path("t").asInt());
            cue.put("s", s.path("s").asText());
            e.subtitles.add(cue);
        }
        return e;
    }

    private void seedMd5s(JsonNode byUser, String which) {
        byUser.fields().forEachRemaining(f -> {
            User u = user(f.getKey());
            long t = 1701000000;
            for (JsonNode md5 : f.getValue()) {
                LinkedHashMap<String, Long> m = which.equals("favourites") ? u.favourites
                        : which.equals("watch_later") ? u.watchLater : u.history;
                m.put(md5.asText(), t++);
            }
        });
    }

    long newId() {
        return ++nextId;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.username);
        u.lastLogin = now();
        return token;
    }

    User user(String username) {
        if (username == null) return null;
        for (User u : users) if (u.username.equalsIgnoreCase(username)) return u;
        return null;
    }

    User userById(long id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    User userByEmail(String email) {
        if (email == null || email.isEmpty()) return null;
        for (User u : users) if (email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    Entry entry(String md5) {
        if (md5 == null) return null;
        for (Entry e : entries) if (e.md5.equals(md5)) return e;
        return null;
    }

    Playlist playlist(long id) {
        for (Playlist p : playlists) if (p.id == id) return p;
        return null;
    }

    /** Public items of a user (all kinds), newest first. */
    List<Entry> publicItemsOf(String username) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : entries) if (e.access == 0 && e.uploader.equalsIgnoreCase(username)) out.add(e);
        out.sort((a, b) -> Long.compare(b.date, a.date));
        return out;
    }

    Comment addComment(String item, String author, String body, long parentId, long date) {
        Comment c = new Comment();
        c.id = newId();
        c.item = item;
        c.author = author;
        c.body = body;
        c.parentId = parentId;
        c.date = date;
        comments.add(c);
        return c;
    }

    Subscription subscription(String user, int type, long objectId) {
        for (Subscription s : subscriptions) {
            if (s.user.equalsIgnoreCase(user) && s.type == type && s.objectId == objectId) return s;
        }
        return null;
    }

    boolean isSubscribedToUser(String user, User to) {
        return user != null && to != null && subscription(user, 0, to.id) != null;
    }

    int subscriberCount(User u) {
        int n = 0;
        for (Subscription s : subscriptions) if (s.type == 0 && s.objectId == u.id) n++;
        return n;
    }

    Conversation thread(String a, String b) {
        for (Conversation t : threads) {
            if ((t.a.equalsIgnoreCase(a) && t.b.equalsIgnoreCase(b)) || (t.a.equalsIgnoreCase(b) && t.b.equalsIgnoreCase(a))) return t;
        }
        return null;
    }

    Msg addMessage(String from, String to, String body, long date) {
        Conversation t = thread(from, to);
        if (t == null) {
            t = new Conversation();
            t.id = newId();
            t.a = from;
            t.b = to;
            threads.add(t);
        }
        t.deletedFor.clear();
        Msg m = new Msg();
        m.id = newId();
        m.from = from;
        m.body = body;
        m.date = date;
        t.msgs.add(m);
        return m;
    }

    void addNotice(String user, String sender, String body, long date) {
        Notice n = new Notice();
        n.id = newId();
        n.user = user;
        n.sender = sender;
        n.body = body;
        n.date = date;
        notices.add(n);
    }
}
