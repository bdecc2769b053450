// Stand-in for the TweetStream library's User: the author of a status, read from its JSON. A count
// the status lacks is null.
package com.twitter.processing;

import org.json.JSONObject;

public class User
{
  JSONObject json;

  User(JSONObject json)
  {
    this.json = json;
  }

  Long number(String key)
  {
    return json.isNull(key) ? null : json.getLong(key);
  }

  public Long id()
  {
    return number("id");
  }

  public Long friendsCount()
  {
    return number("friends_count");
  }

  public Long followersCount()
  {
    return number("followers_count");
  }

  public Long statusesCount()
  {
    return number("statuses_count");
  }

  public String name()
  {
    return json.optString("name", null);
  }

  public String profileImageURL()
  {
    return json.optString("profile_image_url", null);
  }
}
