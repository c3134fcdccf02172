/*
 * Reads and writes JSON values whose declared type is Object by handing each value to a more
 * specific adapter. The constructor fetches the list, map, string, double and boolean adapters
 * from the lookup once, and fromJson chooses among them by the kind of the next token. toJson
 * instead resolves an adapter on each call from the value's runtime class.
 */
package app.json;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import jsonutil.LookupDefaults;
import text.TextJoiner;
import util.XmlUtil;

public final class ObjectJsonAdapter extends JsonAdapter {
  public final AdapterLookup lookup;
  public final JsonAdapter listAdapter;
  public final JsonAdapter mapAdapter;
  public final JsonAdapter stringAdapter;
  public final JsonAdapter doubleAdapter;
  public final JsonAdapter booleanAdapter;

  public ObjectJsonAdapter(AdapterLookup lookup) {
    this.lookup = lookup;
    this.listAdapter = lookup.getAdapter(List.class);
    this.mapAdapter = lookup.getAdapter(Map.class);
    this.stringAdapter = lookup.getAdapter(String.class);
    this.doubleAdapter = lookup.getAdapter(Double.class);
    this.booleanAdapter = lookup.getAdapter(Boolean.class);
  }

  @Override public final Object fromJson(JsonReader reader) {
    // The token is only peeked here. The chosen adapter consumes it, so each branch reads one
    // whole value. Any other token kind throws with the reader's current path.
    switch (XmlUtil.tokenKind(reader.peek())) {
      case 0:
        return listAdapter.fromJson(reader);
      case 2:
        return mapAdapter.fromJson(reader);
      case 5:
        return stringAdapter.fromJson(reader);
      case 6:
        return doubleAdapter.fromJson(reader);
      case 7:
        return booleanAdapter.fromJson(reader);
      case 8:
        reader.nextNull();
        return null;
      default:
        throw new IllegalStateException(
          "Expected a value but was " + TextJoiner.describe(reader.peek()) + " at path " + reader.getPath());
    }
  }

  @Override public final void toJson(JsonWriter writer, Object value) {
    // value must be non-null, because getClass throws on null.
    Class<?> type = value.getClass();
    if (type == Object.class) {
      // Don't recurse infinitely when the runtime type is also Object.class.
      writer.beginObject();
      // Closes the object right away with '}'
      writer.valueAsName = false;
      writer.closeScope(3, 5, '}');
      return;
    }

    // Widening concrete types, for example HashMap to Map or ArrayList to Collection, lets the
    // lookup return the general map or collection adapter rather than search for one per
    // implementation.
    if (Map.class.isAssignableFrom(type)) {
      type = Map.class;
    } else if (Collection.class.isAssignableFrom(type)) {
      type = Collection.class;
    }
    lookup.getAdapter(type, LookupDefaults.DEFAULT_SET, null).toJson(writer, value);
  }

  @Override public final String toString() {
    return "JsonAdapter(Object)";
  }
}
