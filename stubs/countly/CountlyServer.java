// Stand-in for the Countly analytics server, which cannot be had here. A JDK HttpServer on
// loopback takes the Countly SDK's requests on /i (query string or form body), keeps each one in
// arrival order, prints what it carries and answers {"result":"Success"}.
// Run alone: java stubs/countly/CountlyServer.java 18080
package countly;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the Countly SDK's requests on /i, whether in the query string or a form body, and keeps
 * each one in memory as its decoded parameters, in arrival order, for tests to read back through
 * requests and events. A real Countly server stores what it receives in its database instead.
 * Every request here is answered {"result":"Success"}, whatever its app_key, while a real Countly
 * server refuses an app key it does not know.
 */
public class CountlyServer {
  private static final String[] FIELDS =
      {"app_key", "device_id", "begin_session", "session_duration", "end_session"};

  private final HttpServer server;
  private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

  public static void main(String[] args) throws IOException {
    CountlyServer server = start(Integer.parseInt(args[0]));
    System.out.println("Countly server stand-in on " + server.url());
  }

  /** Starts a server on the loopback port given; 0 takes a free one. */
  public static CountlyServer start(int port) throws IOException {
    return new CountlyServer(port);
  }

  private CountlyServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/i", this::handle);
    server.start();
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** The requests so far, in arrival order, each as its decoded parameters. */
  public List<Map<String, String>> requests() {
    return requests;
  }

  public void stop() {
    server.stop(0);
  }

  /** The events of a request, decoded from its events JSON: key, count, sum, segmentation. */
  @SuppressWarnings("unchecked")
  public static List<Map<String, Object>> events(Map<String, String> request) {
    String json = request.get("events");
    return json == null ? new ArrayList<>() : (List<Map<String, Object>>) new Json(json).value();
  }

  private void handle(HttpExchange exchange) throws IOException {
    Map<String, String> params = new LinkedHashMap<>();
    decode(exchange.getRequestURI().getRawQuery(), params);
    decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
    requests.add(params);
    System.out.println(describe(params));

    byte[] answer = "{\"result\":\"Success\"}".getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(200, answer.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(answer);
    }
  }

  private static void decode(String form, Map<String, String> params) {
    if (form == null || form.isEmpty()) return;
    for (String pair : form.split("&")) {
      int eq = pair.indexOf('=');
      String name = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
          URLDecoder.decode(value, StandardCharsets.UTF_8));
    }
  }

  private static String describe(Map<String, String> params) {
    StringBuilder line = new StringBuilder("countly:");
    for (String field : FIELDS) {
      if (params.containsKey(field)) line.append(' ').append(field).append('=').append(params.get(field));
    }
    for (Map<String, Object> event : events(params)) {
      line.append(" event[key=").append(event.get("key")).append(" count=").append(event.get("count"))
          .append(" sum=").append(event.get("sum"))
          .append(" segmentation=").append(event.get("segmentation")).append(']');
    }
    return line.toString();
  }

  /** Just enough JSON to read the SDK's events: objects, arrays, strings, numbers, literals. */
  private static final class Json {
    private final String text;
    private int at;

    Json(String text) {
      this.text = text;
    }

    Object value() {
      skipSpace();
      char c = text.charAt(at);
      if (c == '{') {
        Map<String, Object> object = new LinkedHashMap<>();
        at++;
        while (next() != '}') {
          String key = (String) value();
          next();
          at++;
          object.put(key, value());
          if (next() == ',') at++;
        }
        at++;
        return object;
      }
      if (c == '[') {
        List<Object> array = new ArrayList<>();
        at++;
        while (next() != ']') {
          array.add(value());
          if (next() == ',') at++;
        }
        at++;
        return array;
      }
      if (c == '"') return string();
      int start = at;
      while (at < text.length() && ",}] \n\t\r".indexOf(text.charAt(at)) < 0) at++;
      String word = text.substring(start, at);
      if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
      return word.equals("null") ? null : Double.valueOf(word);
    }

    private String string() {
      StringBuilder out = new StringBuilder();
      at++;
      for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
        if (c == '\\') {
          c = text.charAt(at++);
          if (c == 'u') {
            c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
            at += 4;
          } else if ("bfnrt".indexOf(c) >= 0) {
            c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
          }
        }
        out.append(c);
      }
      return out.toString();
    }

    private char next() {
      skipSpace();
      return text.charAt(at);
    }

    private void skipSpace() {
      while (Character.isWhitespace(text.charAt(at))) at++;
    }
  }
}
