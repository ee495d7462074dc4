package api;

import certs.Feature;

/**
 * An exception indicating that a Feature is missing.
 */
public final class MissingFeatureException extends UnsupportedOperationException {
    /**
     * Construct from a Feature.
     *
     * @param feature the Feature whose absence is represented by this instance.
     */
    public MissingFeatureException(Feature feature) {
        // No message is passed to super; getMessage builds it on demand instead.
        this.feature = feature;
    }

    /**
      * Returns a message indicating the missing feature.
      */
    @Override
    public String getMessage() {
        // Feature's toString supplies the text, so a null feature prints as "Missing null".
        return "Missing "  + feature;
    }

    private final Feature feature;
}
