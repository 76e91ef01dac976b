/*
 * Seven plain constants with no fields or methods; OK is declared first.
 */
package com.garrezo.iec61131.compiler;

public enum SignatureStatus {

    OK,

    NOT_SIGNED,

    BAD_DIGEST,

    BAD_OEM,

    BAD_VERSION,

    OTHER_ERROR,

    MALFORMED
}
