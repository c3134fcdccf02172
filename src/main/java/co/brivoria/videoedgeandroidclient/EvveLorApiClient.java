/*
 * Holds the Retrofit-generated EvveLorApi and parses the comma-separated thumbnail descriptions
 * that EvveLorClient.listThumbnails receives.
 */
package co.brivoria.videoedgeandroidclient;

import co.brivoria.videoedgeandroidclient.exception.response.SectionedValueOfWrongSizeException;
import co.brivoria.videoedgeandroidclient.model.EvveLorThumbnailDescription;

import java.util.Arrays;
import java.util.List;

public final class EvveLorApiClient {

    public final EvveLorApi api;

    public EvveLorApiClient(EvveLorApi api) {
        this.api = api;
    }

    /**
     * String.split drops trailing empty strings, so a description whose last sections are empty
     * yields fewer than seven parts and is rejected. For example, "3,a,b,c,7,9,v1" gives index 3,
     * streamId 7, sessionId 9 and version "v1". Sections 1 to 3 are never read, and a non-numeric
     * value in section 0, 4 or 5 throws NumberFormatException.
     */
    public static EvveLorThumbnailDescription parseThumbnailDescription(String thumbnailDescriptionString) {
        List<String> components = Arrays.asList(thumbnailDescriptionString.split(","));
        // A thumbnail description consists of exactly seven comma-separated sections.
        if (components.size() != 7) {
            throw new SectionedValueOfWrongSizeException(7, components.size());
        }
        String versionString = components.get(6);
        int index = Integer.parseInt(components.get(0));
        int streamId = Integer.parseInt(components.get(4));
        int sessionId = Integer.parseInt(components.get(5));
        return new EvveLorThumbnailDescription(index, streamId, sessionId, versionString);
    }
}
