/*
 * Immutable pair of a cache file name and the URL to download it from, used as a CacheManager
 * request and built only through Builder, whose build rejects a missing field.
 */
package com.lorvirio.module.dsplayer.cache;

public class DownloadRequest {
    private final String fileName;
    private final String url;

    private DownloadRequest(String fileName, String url) {
        this.fileName = fileName;
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || DownloadRequest.class != o.getClass()) {
            return false;
        }
        DownloadRequest other = (DownloadRequest) o;
        return fileName.equals(other.fileName) && url.equals(other.url);
    }

    @Override
    public int hashCode() {
        // E.g. fileName hash 1 and url hash 2 give (1 + 31) * 31 + 2 = 994; requests equal under
        // equals always get equal hashes.
        int result = fileName.hashCode() + 31;
        result = 31 * result + url.hashCode();
        return result;
    }

    public static class Builder {
        private String fileName;
        private String url;

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadRequest build() {
            // Only null is rejected; empty strings pass here, and CacheManager.prefetch later
            // skips such requests.
            if (fileName == null) {
                throw new IllegalArgumentException("File name required");
            }
            if (url == null) {
                throw new IllegalArgumentException("Url required");
            }
            return new DownloadRequest(fileName, url);

        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
