package ads;

/** One platform's native ad. */
public interface NativeAd2 {

    void releaseAd(String source);
}
