package app.common.base.net.http.message;

/**
 * A name and its value, as a query parameter.
 */
public class ParamPair {

    private final String name;
    private final String value;

    public ParamPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
