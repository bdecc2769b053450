// Stand-in for the TweetStream library's Status: one status of the stream, read from its JSON.
package com.twitter.processing;

import org.json.JSONObject;

public class Status
{
  JSONObject json;

  public Status(JSONObject json)
  {
    this.json = json;
  }

  public String text()
  {
    return json.getString("text");
  }

  public User user()
  {
    return new User(json.getJSONObject("user"));
  }
}
