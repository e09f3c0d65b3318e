package com.zalnenia.bbid;

import java.util.Arrays;

/**
 * A snapshot of the account-ID credentials the sign-in service gives: strings are never null,
 * empty when unknown. Two snapshots are equal when every field is.
 */
public final class BbidCredentials {
    /** Why the credentials could not be had. */
    public enum Error {
        NoError,
        NetworkConnectionError,
        ServerError
    }

    public String ecoId = "";
    public String token = "";
    public String tokenSecret = "";
    public String pin = "";
    public String username = "";
    public String firstName = "";
    public String lastName = "";
    /** The account id, token and PIN are all known. */
    public boolean allDataProvided;
    /** A token and user name are held (enough to send the credentials message). */
    public boolean hasCredentials;
    /** The credentials still have to be fetched (or fetched again after an error). */
    public boolean needsVerification;
    public boolean hasError;
    public Error error = Error.NoError;

    private Object[] values() {
        return new Object[] {ecoId, token, tokenSecret, pin, username, firstName, lastName, allDataProvided,
                hasCredentials, needsVerification, hasError, error};
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BbidCredentials && Arrays.equals(values(), ((BbidCredentials) o).values());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }
}
