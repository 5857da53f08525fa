package com.zenredor.util.retrofit.models;

/**
 * Something with a round avatar: the thumbnail is preferred, the picture is the fallback.
 */
public interface AvatarOwner {
    String getThumbnailUrl();

    String getPictureUrl();
}
