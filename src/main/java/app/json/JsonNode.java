/*
 * Wraps one org.json value: an object, an array, a plain string, a primitive or null. getString
 * splits a path on '>' and walks it, reading object keys and bracketed array indexes. It then
 * turns the value into text through registered sources or primitive conversion, and returns "" on
 * any miss. iterator copies an array's elements into child nodes.
 */
package app.json;

import android.util.Pair;

import debug.DebugFlags;
import util.Logger;
import debug.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonNode implements Iterable<JsonNode> {
    public final Object value;

    public JsonNode(Object value) {
        this.value = value;
    }

    public JsonNode(String text) {
        Object parsed;
        try {
            // Only text that starts and ends with matching braces or brackets is parsed. "[1,2]"
            // becomes a JSONArray, while "abc" stays a String. Malformed text such as "{bad}"
            // leaves the value null.
            if (text.startsWith("{") && text.endsWith("}")) {
                parsed = new JSONObject(text);
            } else if (text.startsWith("[") && text.endsWith("]")) {
                parsed = new JSONArray(text);
            } else {
                parsed = text;
            }
        } catch (JSONException e) {
            StringBuilder message = new StringBuilder();
            message.append("Constructor argument is not JSON. ");
            message.append(text);
            Logger.warn(message.toString(), this);
            e.printStackTrace();
            parsed = null;
        }
        this.value = parsed;
    }

    // Resolves a path like "a>b[2]>c" and returns the value as text, or "" when it is missing.
    public final String getString(String path) {
        Object current = this.value;
        Object result = null;
        JsonNode node;
        if (current != null) {
            // Splitting "a>b[2]>c" gives ["a", "b[2]", "c"]. A path with no '>' gives a single
            // segment.
            ArrayList segments = new ArrayList<>();
            int start = 0;
            while (true) {
                int separator = path.indexOf(">", start);
                if (separator <= -1) {
                    break;
                }
                segments.add(path.substring(start, separator));
                start = separator + 1;
            }
            segments.add(path.substring(start));
            for (String segment : (ArrayList<String>) segments) {
                String[] parts = new String[2];
                // "b[2]" gives key "b" and index "2". "[0]" gives an empty key, so only the index
                // applies. For "b[1][2]" the first ']' is not last, so no index is taken.
                int open = segment.indexOf("[");
                if (open >= 0) {
                    parts[0] = segment.substring(0, open);
                    int close = segment.indexOf("]");
                    if (close >= 0 & close == segment.length() - 1) {
                        open++;
                        parts[1] = segment.substring(open, close);
                    }
                } else {
                    parts[0] = segment;
                }
                String key = parts[0];
                String indexText = parts[1];
                // An empty key skips the object lookup and leaves current unchanged for the index
                // step.
                if (key != null && !key.isEmpty()) {
                    try {
                        if (current instanceof JSONObject) {
                            JSONObject object = (JSONObject) current;
                            if (object.has(key)) {
                                current = object.get(key);
                            } else {
                                current = null;
                            }
                        } else {
                            current = null;
                        }
                    } catch (JSONException e) {
                        current = null;
                    }
                    // Any miss stops the walk with current null, which later yields "".
                    if (current == null) {
                        break;
                    }
                }
                int index;
                if (indexText != null) {
                    try {
                        // Text that is not a number, or a negative number, becomes -1, and the
                        // segment then applies only its key.
                        index = Integer.parseInt(indexText);
                    } catch (NumberFormatException e) {
                        index = -1;
                    }
                } else {
                    index = -1;
                }
                if (index < 0) {
                    continue;
                }
                try {
                    if (current instanceof JSONArray) {
                        JSONArray array = (JSONArray) current;
                        // An index past the end counts as a miss, just as a missing key does.
                        if (index < array.length()) {
                            current = array.get(index);
                        } else {
                            current = null;
                        }
                    } else {
                        current = null;
                    }
                } catch (JSONException e) {
                    current = null;
                }
                if (current == null) {
                    break;
                }
            }
            node = new JsonNode(current);
        } else {
            // With no value at all, the node stays itself and falls straight to the failure
            // branch.
            node = this;
        }
        Object resolved = node.value;
        // Both a null JSON value and the literal string "null", in any case, are treated as
        // missing.
        if (resolved != null && !resolved.toString().equalsIgnoreCase("null")) {
            if (node.value != null) {
                if (ConverterHolder.instance == null) {
                    synchronized (ConverterHolder.class) {
                        if (ConverterHolder.instance == null) {
                            ConverterHolder.instance = new ConverterHolder();
                        }
                    }
                }
                // The first String-typed source that returns non-null wins. resolve takes no
                // argument, so its result does not depend on this node's value.
                for (Pair<Class<?>, ValueSource<?>> pair : ConverterHolder.instance.converters) {
                    if (pair.first == String.class) {
                        Object converted = pair.second.resolve();
                        if (converted != null) {
                            result = converted;
                            break;
                        }
                    }
                }
            }
            // A source registered for String must return a String, or this cast throws.
            String text = (String) result;
            if (text == null) {
                Object raw = node.value;
                if (raw instanceof String) {
                    // Numbers and booleans are turned into text, so Integer 5 gives "5" and Double
                    // 2.5 gives "2.5". Objects and arrays give "".
                    text = (String) raw;
                } else if (!(raw instanceof Integer) && !(raw instanceof Long) && !(raw instanceof Double)
                        && !(raw instanceof Boolean)) {
                    if (DebugFlags.isEnabled()) {
                        Object[] args = new Object[3];
                        args[0] = "getString()";
                        Object nodeValue = node.value;
                        args[1] = nodeValue != null ? nodeValue.getClass().getSimpleName() : "null";
                        args[2] = DeviceInfo.describe();
                        Logger.warn(String.format("%s is failed. This node is %s\n%s", args), node);
                    }
                    text = "";
                } else {
                    text = raw.toString();
                }
            }
            return text;
        }
        // The failure log names the requested path and this node's own type, not the type at the
        // end of the path.
        Object[] pathArgs = {path};
        if (DebugFlags.isEnabled()) {
            Object[] args = new Object[3];
            args[0] = String.format("getString(\"%s\")", pathArgs);
            Object ownValue = this.value;
            args[1] = ownValue != null ? ownValue.getClass().getSimpleName() : "null";
            args[2] = DeviceInfo.describe();
            Logger.warn(String.format("%s is failed. This node is %s\n%s", args), this);
        }
        return "";
    }

    @Override
    public final Iterator<JsonNode> iterator() {
        // A value that is not an array gives an empty iteration. The nodes are a snapshot taken at
        // this call.
        ArrayList nodes = new ArrayList();
        Object current = this.value;
        if (current instanceof JSONArray) {
            JSONArray array = (JSONArray)current;
            for (int i = 0; i < array.length(); i++) {
                Object element;
                JsonNode node;
                try {
                    if (i < array.length()) {
                        element = array.get(i);
                    } else {
                        element = null;
                    }
                } catch (JSONException e) {
                    // An element that cannot be read becomes a node wrapping null, so positions
                    // still line up with array indexes.
                    element = null;
                }
                node = new JsonNode(element);
                nodes.add(node);
            }
        } 
        return new JsonNodeIterator(nodes.size(), nodes);
    }

    @Override
    public final String toString() {
        return this.value != null ? this.value.toString() : "null";
    }

    /**
     * Supplies a value without input. getString asks String-typed sources for text before using
     * the raw value.
     */
    public abstract static class ValueSource<T> {
        public abstract Object resolve();
    }

    public static final class ConverterHolder {
        public static ConverterHolder instance;

        public final ArrayList<Pair<Class<?>, ValueSource<?>>> converters = new ArrayList<>();
    }
}
