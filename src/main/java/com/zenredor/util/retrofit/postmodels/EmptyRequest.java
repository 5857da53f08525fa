/*
 * Fieldless type whose Gson form is an empty JSON object.
 */
package com.zenredor.util.retrofit.postmodels;

public class EmptyRequest {
}
