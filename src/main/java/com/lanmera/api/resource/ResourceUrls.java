/*
 * Accepts only http or https URLs with something after the scheme.
 */
package com.lanmera.api.resource;

class ResourceUrls {
    static boolean isValid(String url) {
        return url != null && url.matches("https?://.+");
    }
}
