/*
 * URLs to fetch and, after loading, local paths; any may be null.
 */
package com.lanmera.api.resource;

public class ResourceInfo {
    public String portraitUrl;
    public String landscapeUrl;
    public String portraitPath;
    public String landscapePath;
}
