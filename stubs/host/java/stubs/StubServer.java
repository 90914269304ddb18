// 替身：代替应用访问的外部服务器——酷我音乐接口（www.kuwo.cn、m.kuwo.cn、mobi.kuwo.cn，见 kuwo/KwAPI），
// 广告配置（ad.example，见 musicRecommendFragment）、更新说明（www.app-updates.example，见 MainActivity.initUpdate），
// 以及这些回答里的图片、音频、视频地址。应用以 http.proxyHost=127.0.0.1、http.proxyPort=端口 把它当代理，
// 它只按路径和参数作答，不看主机名；每个回答都由 stubs/catalogue.json 的曲库和请求参数算出。
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final Gson gson = new Gson();
    private static final JsonObject cat = JsonParser.parseReader(new InputStreamReader(
            StubServer.class.getResourceAsStream("/stubs/catalogue.json"), UTF_8)).getAsJsonObject();
    private static final int INSTALLED_VERSION = 1;//应用自身的 versionCode
    private static volatile int latestVersionCode = cat.getAsJsonObject("update").get("versionCode").getAsInt();
    private static volatile int bannerStatus = cat.getAsJsonObject("ad").get("BannerStatus").getAsInt();
    private static final Pattern AUDIO = Pattern.compile("/(\\d+)_(\\d+)k\\.(mp3|ape)"), VIDEO = Pattern.compile("/(\\d+)\\.mp4");
    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final HttpServer server;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
    }

    public static StubServer start() {
        try {
            return new StubServer(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    //更新说明给出的版本号，大于 1 时应用有新版本
    public static void setLatestVersionCode(int code) { latestVersionCode = code; }

    //广告开关：0 时应用显示默认轮播图
    public static void setBannerStatus(int status) { bannerStatus = status; }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StubServer port " + s.port());
        System.out.println("-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String p = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String type = "application/json;charset=utf-8";
            byte[] b = null;
            Matcher m;
            if (p.matches(".*\\.(jpg|jpeg|png)")) {
                String fmt = p.endsWith(".png") ? "png" : "jpeg";
                type = "image/" + fmt;
                // Each path gets one cached 64×64 picture, so the 300 and 120 album addresses give
                // the same size and differ only in colour.
                b = images.computeIfAbsent(p, k -> image(k, fmt));
            } else if ((m = AUDIO.matcher(p)).matches() && song(m.group(1)) != null) {
                // Audio is one second of WAV whatever the extension, the bitrate in the path or
                // the song's catalogued duration.
                type = "audio/wav";
                b = wav(Integer.parseInt(m.group(1)));
            } else if ((m = VIDEO.matcher(p)).matches() && song(m.group(1)) != null) {
                // The .mp4 answer holds that same one-second tone rather than video.
                type = "video/mp4";
                byte[] pcm = wav(Integer.parseInt(m.group(1)));
                b = ByteBuffer.allocate(32 + pcm.length).putInt(24).put("ftypisom".getBytes(UTF_8)).putInt(0x200)
                        .put("isommp41".getBytes(UTF_8)).putInt(8 + pcm.length).put("mdat".getBytes(UTF_8)).put(pcm).array();
            } else if (p.equals("/url")) {
                type = "text/plain;charset=utf-8";
                b = convertUrl(q).getBytes(UTF_8);
            } else {
                JsonElement j = api(p, q);
                if (j != null) b = gson.toJson(j).getBytes(UTF_8);
            }
            if (b == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            boolean head = ex.getRequestMethod().equals("HEAD");//HEAD 只要状态
            ex.sendResponseHeaders(200, head ? -1 : b.length);
            if (!head) ex.getResponseBody().write(b);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    //播放/下载地址：br 选音质，format=mp4|mkv 要 MV；没有的给空文本
    private static String convertUrl(Map<String, String> q) {
        JsonObject s = song(q.get("rid"));
        if (s == null) return "";
        String rid = s.get("rid").getAsString();
        if (q.getOrDefault("format", "").contains("mp4"))
            return s.get("mv").getAsBoolean() ? "http://video.example/" + rid + ".mp4" : "";
        String br = q.getOrDefault("br", "128kmp3");
        boolean ape = br.endsWith("ape");
        if (ape && !s.get("lossless").getAsBoolean()) return "";
        return "http://audio.example/" + rid + "_" + br.replaceAll("k.*", "") + "k." + (ape ? "ape" : "mp3");
    }

    private static JsonElement api(String p, Map<String, String> q) {
        switch (p) {
            case "/api/www/search/searchKey": {//热搜关键字，最多 12 个
                String k = q.getOrDefault("key", "");
                JsonArray a = new JsonArray();
                cat.getAsJsonArray("hotKeys").asList().stream().map(JsonElement::getAsString)
                        .filter(s -> s.contains(k)).limit(12).forEach(a::add);
                return obj("code", 200, "data", a);
            }
            case "/api/www/search/searchMusicBykeyWord": {//按歌名、歌手、专辑搜索
                String k = q.getOrDefault("key", "").trim().toLowerCase();
                List<JsonObject> all = k.isEmpty() ? new ArrayList<>() : list("songs").stream().map(StubServer::songJson)
                        .filter(j -> (str(j, "name") + "\n" + str(j, "artist") + "\n" + str(j, "album")).toLowerCase().contains(k))
                        .collect(Collectors.toList());
                return obj("code", 200, "data", obj("total", "" + all.size(), "list", page(all, q, "rn")));
            }
            case "/api/www/artist/artistInfo": {//歌手排行，按粉丝数
                List<JsonObject> all = list("singers").stream().sorted(Comparator.comparingLong((JsonObject o) -> -o.get("fans").getAsLong()))
                        .map(StubServer::singerJson).collect(Collectors.toList());
                return obj("code", 200, "data", obj("total", "" + all.size(), "artistList", page(all, q, "rn")));
            }
            case "/api/www/artist/artist": {
                JsonObject si = find("singers", "id", q.get("artistid"));
                return obj("code", 200, "data", si == null ? new JsonObject() : singerJson(si));
            }
            case "/api/www/artist/artistMusic": {
                List<JsonObject> all = list("songs").stream().filter(s -> str(s, "singer").equals(q.get("artistid")))
                        .map(StubServer::songJson).collect(Collectors.toList());
                return obj("code", 200, "data", obj("total", "" + all.size(), "list", page(all, q, "rn")));
            }
            case "/api/www/artist/artistAlbum": {
                List<JsonObject> all = list("albums").stream().filter(a -> str(a, "singer").equals(q.get("artistid"))).map(a -> obj(
                        "albumid", a.get("id"), "album", a.get("name"), "artistid", a.get("singer"),
                        "artist", find("singers", "id", str(a, "singer")).get("name"), "releaseDate", a.get("date"),
                        "pic", "http://img.example/album/300/" + str(a, "id") + ".jpg")).collect(Collectors.toList());
                return obj("code", 200, "data", obj("total", "" + all.size(), "albumList", page(all, q, "rn")));
            }
            case "/api/www/bang/bang/bangMenu": {//三组排行榜；组 0 与组 2 合计不超过应用的 20 行
                JsonArray data = new JsonArray();
                int room = 20, i = 0;
                for (JsonObject g : list("rankMenu")) {
                    JsonArray l = new JsonArray();
                    for (JsonObject b : objs(g.getAsJsonArray("list"))) {
                        if (i != 1 && l.size() >= room) break;
                        l.add(obj("sourceid", b.get("sourceid"), "name", b.get("name"), "intro", b.get("intro"),
                                "pic", "http://img.example/bang/" + str(b, "sourceid") + ".jpg"));
                    }
                    if (i++ != 1) room -= l.size();
                    data.add(obj("name", g.get("name"), "list", l));
                }
                return obj("code", 200, "data", data);
            }
            case "/api/www/bang/bang/musicList": {
                JsonObject b = list("rankMenu").stream().flatMap(g -> objs(g.getAsJsonArray("list")).stream())
                        .filter(o -> str(o, "sourceid").equals(q.get("bangId"))).findFirst().orElse(null);
                List<JsonObject> all = songsOf(b);
                return obj("code", 200, "data", obj("num", "" + all.size(), "musicList", page(all, q, "rn")));
            }
            case "/api/pc/classify/playlist/getRcmPlayList": {//推荐歌单：hot 按收听数，new 按日期
                Comparator<JsonObject> c = "hot".equals(q.get("order"))
                        ? Comparator.comparingLong(o -> -o.get("listencnt").getAsLong())
                        : Comparator.comparing((JsonObject o) -> str(o, "date")).reversed();
                List<JsonObject> all = list("songlists").stream().sorted(c).map(StubServer::songlistJson).collect(Collectors.toList());
                return obj("code", 200, "data", obj("total", "" + all.size(), "data", page(all, q, "rn")));
            }
            case "/api/www/playlist/playListInfo": {
                JsonObject sl = find("songlists", "id", q.get("pid"));
                JsonObject d = sl == null ? obj("total", "0") : songlistJson(sl);
                d.add("musicList", page(songsOf(sl), q, "rn"));
                return obj("code", 200, "data", d);
            }
            case "/mobiweb.s": {//今日推荐
                JsonArray child = new JsonArray();
                for (JsonElement e : page(list("songs").stream().map(StubServer::songJson).collect(Collectors.toList()), q, "num")) {
                    JsonObject d = e.getAsJsonObject();
                    d.add("img", d.get("pic"));
                    String minfo = "level:s,bitrate:128,format:mp3;level:h,bitrate:320,format:mp3"
                            + (d.get("hasLossless").getAsBoolean() ? ";level:ff,bitrate:1000,format:ape" : "");
                    child.add(obj("data", d, "musicdata", obj("hasmv", d.get("hasmv"), "pay", "0", "minfo", minfo)));
                }
                return obj("child", arr(obj("label", "今日推荐", "child", child)));
            }
            case "/newh5/singles/songinfoandlrc": {//歌词，time 为秒
                JsonObject s = song(q.get("musicId"));
                JsonArray l = new JsonArray();
                if (s != null)
                    for (JsonElement e : s.getAsJsonArray("lrc"))
                        l.add(obj("time", e.getAsJsonArray().get(0).getAsString(), "lineLyric", e.getAsJsonArray().get(1)));
                return obj("status", 200, "data", obj("lrclist", l, "songinfo", s == null ? new JsonObject() : songJson(s)));
            }
            case "/Morin/Android/AD/MorinAd.json": {
                JsonObject ad = cat.getAsJsonObject("ad").deepCopy();
                ad.addProperty("BannerStatus", bannerStatus);
                return ad;
            }
            case "/Morin/Android/update.json": {//http.CustomResult 的字段
                JsonObject u = cat.getAsJsonObject("update").deepCopy();
                u.addProperty("versionCode", latestVersionCode);
                u.addProperty("hasUpdate", latestVersionCode > INSTALLED_VERSION);
                return u;
            }
            default:
                return null;
        }
    }

    private static JsonObject songJson(JsonObject s) {
        JsonObject al = find("albums", "id", str(s, "album")), si = find("singers", "id", str(s, "singer"));
        String img = "http://img.example/album/%d/" + str(al, "id") + ".jpg";
        return obj("musicrid", "MUSIC_" + str(s, "rid"), "rid", s.get("rid"), "name", s.get("name"),
                "artist", si.get("name"), "artistid", si.get("id"), "album", al.get("name"), "albumid", al.get("id"),
                "duration", s.get("duration"), "pic", String.format(img, 300), "albumpic", String.format(img, 120),
                "hasmv", s.get("mv").getAsBoolean() ? "1" : "0", "hasLossless", s.get("lossless"));
    }

    private static JsonObject singerJson(JsonObject si) {
        String id = str(si, "id");
        List<JsonObject> ss = list("songs").stream().filter(s -> str(s, "singer").equals(id)).collect(Collectors.toList());
        return obj("id", id, "name", si.get("name"), "aartist", si.get("aartist"), "artistFans", str(si, "fans"),
                "musicNum", "" + ss.size(), "mvNum", "" + ss.stream().filter(s -> s.get("mv").getAsBoolean()).count(),
                "albumNum", "" + list("albums").stream().filter(a -> str(a, "singer").equals(id)).count(),
                "pic", "http://img.example/singer/" + id + ".jpg");
    }

    private static JsonObject songlistJson(JsonObject sl) {
        return obj("id", str(sl, "id"), "name", sl.get("name"), "uname", sl.get("uname"), "listencnt", str(sl, "listencnt"),
                "total", "" + sl.getAsJsonArray("songs").size(), "img", "http://img.example/playlist/" + str(sl, "id") + ".jpg");
    }

    //歌单或排行榜里的歌曲
    private static List<JsonObject> songsOf(JsonObject o) {
        if (o == null) return new ArrayList<>();
        return o.getAsJsonArray("songs").asList().stream().map(e -> songJson(song(e.getAsString()))).collect(Collectors.toList());
    }

    private static JsonObject song(String rid) { return find("songs", "rid", rid); }

    private static JsonObject find(String key, String idField, String id) {
        String v = id == null ? "" : id.replace("MUSIC_", "");
        return list(key).stream().filter(o -> str(o, idField).equals(v)).findFirst().orElse(null);
    }

    private static List<JsonObject> list(String key) { return objs(cat.getAsJsonArray(key)); }

    private static List<JsonObject> objs(JsonArray a) {
        return a.asList().stream().map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private static String str(JsonObject o, String k) { return o.get(k).getAsString(); }

    //rn 限数量，pn 翻页（0 与 1 都是第一页）
    private static JsonArray page(List<JsonObject> all, Map<String, String> q, String rnKey) {
        int rn = num(q.get(rnKey), all.size()), from = Math.min(all.size(), Math.max(num(q.get("pn"), 0) - 1, 0) * rn);
        JsonArray a = new JsonArray();
        all.subList(from, Math.min(all.size(), from + Math.max(rn, 0))).forEach(a::add);
        return a;
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonArray arr(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        return q;
    }

    //单色占位图，颜色随地址变化
    private static byte[] image(String path, String fmt) {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[64 * 64];
        Arrays.fill(px, Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.8f));
        im.setRGB(0, 0, 64, 64, px, 0, 64);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, fmt, o);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return o.toByteArray();
    }

    //1 秒正弦音，8 kHz 单声道 16 位 WAV，音高随歌曲变化
    private static byte[] wav(int rid) {
        int n = 8000, hz = 220 + rid % 12 * 40;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(UTF_8)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(UTF_8)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(UTF_8)).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / 8000)));
        return b.array();
    }
}
