package com.brabebex.wemusic.util;

import com.brabebex.wemusic.model.LastFmArtist;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Picks artist image URLs from LastFM artist data.
 */
public class ArtistImageUtils {

    /**
     * Known image sizes.
     */
    public enum ImageSize {
        /**
         * Declaration order runs from smallest to largest, but pickLargestImage tests each size
         * explicitly, so reordering here does not change which image is chosen.
         */
        SMALL,
        MEDIUM,
        LARGE,
        EXTRALARGE,
        MEGA,
        UNKNOWN
    }

    /**
     * Get the largest available image URL from a list of LastFM artist images.
     *
     * @param images List of LastFmArtist.Artist.Image objects
     * @return URL to the largest available image, or null if no images found
     */
    public static String getLargestImageUrl(List<LastFmArtist.Artist.Image> images) {
        Map<ImageSize, String> sizeToUrlMap = new HashMap<>();

        // A null list throws NullPointerException, and an empty list yields null. When sizes
        // repeat, the later image overwrites the earlier one, so the last URL per size wins.
        for (LastFmArtist.Artist.Image img : images) {
            String sizeStr = img.getSize();
            ImageSize size = null;

            // An image with no size label is still kept, at the lowest priority.
            if (sizeStr == null) {
                size = ImageSize.UNKNOWN;
            } else {
                try {
                    // Convert String to ImageSize enum, handling case-insensitively
                    String upperSize = sizeStr.toUpperCase(Locale.ENGLISH);
                    size = ImageSize.valueOf(upperSize);
                } catch (IllegalArgumentException e) {
                    // If it doesn't match any enum, skip it
                }
            }

            if (size != null) {
                sizeToUrlMap.put(size, img.getText());
            }
        }

        return pickLargestImage(sizeToUrlMap);
    }

    /**
     * Select the largest available image from a size-to-URL map.
     * Selects the size based on priority (MEGA > EXTRALARGE > LARGE > MEDIUM > SMALL > UNKNOWN).
     */
    private static String pickLargestImage(Map<ImageSize, String> sizeImages) {
        // Return sizes in order from largest to smallest
        if (sizeImages.containsKey(ImageSize.MEGA)) {
            // containsKey is tested rather than a null result, so a size whose URL is null still
            // wins and null is returned.
            return sizeImages.get(ImageSize.MEGA);
        }
        if (sizeImages.containsKey(ImageSize.EXTRALARGE)) {
            return sizeImages.get(ImageSize.EXTRALARGE);
        }
        if (sizeImages.containsKey(ImageSize.LARGE)) {
            return sizeImages.get(ImageSize.LARGE);
        }
        if (sizeImages.containsKey(ImageSize.MEDIUM)) {
            return sizeImages.get(ImageSize.MEDIUM);
        }
        if (sizeImages.containsKey(ImageSize.SMALL)) {
            return sizeImages.get(ImageSize.SMALL);
        }
        if (sizeImages.containsKey(ImageSize.UNKNOWN)) {
            return sizeImages.get(ImageSize.UNKNOWN);
        }
        // This is reached only when no image had a recognised size.
        return null;
    }
}
