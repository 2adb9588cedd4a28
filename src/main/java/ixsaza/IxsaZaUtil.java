package ixsaza;

/**
 * Private constructor and no members, so this class is never instantiated.
 */
public final class IxsaZaUtil {

    private IxsaZaUtil() {
    }
}
