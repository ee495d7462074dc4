package certs;

/**
 * A named feature that an API call may need; MissingFeatureException prints it by its name.
 */
public final class Feature {
    private final String name;

    public Feature(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
