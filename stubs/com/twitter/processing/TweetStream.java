// Stand-in for the TweetStream library, which no registry serves: reads a stream of statuses, one
// JSON object a line, over HTTP with Basic authentication, and hands each to the sketch's
// tweet(Status). The system properties tweetstream.host and tweetstream.port, when set, replace
// the host and port the sketch names.
package com.twitter.processing;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import org.json.JSONObject;

import processing.core.PApplet;

public class TweetStream implements Runnable
{
  PApplet parent;
  String host;
  int port;
  String path;
  String auth;

  public TweetStream(PApplet parent, String host, int port, String path, String username, String password)
  {
    this.parent = parent;
    this.host = System.getProperty("tweetstream.host", host);
    this.port = Integer.getInteger("tweetstream.port", port);
    this.path = path;
    auth = Base64.getEncoder().encodeToString((username + ":" + password).getBytes());
  }

  public void go()
  {
    new Thread(this, "TweetStream").start();
  }

  public void run()
  {
    try
    {
      Method tweet = parent.getClass().getMethod("tweet", Status.class);
      HttpURLConnection c = (HttpURLConnection) new URL("http", host, port, "/" + path).openConnection();
      c.setRequestProperty("Authorization", "Basic " + auth);
      if (c.getResponseCode() != 200)
      {
        System.err.println("TweetStream: " + c.getResponseCode() + " " + c.getResponseMessage());
        return;
      }
      BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
      String line;
      while ((line = in.readLine()) != null)
      {
        if (line.trim().length() == 0)
          continue;
        JSONObject json = new JSONObject(line);
        if (json.has("text") && json.has("user"))
          tweet.invoke(parent, new Status(json));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
