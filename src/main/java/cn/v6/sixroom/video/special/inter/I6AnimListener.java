package cn.v6.sixroom.video.special.inter;

/** Listener of one effect play. */
public interface I6AnimListener {
    /** The player is ready to play. */
    default void onCreate() {
    }

    void onVideoStart();

    void onVideoComplete();

    void onFailed(int errorType, String errorMsg);

    default void onVideoDestroy() {
    }
}
