/*
 * Runs the real sketch against a local stream server and checks what it stores and draws. start
 * serves the stub file on a free port and points the sketch's stream at it through system
 * properties. It then launches the sketch and waits until the stream has fed seven tweets. All
 * tests share that one sketch, so each key a test toggles is pressed twice to leave the state as
 * it was. frames and press pace the tests by frameCount, and Burst is hooked in as a pre method to
 * add tweets mid-draw.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.twitter.processing.Status;

import java.awt.Point;
import java.awt.Robot;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;

// Runs the real sketch under a display (Xvfb) against the stream stand-in serving stubs/tweets.json.
public class TwitterVizTest
{
  static TwitterViz sketch;
  static String line;

  @BeforeClass
  public static void start() throws Exception
  {
    // The first stub status serves as a template for the tweets the tests add themselves.
    line = Files.readAllLines(Paths.get("stubs/tweets.json")).get(0);
    // Port 0 lets the system pick a free port, which is read back from the server address for the
    // sketch.
    HttpServer server = StreamServer.start(0, "stubs/tweets.json");
    System.setProperty("tweetstream.host", "localhost");
    System.setProperty("tweetstream.port", "" + server.getAddress().getPort());
    sketch = new TwitterViz();
    PApplet.runSketch(new String[] { "TwitterViz" }, sketch);
    // 300 sleeps of 100 ms give the stream up to 30 s to deliver seven tweets.
    for (int i = 0; i < 300 && sketch.tweets < 7; i++)
      Thread.sleep(100);
  }

  static void frames(int n) throws Exception
  {
    int end = sketch.frameCount + n;
    // This allows about 1 s per frame (100 sleeps of 10 ms), so frames(25) waits up to 25 s before
    // failing.
    for (int i = 0; i < 100 * n && sketch.frameCount < end; i++)
      Thread.sleep(10);
    assertTrue("sketch stopped drawing", sketch.frameCount >= end);
  }

  static void press(char key) throws Exception
  {
    // keyPressed is called directly, not through an input event, so the key field must be set
    // first.
    sketch.key = key;
    sketch.keyPressed();
    frames(2);
  }

  static TwitterViz.Emotion emotion(String text)
  {
    // Emotion is an inner class and needs the sketch as its outer instance; the empty user makes
    // every count null.
    return sketch.new Emotion(new Status(new JSONObject().put("text", text).put("user", new JSONObject())));
  }

  // Adds tweets as a stream catching up does, just before each frame that picks a new profile.
  public static class Burst
  {
    Status status = new Status(new JSONObject(line));

    public void pre()
    {
      if (sketch.frameCount % 20 == 10)
        for (int i = 0; i < 1000; i++)
          sketch.tweet(status);
    }
  }

  @Test
  public void drawsTheHudFrameInBothLayouts() throws Exception
  {
    frames(3);
    Point at = sketch.getLocationOnScreen();
    // This reads the pixel from the screen, so the window must be visible and already drawn.
    assertEquals(0xFF71DAF7, new Robot().getPixelColor(at.x + 50, at.y + 400).getRGB());
    press('s');
    assertFalse(sketch.spherical);
    frames(5);
    press('s');
  }

  @Test
  public void orbitsUntilRStopsIt() throws Exception
  {
    float[] before = sketch.cam.getPosition();
    frames(3);
    float[] after = sketch.cam.getPosition();
    assertFalse(Arrays.equals(before, after));
    // The orbit changes the position, but the distance from the origin stays 800.
    assertEquals(800, Math.sqrt(after[0] * after[0] + after[1] * after[1] + after[2] * after[2]), 0.01);
    press('r');
    before = sketch.cam.getPosition();
    frames(3);
    // A tolerance of 0 means any drift while stopped fails the test.
    assertArrayEquals(before, sketch.cam.getPosition(), 0);
    press('r');
  }

  @Test
  public void storesEmotionalTweetsFromTheStreamAndKeepsTheNewest() throws Exception
  {
    assertEquals(7, sketch.tweets);
    // One of the seven streamed statuses carries no emotion keyword.
    assertEquals(6, sketch.Emotions.size());
    TwitterViz.Emotion first = (TwitterViz.Emotion) sketch.Emotions.get(0);
    assertEquals(TwitterViz.LOVE, first.getEmotion());
    assertEquals(14273501L, (long) first.getUserID());
    assertEquals(812L, (long) first.getNumFriends());
    assertEquals(1304L, (long) first.getNumFollowers());
    assertEquals(5120L, (long) first.getNumUpdates());

    for (int i = 0; i < 60; i++)
      sketch.tweet(new Status(new JSONObject(line).put("text", "love " + i)));
    frames(2);
    // 60 added with a cap of 50 drops the 10 oldest, so "love 0" to "love 9" are gone and index 0
    // is "love 10".
    assertEquals(50, sketch.Emotions.size());
    assertEquals("love 10", ((TwitterViz.Emotion) sketch.Emotions.get(0)).getTweetText());
    assertEquals("love 59", ((TwitterViz.Emotion) sketch.Emotions.get(49)).getTweetText());

    // the stream's thread and draw take turns with the list, so one holding the sketch reads it whole
    Thread stream = new Thread(() -> {
      for (int i = 0; i < 1000; i++)
      {
        sketch.tweet(new Status(new JSONObject(line).put("text", "joy " + i)));
        try { Thread.sleep(1); } catch (InterruptedException e) {}
      }
    });
    stream.start();
    while (stream.isAlive())
    {
      synchronized (sketch)
      {
        for (Object o : sketch.Emotions)
          assertNotNull(o);
      }
      Thread.sleep(1);
    }
    frames(2);
    assertEquals("joy 999", ((TwitterViz.Emotion) sketch.Emotions.get(49)).getTweetText());

    // statuses lacking counts are stored and drawn in both layouts
    JSONObject noFriends = new JSONObject(line);
    noFriends.getJSONObject("user").remove("friends_count");
    sketch.tweet(new Status(noFriends));
    sketch.tweet(new Status(new JSONObject().put("text", "love").put("user", new JSONObject())));
    press('s');
    press('s');
  }

  @Test
  public void dShowsAStoredTweetsProfile() throws Exception
  {
    press('d');
    frames(25);
    boolean found = false;
    for (Object o : sketch.Emotions)
    {
      TwitterViz.Emotion e = (TwitterViz.Emotion) o;
      // The |= keeps any match found among the stored emotions.
      found |= e.getTweetText().equals(sketch.ProfileText) && e.getUserName().equals(sketch.username);
    }
    assertTrue(found);
    assertNotNull(sketch.ProfilePic);

    // a burst just before a new pick, trimmed in that frame, still leaves the panel a stored profile
    Burst burst = new Burst();
    sketch.registerMethod("pre", burst);
    // Any 45 consecutive frames contain at least two with frameCount % 20 == 10, so the burst
    // fires at least twice.
    frames(45);
    sketch.unregisterMethod("pre", burst);
    press('d');
  }

  @Test
  public void emotionKeywordRules()
  {
    // Each case pairs a text with the expected getEmotion value, written as a string.
    String[][] cases = {
      { "anger", "3" }, { "I hate it", "3" }, { "joy", "1" }, { "happy", "1" }, { "love", "0" },
      { "suprise", "2" }, { "surprise", "2" }, { "shock", "2" }, { "sad", "4" }, { "upset", "4" },
      { "fear", "5" }, { "afraid", "5" },
      // the last matching group wins, whatever the order in the text
      { "love and hate", "0" }, { "afraid but happy", "5" }, { "sad surprise", "4" },
      // case-insensitive substrings
      { "HAPPY", "1" }, { "Unloved", "0" }, { "shocking", "2" } };
    for (String[] c : cases)
    {
      TwitterViz.Emotion e = emotion(c[0]);
      assertTrue(c[0], e.isEmotion());
      assertEquals(c[0], Integer.parseInt(c[1]), e.getEmotion());
    }
    // A text with no keyword is not an emotion.
    assertFalse(emotion("Just had lunch").isEmotion());
  }
}
