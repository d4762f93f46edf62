/*
 * Flattens parsed overlay paths into their strings for GetSeasonalOverlayDataResponse, keeping the
 * input order and skipping entries whose path is null or empty.
 */
package com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.parsers;

import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.response.SeasonalOverlayPath;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;

class SeasonalOverlayPathToStringConverter
{
    ArrayList<String> convertToStringList(List<SeasonalOverlayPath> seasonalOverlayPaths)
    {
        // The list is sized to the input up front. For example, three entries with paths "a", ""
        // and "b" yield ["a", "b"]. The input list and its elements must be non-null.
        ArrayList<String> seasonalOverlayPathStrings = new ArrayList<>(seasonalOverlayPaths.size());
        for (SeasonalOverlayPath seasonalOverlayPath : seasonalOverlayPaths)
        {
            if (!BaseStringUtils.isNullOrEmpty(seasonalOverlayPath.getPath()))
            {
                seasonalOverlayPathStrings.add(seasonalOverlayPath.getPath());
            }
        }

        return seasonalOverlayPathStrings;
    }
}
