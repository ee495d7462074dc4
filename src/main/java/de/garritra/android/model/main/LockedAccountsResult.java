package de.garritra.android.model.main;

/**
 * One locked account; status_ext is the lock time in milliseconds, 0 for none.
 */
public class LockedAccountsResult {

    private String name;

    private long status_ext;

    private String comment_ext;

    public LockedAccountsResult(String name, long status_ext, String comment_ext) {
        this.name = name;
        this.status_ext = status_ext;
        this.comment_ext = comment_ext;
    }

    public String getName() {
        return name;
    }

    public long getStatus_ext() {
        return status_ext;
    }

    public String getComment_ext() {
        return comment_ext;
    }
}
