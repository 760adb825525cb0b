// Stand-in for the app's server (http://127.0.0.1:8080/): HTTP core and routing.
// Each module registers its paths with one line in start(); the store is fresh on every start.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public final class Server {

    /** One call of the app: answers a parsed request. */
    public interface Handler {
        Reply handle(Req r) throws Exception;
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    private Server(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
    }

    /** Starts a server on the port with a fresh store read from the seed file. */
    public static Server start(int port) throws IOException {
        Server s = new Server(port, Store.load(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
        s.route("img/", Server::image);
        UserApi.register(s);
        ShopApi.register(s);
        CartApi.register(s);
        RecordApi.register(s);
        SquareApi.register(s);
        s.http.start();
        System.out.println("stub server on http://127.0.0.1:" + s.http.getAddress().getPort() + "/");
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** A path such as "user/login"; a path ending in "/" takes every name under it. Gives back the handler it replaces. */
    public Handler route(String path, Handler h) {
        return routes.put(path, h);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Handler h = routes.get(path);
            if (h == null) h = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
            if (h == null) {
                reply = Reply.fail("接口不存在");
                reply.status = 404;
            } else {
                Req r = new Req(ex, store);
                synchronized (store) {
                    reply = h.handle(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail("服务器错误");
            reply.status = 500;
        }
        byte[] body = reply.bytes();
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        ex.close();
    }

    /** img/RRGGBB.png: a small solid placeholder picture of that colour. */
    private static Reply image(Req r) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (!name.matches("[0-9a-fA-F]{6}\\.png")) {
            Reply no = Reply.fail("图片不存在");
            no.status = 404;
            return no;
        }
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(name.substring(0, 6), 16)).getRGB();
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return Reply.raw("image/png", out.toByteArray());
    }
}
