/*
 * Streams public tweets, keeps those whose text holds a keyword for one of six emotions, and draws
 * each kept tweet in 3D as a spoke from the origin ending in an emotion icon turned toward the
 * camera. tweet() wraps each status in an Emotion and appends it to Emotions; draw() walks that
 * list every frame, and both are synchronized on the applet so the list doesn't change mid-frame.
 * A spoke's end comes from the user's id, status count and follower count, and the icon size from
 * the friend count. draw() also trims the list and picks a random tweet for the HUD panel that
 * hud() draws over the scene.
 */
import com.twitter.processing.Status;
import com.twitter.processing.TweetStream;
import com.twitter.processing.User;

import java.util.ArrayList;

import javax.media.opengl.GL;

import peasy.PeasyCam;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PVector;
import processing.opengl.PGraphicsOpenGL;
import processing.opengl.PJOGL;

public class TwitterViz extends PApplet
{
  /**
   * Counts every status passed to tweet(), whether or not it was kept.
   */
  int tweets;
  PeasyCam cam;
  PGraphicsOpenGL pgl;
  GL gl;

  //image storage
  PImage love;
  PImage anger;
  PImage surp;
  PImage joy;
  PImage sad;
  PImage fear;

  PImage logo;

  PImage ProfilePic;
  String ProfileText;
  String username;

  /**
   * Index into Emotions of the tweet shown in the HUD panel; draw() shifts it down as old entries
   * are dropped.
   */
  int CurProfile = 0;

  //final data
  int NTweets = 50;
  /**
   * Emotion codes stored in Emotion.Emo and matched by the switch in draw().
   */
  public final static int LOVE = 0;
  public final static int JOY = 1;
  public final static int SURPRISE = 2;
  public final static int ANGER = 3;
  public final static int SADNESS = 4;
  public final static int FEAR = 5;


  /**
   * Angle passed to all three camera rotations; draw() lowers it by a small random amount for each
   * tweet drawn.
   */
  double count = 0.0;

  //flag for showing current profile pic.
  boolean display = false;

  boolean rotation = true;
  boolean spherical = true;

  //array of Emotions.
  ArrayList Emotions;

  PFont font;

  PGraphics buffer;

  public void setup()
  {

    size(1200, 800, OPENGL);
    smooth(4);
  
    love = loadImage("love.png");
    joy = loadImage("joy.png");
    anger = loadImage("anger.png");
    sad = loadImage("sad.png");
    surp = loadImage("surprise.png");
    fear = loadImage("fear.png");
    logo = loadImage ("twitter.png");
    
    font = loadFont( "AppleCasual-48.vlw");
    textFont(font,36);

    
    //Start twitter Stream.


    Emotions = new ArrayList();

    TweetStream stream = new TweetStream(this, "stream.twitter.com", 80, "1/statuses/sample.json", "YOUR_TWITTER_USERNAME", "YOUR_TWITTER_PASSWORD");
    stream.go();
    
    // The camera orbits the origin, where every spoke starts, from a distance of 800.
    cam = new PeasyCam(this, 0, 0, 0, 800);
    cam.setMinimumDistance(0.0000001f);
    cam.setMaximumDistance(5000f);

  }

