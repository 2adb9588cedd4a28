/*
 * Base for the callback that providers report a finished LocationResult into; the manager
 * implements it.
 */
package app.locate;

import androidx.annotation.NonNull;

public abstract class LocationChain {
    public abstract void handleResponse(@NonNull LocationResult response);
}
