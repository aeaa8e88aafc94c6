/*
 * Callback interface whose handle method receives a single JSON object.
 */
package de.zennerix.interfaces;

import org.json.simple.JSONObject;

public interface CompletionHandler {
    public void handle(JSONObject data);
}