  /**
   * Synchronized with tweet() so Emotions is not appended to while this frame reads or trims it.
   */
  public synchronized void draw()
  {
    imageMode(CENTER);
    background(0xffedfeff);


    // Turning off depth writes and blending by alpha lets translucent icons overlap in drawing
    // order instead of hiding those behind them.
    pgl = (PGraphicsOpenGL) g;
    gl = ((PJOGL) pgl.pgl).gl;
   
    gl.glDepthMask(false);
    gl.glClear (GL.GL_DEPTH_BUFFER_BIT);
    gl.glEnable (GL.GL_BLEND);
    gl.glBlendFunc (GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);


    fill(10, 60, 120);


    // random(0, size-1) needs at least two entries; with 5 entries it returns [0,4), so floor
    // picks 0 to 3.
    if (Emotions.size()>1)
    {
      if (display)
      {
        // A new tweet is picked at frames 10, 30, 50 and so on, once every 20 frames.
        if (frameCount%20==10) //get new profile
        {
          CurProfile = floor(random(0f,Emotions.size()-1));
          println("update");
        }

        Emotion Current = (Emotion) Emotions.get(CurProfile);
        if ((Current.getImURL()!=null)&&(Current.getTweetText()!=null)) //check we got something
        {
          ProfilePic = loadImage(Current.getImURL());
          ProfileText = Current.getTweetText();
          username = Current.getUserName();
        }

      }
    }
    for (int i=0;i<Emotions.size();i++)
    {
      boolean ok = true;
      Emotion Current = (Emotion)Emotions.get(i);

      float [] CamPos = cam.getPosition(); 


      pushMatrix();

      // In the spherical layout the polar angle is the user id in radians, the radius is
      // 40·ln(statuses), e.g. 1000 statuses gives about 276, and the azimuth is followers/10 in
      // long division, e.g. 1234 gives 123.
      float polar = 0.0f;
      float radius = 0;
      float azimuth = 0;

      // An absent count fails on unboxing and clears ok, which skips the icon. The spoke is still
      // drawn, using whatever of polar, radius and azimuth were set before the failure; in the
      // cartesian layout it stays at the origin.
      try
      {
        polar = (Current.getUserID()).longValue();
        radius = 40 * log(Current.getNumUpdates());
        azimuth =  (Current.getNumFollowers()/10);
      }
      catch (Exception e)
      {
        println(e.getMessage());
        ok = false;
      }
 

      
      PVector p2 = new PVector(CamPos[0],CamPos[1],CamPos[2]);
      PVector p1 = new PVector();
      // Left at the origin when the layout is cartesian and the counts failed.
      if (spherical)
        p1 = new PVector(radius*sin(polar)*cos(azimuth),radius*sin(polar)*sin(azimuth),radius*cos(polar)); 
      else if (ok)
        p1 = new PVector(Current.userid/100000,Current.nUpdates/100,Current.nFollowers/10);   
      PVector cp = new PVector(0,0,1);
      
    
      
      stroke(0xFF71DAF7,120);
     
      strokeWeight(2);
      
      line (0,0,0,p1.x,p1.y,p1.z);
     

      translate(p1.x,p1.y,p1.z);

      // orient the icon to face the camera
      PVector z = PVector.sub(p2,p1);
      z.normalize();
      PVector x = z.cross(cp);
      x.normalize();
      PVector y = z.cross(x);
      
      applyMatrix(x.x,y.x,z.x,0,x.y,y.y,z.y,0,x.z,y.z,z.z,0,0,0,0,1);
 

      float sz = 0;
      strokeWeight(1);
      // An absent or zero friend count has no size (the log of zero is infinite), so no icon.
      if (ok && Current.getNumFriends()!=null && Current.getNumFriends()>0)
        switch (Current.Emo)
        {
        case LOVE:

          int co = 0xFFF32973;
          tint(co, 150);

          // Size grows with the log of the friend count: 100 friends with a 200-pixel image gives
          // 4.605/40·200, about 23.
          sz = (log(Current.getNumFriends())/40)*love.width;
          image(love, 0f, 0f, sz, sz);
          fill(0, 0);
          stroke(co);
          ellipse(0f, 0f, sz, sz);



          break;

        case JOY:
          co = 0xFFFFF824;
          fill(co, 190);
          stroke(co);
          sz = (log(Current.getNumFriends())/40)*joy.width;
          ellipse(0f, 0f, sz, sz);
          tint(co, 150);
          image(joy, 0f, 0f, sz, sz);


          break;

        case SURPRISE:
          co = 0xFF48EE06;
          tint(co, 150);

          sz = (log(Current.getNumFriends())/40)*surp.width;
          image(surp, 0f, 0f, sz, sz);
          fill(0, 0);
          stroke(co);
          ellipse(0f, 0f, sz, sz);


          break;

        case ANGER:

          co = 0xffee0909;
          tint(co, 150);

          sz = (log(Current.getNumFriends())/40)*anger.width;
          image(anger, 0f, 0f, sz, sz);
          fill(0, 0);
          stroke(co);
          ellipse(0f, 0f, sz, sz);

          break;


        case SADNESS:
          co = 0xff4b72f2;
          tint(co, 250);
          sz = (log(Current.getNumFriends())/40)*sad.width;
          // Height is scaled from the image's own height, so the sad icon keeps its aspect ratio.
          image(sad, 0f, 0f, (log(Current.getNumFriends())/40)*sad.width, (log(Current.getNumFriends())/40)*sad.height);
          fill(co, 100);
          stroke(co);
          ellipse(0f, 0f, sz, sz);


          break;

        case FEAR:
          co = 0xffc0c0d8;
          tint(co, 250);
          sz = (log(Current.getNumFriends())/40)*fear.width;
          image(fear, 0f, 0f, sz, sz);
          fill(co, 150);
          stroke(co);

          ellipse(0f, 0f, sz, sz);
          break;
        }


      popMatrix();




      fill(255, 0);
      stroke(120, 20);
      strokeWeight(1);
      if (rotation)
      {
          // Set once per tweet inside the loop, so the last call decides the view and the drift
          // per frame grows with the number of tweets.
          cam.setRotations(count,-count,count);
          count-=random(0f,0.0001f);
      }
    }

    this.hud(); //draw hud.


    // Drops the oldest entries so that at most NTweets remain; the shown profile's index follows
    // its entry.
    while (Emotions.size()>NTweets)
    {
      Emotions.remove(0);
      CurProfile = max(0, CurProfile-1);
    }
  }

