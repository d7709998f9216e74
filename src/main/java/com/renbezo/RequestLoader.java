package com.renbezo;

/**
 * Loads the creative that a request spec asks for.
 */
interface RequestLoader {
}
