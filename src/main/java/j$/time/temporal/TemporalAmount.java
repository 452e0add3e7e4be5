/*
 * Declares two methods, each mapping an Instant to an m.
 */
package j$.time.temporal;

import j$.time.Instant;

public interface TemporalAmount {
    m e(Instant instant);

    m f(Instant instant);
}
