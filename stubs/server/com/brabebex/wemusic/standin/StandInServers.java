// Stand-in for every server the app calls (song searches, song and image hosts, suggestions, upgrade config,
// recommend list, hot words), on 127.0.0.1:80 and :443, told apart by the Host header. Answers are computed from
// the request and the files in stubs/data; the JVM reaches it through stubs/hosts and target/certs/truststore.p12.
package com.brabebex.wemusic.standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServers implements HttpHandler {

    private static final String DATA = "stubs/data/";
    /** Rows of songs.tsv: 0 id, 1 mid, 2 title, 3 artist, 4 album, 5 album_id, 6 album_mid, 7 seconds, 8 year. */
    private static final List<String[]> songs = new ArrayList<>();

    /** Starts both servers once per JVM (the flag is a system property, so Robolectric sandboxes share it). */
    public static synchronized void start() {
        if (System.getProperty("standin.servers") != null) {
            return;
        }
        try {
            List<String> lines = Files.readAllLines(new File(DATA + "songs.tsv").toPath(), StandardCharsets.UTF_8);
            for (String line : lines.subList(1, lines.size())) {
                songs.add(line.split("\t"));
            }
            char[] pass = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("target/certs/server.p12")) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            // the highest-priority TLS provider, with one engine made now: once Robolectric puts Conscrypt first,
            // the JDK's own TLS fails here (ECFieldF2m errors, then read time-outs)
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            tls.createSSLEngine();
            ExecutorService pool = Executors.newCachedThreadPool();
            ServerSocket front = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            for (HttpServer server : Arrays.asList(http, https)) {
                server.createContext("/", new StandInServers());
                server.setExecutor(pool);
                server.start();
            }
            int port = http.getAddress().getPort();
            pool.execute(() -> {
                while (true) {
                    try {
                        Socket client = front.accept(), server = new Socket("127.0.0.1", port);
                        pool.execute(() -> pipe(client, server, true));
                        pool.execute(() -> pipe(server, client, false));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            System.setProperty("standin.servers", "started");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
    }

    /**
     * Port 80 relays to the HttpServer: HttpServer answers 400 to a request line that java.net.URI refuses, such as
     * Migu's raw {"song":1,...} query, so the relay percent-encodes those characters and asks for one request per
     * connection.
     */
    private static void pipe(Socket from, Socket to, boolean request) {
        try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
            if (request) {
                StringBuilder line = new StringBuilder();
                for (int c; (c = in.read()) != -1 && c != '\n'; ) {
                    line.append("{}|\\^`<>\"".indexOf(c) >= 0 ? String.format("%%%02X", c) : String.valueOf((char) c));
                }
                out.write((line.toString().trim() + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object out;
        try {
            URI uri = exchange.getRequestURI();
            Map<String, String> query = new HashMap<>();
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            out = answer(host, uri.getPath(), query);
        } catch (RuntimeException e) {
            // Any RuntimeException while answering, such as a non-numeric paging value or a
            // missing data parameter for musicu.fcg, becomes a 400 whose body is the exception
            // text, not an error in the service's own JSON format.
            code = 400;
            out = String.valueOf(e);
        }
        if (out == null) {
            code = 404;
            out = "not found";
        }
        byte[] body = out instanceof byte[] ? (byte[]) out
                : (out instanceof String ? (String) out : new GsonBuilder().disableHtmlEscaping().create().toJson(out)).getBytes(StandardCharsets.UTF_8);
        // Binary bodies are labeled only by their first byte, so .m4a song files go out as
        // audio/mpeg and every image as image/png, whatever media type a real host would send.
        exchange.getResponseHeaders().set("Content-Type", !(out instanceof byte[]) ? (code == 200 ? "application/json; charset=utf-8" : "text/plain")
                : (body[0] == (byte) 0x89 ? "image/png" : "audio/mpeg"));
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private Object answer(String host, String path, Map<String, String> q) throws IOException {
        // Any path ending in .png or .jpg, on any host, gets the same image.png bytes, so every
        // cover and avatar URL shows one picture, and .jpg paths receive PNG data.
        if (path.endsWith(".png") || path.endsWith(".jpg")) {
            return file("image.png");
        }
        List<Object> list = new ArrayList<>();
        switch (host + path) {
            case "suggestqueries.google.com/complete/search": {
                Set<String> words = new LinkedHashSet<>();
                for (String[] s : match(q.get("q"))) {
                    for (int i = 2; i <= 4; i++) {
                        // Suggestions come only from titles, artists and albums in songs.tsv that
                        // contain the whole query, ten at most, rather than from Google's search
                        // index; an empty list is still answered with 200.
                        if (s[i].toLowerCase(Locale.ROOT).contains(q.get("q").trim().toLowerCase(Locale.ROOT)) && words.size() < 10) {
                            words.add(s[i]);
                        }
                    }
                }
                return Arrays.asList(q.get("q"), words);
            }
            case "api.jamendo.com/v3.0/tracks": {
                if (q.get("client_id") == null || q.get("client_id").isEmpty()) {
                    return map("headers", map("status", "failed", "code", 5, "error_message", "Invalid client_id", "results_count", 0), "results", list);
                }
                int offset = num(q, "offset", 0);
                for (String[] s : page(match(q.get("search")), offset, num(q, "limit", 10))) {
                    String image = image("https://api.jamendo.com/v3.0", s), audio = audio("https://api.jamendo.com/v3.0", s);
                    // license_ccurl is the same fixed link for every track in this stub, while
                    // Jamendo reports each track's own license.
                    list.add(map("id", s[0], "name", s[2], "duration", num(s[7]), "artist_name", s[3], "album_name", s[4], "album_id", s[5],
                            "position", offset + list.size() + 1, "releasedate", s[8] + "-01-01", "album_image", image, "image", image,
                            "audio", audio, "audiodownload", audio, "license_ccurl", "http://creativecommons.org/licenses/by-nc-sa/3.0/"));
                }
                return map("headers", map("status", "success", "code", 0, "error_message", "", "results_count", list.size()), "results", list);
            }
            case "api-v2.soundcloud.com/search/tracks": {
                List<String[]> all = match(q.get("q"));
                int offset = num(q, "offset", 0), limit = num(q, "limit", 10);
                for (String[] s : page(all, offset, limit)) {
                    String stream = "http://music-api.example/api/sc.php?client_id=SOUNDCLOUD_CLIENT_ID&id=" + s[0];
                    list.add(map("kind", "track", "id", num(s[0]), "title", s[2], "duration", num(s[7]) * 1000, "created_at", s[8] + "-01-01T00:00:00Z",
                            "artwork_url", image("https://api-v2.soundcloud.com", s), "stream_url", stream, "user", map("username", s[3])));
                }
                return map("collection", list, "total_results", all.size(), "next_href", offset + limit >= all.size() ? null
                        : "https://api-v2.soundcloud.com/search/tracks?q=" + URLEncoder.encode(q.get("q"), "UTF-8") + "&offset=" + (offset + limit) + "&limit=" + limit);
            }
            case "music-api.example/api/sc.php":
                return audioFor(q.get("id"));
            case "pd.musicapp.migu.cn/MIGUM2.0/v1.0/content/search_all.do": {
                List<String[]> all = match(q.get("text"));
                int size = num(q, "pageSize", 20);
                for (String[] s : page(all, (num(q, "pageNo", 1) - 1) * size, size)) {
                    list.add(map("id", s[0], "contentId", s[0], "copyrightId", s[0], "name", s[2], "singers", Arrays.asList(map("name", s[3])),
                            "albums", Arrays.asList(map("id", s[5], "name", s[4])),
                            "imgItems", Arrays.asList(map("imgSizeType", "03", "img", image("http://pd.musicapp.migu.cn", s))),
                            "rateFormats", Arrays.asList(map("formatType", "PQ", "resourceType", "2"), map("formatType", "HQ", "resourceType", "2"))));
                }
                return map("code", "000000", "info", "success", "songResultData", map("totalCount", String.valueOf(all.size()), "result", list));
            }
            case "app.pd.nf.migu.cn/MIGUM2.0/v1.0/content/sub/listenSong.do":
                return audioFor(q.get("contentId"));
            case "api.xiami.com/web": {
                if (!"search/songs".equals(q.get("r"))) {
                    return null;
                }
                List<String[]> all = match(q.get("key"));
                int limit = num(q, "limit", 20);
                for (String[] s : page(all, (num(q, "page", 1) - 1) * limit, limit)) {
                    list.add(map("song_id", num(s[0]), "song_name", s[2], "album_id", num(s[5]), "album_name", s[4],
                            "album_logo", image("http://api.xiami.com", s), "artist_name", s[3], "listen_file", audio("http://api.xiami.com", s)));
                }
                return map("state", 0, "message", "", "data", map("total", all.size(), "songs", list));
            }
            case "c.y.qq.com/soso/fcgi-bin/client_search_cp": {
                List<String[]> all = match(q.get("w"));
                int n = num(q, "n", 10), from = (num(q, "p", 1) - 1) * n;
                for (String[] s : page(all, from, n)) {
                    list.add(map("songmid", s[1], "songname", s[2], "singer", Arrays.asList(map("name", s[3])), "albumname", s[4],
                            "albummid", s[6], "interval", num(s[7]), "pubtime", (num(s[8]) - 1970) * 31556952L));
                }
                return map("code", 0, "data", map("keyword", q.get("w"), "song",
                        map("curnum", list.size(), "curpage", num(q, "p", 1), "totalnum", all.size(), "list", list)));
            }
            case "c.y.qq.com/base/fcgi-bin/fcg_music_express_mobile3.fcg": {
                boolean known = song(q.get("songmid")) != null;
                return map("code", 0, "data", map("expiration", 80400, "items", Arrays.asList(map("subcode", known ? 0 : 104003,
                        "songmid", q.get("songmid"), "filename", q.get("filename"), "vkey", known ? vkey(q.get("guid")) : ""))));
            }
            case "u.y.qq.com/cgi-bin/musicu.fcg": {
                JsonObject param = new JsonParser().parse(q.get("data")).getAsJsonObject().getAsJsonObject("req").getAsJsonObject("param");
                String guid = param.get("guid").getAsString();
                String file = "C400" + param.getAsJsonArray("songmid").get(0).getAsString() + ".m4a?guid=" + guid + "&vkey=" + vkey(guid) + "&uin=0&fromtag=3";
                return map("code", 0, "req", map("code", 0, "data", map("expiration", 80400,
                        "sip", Arrays.asList("http://aqqmusic.tc.qq.com/amobile.music.tc.qq.com/"), "testfile2g", file, "testfilewifi", file)));
            }
            case "music.163.com/api/cloudsearch/pc": {
                List<String[]> all = match(q.get("s"));
                for (String[] s : page(all, num(q, "offset", 0), num(q, "limit", 30))) {
                    list.add(map("id", num(s[0]), "name", s[2], "dt", num(s[7]) * 1000, "ar", Arrays.asList(map("name", s[3])),
                            "al", map("id", num(s[5]), "name", s[4], "picUrl", image("http://music.163.com", s))));
                }
                return map("code", 200, "result", map("songCount", all.size(), "songs", list));
            }
            // br echoes the requested rate and size is the length of the one shared audio.mp3, so
            // they describe no real encoding; unknown ids still get an entry with a null url and
            // code 404.
            case "music.163.com/api/song/enhance/player/url":
                for (String id : q.get("ids").replaceAll("[\\[\\] ]", "").split(",")) {
                    String[] s = song(id);
                    list.add(map("id", num(id), "url", s == null ? null : audio("http://music.163.com", s), "br", s == null ? 0 : num(q, "br", 128000),
                            "size", s == null ? 0 : file("audio.mp3").length, "code", s == null ? 404 : 200));
                }
                return map("code", 200, "data", list);
            case "tingapi.ting.baidu.com/v1/restserver/ting":
                if ("baidu.ting.search.merge".equals(q.get("method"))) {
                    List<String[]> all = match(q.get("query"));
                    int size = num(q, "page_size", 20);
                    for (String[] s : page(all, (num(q, "page_no", 1) - 1) * size, size)) {
                        list.add(map("song_id", s[0], "title", s[2], "author", s[3], "album_title", s[4], "pic_small", image("http://tingapi.ting.baidu.com", s),
                                "all_rate", num(s[8]) >= 2016 ? "64,128,256,320,flac" : "64,128,192", "file_duration", num(s[7])));
                    }
                    return map("error_code", 22000, "result", map("song_info", map("total", all.size(), "song_list", list)));
                }
                if ("baidu.ting.song.downWeb".equals(q.get("method"))) {
                    String[] s = song(q.get("songid"));
                    return s == null ? map("error_code", 22005) : map("error_code", 22000, "bitrate", Arrays.asList(map("file_link",
                            audio("http://tingapi.ting.baidu.com", s), "file_bitrate", num(q, "bit", 128), "file_extension", "mp3", "file_size", file("audio.mp3").length)));
                }
                return null;
            case "ccmixter.org/api/query":
                for (String[] s : page(match(q.get("search")), num(q, "offset", 0), num(q, "limit", 10))) {
                    String user = s[3].toLowerCase(Locale.ROOT).replace(" ", "");
                    list.add(map("upload_id", num(s[0]), "upload_name", s[2], "user_name", user, "user_real_name", s[3],
                            "user_avatar_url", "http://ccmixter.org/people/" + user + "/" + user + ".png", "files", Arrays.asList(map("file_name", s[0] + ".mp3",
                                    "download_url", "http://ccmixter.org/content/" + user + "/" + s[0] + ".mp3",
                                    "file_format_info", map("mime_type", "audio/mpeg", "ps", num(s[7]) / 60 + ":" + String.format(Locale.ROOT, "%02d", num(s[7]) % 60))))));
                }
                return list;
            case "www.amoyshare.com/amoyshare-res/get-four-shared/link":
                return q.get("url") == null || q.get("url").isEmpty() ? null : file("audio.mp3");
            case "api.app-backend.example/music/searchkeys": {
                Set<String> artists = new LinkedHashSet<>();
                for (String[] s : songs) {
                    artists.add(s[3]);
                }
                return map("search_items", artists);
            }
            case "updates.example/upgrade/master/app_config.json":
                return new String(file("upgrade.json"), StandardCharsets.UTF_8);
            case "recommend.example/recommon/master/recommon.json":
                return new String(file("recommend.json"), StandardCharsets.UTF_8);
            default:
                if (!path.endsWith(".mp3") && !path.endsWith(".m4a") || q.containsKey("vkey") && !q.get("vkey").equals(vkey(q.get("guid")))) {
                    return null;
                }
                // song files: <id>.mp3 on the search hosts, C400<mid>.m4a and M500<mid>.mp3 on the QQ hosts
                return audioFor(path.substring(path.lastIndexOf('/') + 1, path.length() - 4).replaceFirst("^(C400|M500)", ""));
        }
    }

    /**
     * Matching is a plain case-insensitive substring test over title, artist and album, in file
     * order, with no ranking or fuzzy matching as the real search services use; a null or blank
     * query matches nothing, so searches for it return empty lists.
     */
    private static List<String[]> match(String query) {
        List<String[]> found = new ArrayList<>();
        String key = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        for (String[] s : songs) {
            if (!key.isEmpty() && (s[2] + "\n" + s[3] + "\n" + s[4]).toLowerCase(Locale.ROOT).contains(key)) {
                found.add(s);
            }
        }
        return found;
    }

    private static List<String[]> page(List<String[]> all, int from, int size) {
        return all.subList(Math.min(Math.max(from, 0), all.size()), Math.min(Math.max(from, 0) + Math.max(size, 0), all.size()));
    }

    private static String[] song(String key) {
        for (String[] s : songs) {
            if (s[0].equals(key) || s[1].equals(key)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Every known song id or mid gets the same audio.mp3 bytes; an unknown key gives null, which
     * handle turns into a 404.
     */
    private static Object audioFor(String key) throws IOException {
        return song(key) == null ? null : file("audio.mp3");
    }

    private static String audio(String base, String[] s) {
        return base + "/audio/" + s[0] + ".mp3";
    }

    private static String image(String base, String[] s) {
        return base + "/img/" + s[5] + ".png";
    }

    /**
     * The vkey depends only on the guid, so the same guid always gets the same key and the default
     * branch serves a file only when its vkey equals this hash; nothing here expires a key,
     * whatever the expiration field says.
     */
    private static String vkey(String guid) {
        return Integer.toHexString(("stand-in vkey " + guid).hashCode()).toUpperCase(Locale.ROOT);
    }

    private static byte[] file(String name) throws IOException {
        return Files.readAllBytes(new File(DATA + name).toPath());
    }

    private static int num(String text) {
        return Integer.parseInt(text);
    }

    private static int num(Map<String, String> q, String key, int fallback) {
        return q.get(key) == null || q.get(key).isEmpty() ? fallback : Integer.parseInt(q.get(key));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
