package com.renbezo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/**
 * The base class for promo content.
 * <p/>
 * Each creative has its <em>type</em> and <em>sub-type</em>.<br/>
 */
public abstract class AdCreative<P extends CreativeParser> implements CreativeItem, Serializable {
    private static final long serialVersionUID = 271343719259493143L;

    private int containerId;

    private long closeDelay;

    private String type;

    @Nullable
    private String subType;

    private String creativeId;

    private String rawData;

    /**
     * Gets the container identifier
     * @return the container id
     */
    public int getContainerId() {
        return containerId;
    }

    /**
     * Sets the container identifier
     * @param containerId the container id
     */
    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    /**
     * Finds a subclass of CreativeParser in descendants class <code>creativeClass</code>
     * @param creativeClass creative class to inspect
     * @return class or null
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static Class<? extends CreativeParser> findCreativeParserClass(@NonNull Class<? extends AdCreative> creativeClass) {
        try {
            Method[] declaredMethodArray = creativeClass.getMethods();
            // Methods are checked in reflection order, so with several matches whichever comes
            // first wins.
            for (Method m : declaredMethodArray) {
                Type type = m.getGenericReturnType();
                if (type == null) continue;
                if (type instanceof ParameterizedType && !Modifier.isStatic(m.getModifiers())) {
                    ParameterizedType parameterizedType = (ParameterizedType) type;
                    Type[] actualTypeArgs = parameterizedType.getActualTypeArguments();
                    if (actualTypeArgs.length == 1
                            && actualTypeArgs[0] instanceof WildcardType) {
                        WildcardType wType = (WildcardType) actualTypeArgs[0];
                        Type[] upperBounds = wType.getUpperBounds();
                        // A non-class upper bound, such as a type variable, throws on the cast;
                        // the catch then yields null.
                        if (upperBounds.length == 1 && CreativeParser.class.isAssignableFrom(((Class)upperBounds[0]))) {
                            return (Class<? extends CreativeParser>) upperBounds[0];
                        }

                    }
                }

            }
        } catch (Exception e) {
            ErrorReporter.getInstance();
        }
        // Null means no matching method was found or inspection failed; callers skip such classes.
        return null;
    }

    /**
     * Gets the type of the creative.
     *
     * @return The type.
     */
    @NonNull
    public String getType() {
        return type;
    }

    /**
     * Sets the type of the creative.
     *
     * @param type The type.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gets the sub-type of the creative.
     *
     * @return The sub-type.
     */
    @Nullable
    public String getSubType() {
        return subType;
    }

    /**
     * Sets the sub-type of the creative.
     *
     * @param subType The sub-type.
     */
    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    /**
     * Never returns null; an unset id comes back as an empty string.
     */
    public String getCreativeId() {
        if (creativeId == null) {
            return "";
        }
        return creativeId;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public String getRawData() {
        return rawData;
    }



    /**
     * Определяет наличие добровольной отписки возможности от рекламы в рекламном креативе.
     *
     * @return наличие добровольной отписки в рекламном креативе
     */
    public abstract boolean containsOptOut();

    /**
     * Получает идентификатор типа баннера.
     *
     * @return идентификатор типа баннера
     */
    public abstract int getAdTypeId();

    /**
     * Получает тип парсера.
     */
    public abstract Class<? extends CreativeParser> getParser();

    /**
     * Вызывается в фоновом потоке при необходимости загрузки дополнительных данных для показа рекламы.
     *
     * @param context контекст рекламного креатива.
     * @return {@code true}, если дополнительная загрузка прошла удачно и баннер можно показывать.
     * {@code false}, если загрузить ресурсы не получилось.
     */
    @WorkerThread
    public abstract boolean prepare(@NonNull Context context);

    /**
     * Returned as stored; no unit or range is enforced here.
     */
    public long getCloseDelay() {
        return closeDelay;
    }

    public void setCloseDelay(long closeDelay) {
        this.closeDelay = closeDelay;
    }
}
