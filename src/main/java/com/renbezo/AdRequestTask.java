package com.renbezo;

import androidx.annotation.NonNull;

/**
 * Runs one ad request off the main thread: sends the spec, parses the reply with the parsers of the
 * requested creative classes, prepares the creative and hands the result to the callback on the
 * main thread.
 */
final class AdRequestTask implements Runnable {

    private final AdRequestState state;
    private final RequestSpec spec;
    private final RequestCallbackWrapper callback;
    private final Class<? extends AdCreative>[] creativeClasses;

    AdRequestTask(@NonNull AdRequestState state, @NonNull RequestSpec spec, @NonNull RequestCallbackWrapper callback,
                  @NonNull Class<? extends AdCreative>[] creativeClasses) {
        this.state = state;
        this.spec = spec;
        this.callback = callback;
        this.creativeClasses = creativeClasses;
    }

    @Override
    public void run() {
        try {
            // The fetcher gets the parsers of every requested creative class; the first that
            // matches the reply's adTypeId builds the creative.
            final AdCreative creative = state.fetcher.execute(spec, AdRequestState.parseCreativeParsers(creativeClasses));
            // A creative that can't get ready, such as a banner whose image fails, fails the whole
            // request.
            if (!creative.prepare(state.context)) {
                throw new AdException("Can't prepare the creative " + creative.getCreativeId());
            }
            state.mainHandler.post(() -> callback.onAdLoaded(creative));
        } catch (final Exception e) {
            ErrorReporter.logException(e);
            state.mainHandler.post(() -> callback.onLoadFailed(e));
        } finally {
            // Cleared after success and failure alike, so a failed request doesn't block the next
            // one.
            state.requestInProgress.set(false);
        }
    }
}
