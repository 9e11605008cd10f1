package sdk.device.core.id.model;

/**
 * A device id and the source it was read from.
 */
public class ConfigRecord {

    private final String id;
    private final boolean fromMsa;

    public ConfigRecord(String id, boolean fromMsa) {
        this.id = id;
        this.fromMsa = fromMsa;
    }

    public String getId() {
        return id;
    }

    public boolean isFromMsa() {
        return fromMsa;
    }
}
