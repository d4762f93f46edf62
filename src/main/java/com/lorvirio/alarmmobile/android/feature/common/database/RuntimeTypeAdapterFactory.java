/*
 * Lets Gson read and write a base type whose values are of several registered subtypes, picking
 * the subtype by a label in a named JSON field. registerSubtype fills two maps that are inverses
 * of each other. create builds one delegate adapter per subtype from them, and only for the exact
 * base type. Reading parses the whole value into a tree, finds the label and hands the tree to
 * that label's delegate. Writing looks up the delegate by the value's exact class, then adds the
 * label field if the delegate did not write it.
 */
package com.lorvirio.alarmmobile.android.feature.common.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets Gson store a list of a base type whose items are of several subtypes: each item's JSON
 * object carries a label in the type field, and reading picks the registered subtype by it.
 * <pre>
 *     RuntimeTypeAdapterFactory&lt;Base&gt; factory = RuntimeTypeAdapterFactory.of(Base.class, "Type");
 *     factory.registerSubtype(A.class, "1");
 *     new GsonBuilder().registerTypeAdapterFactory(factory).create();
 * </pre>
 * Objects that hold the type field themselves keep it: on reading the field stays in the object
 * for the subtype's own adapter, and on writing it is added only when the subtype did not write it.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {
    private final Class<?> mBaseType;
    private final String mTypeFieldName;
    /**
     * This map and mSubtypeToLabel are kept as exact inverses by registerSubtype. LinkedHashMap
     * keeps registration order, which is also the order in which delegates are built.
     */
    private final Map<String, Class<?>> mLabelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> mSubtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        // Both arguments are required; either one being null throws NullPointerException before
        // any field is set.
        if (typeFieldName == null || baseType == null) {
            throw new NullPointerException();
        }
        mBaseType = baseType;
        mTypeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    /**
     * Registers a subtype under its label; a subtype or a label may be registered once.
     */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        if (type == null || label == null) {
            throw new NullPointerException();
        }
        // Both directions are checked before either map changes. A rejected duplicate therefore
        // leaves the maps as they were, for example registering a second class under label "1".
        if (mSubtypeToLabel.containsKey(type) || mLabelToSubtype.containsKey(label)) {
            throw new IllegalArgumentException("types and labels must be unique");
        }
        mLabelToSubtype.put(label, type);
        mSubtypeToLabel.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Only the exact base class is served. Subtypes, List<Base> and every other type get null,
        // so Gson asks its other factories for them.
        if (type.getRawType() != mBaseType) {
            return null;
        }

        // The delegate maps are local to this call, so subtypes registered after this adapter is
        // created are not seen by it.
        final TypeAdapter<JsonElement> jsonElementAdapter = gson.getAdapter(JsonElement.class);
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : mLabelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory. Even a subtype registered as the base class
            // itself therefore gets its plain adapter instead of recursing into this one.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }

        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                // The whole value is read into a tree first, because the label may come after
                // other fields in the JSON.
                JsonElement jsonElement = jsonElementAdapter.read(in);
                if (jsonElement == null || jsonElement.isJsonNull()) {
                    return null;
                }
                // getAsJsonObject throws when the value is not a JSON object, such as an array or
                // a string.
                JsonElement labelJsonElement = jsonElement.getAsJsonObject().get(mTypeFieldName);
                if (labelJsonElement == null) {
                    throw new JsonParseException("cannot deserialize " + mBaseType
                            + " because it does not define a field named " + mTypeFieldName);
                }
                // getAsString also accepts a number, so {"Type":1} and {"Type":"1"} both find
                // label "1".
                String label = labelJsonElement.getAsString();
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(label);
                if (delegate == null) {
                    throw new JsonParseException("cannot deserialize " + mBaseType + " subtype named "
                            + label + "; did you forget to register a subtype?");
                }
                // The tree still holds the label field, so a subtype that declares that field gets
                // it filled.
                return delegate.fromJsonTree(jsonElement);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                Class<?> srcType = value.getClass();
                // The lookup uses the exact runtime class. A subclass of a registered subtype is
                // not found, and the check below throws.
                String label = mSubtypeToLabel.get(srcType);
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(srcType);
                if (delegate == null) {
                    throw new JsonParseException("cannot serialize " + srcType.getName()
                            + "; did you forget to register a subtype?");
                }
                JsonObject jsonObject = delegate.toJsonTree(value).getAsJsonObject();
                // The label is added only when the delegate's output lacks the field. A subtype
                // holding its own type field keeps its own value.
                if (!jsonObject.has(mTypeFieldName)) {
                    jsonObject.add(mTypeFieldName, new JsonPrimitive(label));
                }
                jsonElementAdapter.write(out, jsonObject);
            }
        }.nullSafe();
    }
}
