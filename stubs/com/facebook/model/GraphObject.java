// Stand-in for the Facebook Android SDK 3.x GraphObject.
package com.facebook.model;

import org.json.JSONObject;

/** Stand-in for the Facebook Android SDK 3.x GraphObject: a JSON object answered by the Graph API. */
public interface GraphObject {
    JSONObject getInnerJSONObject();
}
