package api;

/**
 * Holds a {@link Result} set by its owner.
 */
public abstract class ResultHolder {

    /**
     * The held result.
     */
    private Result result;

    /**
     * Returns the held result.
     *
     * @return The {@link Result} that holds the status.
     */
    protected Result getResult() {
        // Null until setResult is called; no synchronization, so set and read on the same thread.
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

}
