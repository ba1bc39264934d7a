/*
 * Stand-in for the judging server (its PHP endpoints under /php_isap/, see ApiEndPoint), which is not
 * available: a small in-memory replacement on 127.0.0.1 that seats judges on courts, hands out the
 * current performance, counts the judges ready for it and stores their scores. Form fields in, JSON
 * objects out. The operator's side, which the app lacks, is a few requests of its own:
 *   POST /operator/start   (pokaz, idphumse, phumse)  starts the next performance; judges waiting on
 *                          vistupleniesav.php move on to it
 *   POST /operator/rescore (numSud)                   asks that judge to score the current one again
 *                          (otherwise a judge's scores are stored once: a second send gets success 0)
 * Start: java stubs/judgingserver/JudgingServer.java --port 8080 --court 1:3:1 [--court KORT:SEATS:SYS ...]
 */
package judgingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Each request's query string and body are decoded together into one form map and passed to the
 * synchronized answer method, which picks a branch by path. A null result, or any RuntimeException
 * such as a missing field or an unknown performance id, is sent as "{}" with status 404.
 * Performances are numbered from 1 in the order /operator/start creates them, and the newest
 * becomes the current one. Most judge requests find their performance through the
 * vistuplenie_idvistuplenie field, so they only work once the operator has started that
 * performance.
 */
public class JudgingServer {
    /** A court: its number, seat count and system (1 cut, 2 freestyle, 3 para; Hapkido 2, 3, 4). */
    static class Court {
        final int ids, kort, kol, sys;
        final TreeSet<Integer> seats = new TreeSet<>();

        Court(int ids, int kort, int kol, int sys) {
            this.ids = ids;
            this.kort = kort;
            this.kol = kol;
            this.sys = sys;
        }
    }

    static class Performance {
        final int id, pokaz, idphumse;
        final String phumse;
        final TreeSet<Integer> ready = new TreeSet<>();
        final TreeMap<Integer, int[]> scores = new TreeMap<>();
        final Map<Integer, String> cards = new HashMap<>();
        Integer rescore;

        Performance(int id, int pokaz, int idphumse, String phumse) {
            this.id = id;
            this.pokaz = pokaz;
            this.idphumse = idphumse;
            this.phumse = phumse;
        }
    }

    private final List<Court> courts = new ArrayList<>();
    private final Map<Integer, Performance> performances = new HashMap<>();
    private Performance current;
    private HttpServer server;

    /** Courts as "KORT:SEATS:SYS", e.g. "1:5:1" is court 1 with 5 seats judging by the system of cut. */
    public JudgingServer(String... courts) {
        for (String court : courts) {
            String[] parts = court.split(":");
            this.courts.add(new Court(this.courts.size() + 1, Integer.parseInt(parts[0]),
                    Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
        }
    }

    /** Starts on 127.0.0.1 at the port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = form(query == null ? body : query + "&" + body);
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), form);
        } catch (RuntimeException e) {
            answer = null;
        }
        byte[] bytes = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    protected synchronized String answer(String path, Map<String, String> form) {
        Performance asked = performances.get(number(form.get("vistuplenie_idvistuplenie")));
        switch (path) {
            case "/php_isap/sud/conn_kort.php": {
                List<String> list = new ArrayList<>();
                for (Court c : courts) {
                    list.add(json("kol", c.kol, "ids", c.ids, "sys", c.sys, "kort", c.kort, "kolconn", c.seats.size()));
                }
                return json("kort", list);
            }
            case "/php_isap/sud/conn_set.php": {
                List<String> list = new ArrayList<>();
                for (int seat : court(form).seats) {
                    list.add(json("conn_sud", seat));
                }
                return json("kolsud", list);
            }
            case "/php_isap/sud/conn_while.php":
                court(form).seats.add(Integer.parseInt(form.get("sud")));
                return json("success", 1);
            case "/php_isap/vistup/vistuplenie.php":
                return current == null
                        ? json("success", null, "vistuplenie_pokaz", 0, "idphumse", 0, "phumse", "")
                        : json("success", String.valueOf(current.id), "vistuplenie_pokaz", current.pokaz,
                                "idphumse", current.idphumse, "phumse", current.phumse);
            case "/php_isap/sud/sudi.php":
                asked.ready.add(Integer.parseInt(form.get("nomersud")));
                return json("success", 1);
            case "/php_isap/sud/sudigotov.php":
                return json("success", asked == null ? 0 : asked.ready.size());
            case "/php_isap/ocen/ocenka.php": {
                int judge = Integer.parseInt(form.get("ocenki_nomsud"));
                boolean rescore = asked.rescore != null && asked.rescore == judge;
                // a judge's scores are stored once, again only when the operator asks for a re-score
                if (asked.scores.containsKey(judge) && !rescore) {
                    return json("success", 0);
                }
                asked.scores.put(judge, new int[] {Integer.parseInt(form.get("ocenki_t")), Integer.parseInt(form.get("ocenki_p"))});
                asked.cards.put(judge, form.getOrDefault("sudID", ""));
                if (rescore) {
                    asked.rescore = null;
                }
                return json("success", 1);
            }
            case "/php_isap/ocen/ocenki.php": {
                List<String> list = new ArrayList<>();
                if (asked != null) {
                    for (Map.Entry<Integer, int[]> s : asked.scores.entrySet()) {
                        list.add(json("ocenki_nomsud", s.getKey(), "ocenki_t", s.getValue()[0], "ocenki_p", s.getValue()[1],
                                "sudID", asked.cards.get(s.getKey())));
                    }
                }
                return json("ocenki", list);
            }
            case "/php_isap/vistup/vistupleniesav.php": {
                Performance own = performances.get(number(form.get("idvistuplenie")));
                if (own != null && own.rescore != null) {
                    return json("success", "1", "numSud", String.valueOf(own.rescore), "idphumse", own.idphumse);
                }
                if (current != null && current != own) {
                    return json("success", String.valueOf(current.id), "numSud", "0", "idphumse", current.idphumse);
                }
                return json("success", "0", "numSud", "0", "idphumse", 0);
            }
            case "/operator/start": {
                int id = performances.size() + 1;
                current = new Performance(id, number(form.getOrDefault("pokaz", "1")),
                        number(form.getOrDefault("idphumse", "0")), form.getOrDefault("phumse", ""));
                performances.put(id, current);
                return json("success", id);
            }
            case "/operator/rescore":
                current.rescore = Integer.parseInt(form.get("numSud"));
                return json("success", 1);
            default:
                return null;
        }
    }

    private Court court(Map<String, String> form) {
        return courts.get(Integer.parseInt(form.get("ids")) - 1);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** A JSON object of name, value pairs: numbers, strings, null, or lists of JSON objects. */
    @SuppressWarnings("unchecked")
    private static String json(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            out.append(i == 0 ? "" : ",").append(quote((String) pairs[i])).append(':');
            Object value = pairs[i + 1];
            if (value instanceof List) {
                out.append('[').append(String.join(",", (List<String>) value)).append(']');
            } else {
                out.append(value instanceof String ? quote((String) value) : String.valueOf(value));
            }
        }
        return out.append('}').toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        List<String> courts = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--court")) {
                courts.add(args[i + 1]);
            }
        }
        int bound = new JudgingServer(courts.toArray(new String[0])).start(port);
        System.out.println("judging server stand-in on http://127.0.0.1:" + bound + "/php_isap/ with courts " + courts);
    }
}
