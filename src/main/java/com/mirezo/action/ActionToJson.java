package com.mirezo.action;

import org.json.JSONObject;

/**
 * An object that writes itself as JSON.
 */
public interface ActionToJson {

    JSONObject toJson();
}
