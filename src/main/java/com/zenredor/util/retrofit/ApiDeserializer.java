/*
 * A Gson deserializer that re-parses each JSON object with a fresh lenient Gson carrying a
 * JobIndustry adapter, so JobIndustry values inside the target type go through
 * JobIndustryDeserializer.
 */
package com.zenredor.util.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zenredor.util.retrofit.models.JobIndustry;
import com.zenredor.util.retrofit.postmodels.JobIndustryDeserializer;

import java.lang.reflect.Type;

public class ApiDeserializer<T> implements JsonDeserializer<T> {


    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Gson gson = new GsonBuilder()
                .setLenient()
                .registerTypeAdapter(JobIndustry.class, new JobIndustryDeserializer())
                .create();

        // getAsJsonObject throws IllegalStateException for arrays or primitives. The inner Gson
        // has no ApiDeserializer registered, so the call does not recurse back into this method.
        return gson.fromJson(json.getAsJsonObject(), typeOfT);
    }
}
