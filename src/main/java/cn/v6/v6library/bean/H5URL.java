package cn.v6.v6library.bean;

/**
 * An H5 page address as H5UrlUtil built it.
 */
public class H5URL {
    private final String url;

    public H5URL(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
