// Stands in for the app's server: one loopback port speaking SOCKS5 (and plain HTTP), plus the operator calls.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static StubServer instance;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final Api api = new Api();
    private final ServerSocket server = new ServerSocket();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    private StubServer(int port) throws IOException {
        api.reset();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Starts the server once per JVM on 127.0.0.1:socksProxyPort (19080 by default). */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(Integer.getInteger("socksProxyPort", 19080));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start();
        System.out.println("[stub server] listening on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    public int port() { return server.getLocalPort(); }

    /** Re-seeds the state from seed.json. */
    public void reset() { api.reset(); }

    private volatile Map<String, Object> lastForm = new HashMap<>();

    /** The parameters (String) and file parts (byte[]) of the last request, by name: what an upload delivered. */
    public Map<String, Object> lastForm() { return lastForm; }

    // ---- operator side ----

    /** The last code sendmsg sent to that mobile, or null. */
    public String codeFor(String mobile) {
        synchronized (api) { return api.codes.get(mobile); }
    }

    public String userid(String username) {
        synchronized (api) {
            Api.User u = api.byName(username);
            return u == null ? null : u.userid;
        }
    }

    /** Every job as the job row of the API (no user), plus cityid and provid. */
    public List<Map<String, String>> jobs() {
        synchronized (api) {
            List<Map<String, String>> l = new ArrayList<>();
            for (Api.Job j : api.jobs.values()) {
                Map<String, String> m = api.row(j, null);
                String city = api.s.counties.stream().filter(a -> a.id.equals(j.w.county)).findFirst().orElseThrow().parent;
                m.put("cityid", city);
                m.put("provid", api.s.cities.stream().filter(a -> a.id.equals(city)).findFirst().orElseThrow().parent);
                l.add(m);
            }
            return l;
        }
    }

    /** Passes or fails the user's interview for the work of that job (a job id or work id). */
    public void setInterviewResult(String userid, String jobid, boolean passed) {
        synchronized (api) {
            Api.Job j = api.resolve(jobid);
            Api.Interview i = j == null ? null : api.interview(user(userid), j.w);
            if (i == null) throw new IllegalArgumentException("no interview of " + userid + " for " + jobid);
            i.status = passed ? "1" : "2";
        }
    }

    public void grantMedal(String userid) {
        synchronized (api) { user(userid).status = "2"; }
    }

    /** Settles a worked job: it leaves the plan and counts in succjoblist and getrevenue. */
    public void settle(String userid, String jobid) {
        synchronized (api) {
            Api.User u = user(userid);
            if (!api.jobs.containsKey(jobid)) throw new IllegalArgumentException("no job " + jobid);
            u.plan.remove(jobid);
            if (!u.settled.contains(jobid)) u.settled.add(jobid);
        }
    }

    /** Publishes the update entry that upgrade answers. */
    public void publishUpdate(String version, String size, String message) {
        synchronized (api) {
            api.s.update.version = version;
            api.s.update.size = size;
            api.s.update.message = message;
        }
    }

    public void sendMessage(String userid, String title, String info) {
        synchronized (api) {
            Api.Msg m = new Api.Msg();
            m.msgid = api.next();
            m.title = title;
            m.info = info;
            m.date = api.today.toString();
            user(userid).messages.add(m);
        }
    }

    private Api.User user(String userid) {
        Api.User u = api.users.get(userid);
        if (u == null) throw new IllegalArgumentException("no user " + userid);
        return u;
    }

    // ---- the wire ----

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            in.mark(1);
            // Unlike a SOCKS5 proxy, which chooses among the authentication methods the client
            // offers and refuses when none fits, the offered methods here are read and discarded
            // and "no authentication" (0) is always chosen.
            if (in.read() == 5) {
                in.readNBytes(in.read());
                out.write(new byte[]{5, 0});
                out.flush();
                byte[] h = in.readNBytes(4);
                if (h.length < 4) return;
                // The requested destination address and port are read and dropped, and no outbound
                // connection is made. Every CONNECT is therefore answered by this process's own
                // HTTP handler below, whereas a SOCKS5 proxy relays the stream to the named host.
                in.readNBytes((h[3] == 1 ? 4 : h[3] == 4 ? 16 : in.read()) + 2);
                // Only CONNECT (command 1) gets success. BIND and UDP ASSOCIATE get reply code 7,
                // "command not supported", and the socket is then closed, so those SOCKS5 commands
                // are never carried out here.
                out.write(new byte[]{5, (byte) (h[1] == 1 ? 0 : 7), 0, 1, 0, 0, 0, 0, 0, 0});
                out.flush();
                if (h[1] != 1) return;
            } else {
                in.reset();
            }
            while (http(in, out)) ;
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private boolean http(InputStream in, OutputStream out) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) line = readLine(in);
        if (line == null) return false;
        String[] rl = line.split(" ");
        Map<String, String> h = new HashMap<>();
        for (String l = readLine(in); l != null && !l.isEmpty(); l = readLine(in)) {
            int i = l.indexOf(':');
            if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(Locale.ROOT), l.substring(i + 1).trim());
        }
        if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (h.getOrDefault("transfer-encoding", "").toLowerCase(Locale.ROOT).contains("chunked")) {
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) body.write(in.readNBytes(n));
            for (String l = readLine(in); l != null && !l.isEmpty(); l = readLine(in)) ;
        } else {
            body.write(in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0"))));
        }
        String target = rl.length > 1 ? rl[1] : "/";
        // An absolute-form target, as a plain HTTP proxy receives, keeps only its path. The
        // request is served locally whatever host it names, where an HTTP proxy would forward it
        // to that host.
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> p = new HashMap<>();
        Map<String, Api.Part> files = new HashMap<>();
        if (q >= 0) form(target.substring(q + 1), p);
        String ct = h.getOrDefault("content-type", "");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && b.find()) multipart(body.toByteArray(), b.group(1), p, files);
        else if (body.size() > 0) form(body.toString(StandardCharsets.ISO_8859_1), p);

        Map<String, Object> form = new HashMap<>(p);
        files.forEach((k, v) -> form.put(k, v.data));
        lastForm = form;
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] data = null;
        Map<String, Object> answer = path.startsWith("/api/") ? api.call(path.substring(5), p, files) : null;
        if (answer != null) {
            data = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        } else if ((data = api.file(path)) != null) {
            type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : path.endsWith(".png") ? "image/png"
                    : path.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
        } else {
            status = 404;
            type = "text/plain; charset=utf-8";
            data = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
        }
        String version = rl.length > 2 ? rl[2] : "HTTP/1.0";
        String conn = h.getOrDefault("connection", "");
        boolean keep = !conn.equalsIgnoreCase("close") && (version.equals("HTTP/1.1") || conn.equalsIgnoreCase("keep-alive"));
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + data.length + "\r\nConnection: " + (keep ? "keep-alive" : "close") + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        if (!rl[0].equals("HEAD")) out.write(data);
        out.flush();
        return keep;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') b.write(c);
        if (c == -1 && b.size() == 0) return null;
        String s = b.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    /** Parses a=1&b=2 (raw bytes as ISO-8859-1 chars); %XX and raw bytes alike decode as UTF-8. */
    private static void form(String raw, Map<String, String> p) {
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : decode(pair.substring(i + 1));
            if (!k.isEmpty()) p.put(k, v);
        }
    }

    private static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                b.write(c == '+' ? ' ' : c);
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, Api.Part> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') return;
            start += 2;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (head < 0) return;
            int end = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), head + 4);
            if (end < 0) return;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] data = Arrays.copyOfRange(body, head + 4, end);
            if (n.find()) {
                if (f.find()) {
                    Api.Part part = new Api.Part();
                    part.filename = f.group(1);
                    part.data = data;
                    files.put(n.group(1), part);
                } else {
                    p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
