// Stand-in for the tweet stream server: serves a file of statuses, one JSON object a line, at
// /1/statuses/sample.json, line by line with a short pause, as a live stream does. A request
// without Basic credentials gets 401.
// Usage: java StreamServer <port> <file>

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Executors;

public class StreamServer
{
  public static void main(String args[]) throws Exception
  {
    start(Integer.parseInt(args[0]), args[1]);
  }

  public static HttpServer start(int port, String file) throws Exception
  {
    List<String> lines = Files.readAllLines(Paths.get(file));
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/1/statuses/sample.json", exchange ->
    {
      String auth = exchange.getRequestHeaders().getFirst("Authorization");
      if (auth == null || !auth.startsWith("Basic "))
      {
        exchange.sendResponseHeaders(401, -1);
        exchange.close();
        return;
      }
      exchange.sendResponseHeaders(200, 0);
      try (OutputStream out = exchange.getResponseBody())
      {
        for (String line : lines)
        {
          out.write((line + "\n").getBytes("UTF-8"));
          out.flush();
          Thread.sleep(200);
        }
      }
      catch (InterruptedException e)
      {
      }
    });
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    return server;
  }
}
