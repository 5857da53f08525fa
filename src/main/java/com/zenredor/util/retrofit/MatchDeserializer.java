/*
 * Turns a list response into a UserListResponse. Each element of "data" is deserialized as a
 * UserProfile through Gson's context. When the element's "rtm" field holds a long enough string,
 * that string is parsed as a second JSON object and its entries become the profile's pending
 * RtmItems.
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
import com.zenredor.util.retrofit.models.UserListResponse;
import com.zenredor.util.retrofit.models.UserProfile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * Registered in ApiClient for UserListResponse.
 */
public class MatchDeserializer implements JsonDeserializer
{
    @Override
    public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException
    {
        return deserializeMatches(json, typeOfT, context);
    }

    public UserListResponse deserializeMatches(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException
    {
        JsonParser parser = new JsonParser();
        UserListResponse response = new UserListResponse();
        JsonObject result = json.getAsJsonObject();

        UserProfile user;
        ArrayList<UserProfile> matches = new ArrayList<>();

        // The response must hold "data" as a JSON array.
        for(JsonElement item : result.getAsJsonArray("data"))
        {
            JsonObject itemObject = item.getAsJsonObject();
            user = context.deserialize(itemObject, UserProfile.class);

            // "rtm" carries a nested JSON object encoded as a string
            if (itemObject.get("rtm") != null && itemObject.get("rtm") != JsonNull.INSTANCE && itemObject.get("rtm").getAsString().length() > 6)
            {
                JsonObject rtmJsonArray = parser.parse(itemObject.get("rtm").getAsString()).getAsJsonObject();

                ArrayList<RtmItem> rtmList = new ArrayList<>();

                // Keys are ignored; only object values that have both "label" and "sentence"
                // become items, and any other entry is dropped.
                for (Map.Entry<String, JsonElement> rtmItemJson : rtmJsonArray.entrySet())
                    if (rtmItemJson.getValue() instanceof JsonObject && rtmItemJson.getValue().getAsJsonObject().get("label") != null && rtmItemJson.getValue().getAsJsonObject().get("sentence") != null)
                    {
                        String label = rtmItemJson.getValue().getAsJsonObject().get("label").getAsString();
                        // A JSON null sentence becomes an empty string instead of failing.
                        String content = rtmItemJson.getValue().getAsJsonObject().get("sentence").isJsonNull() ? "" : rtmItemJson.getValue().getAsJsonObject().get("sentence").getAsString();
                        rtmList.add(new RtmItem(label, content));
                    }

                // Set only when rtm passes the check above; otherwise the profile keeps whatever
                // Gson gave it.
                user.setPendingItems(rtmList);
            }

            matches.add(user);
        }

        // A new list is always assigned, so an empty "data" array yields an empty, non-null list.
        response.data = new ArrayList<>();
        response.data.addAll(matches);

        return response;
    }
}
