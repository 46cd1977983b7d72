/*
 * Starts a local HTTP server and an embedded Tomcat serving the webapp, both on free ports, and
 * checks the page text returned for different query strings. The servers live in static fields,
 * are started once before all tests and are stopped after them. The local server answers every
 * path with status 200 and a fixed Last-Modified header, except that "/undated" gets no header and
 * "/empty" gets no body.
 */
package com.cj.testsite;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Date;
import java.util.Scanner;
import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the example page in an embedded Tomcat against a local site. */
public class testSiteTest {

  static final Date MODIFIED = new Date(1583229600000L); // Tue, 03 Mar 2020 10:00:00 GMT
  static HttpServer site;
  static Tomcat tomcat;

  @BeforeClass
  public static void start() throws Exception {
    site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    site.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      if (!path.equals("/undated"))
        exchange.getResponseHeaders().add("Last-Modified", "Tue, 03 Mar 2020 10:00:00 GMT");
      byte[] body = path.equals("/empty") ? new byte[0] : "hello\n".getBytes();
      // A length of -1 tells HttpServer there is no body, while 0 would mean a chunked body of
      // unknown length.
      exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    site.start();
    tomcat = new Tomcat();
    tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
    tomcat.setPort(0);
    // Creates the default connector so that Tomcat actually listens on the port.
    tomcat.getConnector();
    tomcat.addWebapp("", new File("src/main/webapp").getAbsolutePath());
    tomcat.start();
  }

  @AfterClass
  public static void stop() throws Exception {
    tomcat.stop();
    site.stop(0);
  }

  static String site(String path) {
    return "http://127.0.0.1:" + site.getAddress().getPort() + path;
  }

  static String page(String query) throws Exception {
    URL url = new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/?" + query);
    try (Scanner s = new Scanner(url.openStream(), "UTF-8")) {
      // The "\A" delimiter makes next() return the whole stream, and trim drops the trailing
      // newline.
      return s.useDelimiter("\\A").next().trim();
    }
  }

  @Test
  public void showsLastModified() throws Exception {
    assertEquals(site("/f.txt") + " last modified: " + MODIFIED, page("site=" + site("/f.txt")));
  }

  @Test
  public void goesThroughProxy() throws Exception {
    // Sets the proxy to the local server, so a request for the unresolvable host still gets the
    // fixed header.
    String proxy = "&proxyHost=127.0.0.1&proxyPort=" + site.getAddress().getPort();
    assertEquals("http://nowhere.invalid/ last modified: " + MODIFIED,
        page("site=http://nowhere.invalid/" + proxy));
  }

  @Test
  public void errorPaths() throws Exception {
    assertEquals("last modified: null", page("site="));
    assertEquals(site("/empty") + " last modified: null", page("site=" + site("/empty")));
    // With no header, the expected date is the epoch, new Date(0).
    assertEquals(site("/undated") + " last modified: " + new Date(0), page("site=" + site("/undated")));
    page("site=" + site("/f.txt") + "&timeout=5000");
    // The timeout parameter is expected to set this JVM-wide system property.
    assertEquals("5000", System.getProperty("sun.net.client.defaultConnectTimeout"));
  }
}
