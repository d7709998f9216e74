package com.renbezo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Базовый класс для показа рекламного креатива в контейнере
 */
public abstract class AdPresenter extends AdLoader {

    /**
     * Set by attachToContainer or by the first showAd; later shows expect the same container.
     */
    protected BaseAdLayout container;
    AdViewHolder adView;

    /**
     * True while an ad is shown; showAd and hideAd switch it with compareAndSet so only one ad
     * occupies the container.
     */
    private AtomicBoolean attached = new AtomicBoolean(false);

    public boolean autoShow = true;

    public AdPresenter(Context context) {
        super(context);
    }

    /**
     * Создание вью для показа баннера
     *
     * @return объект вью
     */
    public abstract View createView(Context context, AdCreative creative) throws AdException;

    /**
     * Создание AdViewHolder'а для хранения состояния рекламного показа
     */
    public abstract AdViewHolder createAdView(BaseAdLayout container, View view, AdCreative creative, AdHolderCallback callbacks) throws AdException;

    /**
     * Показ запрошенного рекламного креатива в заданном контейнере
     *
     * @param container контейнер для показа
     * @param creative  рекламный креатив, загруженный ранее
     * @return {@code true} если баннер был показан успешно, {@code false} в противном случае
     */
    @MainThread
    public final boolean showAd(@NonNull BaseAdLayout container, @Nullable View v, @NonNull AdCreative creative, @NonNull AdCallback callback) {
        Exception exception;
        // A second show without hideAd in between fails with the "already contains" error.
        if (this.attached.compareAndSet(false, true)) {
            if (this.container != null) {
                if (this.container != container) {
                    ErrorReporter.getInstance();
                    exception = new AdException("Container was changed!");
                    attached.set(false);
                    callback.onError(exception);
                    return false;
                }
            } else {
                this.container = container;
            }
            try {
                if (v == null) {
                    v = this.createView(context, creative);
                }
                this.adView = createAdView(container, v, creative, new AdShowCallback(this, callback));
                // A holder that is not yet visible triggers a retry 10 seconds later.
                if (this.adView.isVisible()) {
                    this.adView.show();
                } else {
                    this.scheduleRetry();
                }


                // Returns true once the holder is created, even if display was deferred.
                return true;
            } catch (Exception e) {
                exception = e;
                attached.set(false);
                ErrorReporter.getInstance();
                ErrorReporter.logException(e);
            }
        } else {
            exception = new AdException("Can't setUp ad to container. Container already contains ad.");
            ErrorReporter.getInstance();
        }
        // Reached on a failed create or an occupied container; the callback always gets the error.
        callback.onError(exception);
        return false;
    }

    /**
     * Показ запрошенного рекламного креатива в заданном контейнере
     *
     * @param container контейнер для показа
     * @param creative  рекламный креатив, загруженный ранее
     * @return {@code true} если баннер был показан успешно, {@code false} в противном случае
     */
    @MainThread
    public final boolean showAdInContainer(@NonNull BaseAdLayout container, @NonNull AdCreative creative, @NonNull AdCallback callback) {
        return showAd(container, null, creative, callback);
    }

    /**
     * Убрать рекламу с экрана
     *
     * @return {@code true} если контейнер был очищен от рекламы
     */
    public final boolean hideAd() {
        // Clears the flag even when no holder exists, so a later showAd can proceed.
        if (attached.compareAndSet(true, false)) {
            if (adView != null) {
                adView.release();
                return true;
            }
        }
        return false;
    }

    final void scheduleRetry() {
        ErrorReporter.getInstance();
        // Posted on the main looper; RetryRunnable runs after 10000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new RetryRunnable(this), 10000);
    }

    public final BaseAdLayout getContainer() {
        return container;
    }
}
