/*
 * Sink handed out before initialization; it discards every event passed to it.
 */
package com.renbezo;

import androidx.annotation.Nullable;

final class NoOpStatsSink implements StatsSink {

    @Override
    public final void sendEvents(@Nullable AnalyticsEvent... event) {}
}
