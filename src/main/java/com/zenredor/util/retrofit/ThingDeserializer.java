/*
 * Turns a single-user response into a UserResponse. The "data" object is deserialized as a
 * UserProfile, and a long enough "rtm" string is parsed as nested JSON to fill the profile's
 * pending RtmItems, marking entries whose key ends in "_website".
 */
package com.zenredor.util.retrofit;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.zenredor.util.retrofit.models.RtmItem;
import com.zenredor.util.retrofit.models.UserProfile;
import com.zenredor.util.retrofit.models.UserResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * Registered in ApiClient for UserResponse.
 */
public class ThingDeserializer implements JsonDeserializer
{
    @Override
    public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException
    {
        return deserializeThing(json, typeOfT, context);
    }

    public UserResponse deserializeThing(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException
    {
        JsonParser parser = new JsonParser();

        UserResponse response = new UserResponse();

        JsonObject result = json.getAsJsonObject();

        UserProfile user;

        // The response must hold "data" as a JSON object.
        JsonObject itemObject = result.getAsJsonObject("data");
        user = context.deserialize(itemObject, UserProfile.class);

        // "rtm" carries a nested JSON object encoded as a string
        if (itemObject.get("rtm") != null && itemObject.get("rtm") != JsonNull.INSTANCE && itemObject.get("rtm").getAsString().length() > 6)
        {
            JsonObject rtmJsonArray = parser.parse(itemObject.get("rtm").getAsString()).getAsJsonObject();

            ArrayList<RtmItem> rtmList = new ArrayList<>();

            for (Map.Entry<String, JsonElement> rtmItemJson : rtmJsonArray.entrySet())
                if (rtmItemJson.getValue() instanceof JsonObject && rtmItemJson.getValue().getAsJsonObject().get("label") != null && rtmItemJson.getValue().getAsJsonObject().get("sentence") != null)
                {
                    // For example the key "company_website" gives true and "company" gives false.
                    boolean isWebsite = rtmItemJson.getKey() != null && rtmItemJson.getKey().endsWith("_website");
                    // Unlike MatchDeserializer, a JSON null sentence is read with getAsString
                    // directly, with no empty-string fallback.
                    rtmList.add(new RtmItem(rtmItemJson.getValue().getAsJsonObject().get("label").getAsString(), rtmItemJson.getValue().getAsJsonObject().get("sentence").getAsString(), isWebsite));
                }

            user.setPendingItems(rtmList);
        }

        response.data = user;
        return response;
    }
}
