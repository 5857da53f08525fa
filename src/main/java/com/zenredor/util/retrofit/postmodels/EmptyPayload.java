/*
 * Has no fields, so Gson serializes it as an empty JSON object.
 */
package com.zenredor.util.retrofit.postmodels;

public class EmptyPayload {
}
