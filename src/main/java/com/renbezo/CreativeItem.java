package com.renbezo;

/**
 * What every ad creative is.
 */
public interface CreativeItem {
}
