/*
 * Pairs a SetupState with a SetupError, which stays NoError unless the result comes from ofError,
 * and ofError always uses STATE_ERROR.
 */
package com.zalnenia.setup;

import com.zalnenia.SetupError;

public final class SetupResult {
    public final SetupState state;
    private SetupError error = SetupError.NoError;

    public SetupResult(SetupState state) {
        this.state = state;
    }

    public static SetupResult ofError(SetupError error) {
        final SetupResult out = new SetupResult(SetupState.STATE_ERROR);
        out.error = error;
        return out;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Standard 31-multiplier hash over state and error, with null counted as 0, so results
        // that are equal by equals also hash alike.
        result = prime * result + ((state == null) ? 0 : state.hashCode());
        result = prime * result + ((error == null) ? 0 : error.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SetupResult other = (SetupResult) obj;
        // Both fields are compared with != rather than equals, so two results match only when they
        // hold the same error object and the same state constant.
        if (error != other.error)
            return false;
        if (state != other.state)
            return false;
        return true;
    }


}
