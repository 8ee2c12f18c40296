// GameServer: a plain stand-in for the game's server (the portal at portal.example), so that the
// game's online parts (game info, game store lists, search, details, high scores, downloads and
// images) can run on this machine. It is NOT the real server: it serves a small made-up data set
// held in this file and computes every reply from that data and the request.
//
// Run:   java stubs/GameServer.java <port>          (JDK 17, JDK classes only)
// Game:  start the game's JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>; requests
//        then arrive in proxy form ("GET http://portal.example/highscore/?ctrl=... HTTP/1.1").
//        Plain origin-form requests ("GET /highscore/?ctrl=... HTTP/1.1") are served the same way.
//
// The source is kept ASCII (JDK 17 reads it in the platform charset): Vietnamese text is written
// without tone marks, or with \\u escapes where the marks are shown. Replies are UTF-8.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class GameServer {
    static final String HOST = "portal.example";
    static final String FIELD = "\u0014", ROW = "\u0015";
    static final Pattern ICON = Pattern.compile("/img/icon/(\\d+)\\.png");
    static final Pattern SHOT = Pattern.compile("/img/shot/(\\d+)/(\\d+)\\.png");

    // "R:" messages, shown by the game as they are
    static final String UNKNOWN_GAME = "Game ch\u01b0a \u0111\u0103ng k\u00fd";         // Game chua dang ky
    static final String NO_KEYWORD = "Vui l\u00f2ng nh\u1eadp t\u1eeb kh\u00f3a";       // Vui long nhap tu khoa
    static final String NOT_FOUND = "Kh\u00f4ng t\u00ecm th\u1ea5y game n\u00e0o";      // Khong tim thay game nao
    static final String LIST_END = "H\u1ebft danh s\u00e1ch";                           // Het danh sach
    static final String NO_SCORES = "Ch\u01b0a c\u00f3 \u0111i\u1ec3m cao";             // Chua co diem cao

    record Category(int cid, String name) {}
    record Score(String name, int score) {}
    record Game(int id, int cid, String name, int rating, int downloads, int shots,
                String keyword, String smsNumber, String desc, Score... scores) {}
    record GameInfo(String title, String scoreSms, String levelSms, String tag, String[] items, String[] fees) {
        // same format as the game's /code.dat
        String reply() {
            return title + "#" + scoreSms + ":" + levelSms + ":" + tag + ":"
                    + String.join("#", items) + ":" + String.join("#", fees);
        }
    }
    record Reply(int status, String type, byte[] body) {}

    static final Map<String, GameInfo> GAME_INFO = Map.of(
            "kungfu01", new GameInfo("KUNGFU", "8779", "8779", "kungfu01",
                    new String[] {"8579", "8679", "8779"}, new String[] {"5000d", "10000d", "15000d"}));

    static final List<Category> CATEGORIES = List.of(
            new Category(1, "H\u00e0nh \u0111\u1ed9ng"),  // Hanh dong (action)
            new Category(2, "Tr\u00ed tu\u1ec7"),           // Tri tue (puzzle)
            new Category(3, "Th\u1ec3 thao"),               // The thao (sports)
            new Category(4, "\u0110ua xe"));                // Dua xe (racing)

    // id, category, name, rating 0-5, downloads, screenshots, SMS keyword, SMS number, description, high scores
    static final List<Game> GAMES = List.of(
            new Game(101, 1, "Kung Fu Bao Thu", 5, 15230, 3, "KUNGFU", "8779", "Vo si tre bao thu cho su phu,"
                    + " vuot qua nhung con pho day cao thu.", s("Hung", 98500), s("Lan", 87200), s("Tuan", 65400)),
            new Game(102, 1, "Ninja Bong Dem", 4, 9120, 2, "NINJA", "8679",
                    "Lan tron trong bong dem, ha guc ke thu bang phi tieu.", s("Khoa", 45100), s("Mai", 12000)),
            new Game(103, 1, "Tam Quoc Chien", 4, 22410, 4, "TAMQUOC", "8779",
                    "Chi huy quan Thuc, Nguy, Ngo thong nhat thien ha.", s("Quan", 120000), s("Phong", 99000)),
            new Game(104, 1, "Rong Lua", 3, 4300, 2, "RONGLUA", "8579",
                    "Dieu khien rong lua bay qua nui, tranh da roi.", s("Hoa", 3300), s("Nam", 2950), s("Vy", 2100)),
            new Game(105, 1, "Sat Thu Sa Mac", 3, 2780, 1, "SATTHU", "8679",
                    "Ban tia giua sa mac nong bong, moi vien dan deu quy.", s("Long", 7800)),
            new Game(106, 1, "Biet Doi Rung Xanh", 4, 6650, 3, "BIETDOI", "8679",
                    "Biet doi dac nhiem giai cuu con tin trong rung sau.", s("Thanh", 25400), s("Ha", 18700)),
            new Game(107, 1, "Thien Long Kiem", 5, 18900, 3, "KIEM", "8779",
                    "Luyen kiem phap, tham gia dai hoi vo lam.", s("Bao", 77000), s("Linh", 76500), s("Yen", 33000)),
            new Game(108, 1, "Robot Dai Chien", 2, 1500, 2, "ROBOT", "8579",
                    "Lap rap robot va dau truong robot toan cau.", s("Kien", 990)),
            new Game(109, 1, "Cuop Bien", 3, 3900, 2, "CUOPBIEN", "8679",
                    "Ra khoi tim kho bau, danh chiem tau dich.", s("Hai", 15600), s("Tu", 9800)),
            new Game(110, 1, "Ma Phap Su", 4, 850, 2, "MAPHAP", "8679",
                    "Game moi: hoc phep thuat va chong lai bong toi."),  // no high scores yet
            new Game(201, 2, "Xep Hinh", 4, 30100, 2, "XEPHINH", "8579",
                    "Xep cac khoi hinh cho kin hang, cang nhanh cang kho.", s("An", 54000), s("Binh", 48800)),
            new Game(202, 2, "Co Tuong", 5, 27800, 2, "COTUONG", "8679",
                    "Danh co tuong voi may qua 3 cap do.", s("Duc", 2100), s("Giang", 1980)),
            new Game(203, 2, "Sudoku Viet", 3, 5200, 1, "SUDOKU", "8579",
                    "Hon 500 bai sudoku tu de den kho.", s("Nga", 480), s("Phuc", 455)),
            new Game(204, 2, "Ai La Trieu Phu", 4, 19500, 3, "TRIEUPHU", "8779",
                    "Tra loi 15 cau hoi de tro thanh trieu phu.", s("Quynh", 150000), s("Hieu", 60000)),
            new Game(301, 3, "Bong Da Viet", 5, 41200, 4, "BONGDA", "8779",
                    "Dan dat doi tuyen quoc gia vo dich Dong Nam A.", s("Cuong", 12), s("Dat", 10), s("Vinh", 9)),
            new Game(302, 3, "Tennis Pro", 3, 3100, 2, "TENNIS", "8579",
                    "Giao bong, ve luoi va gianh cup vo dich.", s("Thu", 6), s("Lam", 4)),
            new Game(303, 3, "Bi-a 8 Bong", 4, 12800, 2, "BIA", "8679",
                    "Bi-a lo 8 bong voi luat thi dau chuan.", s("Tung", 3400), s("Oanh", 2900)),
            new Game(401, 4, "Moto Sai Gon", 4, 16700, 3, "MOTO", "8679",
                    "Luon lach qua pho dong, ve dich truoc gio cam.", s("Khanh", 8800), s("Tai", 6000)),
            new Game(402, 4, "Dua Xe Dia Hinh", 3, 7400, 2, "DIAHINH", "8579",
                    "Vuot doi cat, suoi da tren xe dia hinh.", s("Viet", 5100)));

    static Score s(String name, int score) {
        return new Score(name, score);
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", GameServer::handle);  // one context; routing is done on the path
        server.start();
        System.out.println("ready on " + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        // for a proxy request this is the absolute URI (http://portal.example/...), else just the path
        URI uri = ex.getRequestURI();
        Reply reply;
        try {
            reply = route(ex, uri);
        } catch (NumberFormatException e) {
            reply = plain(400, "Bad request");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = plain(500, "Server error");
        }
        System.out.println(ex.getRequestMethod() + " " + uri + " " + ex.getProtocol() + " -> " + reply.status());
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    static Reply route(HttpExchange ex, URI uri) throws IOException {
        String host = uri.getHost() != null ? uri.getHost() : hostHeader(ex);
        if (!host.equals(HOST) && !host.equals("127.0.0.1") && !host.equals("localhost")) {
            return notFound();  // not a general proxy
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        Map<String, String> q = query(uri.getRawQuery());
        Matcher m;
        if (path.equals("/highscore/") || path.equals("/highscore")) {
            return portal(ex, q);
        } else if ((m = ICON.matcher(path)).matches()) {
            Game g = game(m.group(1));
            return g == null ? notFound() : png(48, 48, colour(g.id(), 0));
        } else if ((m = SHOT.matcher(path)).matches()) {
            Game g = game(m.group(1));
            int n = Integer.parseInt(m.group(2));
            return g == null || n < 1 || n > g.shots() ? notFound() : png(120, 160, colour(g.id(), n));
        }
        return notFound();
    }

    static Reply portal(HttpExchange ex, Map<String, String> q) {
        String ctrl = q.getOrDefault("ctrl", "");
        if (ctrl.equals("gameinfo")) {
            GameInfo info = GAME_INFO.get(clientTag(ex));
            return text(info == null ? "R:" + UNKNOWN_GAME : info.reply());
        } else if (ctrl.equals("ListGameStore")) {
            if (q.containsKey("key")) {
                return search(q);
            } else if (q.containsKey("cid")) {
                return category(q);
            }
            return text("OK " + String.join(ROW, CATEGORIES.stream().map(c -> c.cid() + FIELD + c.name()).toList()));
        }
        Game g = game(q.get("id"));
        if (g == null) {
            return notFound();
        }
        switch (ctrl) {
            case "GameDetail": {
                StringBuilder shots = new StringBuilder(g.shots() == 0 ? "" : "|");
                for (int n = 1; n <= g.shots(); n++) {
                    shots.append("http://" + HOST + "/img/shot/" + g.id() + "/" + n + ".png|");
                }
                return text("OK " + g.downloads() + FIELD + g.desc() + FIELD + shots);
            }
            case "GameHighScore": {
                if (g.scores().length == 0) {
                    return text("R:" + NO_SCORES);  // an empty reply would break the game's parser
                }
                List<String> rows = Arrays.stream(g.scores()).sorted(Comparator.comparingInt(Score::score).reversed())
                        .map(sc -> sc.name() + "," + sc.score()).toList();
                return text("OK " + String.join(FIELD, rows));
            }
            case "GameDownload":
                return text("M:GAME " + g.keyword() + FIELD + g.smsNumber());
            default:
                return notFound();
        }
    }

    static Reply category(Map<String, String> q) {
        int cid = Integer.parseInt(q.get("cid"));
        if (CATEGORIES.stream().noneMatch(c -> c.cid() == cid)) {
            return notFound();
        }
        return page(GAMES.stream().filter(g -> g.cid() == cid).toList(), q);
    }

    static Reply search(Map<String, String> q) {
        String key = q.get("key").trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return text("R:" + NO_KEYWORD);
        }
        List<Game> hits = GAMES.stream()
                .filter(g -> g.name().toLowerCase(Locale.ROOT).contains(key)
                        || g.desc().toLowerCase(Locale.ROOT).contains(key))
                .toList();
        return hits.isEmpty() ? text("R:" + NOT_FOUND) : page(hits, q);
    }

    // one page (1-based) of list rows, then a dropped character, '\n' and the total count
    static Reply page(List<Game> games, Map<String, String> q) {
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        int perPage = Integer.parseInt(q.getOrDefault("perpage", "8"));
        if (page < 1 || perPage < 1) {
            return plain(400, "Bad request");
        }
        long from = (page - 1L) * perPage;
        if (from >= games.size()) {
            return text("R:" + LIST_END);
        }
        StringBuilder sb = new StringBuilder("OK ");
        for (Game g : games.subList((int) from, (int) Math.min(games.size(), from + perPage))) {
            sb.append(String.join(FIELD, g.name(),
                    "/?ctrl=GameDetail&id=" + g.id(),
                    "/?ctrl=GameDownload&id=" + g.id(),
                    "/?ctrl=GameHighScore&id=" + g.id(),
                    g.desc(),
                    String.valueOf(g.rating()),
                    "http://" + HOST + "/img/icon/" + g.id() + ".png")).append(ROW);
        }
        // the game cuts the character before '\n' (here the last ROW) and reads the total after it
        return text(sb.append('\n').append(games.size()).toString());
    }

    static Game game(String id) {
        for (Game g : GAMES) {
            if (String.valueOf(g.id()).equals(id)) {
                return g;
            }
        }
        return null;
    }

    // User-Agent: "J2ME;<gameCode>-<version>;<clientTag>"
    static String clientTag(HttpExchange ex) {
        String ua = ex.getRequestHeaders().getFirst("User-Agent");
        String[] parts = ua == null ? new String[0] : ua.split(";");
        return parts.length >= 3 ? parts[2].trim() : "";
    }

    static String hostHeader(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? HOST : host.replaceAll(":\\d+$", "");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
        }
        return q;
    }

    // The game sends each char other than [0-9A-Za-z] as '%' + its hex code (a space is %20), so
    // %XX is one char, not a UTF-8 byte. '+' is taken as a space, for hand-typed requests.
    static String decode(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                sb.append(c == '+' ? ' ' : c);
            }
        }
        return sb.toString();
    }

    // a flat colour per game; screenshots get a different shade each
    static int colour(int id, int shot) {
        return Color.HSBtoRGB((id * 37 % 100) / 100f, 0.65f, Math.max(0.3f, 0.95f - shot * 0.12f)) & 0xFFFFFF;
    }

    static Reply png(int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    static Reply text(String body) {
        return plain(200, body);
    }

    static Reply plain(int status, String body) {
        return new Reply(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound() {
        return plain(404, "Not found");
    }
}
