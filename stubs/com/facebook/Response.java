// Stand-in for the Facebook Android SDK 3.x Response.
package com.facebook;

import com.facebook.model.GraphObject;

/** Stand-in for the Facebook Android SDK 3.x Response: either a graph object or an error. */
public class Response {
    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(GraphObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    /** Null on failure. */
    public final GraphObject getGraphObject() {
        return graphObject;
    }

    /** Non-null on failure. */
    public final FacebookRequestError getError() {
        return error;
    }
}
