/*
 * Adds nothing to Word and reuses the same two fields and JSON keys.
 */
package com.zenredor.util.retrofit.models;

import java.io.Serializable;

public class WordEntry extends Word implements Serializable {
}
