package app.lib.base.utils.cache;

/**
 * A key-value store; each getter answers null for a key it does not hold.
 */
public interface Cache {

    Boolean getBoolean(String key);

    Float getFloat(String key);

    Long getLong(String key);

    String getString(String key);

    Integer getInteger(String key);

    void remove(String key);

    void putValue(String key, Object value);
}