  /**
   * Draws in screen space between beginHUD and endHUD: four 100-pixel bands framing the view, the
   * logo and titles, and, when display is on and a picture was loaded, the random-tweet panel.
   */
  public void hud()
  {
    cam.beginHUD();
    fill(0xFF71DAF7);
    stroke(0, 0);
    strokeCap(ROUND);
    rect(0, 0, 100, height);
    rect(width-100, 0, 100, height);
    rect(0, 0, width, 100);
    rect(0, height-100, width, 100);

    stroke(255,255);
    strokeWeight(3);
    fill(0,0);

    rect(100,100,width-200,height-200);

    tint(255,255);
    imageMode(CORNER);
    image(logo,100,50,logo.width/10,logo.height/10);

    textFont(font,36);
    textAlign(LEFT,LEFT);
    fill(255);
    text("Emotion Visualisation in Real Time",230,85);

    textAlign(RIGHT,RIGHT);
    text("Alex Example",width-100,height-65);

    textFont(font,18);
    text("MAT 259 Information Visualisation",width-100,height-45);


    if ((ProfilePic!=null)&&(display))
    {
      fill(255,255);
      rectMode(CORNER);
      rect(100, height-90, 460, height-70);
      fill(0xFF71DAF7);
      strokeWeight(0);
      rect(90, height -10, 480, height);
      tint(255,255);
      image(ProfilePic,105,height-70,50,50);
      textAlign(LEFT,LEFT);
      textFont(font,20);
      fill(0xFF71DAF7);
      text("Random Tweeted Emotion:",105,height-75);
      textFont(font,12);
      fill(0xff34375a);
      text(username,160,height-60);
      fill(0xFF71DAF7);
      // Texts longer than 71 characters go on two lines split at 70, e.g. 100 characters give 70
      // then the trimmed last 30; a 71-character text stays on one line.
      if ((ProfileText!=null)&&(ProfileText.length()>71))
      {
        int cut = 70;
        String  head = ProfileText.substring(0,cut);
        String tail = ProfileText.substring(cut);
        text( head,160,height-45);
        text( tail.trim(),160,height-30);
      }
      else if (ProfileText!=null)
      {
        text( ProfileText,160,height-45);
      }
    }
    cam.endHUD();
  }

  public synchronized void tweet(Status status)
  {

    // Statuses whose text matched no keyword are counted but not kept.
    Emotion e = new Emotion(status);
    if (e.isEmotion())
      Emotions.add(e);
    tweets++;
  }

  public void keyPressed()
  {
    // r toggles camera rotation, s switches between spherical and cartesian layout, d toggles the
    // tweet panel.
    if (key == 'r') rotation = !rotation;
    if (key == 's') spherical =!spherical;
    if (key == 'd') display = !display;
  }

  /**
   * Copies the user's counts, name, picture URL and tweet text from a status and classifies the
   * text into one emotion code.
   */
  class Emotion
  {
    Long userid;
    Long nFollowers;
    Long nFriends;
    Long nUpdates;
    String Location;
    String tweetText;
    int Emo;
    boolean valid;
    String UserImageURL;
    String name;


    Emotion(Status status)
    {
      User u = status.user();
      nFriends = u.friendsCount();
      nFollowers = u.followersCount();
      userid = u.id();
      nUpdates = u.statusesCount();
      valid = false;
      tweetText = status.text();
      getEmotion(status.text());
      UserImageURL=u.profileImageURL();
      name=u.name();
    }

    public void getEmotion(String text)
    {
      text = text.toLowerCase();
      if ((text.indexOf("anger")!=-1)||(text.indexOf("hate")!=-1))
      {
        Emo = ANGER;
        valid=true;
      }
      if ((text.indexOf("joy")!=-1)||(text.indexOf("happy")!=-1))
      {
        Emo = JOY;
        valid=true;
      }
      if (text.indexOf("love")!=-1)
      {
        Emo = LOVE;
        valid=true;
      }
      if ((text.indexOf("suprise")!=-1)||(text.indexOf("surprise")!=-1)||(text.indexOf("shock")!=-1))
      {
        Emo = SURPRISE;
        valid=true;
      }
      if ((text.indexOf("sad")!=-1)||(text.indexOf("upset")!=-1))
      {
        Emo = SADNESS;
        valid=true;
      }
      if ((text.indexOf("fear")!=-1)||(text.indexOf("afraid")!=-1))
      {
        Emo = FEAR;
        valid=true;
      }


    }

    public boolean isEmotion()
    {
      return valid;

    }

    public Long getUserID()
    {
      return userid;
    }

    public Long getNumFollowers()
    {
      return nFollowers;
    }

    public Long getNumFriends()
    {
      return nFriends;
    }

    public Long getNumUpdates()
    {
      return nUpdates;
    }

    public String getLocation()
    {
      return Location;
    }

    public String getTweetText()
    {
      return tweetText;
    }

    public int getEmotion()
    {
      return Emo;
    }

    public String getImURL()
    {
      return UserImageURL;
    }

    public String getUserName()
    {
      return name;
    }
  }




  public static void main(String args[])
  {
    // Starts the applet in present mode with a grey surround and no stop button.
    PApplet.main(  new String[] { "--present", "--bgcolor=#666666", "--hide-stop", "TwitterViz" });
  }
}
