/*
 * Normalizes a JSON value that arrives either as an array or as a single string into one
 * comma-separated string and wraps it in a JobIndustry. Any error falls back to an empty string
 * instead of failing the surrounding parse.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zenredor.util.retrofit.models.JobIndustry;

import java.lang.reflect.Type;

public class JobIndustryDeserializer implements JsonDeserializer<JobIndustry> {
    @Override
    public JobIndustry deserialize(final JsonElement json, final Type typeOfT,
                                   final JsonDeserializationContext context) throws JsonParseException {
        JobIndustry jobIndustry;
        try {
            if (json.isJsonArray()) {
                StringBuilder joined = new StringBuilder();
                for (JsonElement element : json.getAsJsonArray()) {
                    // A comma goes only between elements, so ["IT","Finance"] becomes IT,Finance
                    // with no trailing comma.
                    if (joined.length() > 0) {
                        joined.append(',');
                    }
                    joined.append(element.getAsString());
                }
                jobIndustry = new JobIndustry(joined.toString());
            } else {
                // Tightens comma spacing and removes every '[', '.' and ']' character, so the
                // string "[IT, Finance]" also becomes IT,Finance.
                jobIndustry = new JobIndustry(json.getAsString().replace(", ", ",").replaceAll("[\\[.\\]]", ""));
            }
        } catch (Exception ignore) {
            // Reached when an element or the value cannot be read as a string, such as a nested
            // object.
            jobIndustry = new JobIndustry("");
        }
        return jobIndustry;
    }
}
