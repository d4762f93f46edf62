/*
 * Helpers that parse a JSON string into one typed object or a list of typed objects with the
 * caller's Gson and JsonParser. Any failure is logged with the caller's class name and the raw
 * JSON, and then swallowed.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class GsonUtils
{

    public static <T> T deserializeJson(Gson gson, JsonParser jsonParser, String json, Class<T> type, String className)
    {
       // Returns null on any failure, including valid JSON that is not an object, such as an
       // array; callers must check for null.
       T result = null;
        try
        {
            JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();

            result = gson.fromJson(jsonObject, type);
        } catch (Exception e) {
            BaseLogger.e(className + " could not parse " + type.getSimpleName() + " json field. value: " + json);
        }
        return result;
    }

    public static <T> ArrayList<T> deserializeJsonArray(Gson gson, JsonParser jsonParser, String json, Class<T> type, String className)
    {
        // An empty list comes back if parsing fails before the loop; if one element fails
        // mid-loop, elements already converted are kept and the rest are skipped.
        ArrayList<T> list = new ArrayList<T>();
        try
        {
            JsonArray jsonArray = jsonParser.parse(json).getAsJsonArray();

            for (int i=0; i < jsonArray.size(); i++)
            {
                // Each element is converted on its own; a JSON null element becomes a null entry.
                list.add(gson.fromJson(jsonArray.get(i), type));
            }
        }
        catch (Exception e)
        {
            BaseLogger.e(className + " could not parse " + type.getSimpleName() + " json field. value: " + json);
        }

        return list;
    }

}
